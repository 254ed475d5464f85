/*
 * Renders the mini player from PM's manager. showSong fills the title and channel and picks the
 * play or pause icon. The SongCallback methods either re-run showSong for a new song, swap the
 * icon on a state change or hide the bar. init sets the click handlers and shows the current song
 * before the first callback arrives. Callbacks touch the views directly, so they have to arrive on
 * the main thread.
 */
package com.zentaza.sound.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.player.SongCallback;
import com.zentaza.sound.ui.activities.PlayerActivity;

/**
 * Mini player: the manager's current song with a play/pause button, and a tap opens
 * PlayerActivity. It is hidden while there is no song. The hosting BaseMusicActivity subscribes it
 * to PM in onCreate and unsubscribes it in onDestroy.
 */
public class PlayerView extends LinearLayout implements SongCallback {
    private TextView txtTitle;
    private TextView txtChannel;
    private ImageView btnPlayPause;

    public PlayerView(Context context) {
        super(context);
        build();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.main_color_dark));

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        txtTitle = new TextView(getContext());
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setSingleLine(true);
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        txtChannel = new TextView(getContext());
        txtChannel.setTextColor(Color.LTGRAY);
        txtChannel.setSingleLine(true);
        txtChannel.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(txtTitle);
        texts.addView(txtChannel);
        // Zero width with weight 1 lets the texts fill the row beside the button and ellipsize
        // when they are long.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        btnPlayPause = new ImageView(getContext());
        // Five 8 dp units make a 40 dp square button.
        addView(btnPlayPause, new LayoutParams(padding * 5, padding * 5));
    }

    /**
     * Sets the click handlers and shows the song already playing, if any.
     */
    public void init(Activity activity) {
        setOnClickListener(v -> activity.startActivity(new Intent(activity, PlayerActivity.class)));
        btnPlayPause.setOnClickListener(v -> {
            // The manager's own state decides the toggle, not the icon shown, so a stale icon
            // still leads to the right action.
            if (PM.getManager().isPlaying()) {
                PM.getManager().onPause();
            } else {
                // Resumes by playing the current song again; with no song the bar is GONE, so this
                // button can't be tapped.
                PM.getManager().onPlay(PM.getManager().getCurrentAudio());
            }
        });
        showSong(PM.getManager().getCurrentAudio());
    }

    private void showSong(Song song) {
        if (song == null) {
            setVisibility(GONE);
            return;
        }
        txtTitle.setText(song.getTitle());
        txtChannel.setText(song.getChannel());
        // The icon reflects the playing state at display time; later changes come through
        // updatePlayState.
        btnPlayPause.setImageResource(PM.getManager().isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        setVisibility(VISIBLE);
    }

    @Override
    public void updatePlayState(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                btnPlayPause.setImageResource(R.drawable.ic_pause);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                btnPlayPause.setImageResource(R.drawable.ic_play);
                break;
            // Hides the bar but keeps its texts; the next playCurrent, playNext or playPrevious
            // shows it again. Other states leave the bar as it is.
            case PlaybackStateCompat.STATE_STOPPED:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void playCurrent(int currentPosition, Song song) {
        showSong(song);
    }

    @Override
    public void playNext(int newPosition, Song song) {
        showSong(song);
    }

    @Override
    public void playPrevious(int newPosition, Song song) {
        showSong(song);
    }

    @Override
    public void onPlayerStop() {
        setVisibility(GONE);
    }
}
