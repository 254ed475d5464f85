/*
 * Shows the songs of one playlist as rows with a title, a channel and a high-res cover. setItems
 * replaces the list with a copy and redraws every row, while notifyPlayState swaps one updated
 * song into place and redraws just that row. A row tap and the save action both hand the tapped
 * song to PM.showSong, looked up by position when the callback fires.
 */
package com.zentaza.sound.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.ui.GlideRequests;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.adapters.holders.HomeSongViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeInnerPlaylistAdapter extends RecyclerView.Adapter<HomeSongViewHolder> {

    private MainActivity activity;
    /**
     * Null until setItems runs. Until then getItemCount reports 0, so nothing binds.
     */
    private ArrayList<Song> onlineSongList;
    private Playlist playlist;
    private GlideRequests mGlideRequests;

    public HomeInnerPlaylistAdapter setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        return this;
    }

    public HomeInnerPlaylistAdapter setGlideRequests(GlideRequests requests) {
        mGlideRequests = requests;
        return this;
    }

    public HomeInnerPlaylistAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // For songs built by the featured fetch in HomeGeneralAdapter, these are sequential ids
        // starting at 0.
        return onlineSongList.get(position).getId();
    }

    @Override
    public HomeSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both callbacks look the song up in the list when invoked, so they follow later setItems
        // calls.
        return new HomeSongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_song, parent, false), activity, new HomeSongViewHolder.SongClickListener() {
            @Override
            public void onClick(int position) {
                PM.showSong(activity, onlineSongList.get(position));
            }

            @Override
            public void onSave(int position) {
                PM.showSong(activity, onlineSongList.get(position));
            }
        });
    }

    /**
     * Holds the last bound song and is overwritten on every bind.
     */
    Song song;

    @Override
    public void onBindViewHolder(HomeSongViewHolder holder, final int position) {
        song = onlineSongList.get(position);
        holder.setTitle(song.getTitle());
        holder.setSubtitle(song.getChannel());
        // Calls mGlideRequests directly, so setGlideRequests must have run before the first bind.
        mGlideRequests.load(song.getHighResCoverUrl()).into(holder.coverView);
    }

    @Override
    public int getItemCount() {
        return onlineSongList == null ? 0 : onlineSongList.size();
    }

    public void setItems(List<Song> items) {
        // Copies into a fresh list, so later changes to the caller's list don't reach the adapter.
        onlineSongList = new ArrayList<>();
        onlineSongList.addAll(items);
        notifyDataSetChanged();
    }

    public void notifyPlayState(Song song) {
        // Starts at 0, so a null list or null song refreshes item 0. When no match is found, the
        // index is -1 and no item is refreshed.
        int index = 0;
        if (onlineSongList != null && song != null) {
            index = onlineSongList.indexOf(song);
            // Fall back to matching by YouTube id when the instance isn't in the list
            if (index == -1) {
                for (int i = 0; i < onlineSongList.size(); i++) {
                    if (onlineSongList.get(i).getYoutubeId().equalsIgnoreCase(song.getYoutubeId())) {
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0 && index < onlineSongList.size()) {
                // Stores the passed instance, so a later indexOf finds it without the id scan.
                onlineSongList.set(index, song);
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public List<Song> getOnlineSongList() {
        return onlineSongList;
    }
}
