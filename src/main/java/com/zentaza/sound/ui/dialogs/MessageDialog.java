/*
 * Displays a plain message with a title, body and button label, all given through chained setters
 * before show(). Both buttons just close it, and nothing is reported back to the caller.
 */
package com.zentaza.sound.ui.dialogs;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.ui.activities.MainActivity;

public class MessageDialog extends BaseDialog {
    private String title,content,button;

    public String getContent() {
        return content;
    }

    public MessageDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public String getButton() {
        return button;
    }

    public MessageDialog setButton(String button) {
        this.button = button;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog(@NonNull MainActivity activity) {
        super(activity);

    }

    @Override
    void onDialogCreated() {
        ((TextView)findViewById(R.id.txtTitle)).setText(title);
        ((TextView)findViewById(R.id.txtContent)).setText(content);
        // Taps outside are ignored, so the user closes it with a button or the back key.
        setCanceledOnTouchOutside(false);
        ((TextView)findViewById(R.id.txtButton)).setText(button);
        // Cancel and confirm behave the same. There is no listener to tell them apart.
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnConfirm).setOnClickListener(view ->  dismiss());

    }


    @Override
    int getLayoutId() {
        return R.layout.dialog_message;
    }
}
