/*
 * Lists playlists with a name, a song count and an icon, and reports row and options taps through
 * PlaylistClickListener. refreshPlaylists copies a new set into the adapter's own list and redraws
 * it. Binding highlights the row whose id equals the current offline playlist's. When the adapter
 * is built with hideOptions true, holders hide the options button and attach no listener to it.
 */
package com.zentaza.sound.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    /**
     * A non-static inner class, so its click lambdas can read the adapter's playlistList and
     * hideOptions.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        ImageView icon, optionsView;
        TextView title;
        TextView count;

        public PlaylistViewHolder(View itemView, PlaylistClickListener playlistClickListener) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_mediaArt);
            title = itemView.findViewById(R.id.text_mediaTitle);
            count = itemView.findViewById(R.id.txtSongCount);
            optionsView = itemView.findViewById(R.id.img_playState);

            // The playlist is looked up by adapter position at click time, so it reflects the list
            // after any refresh.
            itemView.setOnClickListener(v -> playlistClickListener.onPlaylistClicked
                    (playlistList.get(getAdapterPosition())));
            // hideOptions is read once, when the holder is created. The constructor fixes it, so
            // every holder agrees.
            if (!hideOptions) {
                optionsView.setOnClickListener(v -> playlistClickListener.onPlaylistOptionsClicked(
                        playlistList.get(getAdapterPosition()), optionsView));
            } else {
                optionsView.setVisibility(View.GONE);
            }
        }

    }

    private PlaylistClickListener playlistClickListener;
    private boolean hideOptions = false;
    /**
     * Public, but the same instance is kept, because refreshPlaylists clears and refills it
     * instead of replacing it.
     */
    public ArrayList<Playlist> playlistList;
    private Context context;

    public PlaylistAdapter(Context context, PlaylistClickListener playlistClickListener) {
        this.playlistClickListener = playlistClickListener;
        playlistList = new ArrayList<>();
        this.context = context;
    }

    public PlaylistAdapter(boolean hideOptions, Context context, PlaylistClickListener playlistClickListener) {
        this.playlistClickListener = playlistClickListener;
        this.hideOptions = hideOptions;
        playlistList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return playlistList.get(position).getId();
    }

    /**
     * Copies the entries, so the caller's list can change afterwards without affecting the rows.
     */
    public void refreshPlaylists(List<Playlist> playlists) {
        playlistList.clear();
        playlistList.addAll(playlists);
        notifyDataSetChanged();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_playlist, parent, false
        );
        return new PlaylistViewHolder(itemView, playlistClickListener);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        playlist = playlistList.get(position);
        holder.title.setText(playlist.getName());
        // Shows the count followed by a fixed label; for example, a count of 12 becomes "12
        // Şarkı".
        holder.count.setText(String.format("%s Şarkı", String.valueOf(playlist.getSongCount())));
        // The highlight applies only when the current playlist is offline and shares this item's
        // id. Every other case resets to white text and the plain icon, which matters because
        // holders are reused.
        if (PM.get().currentPlaylist != null && PM.get().currentPlaylist.isOfflinePlaylist()) {
            if (PM.get().currentPlaylist.getId() == playlist.getId()) {
                holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_single_playlist_selected));
            } else {
                holder.title.setTextColor(Color.parseColor("#FFFFFF"));
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_single_playlist));
            }
        } else {
            holder.title.setTextColor(Color.parseColor("#FFFFFF"));
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_single_playlist));
        }
    }

    @Override
    public int getItemCount() {
        return playlistList.size();
    }

    /**
     * The last bound playlist, overwritten on each bind.
     */
    Playlist playlist;

    /**
     * The holder invokes onPlaylistClicked and onPlaylistOptionsClicked, and the options view
     * itself is passed as the second argument of the latter.
     */
    public interface PlaylistClickListener {
        void onPlaylistClicked(Playlist playlist);

        void onPlaylistPlayed(Playlist playlist);

        void onPlaylistOptionsClicked(Playlist playlist, View v);
    }
}
