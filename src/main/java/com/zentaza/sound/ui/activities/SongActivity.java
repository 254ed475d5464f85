/*
 * Shows the details screen for the song that PM reports as visible, but only when that song is
 * remote; otherwise the activity closes at once. The title, channel and header art arrive from an
 * asynchronous details request keyed by the YouTube id. Buttons start an MP3 save, an MP4 save,
 * video playback or the song menu. When storage permissions are missing, the request is parked in
 * PM's pendingType, pendingSong and pendingOption fields. onRequestPermissionsResult then replays
 * or drops it.
 */
package com.zentaza.sound.ui.activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.DetailsCallback;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.ActivitySongBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.core.BaseMusicActivity;
import com.zentaza.sound.ui.dialogs.SelectMp3SaveOptionsDialog;
import com.zentaza.sound.ui.dialogs.SelectMp4SaveOptionsDialog;
import com.zentaza.sound.ui.dialogs.VideoDialog;

public class SongActivity extends BaseMusicActivity{
    private Drawable defaultArt;
    ActivitySongBinding binding;

    private int currentProgress = -1;


    @Override
    protected void onCreate() {
        // Finishing before setContentView leaves binding unset. The return keeps every later step
        // from running against a missing or local song.
        if(PM.getVisibleSong() == null || !PM.getVisibleSong().isRemote()){
            finish();
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_song);
        defaultArt = getResources().getDrawable(R.drawable.bg_default_album_art);

        // Details load asynchronously by YouTube id. The loading view stays visible until onResult
        // or onError hides it.
        ApiClient.getDetails(PM.getVisibleSong().getYoutubeId(), new DetailsCallback() {
            @Override
            public void onResult(String message, String channel, String title, String duration, String thumbnail, String thumbnailHd) {
                binding.LoadingView.setVisibility(View.GONE);

                // Prefers the HD thumbnail whenever it is non-null and non-empty; otherwise it
                // falls back to the plain thumbnail as received.
                String finalThumb = thumbnail;

                if(thumbnailHd != null && thumbnailHd.length() > 0){
                    finalThumb = thumbnailHd;
                }

                // Loading through the application context ties the request to the application
                // rather than this activity. RESOURCE caching stores the decoded, transformed
                // image, re-encoded as JPEG at quality 50.
                GlideApp
                    .with(SongActivity.this.getApplicationContext())
                    .load(finalThumb)
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(50)
                    .placeholder(defaultArt)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(binding.HeaderImageView);

                binding.txtLargeTitle.setText(title);
                binding.txtInfo.setText(channel);
            }

            @Override
            public void onError(String message) {
                binding.LoadingView.setVisibility(View.GONE);
                Toast.makeText(SongActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        binding.btnDownloadMp3.setOnClickListener(view -> {
            // Missing permissions park the request as type 1 with the current song, so a granted
            // permission result can save it later.
            if(PM.isPermissionsAreNotGranted(this)){
                PM.get().pendingType = 1;
                PM.get().pendingSong = PM.getVisibleSong();
                PM.askForPermissions(this);
            }else{
                new SelectMp3SaveOptionsDialog(this)
                    .setSong(PM.getVisibleSong())
                    .show();
            }
        });

        binding.btnDownloadMp4.setOnClickListener(view -> {
            // The format dialog comes first, so the chosen option already exists when permissions
            // are checked. It is parked in pendingOption alongside type 2 and the song.
            new SelectMp4SaveOptionsDialog(this, pendingOption -> {
                if(PM.isPermissionsAreNotGranted(this)){
                    PM.get().pendingType = 2;
                    PM.get().pendingOption = pendingOption;
                    PM.get().pendingSong = PM.getVisibleSong();
                    PM.askForPermissions(this);
                }else{
                    // The file name is built from title and label. For example, title "Song" and
                    // label "720p" give "Song (720p).mp4".
                    PM.saveThisVideo(this, PM.getVisibleSong().getYoutubeId(), PM.getVisibleSong().getTitle() + " (" + pendingOption.label + ").mp4", pendingOption.id);
                }
            })
            .setTitle("Lütfen bir format seçin")
            .setId(PM.getVisibleSong().getYoutubeId())
            .show();
        });

        binding.btnPlayVideo.setOnClickListener(view -> {
            new VideoDialog(this)
                .setVideo(PM.getVisibleSong().getYoutubeId())
                .show();
        });

        binding.btnBack.setOnClickListener(view -> {
            finish();
        });

        binding.btnOptions.setOnClickListener(view -> {
            PM.showMenuForSong(this, view, PM.getVisibleSong(), true);
        });

        // The embedded video info view is set up and shown only when the config flag allows web
        // views.
        if(Config.getShowWebviews()){
            binding.VideoInfo.setVisibility(View.VISIBLE);
            binding.VideoInfo.init(this);
            binding.VideoInfo.setVideo(PM.getVisibleSong().getYoutubeId());
        }

        // Hands the small player and download views to the base activity.
        this.setPlayerView(binding.SmallPlayer);
        this.setDownloadView(binding.DownloadView);
    }

    @Override
    public void onSongDownloadStatus(SongDownloadStatus status, String id) {
        switch (status) {
            default:
                break;
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onSongDownloadProgress(String id, int progress) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code 999 are handled, and only the first grant result is
        // checked.
        if (requestCode == 999) {
            if ((grantResults.length > 0) && (grantResults[0]) == PackageManager.PERMISSION_GRANTED) {
                // Works from the parked song and option rather than the currently visible song. A
                // pendingType other than 1 or 2, such as -1, does nothing.
                switch (PM.get().pendingType){
                    case 1:
                        Toast.makeText(this, "İzinler sağlandı. Teşekkür ederiz.", Toast.LENGTH_SHORT).show();
                        PM.saveThisMusic(this, PM.get().pendingSong);
                        // Resetting to -1 stops a later permission result from repeating this
                        // save.
                        PM.get().pendingType = -1;
                        break;
                    case 2:
                        Toast.makeText(this, "İzinler sağlandı. Teşekkür ederiz.", Toast.LENGTH_SHORT).show();
                        PM.saveThisVideo(this, PM.get().pendingSong.getYoutubeId(), PM.get().pendingSong.getTitle() + " (" + PM.get().pendingOption.label + ").mp4", PM.get().pendingOption.id);
                        PM.get().pendingType = -1;
                        break;
                }
            } else {
                // On denial the parked request is dropped with a type-specific message, and
                // nothing is saved.
                switch (PM.get().pendingType){
                    case 1:
                        Toast.makeText(this, "İzinler alınamadı. Şarkıları kaydedebilmeniz için bu izinlere ihtiyacımız var.", Toast.LENGTH_LONG).show();
                        PM.get().pendingType = -1;
                        break;
                    case 2:
                        Toast.makeText(this, "İzinler alınamadı. Videoları kaydedebilmeniz için bu izinlere ihtiyacımız var.", Toast.LENGTH_LONG).show();
                        PM.get().pendingType = -1;
                        break;
                }
            }
        }
    }
}
