/*
 * Shows the now-playing screen for the song held by PM.getManager(): title, channel, cover art,
 * saved or online status, elapsed and total time, plus play, skip, shuffle, repeat, save, options
 * and queue controls. init wires the buttons and a swipe gesture on the cover, reads shuffle,
 * repeat and queue state from the manager, and ends with checkAlreadyPlaying, which copies the
 * manager's current song into currentSong and paints it. The player callbacks then keep the view
 * current: the track-change callbacks repaint through showMediaInfo, updatePlayState swaps the
 * play and pause icons, and currentSeekBarPosition moves the slider and timer. Slider drags go
 * back to the manager through onValueChanged.
 */
package com.zentaza.sound.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.View;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.backend.utils.SongUtils;
import com.zentaza.sound.databinding.FragmentPlayerBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.PlayerActivity;
import com.zentaza.sound.ui.controllers.FragmentController;
import com.zentaza.sound.ui.core.BaseMusicFragment;
import com.zentaza.sound.ui.views.OnSwipeTouchListener;
import com.zentaza.sound.ui.views.Slider;

public class PlayerFragment
        extends BaseMusicFragment<FragmentPlayerBinding, PlayerActivity>
        implements Slider.OnValueChangedListener {

    /**
     * Null until a current song is known. checkAlreadyPlaying, showMediaInfo and setProgressTime
     * assign it.
     */
    private Song currentSong = null;
    /**
     * Loaded once in init and passed to every Glide cover load as the placeholder.
     */
    private Drawable defaultArt;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player;
    }

    /**
     * ClickableViewAccessibility is suppressed because imageView gets a raw OnTouchListener, the
     * swipe handler below. Returns false after setup.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean init() {
        defaultArt = getResources().getDrawable(R.drawable.bg_default_album_art);
        // Decides by the manager's isPlaying, not by currentSong's stored play state. The icon is
        // switched at once instead of waiting for updatePlayState. onPlay receives currentSong,
        // which is null if no song was known when checkAlreadyPlaying last ran.
        binding().btnPlayPause.setOnClickListener(v -> {
            if (!PM.getManager().isPlaying()) {
                PM.getManager().onPlay(currentSong);
                switchPauseState();
            } else {
                PM.getManager().onPause();
                switchPlayState();
            }
        });
        // Skip calls go straight to the manager, and nothing is repainted here. The screen changes
        // when a callback such as playNext calls showMediaInfo.
        binding().btnNext.setOnClickListener(v -> PM.getManager().onSkipToNext());
        binding().btnPrevious.setOnClickListener(v -> PM.getManager().onSkipToPrevious());
        // Closing only finishes the activity; no pause or stop call is made here.
        binding().btnClosePlayer.setOnClickListener(v -> {
            activity().finish();
        });
        binding().btnSave.setOnClickListener(v -> {
            // Only songs not yet stored (REMOTE) or whose download failed (ERROR) open the song
            // screen. For other states, or with no current song, the button does nothing.
            if (currentSong != null && (currentSong.getSongDownloadStatus() == SongDownloadStatus.REMOTE || currentSong.getSongDownloadStatus() == SongDownloadStatus.ERROR)) {
                PM.showSong(activity(), currentSong);
            }
        });
        // Alpha marks each mode: 1 when on, 0.5 when off. The toggles below apply the same pair
        // together with setShuffle or setRepeat, so each button's alpha follows the manager's
        // flag.
        if (PM.getManager().isShuffleMode) {
            binding().btnShuffle.setAlpha(1f);
        } else {
            binding().btnShuffle.setAlpha(0.5f);
        }
        if (PM.getManager().isRepeatMode) {
            binding().btnRepeat.setAlpha(1f);
        } else {
            binding().btnRepeat.setAlpha(0.5f);
        }
        binding().btnShuffle.setOnClickListener(v -> {
            if (PM.getManager().isShuffleMode) {
                PM.getManager().setShuffle(false);
                binding().btnShuffle.setAlpha(0.5f);
            } else {
                PM.getManager().setShuffle(true);
                binding().btnShuffle.setAlpha(1f);
            }
        });
        binding().btnRepeat.setOnClickListener(v -> {
            if (PM.getManager().isRepeatMode) {
                PM.getManager().setRepeat(false);
                binding().btnRepeat.setAlpha(0.5f);
            } else {
                PM.getManager().setRepeat(true);
                binding().btnRepeat.setAlpha(1f);
            }
        });
        // A null or empty queue hides the queue button while keeping its space (INVISIBLE).
        // Nothing in this fragment shows it again.
        if (PM.getManager().getMediaList() == null || PM.getManager().getMediaList().size() <= 0) {
            binding().btnOpenQueue.setVisibility(View.INVISIBLE);
        }
        binding().btnOptions.setOnClickListener(view -> {
            // With no current song there is nothing for the menu to act on.
            if (currentSong != null) {
                PM.showMenuForSong(activity(), view, currentSong, false);
            }
        });
        // Replaces the player in the activity's root container with a new QueueFragment and
        // records QUEUE_FRAGMENT as the current fragment type. addToBackStack lets Back return to
        // this fragment, where cycle repaints it.
        binding().btnOpenQueue.setOnClickListener(v -> {
            if (PM.getManager().getMediaList().size() > 0) {
                activity().queueFragment = new QueueFragment();
                FragmentTransaction fragmentTransaction = activity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.replace(activity().rootViewId, activity().queueFragment);
                activity().currentFragment = FragmentController.PlayerFragmentType.QUEUE_FRAGMENT;
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        if (Config.isMusicPlayerMode()) {
            binding().btnSave.setVisibility(View.INVISIBLE);
        }
        // A right swipe skips to the next song and a left swipe to the previous one. An up or down
        // swipe opens the queue by clicking its button, but only when the queue has songs. A
        // single tap toggles play and pause by clicking the play button, so the same isPlaying
        // check applies.
        binding().imageView.setOnTouchListener(new OnSwipeTouchListener(activity()) {
            public void onSwipeRight() {
                PM.getManager().onSkipToNext();
            }

            public void onSwipeLeft() {
                PM.getManager().onSkipToPrevious();
            }

            public void onSwipeDown() {
                if (PM.getManager().getMediaList() != null && PM.getManager().getMediaList().size() > 0) {
                    binding().btnOpenQueue.performClick();
                }
            }

            public void onSwipeUp() {
                if (PM.getManager().getMediaList() != null && PM.getManager().getMediaList().size() > 0) {
                    binding().btnOpenQueue.performClick();
                }
            }

            public void onClick() {
                super.onClick();
                binding().btnPlayPause.performClick();
            }

            public void onDoubleClick() {
                super.onDoubleClick();
            }

            public void onLongClick() {
                super.onLongClick();
            }
        });
        // The fragment itself is the slider's listener, so drags reach onValueChanged.
        binding().barProgress.setOnValueChangedListener(this);

        if (PM.getManager().currentAudio != null && PM.getManager().currentAudio.getDuration() != null) {
            binding().barProgress.setMax(0);
        }
        binding().barProgress.setMin(0);
        // The slider starts at the manager's last seek position, so reopening the screen mid-song
        // shows the current place before the next progress update arrives.
        binding().barProgress.setValue(PM.getManager().lastSeekPosition());
        checkAlreadyPlaying();
        return false;
    }

    /**
     * The view comes back from the back stack (after the queue): show the manager's current song
     * and play state again.
     */
    @Override
    public void cycle() {
        checkAlreadyPlaying();
    }

    @Override
    public void onSongRenamed(Song aSong, boolean renamed) {
        // Only saved (phone) songs are renamed, so songs are matched by their media store id, and
        // only the title is copied.
        if (currentSong != null && aSong.getId() == currentSong.getId()) {
            currentSong.setTitle(aSong.getTitle());
        }
    }

    /**
     * Download status changes are not reflected on this screen.
     */
    @Override
    public void onSongDownloadStatus(SongDownloadStatus songDownloadStatus, String tag) {
    }

    /**
     * Takes the song from the manager each time rather than trusting the field. With no current
     * song the view is left unchanged, including the play and pause icon.
     */
    private void checkAlreadyPlaying() {
        currentSong = PM.getManager().getCurrentAudio();
        if (currentSong != null) {
            showMediaInfo(currentSong);
            if (PM.getManager().isPlaying()) {
                switchPauseState();
            } else {
                switchPlayState();
            }
        }
    }

    /**
     * Both state switches hide the buffering spinner and show the button again; they differ only
     * in the icon. This one shows play, for paused and stopped states.
     */
    private void switchPlayState() {
        binding().btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        binding().btnProgress.setVisibility(View.GONE);
        binding().btnPlayPause.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the pause icon while playing.
     */
    private void switchPauseState() {
        binding().btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        binding().btnProgress.setVisibility(View.GONE);
        binding().btnPlayPause.setVisibility(View.VISIBLE);
    }

    /**
     * All three track-change callbacks repaint the same way through showMediaInfo; mediaPosition
     * is not used.
     */
    @Override
    public void playCurrent(int mediaPosition, Song aSong) {
        showMediaInfo(aSong);
    }

    @Override
    public void playNext(int mediaPosition, Song aSong) {
        showMediaInfo(aSong);
    }

    @Override
    public void playPrevious(int mediaPosition, Song aSong) {
        showMediaInfo(aSong);
    }

    /**
     * Maps a PlaybackStateCompat state to the button and to the play state stored on currentSong.
     * States not listed in the switch change nothing.
     */
    @Override
    public void updatePlayState(int playState) {
        switch (playState) {
            case PlaybackStateCompat.STATE_NONE:
                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                // A stop closes the player activity. Until the view goes away it is still reset to
                // the play icon and zero progress.
                activity().finish();
                switchPlayState();
                binding().barProgress.setValue(0);
                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                switchPlayState();
                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                switchPauseState();
                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                // The spinner replaces the button only for REMOTE songs. Other songs keep the
                // button while buffering.
                if (currentSong != null && currentSong.getSongDownloadStatus() == SongDownloadStatus.REMOTE) {
                    binding().btnProgress.setVisibility(View.VISIBLE);
                    binding().btnPlayPause.setVisibility(View.GONE);
                }
                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                break;
        }
    }

    /**
     * Resets both time texts and the slider when a song ends. The next showMediaInfo or progress
     * update replaces them.
     */
    @Override
    public void playSongComplete() {
        binding().txtMaxTime.setText("00.00");
        binding().txtTimer.setText("00.00");
        binding().barProgress.setValue(0);
    }

    /**
     * Progress and max are in milliseconds. setProgressTime divides by 1000 for display.
     */
    @Override
    public void currentSeekBarPosition(int progress, int max) {
        binding().barProgress.setValue(progress);
        setProgressTime(progress, max);
    }

    /**
     * Makes aSong the current song and repaints title, channel, times, save button and cover.
     * setProgressTime gets total 0 here, so the timer reads 00.00 until the first
     * currentSeekBarPosition with a nonzero max. Status SAVED shows the added icon and KAYITLI;
     * any other status shows the add icon and ONLINE.
     */
    private void showMediaInfo(Song aSong) {
        currentSong = aSong;
        binding().barProgress.setMin(0);
        try {
            binding().barProgress.setMax(0);
        } catch (Exception e) {
            e.printStackTrace();
            binding().barProgress.setMax(0);
        }
        setMaxTime();
        loadSongDetails(aSong);
        binding().barProgress.setValue(PM.getManager().lastSeekPosition());
        setProgressTime(PM.getManager().lastSeekPosition(), 0);
        binding().btnDownloadProgress.setVisibility(View.GONE);
        binding().btnSave.setVisibility(View.VISIBLE);
        if (aSong.getSongDownloadStatus() == SongDownloadStatus.SAVED) {
            binding().btnSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_added));
            binding().txtSongStatus.setText("KAYITLI");

        } else {
            binding().btnSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            binding().txtSongStatus.setText("ONLINE");
        }

        // Remote songs load their high-resolution cover URL, and other songs the album art URI
        // built from their album id. A SimpleTarget sets the bitmap on imageView only when the
        // load finishes. ARGB_8888 decoding, JPEG at quality 100 and the RESOURCE disk cache keep
        // the cover at full quality.
        if (currentSong.isRemote()) {
            GlideApp
                    .with(this)
                    .asBitmap()
                    .load(currentSong.getHighResCoverUrl())
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(100)
                    .placeholder(defaultArt)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            binding().imageView.setImageBitmap(resource);
                        }
                    });
        } else {
            GlideApp
                    .with(this)
                    .asBitmap()
                    .load(SongUtils.getAlbumArtUri(activity(), currentSong.getAlbumId()))
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(100)
                    .placeholder(defaultArt)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            binding().imageView.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Reloads the cover when the fragment starts again, with the same remote or local choice as
     * showMediaInfo. Before any song is known it does nothing.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (currentSong != null) {
            if (currentSong.isRemote()) {
                GlideApp
                        .with(this)
                        .asBitmap()
                        .load(currentSong.getHighResCoverUrl())
                        .encodeFormat(Bitmap.CompressFormat.JPEG)
                        .encodeQuality(100)
                        .placeholder(defaultArt)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                binding().imageView.setImageBitmap(resource);
                            }
                        });
            } else {
                GlideApp
                        .with(this)
                        .asBitmap()
                        .load(SongUtils.getAlbumArtUri(activity(), currentSong.getAlbumId()))
                        .encodeFormat(Bitmap.CompressFormat.JPEG)
                        .encodeQuality(100)
                        .placeholder(defaultArt)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                binding().imageView.setImageBitmap(resource);
                            }
                        });
            }
        }
    }

    /**
     * Only the title and channel texts come from the song here; status and cover are set by
     * showMediaInfo.
     */
    private void loadSongDetails(Song aSong) {
        binding().txtMusicTitle.setText(aSong.getTitle());
        binding().txtMusicChannel.setText(aSong.getChannel());
    }

    /**
     * Also refreshes currentSong from the manager. The text stays 00.00 when there is no current
     * song or total is 0. Otherwise both times come from formatElapsedTime on whole seconds, and
     * the slider's max becomes total. For example, 75500 and 200000 show 01:15 and 03:20, because
     * integer division drops the 500.
     */
    private void setProgressTime(int currentPosition, int total) {
        try {
            String formattedTime = "00.00";
            currentSong = PM.getManager().getCurrentAudio();
            if (currentSong != null && total != 0) {
                formattedTime = DateUtils.formatElapsedTime(currentPosition / 1000);
                binding().barProgress.setMax(total);
                binding().txtMaxTime.setText(DateUtils.formatElapsedTime(total / 1000));
            }
            binding().txtTimer.setText(formattedTime);
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Sets the total-time text to 00:00 until setProgressTime supplies a nonzero total.
     */
    private void setMaxTime() {
        try {
            binding().txtMaxTime.setText("00:00");
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
    }


    /**
     * Called by the slider with its new value, which is passed unchanged to onSeekTo in the same
     * units currentSeekBarPosition uses. The manager is then asked to schedule the next seek bar
     * update.
     */
    @Override
    public void onValueChanged(int value) {
        PM.getManager().onSeekTo(value);
        PM.getManager().scheduleSeekBarUpdate();
    }
}
