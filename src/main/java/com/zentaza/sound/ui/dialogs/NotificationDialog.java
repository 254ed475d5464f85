/*
 * Shows a notification's title, text and artwork. When the notification carries a non-empty
 * target, pressing confirm acts on it according to its type: open a link, look up and show a song,
 * show a playlist, or open a store page. Any close through either button records the notification
 * id under Config.PREFS_DIALOG_NOTIFICATION_ID in the activity's private preferences when the
 * don't-show checkbox is ticked. With an empty target, confirm does nothing but that optional save
 * and the close.
 */
package com.zentaza.sound.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.DetailsCallback;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.DialogNotification;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.MainActivity;

public class NotificationDialog extends BaseDialog {

    private MainActivity mainActivity;
    /**
     * Read only when show() runs onDialogCreated(), so replacing it through
     * setDialogNotification() changes what the next show displays.
     */
    private DialogNotification dialogNotification;

    public NotificationDialog(@NonNull MainActivity activity, @NonNull DialogNotification data) {
        super(activity);
        this.mainActivity=activity;
        this.dialogNotification=data;

    }

    @Override
    void onDialogCreated() {
        // setDialogNotification() can set null after construction. In that case nothing is filled
        // or wired, and the layout is shown as inflated.
        if (dialogNotification==null)return;

        ((TextView)findViewById(R.id.txtTitle)).setText(dialogNotification.getTitle());
        ((TextView)findViewById(R.id.txtContent)).setText(dialogNotification.getContent());
        // The transparent placeholder keeps the art area blank while Glide loads. JPEG at quality
        // 100 is the format Glide uses when writing the transformed image to its RESOURCE disk
        // cache.
        Drawable imageFiller= activity.getResources().getDrawable(R.drawable.transparent);
        GlideApp.with(activity.getApplicationContext())
                .load(dialogNotification.getArt())
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(100)
                .placeholder(imageFiller)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into((ImageView) findViewById(R.id.imgArt));
        // Outside taps are ignored, so the dialog closes through a button or the back key. Back
        // closes it without saving the id.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            if (((CheckBox)findViewById(R.id.txtDontShow)).isChecked()){
                SharedPreferences.Editor editor = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
                // Only one id is kept, so a later ticked notification overwrites an earlier one.
                // apply() writes asynchronously, which lets dismiss() follow at once.
                editor.putLong(Config.PREFS_DIALOG_NOTIFICATION_ID, dialogNotification.getId());
                editor.apply();
            }
            dismiss();
        });
        // Only the value 2 hides btnDontShow. Any other visibility value leaves it as laid out.
        if (dialogNotification.getVisibility()==2){
            findViewById(R.id.btnDontShow).setVisibility(View.GONE);
        }
        //if there is no target, only show the Anladım button
        if (dialogNotification.getTarget().length()>0){
            findViewById(R.id.btnConfirm).setOnClickListener(view -> {
                // A type outside 0 to 3 matches no case. Confirm then only saves the id if ticked
                // and closes.
                switch (dialogNotification.getType()){
                    case 0:
                        //just open url
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                        // The whole target is treated as a URI. If no app can view it, a short
                        // toast appears instead of an exception escaping the click.
                        openUrlIntent.setData(Uri.parse(dialogNotification.getTarget()));
                        try {
                            activity.startActivity(openUrlIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity.getApplicationContext(), "Bağlantı malesef açılamıyor", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1:
                        //show song by yt id
                        ApiClient.getDetails(dialogNotification.getTarget(), new DetailsCallback() {
                            @Override
                            public void onResult(String message, String channel, String title, String duration, String lowResUrl, String highResUrl) {
                                Song song=new Song();
                                song.setYoutubeId(dialogNotification.getTarget());
                                song.setTitle(title);
                                song.setChannel(channel);
                                song.setDuration(duration);
                                song.setSongDownloadStatus(SongDownloadStatus.REMOTE);
                                song.setHighResCoverUrl(highResUrl);
                                song.setLowResCoverUrl(lowResUrl);
                                PM.showSong(activity,song);
                            }

                            @Override
                            public void onError(String reason) {
                                // On failure only a toast is shown, because the dialog is already
                                // gone by then.
                                Toast.makeText(activity.getApplicationContext(),"Şarkı malesef görüntülenemiyor",Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    // No lookup is made here. A Playlist is built from Config.PLAYLIST_TEMP_ID,
                    // the target, the notification's title and art, and the content as its
                    // explanation, then handed to PM.showPlaylist.
                    case 2:
                        //show playlist by id

                        PM.showPlaylist(activity,new Playlist(Config.PLAYLIST_TEMP_ID,dialogNotification.getTarget(),dialogNotification.getTitle(),dialogNotification.getArt())
                                .setExplanation(dialogNotification.getContent())
                        );
                        break;
                    case 3:
                        // launch store with this package
                        String appPackageName =  dialogNotification.getTarget();
                        // Here the target is the package name. The market: scheme is tried first,
                        // then the web store page if no store app handles it.
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {

                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

                        }
                        break;
                }
                // This save runs after the action has been started, whatever the type. The id is
                // therefore recorded even when the link, lookup or store intent fails.
                if (((CheckBox)findViewById(R.id.txtDontShow)).isChecked()){
                    SharedPreferences.Editor editor = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putLong(Config.PREFS_DIALOG_NOTIFICATION_ID, dialogNotification.getId());
                    editor.apply();
                }
                dismiss();
            });
        }else {
            ((TextView)findViewById(R.id.txtButton)).setText("Anladım");
            // With no target, confirm is only an acknowledgement: it saves the id if ticked and
            // closes.
            findViewById(R.id.btnConfirm).setOnClickListener(view -> {
                if (((CheckBox)findViewById(R.id.txtDontShow)).isChecked()){
                    SharedPreferences.Editor editor = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putLong(Config.PREFS_DIALOG_NOTIFICATION_ID, dialogNotification.getId());
                    editor.apply();
                }
                dismiss();
            });
        }



    }
    /**
     * Returns this for chaining. The new data takes effect at the next show().
     */
    public NotificationDialog setDialogNotification(DialogNotification dialogNotification) {
        this.dialogNotification=dialogNotification;
        return this;
    }


    @Override
    int getLayoutId() {
        return R.layout.dialog_splash;
    }
}
