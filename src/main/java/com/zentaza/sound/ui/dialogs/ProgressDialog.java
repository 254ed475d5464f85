/*
 * Shows a progress message whose title is set before show(). It wires no buttons, so the caller
 * closes it with dismiss() when the work ends.
 */
package com.zentaza.sound.ui.dialogs;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.ui.activities.MainActivity;

public class ProgressDialog extends BaseDialog {
    private String title;

    public String getTitle() {
        return title;
    }

    public ProgressDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProgressDialog(@NonNull MainActivity activity) {
        super(activity);

    }

    @Override
    void onDialogCreated() {
        ((TextView)findViewById(R.id.txtTitle)).setText(title);
        // Outside taps do not close it, but the back key still can.
        setCanceledOnTouchOutside(false);
    }


    @Override
    int getLayoutId() {
        return R.layout.dialog_progress;
    }
}
