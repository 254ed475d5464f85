/*
 * Shows the player's queue. It takes a snapshot of the manager's media list at init and marks the
 * song now playing. The three play callbacks only re-mark the current song and redraw. They never
 * reload the list, so it keeps the order it had when the fragment opened. The inner adapter reads
 * the fragment's songs and current song directly, and a row tap asks the manager to play that list
 * again from the tapped position.
 */
package com.zentaza.sound.ui.fragments;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.databinding.FragmentQueueBinding;
import com.zentaza.sound.ui.activities.PlayerActivity;
import com.zentaza.sound.ui.controllers.FragmentController;
import com.zentaza.sound.ui.core.BaseMusicFragment;

import java.util.ArrayList;

/**
 * The player's queue: the manager's media list with the current song marked. A tapped song is
 * played from the same list.
 */
public class QueueFragment extends BaseMusicFragment<FragmentQueueBinding, PlayerActivity> {

    /**
     * Holds the same Song objects as the manager's media list, so the identity check in
     * onBindViewHolder can find the current one.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Made at field initialisation. As an inner class it reads songs and getCurrentSong from this
     * fragment.
     */
    private QueueAdapter queueAdapter = new QueueAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    public boolean init() {
        binding().txtTitle.setText("Çalma Sırası");
        // Same as the activity's back key on the queue: back to the player.
        binding().btnBack.setOnClickListener(v -> {
            // Resets the tracked type before popping, so the activity's back handling stays in
            // step.
            activity().currentFragment = FragmentController.PlayerFragmentType.PLAYER_FRAGMENT;
            activity().getSupportFragmentManager().popBackStack();
        });
        binding().RecyclerView.setLayoutManager(new LinearLayoutManager(activity(), LinearLayoutManager.VERTICAL, false));
        binding().RecyclerView.setAdapter(queueAdapter);
        // Copied once here. Later queue changes reach this screen only if it is created again.
        songs.addAll(PM.getManager().getMediaList());
        refresh();
        return false;
    }

    /**
     * The listed songs are the media list's own, so the manager's current audio is one of them.
     * Phone songs all have an empty YouTube id, so checkFocusedSong can't tell them apart.
     */
    private void refresh() {
        setCurrentSong(PM.getManager().getCurrentAudio());
        queueAdapter.notifyDataSetChanged();
    }

    @Override
    public void playCurrent(int position, Song song) {
        // Whichever way the track changes, the same refresh re-marks the current song.
        refresh();
    }

    @Override
    public void playNext(int position, Song song) {
        refresh();
    }

    @Override
    public void playPrevious(int position, Song song) {
        refresh();
    }

    /**
     * Rows of item_song: title and channel, the current song in the accent colour with the play
     * icon.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Compared by object identity. This only works because songs holds the media list's
            // own objects.
            Song song = songs.get(position);
            // getCurrentSong is the manager's current audio; play states change with the player,
            // so they do not mark it.
            boolean isCurrent = song == getCurrentSong();
            holder.title.setText(song.getTitle());
            holder.subtitle.setText(song.getChannel());
            holder.title.setTextColor(isCurrent ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
            holder.cover.setImageResource(isCurrent ? R.drawable.ic_play : R.drawable.ic_music);
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView cover;
            TextView title, subtitle;

            Holder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.img_mediaArt);
                title = itemView.findViewById(R.id.text_mediaTitle);
                subtitle = itemView.findViewById(R.id.text_mediaDesc);
                // Queue rows have no options or add buttons, so both are hidden once, per holder.
                itemView.findViewById(R.id.btn_options).setVisibility(View.GONE);
                itemView.findViewById(R.id.btn_add).setVisibility(View.GONE);
                // The position is read at tap time, so it is correct after rows are rebound. PM's
                // current playlist is passed, so a tap keeps the same playlist context.
                itemView.setOnClickListener(v ->
                        PM.getManager().playList(PM.get().currentPlaylist, songs, getAdapterPosition()));
            }
        }
    }
}
