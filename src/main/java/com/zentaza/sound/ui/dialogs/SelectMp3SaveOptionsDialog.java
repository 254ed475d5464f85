/*
 * Offers to save a song, or in error mode shows only an embedded download web view. The song and
 * mode come from chained setters before show(). onDialogCreated() then sets the title, shows the
 * PartialWebview when Config.getShowWebviews() is on or in error mode, and either wires confirm to
 * PM.saveThisMusic or hides it.
 */
package com.zentaza.sound.ui.dialogs;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.ui.views.PartialWebview;

public class SelectMp3SaveOptionsDialog extends BaseDialog{
    /**
     * True means error mode: an error title, the web view always shown, no confirm button and
     * outside taps ignored.
     */
    private boolean onlyWebview=false;
    private Activity activity;
    private Song song;

    public SelectMp3SaveOptionsDialog(@NonNull Activity activity) {
        super(activity);
        this.activity=activity;

    }
    public SelectMp3SaveOptionsDialog setOnlyWebview(boolean webview) {
        this.onlyWebview=webview;
        return this;
    }
    public SelectMp3SaveOptionsDialog setSong(Song song) {
        this.song=song;
        return this;
    }




    @Override
    void onDialogCreated() {

        if (onlyWebview){
            TextView txtTitle=findViewById(R.id.txtTitle);
            txtTitle.setText("Bir hata oluştu lütfen tekrar indirmeyi deneyin.");
        }else {
            TextView txtTitle=findViewById(R.id.txtTitle);
            txtTitle.setText("Kaydet");
            TextView txtSongTitle=findViewById(R.id.txtMp31);
            txtSongTitle.setText(song.getTitle());
        }
        // Both the normal branch above and this block read song, so setSong() must come before
        // show(). Otherwise the exception is printed by BaseDialog.show() and the dialog stays
        // hidden.
        if (Config.getShowWebviews() || onlyWebview){
            findViewById(R.id.DownloadView).setVisibility(View.VISIBLE);
            ((PartialWebview)findViewById(R.id.DownloadView)).init(activity);
            ((PartialWebview)findViewById(R.id.DownloadView)).setSave(song.getYoutubeId());
        }

        if (!onlyWebview){
            // Saving is handed to PM with the hosting activity, and the dialog closes right after
            // the call returns.
            findViewById(R.id.btnConfirm).setOnClickListener(view -> {
                PM.saveThisMusic(activity,song);
                dismiss();
            });
        }else {
            findViewById(R.id.btnConfirm).setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        }

        // Cancel only dismisses in both modes.
        findViewById(R.id.btnCancel).setOnClickListener(view -> {
            dismiss();
        });

    }



    @Override
    int getLayoutId() {
        return R.layout.dialog_mp3_save;
    }
}
