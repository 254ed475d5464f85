/*
 * Shows the now-playing screen: it subscribes to PM for song events and hosts PlayerFragment, and
 * possibly QueueFragment, inside FragmentArea. Each time the current, next or previous song
 * starts, showMediaInfo loads its cover with Glide. It takes the cover's dominant color and
 * cross-fades the background to a gradient built from it. A counter token makes sure only the
 * latest song's cover is applied. The back key closes the activity from the player, or pops back
 * from the queue. onDestroy removes both this activity and the player fragment from PM.
 */
package com.zentaza.sound.ui.activities;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.player.SongCallback;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.backend.utils.SongLoadingStatus;
import com.zentaza.sound.backend.utils.SongUtils;
import com.zentaza.sound.databinding.ActivityPlayerBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.controllers.FragmentController.PlayerFragmentType;
import com.zentaza.sound.ui.fragments.PlayerFragment;
import com.zentaza.sound.ui.fragments.QueueFragment;
import com.zentaza.sound.ui.utils.MusicUtils;

public class PlayerActivity extends FragmentActivity implements SongCallback {
    /**
     * Set in onCreate from FragmentArea before openPlayer uses it as the replace target.
     */
    public int rootViewId = View.NO_ID;
    /**
     * Tracks which fragment is showing, so the back key knows whether to finish or pop the queue.
     */
    public PlayerFragmentType currentFragment;
    public ActivityPlayerBinding binding;
    public QueueFragment queueFragment;
    public PlayerFragment playerFragment;
    /**
     * Placeholder drawn while a cover loads.
     */
    private Drawable defaultArt;
    /**
     * Reset to -1 when a download starts or is saved.
     */
    private int currentProgress = -1;
    /**
     * Raised by every showMediaInfo call; each cover load keeps the value it started with and
     * applies its result only if the two still match.
     */
    private int coverToken = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_player);
        rootViewId = binding.FragmentArea.getId();
        defaultArt = getResources().getDrawable(R.drawable.bg_default_album_art);

        // Subscribing first means song changes from now on reach playCurrent, playNext and
        // playPrevious.
        PM.subscribe(this);
        // With nothing playing, the background keeps its layout default until a play event
        // arrives.
        if (PM.getManager().getCurrentAudio() != null) {
            showMediaInfo(PM.getManager().getCurrentAudio());
        }
        openPlayer();
    }

    @Override
    protected void onDestroy() {
        // The player fragment is removed from PM here as well; openPlayer in onCreate always
        // creates it, so it is set by this point.
        PM.unsubscribe(this);
        PM.unsubscribe(playerFragment);
        super.onDestroy();
    }

    /**
     * Reuses an existing PlayerFragment, replaces FragmentArea's content with no animation, and
     * pushes the change onto the back stack.
     */
    public void openPlayer() {
        if (playerFragment == null)
            playerFragment = new PlayerFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setTransition(FragmentTransaction.TRANSIT_NONE);
        t.replace(rootViewId, playerFragment);
        currentFragment = PlayerFragmentType.PLAYER_FRAGMENT;
        t.addToBackStack(null);
        t.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From the player, back closes the activity. From the queue, it pops the back stack and
        // marks the player as current. Any other state falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == PlayerFragmentType.PLAYER_FRAGMENT)
                finish();
            else if (currentFragment == PlayerFragmentType.QUEUE_FRAGMENT) {
                currentFragment = PlayerFragmentType.PLAYER_FRAGMENT;
                getSupportFragmentManager().popBackStack();
            } else
                return super.onKeyDown(keyCode, event);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Remote songs load their low-res cover URL, and local songs load the album art URI for their
     * album id. The gradient runs from the cover's dominant color to the theme's dark and light
     * colors.
     */
    private void showMediaInfo(Song song) {
        // Only the newest song's cover may swap the background; an earlier load that ends later
        // is dropped.
        int token = ++coverToken;
        // Both branches use the same Glide setup. RGB_565 decoding uses 2 bytes per pixel instead
        // of 4, and RESOURCE caches the decoded, fitted result as JPEG at quality 50.
        if (song.isRemote()) {
            GlideApp.with(this)
                    .asBitmap()
                    .load(song.getLowResCoverUrl())
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(50)
                    .placeholder(defaultArt)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            // The dominant color is computed off the main thread here, and only
                            // the drawable swap is posted back.
                            new Thread(() -> {
                                int dominantColor = MusicUtils.getColorOfCover(resource);
                                GradientDrawable gradient = new GradientDrawable(
                                        GradientDrawable.Orientation.TOP_BOTTOM,
                                        new int[]{dominantColor,
                                                getResources().getColor(R.color.main_color_dark),
                                                getResources().getColor(R.color.main_color_light)});
                                gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                gradient.setCornerRadius(-5f);

                                runOnUiThread(() -> {
                                    if (token != coverToken) {
                                        return;
                                    }
                                    // Layer 0 is the current background and layer 1 the new
                                    // gradient, so startTransition(500) cross-fades from old to
                                    // new over 500 ms.
                                    Drawable[] layers = new Drawable[2];
                                    layers[0] = binding.BackgroundCover.getBackground();
                                    layers[1] = gradient;
                                    TransitionDrawable drawable = new TransitionDrawable(layers);
                                    binding.BackgroundCover.setBackgroundDrawable(drawable);
                                    drawable.startTransition(500);
                                });
                            }).start();
                        }
                    });
        } else {
            // Local songs resolve their cover from the album id through SongUtils.getAlbumArtUri.
            GlideApp.with(this)
                    .asBitmap()
                    .load(SongUtils.getAlbumArtUri(this, song.getAlbumId()))
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(50)
                    .placeholder(defaultArt)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {

                            // Here the color is computed directly in onResourceReady, which Glide
                            // calls on the main thread, so runOnUiThread runs the swap at once.
                            int dominantColor = MusicUtils.getColorOfCover(resource);
                            GradientDrawable gradient = new GradientDrawable(
                                    GradientDrawable.Orientation.TOP_BOTTOM,
                                    new int[]{dominantColor,
                                            getResources().getColor(R.color.main_color_dark),
                                            getResources().getColor(R.color.main_color_light)});
                            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            gradient.setCornerRadius(-5f);

                            runOnUiThread(() -> {
                                if (token != coverToken) {
                                    return;
                                }
                                Drawable[] layers = new Drawable[2];
                                layers[0] = binding.BackgroundCover.getBackground();
                                layers[1] = gradient;
                                TransitionDrawable drawable = new TransitionDrawable(layers);
                                binding.BackgroundCover.setBackgroundDrawable(drawable);
                                drawable.startTransition(500);
                            });

                        }
                    });
        }

    }

    @Override
    public void publishProgress(@NonNull SongLoadingStatus type, Song song, @NonNull String message) {

    }

    /**
     * playCurrent, playNext and playPrevious all repaint the background from the new song's cover.
     */
    @Override
    public void playCurrent(int item, Song song) {
        showMediaInfo(song);
    }

    @Override
    public void playNext(int item, Song song) {
        showMediaInfo(song);
    }

    @Override
    public void playPrevious(int item, Song song) {
        showMediaInfo(song);
    }

    @Override
    public void playSongComplete() {

    }

    @Override
    public void currentSeekBarPosition(int progress, int max) {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onError(@NonNull String reason) {

    }

    @Override
    public void onSongDeleted(Song song, boolean success) {

    }

    @Override
    public void onSongDeletedFromPlaylist(Song song, Playlist playlist, boolean success) {

    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onSongDownloadProgress(@NonNull String youtubeId, int progress) {
    }

    @Override
    public void onSongDownloadStatus(@NonNull SongDownloadStatus status, @NonNull String youtubeId) {
        // DOWNLOADING and SAVED both reset the progress; all other statuses are ignored.
        switch (status) {
            case DOWNLOADING:
                currentProgress = -1;
                break;
            case SAVED:
                currentProgress = -1;
                break;
        }
    }

    @Override
    public void updatePlayState(int playState) {

    }

    @Override
    public void onPlaylistChanged(Playlist playlist) {

    }

    @Override
    public void onSongAddedToPlaylist(Song song, Playlist playlist, boolean success) {

    }

    @Override
    public void onPlaylistRenamed(Playlist playlist, boolean success) {

    }

    @Override
    public void onPlaylistRemoved(Playlist playlist, boolean success) {

    }

    @Override
    public void onSongRenamed(Song song, boolean success) {

    }
}
