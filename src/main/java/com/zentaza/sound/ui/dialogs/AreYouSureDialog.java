/*
 * Shows a confirmation dialog whose title and button text come from chained setters called before
 * show(), since BaseDialog.show() runs onDialogCreated(), which copies them into the views.
 * Confirming calls the listener and then dismisses. Cancelling only dismisses. When rating is
 * switched on, an extra button opens this app's store page and also counts as a confirmation.
 */
package com.zentaza.sound.ui.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaza.sound.R;

public class AreYouSureDialog extends BaseDialog{
    private AreYouSureDialogListener confirmListener;
    private ImageView btnCancel;
    private LinearLayout btnConfirm;
    private TextView txtTitle;
    private String title,buttonText;
    private boolean isRateActive=false;
    private Activity activity;

    public AreYouSureDialog(@NonNull Activity activity, AreYouSureDialogListener confirmListener) {
        super(activity);
        this.activity=activity;
        this.confirmListener=confirmListener;
    }
    /**
     * Must be set before show(), because the rate button is revealed and wired only inside
     * onDialogCreated().
     */
    public AreYouSureDialog setRateActive(boolean isRating) {
        this.isRateActive=isRating;
        return this;
    }
    public AreYouSureDialog setTitle(String title) {
        this.title=title;
        return this;
    }
    public AreYouSureDialog setButton(String text) {
        this.buttonText=text;
        return this;
    }

    @Override
    void onDialogCreated() {
        btnCancel=findViewById(R.id.btnCancel);
        btnConfirm=findViewById(R.id.btnConfirm);
        txtTitle=findViewById(R.id.txtTitle);
        TextView txtConfirm=findViewById(R.id.txtButton);
        txtConfirm.setText(buttonText);
        txtTitle.setText(title);
        // The rate button is left as the layout defines it unless rating was switched on.
        if (isRateActive) {
            findViewById(R.id.btnRate).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRate).setOnClickListener(view -> {
                // The market: scheme is tried first. If no activity handles it, the
                // ActivityNotFoundException branch opens the web store page for the same package
                // name.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));

                }
                // Rating counts as confirming, so the listener fires after either store intent is
                // started, and then the dialog closes.
                confirmListener.onConfirmed();
                dismiss();
            });
        }
        btnConfirm.setOnClickListener(view -> {
            confirmListener.onConfirmed();
            dismiss();
        });
        // Cancelling never calls the listener.
        btnCancel.setOnClickListener(view -> dismiss());
    }




    @Override
    int getLayoutId() {
        return R.layout.dialog_are_you_sure;
    }

    public interface AreYouSureDialogListener {
        void onConfirmed();
    }
}
