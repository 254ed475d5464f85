/*
 * Advertises another app package described by Config.getProPackage(). Its art, title and text fill
 * the dialog when show() runs, the confirm button opens that package's store page, and the cancel
 * icon closes the dialog. The package data is read again at each use, so the values current at
 * show time fill the views and the ones current at click time pick the store page.
 */
package com.zentaza.sound.ui.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.ui.GlideApp;

public class ProDialog extends BaseDialog{
    private ImageView btnCancel;
    private LinearLayout btnConfirm;

    public ProDialog(@NonNull Activity activity) {
        super(activity);

    }

    @Override
    void onDialogCreated() {
        btnCancel=findViewById(R.id.btnCancel);
        btnConfirm=findViewById(R.id.btnConfirm);
        // The transparent placeholder leaves the image area blank until Glide delivers the art.
        // JPEG at quality 100 is the format used for Glide's RESOURCE disk cache entry.
        Drawable imageFiller = getContext().getResources().getDrawable(R.drawable.transparent);
        GlideApp.with(getContext().getApplicationContext())
                .load(Config.getProPackage().getArt())
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(100)
                .placeholder(imageFiller)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .fitCenter()
                .into((ImageView)findViewById(R.id.imgPro));
        ((TextView)findViewById(R.id.txtTitle)).setText(Config.getProPackage().getTitle());
        ((TextView)findViewById(R.id.txtContent)).setText(Config.getProPackage().getContent());
        btnConfirm.setOnClickListener(view -> {
            // The market: scheme opens the store app. Only an ActivityNotFoundException switches
            // to the web store URL for the same package name.
            Uri uri = Uri.parse("market://details?id=" + Config.getProPackage().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                // Uses the activity field inherited from BaseDialog, which its main constructor
                // assigns.
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {

                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + Config.getProPackage().getPackageName())));

            }
        });
        // Cancelling only dismisses. No result is reported.
        btnCancel.setOnClickListener(view -> dismiss());
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_pro;
    }
}
