/*
 * Shows songs with a select marker and cover art, and supports filtering. It keeps two lists:
 * songList is what the RecyclerView displays and what clicks read, while filterList is the working
 * copy that the filter and the position helpers change. The no-argument refreshSongs copies
 * filterList into songList and redraws, so edits to filterList appear only after it runs;
 * refreshSongs(List) and clearSongs update both lists together. Selection lives in selectList,
 * keyed by data id, and each bind reads it to pick the marker icon, the title color and the cover
 * background.
 */
package com.zentaza.sound.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentaza.sound.R;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongUtils;
import com.zentaza.sound.ui.GlideRequests;
import com.zentaza.sound.ui.adapters.filters.SelectableSongFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectableSongAdapter extends RecyclerView.Adapter<com.zentaza.sound.ui.adapters.SelectableSongAdapter.MusicViewHolder> implements Filterable {

    public Context context;
    /**
     * The displayed list: getItemCount, binding and the click handlers all read it.
     */
    public ArrayList<Song> songList = new ArrayList<>();
    /**
     * The working list, edited by the filter and the position helpers and published to songList by
     * refreshSongs().
     */
    public ArrayList<Song> filterList = new ArrayList<>();
    private SongListener songListener;
    private LoadListener loadListener = null;
    /**
     * Keyed by song data id. Every displayed song needs an entry, because onBindViewHolder unboxes
     * the lookup and a missing key yields null.
     */
    public HashMap<Long, Boolean> selectList = new HashMap<>();

    private GlideRequests mGlideRequests;

    public SelectableSongAdapter setGlideRequests(GlideRequests requests) {
        mGlideRequests = requests;
        return this;
    }

    public SelectableSongAdapter setLoadListener(LoadListener listener) {
        loadListener = listener;
        return this;
    }

    public SelectableSongAdapter(Context context, SongListener songListener) {
        this.songListener = songListener;
        this.context = context;
        // The cast requires bg_default_album_art to resolve to a bitmap drawable; any other
        // drawable kind throws ClassCastException.
        mPlaceholder = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_default_album_art);
        playIcon = context.getResources().getDrawable(R.drawable.ic_play);
        pauseIcon = context.getResources().getDrawable(R.drawable.ic_pause);
        addIcon = context.getResources().getDrawable(R.drawable.ic_add);
        addedIcon = context.getResources().getDrawable(R.drawable.ic_added);
        errorIcon = context.getResources().getDrawable(R.drawable.ic_add_error);
        colorHighlighted = context.getResources().getColor(R.color.colorAccent);
        colorDefault = Color.parseColor("#FFFFFF");
        // #30FFFFFF is white with alpha 0x30, about 19 percent opaque, and serves as the
        // unselected cover background.
        colorDefaultLight = Color.parseColor("#30FFFFFF");
        defaultArt = context.getResources().getDrawable(R.drawable.bg_default_album_art_low);
        drawableChecked = context.getResources().getDrawable(R.drawable.ic_checked);
        drawableUnChecked = context.getResources().getDrawable(R.drawable.ic_checked_not);
    }

    @NonNull
    @Override
    public SelectableSongAdapter.MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_song, parent, false);
        return new MusicViewHolder(view, songListener);
    }

    BitmapDrawable mPlaceholder;

    private Drawable playIcon, pauseIcon, addIcon, addedIcon, errorIcon;
    private int colorHighlighted, colorDefault, colorDefaultLight;
    private Drawable defaultArt, drawableChecked, drawableUnChecked;
    private Bitmap bitmap;

    Song song;

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        song = songList.get(position);
        // Hides the options button on every row, though the holder still wires a listener to it.
        holder.optionsView.setVisibility(View.GONE);
        // Each branch sets the icon, the title color and the background, so a reused holder never
        // keeps the previous row's selection look.
        if (selectList.get(song.getDataId())) {
            holder.downloadView.setImageDrawable(drawableChecked);
            holder.titleView.setTextColor(colorHighlighted);
            holder.coverView.setBackgroundColor(colorHighlighted);
        } else {
            holder.downloadView.setImageDrawable(drawableUnChecked);
            holder.titleView.setTextColor(colorDefault);
            holder.coverView.setBackgroundColor(colorDefaultLight);
        }
        // Remote songs load their low-res cover url, and local ones load the album art uri built
        // from the album id. Both requests cache only the transformed result on disk, encoded as
        // JPEG at quality 50, and show defaultArt while loading.
        if (song.isRemote()) {
            mGlideRequests.load(song.getLowResCoverUrl())
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(50)
                    .placeholder(defaultArt)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(holder.coverView);
        } else {
            mGlideRequests.load(SongUtils.getAlbumArtUri(context, song.getAlbumId()))
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(50)
                    .placeholder(defaultArt)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(holder.coverView);
        }
        holder.titleView.setText(song.getTitle());
        holder.subtitleView.setText(song.getChannel());
    }

    /**
     * Indexes filterList, so positions here match the displayed rows only while the two lists are
     * in sync.
     */
    public Song getSongAt(int position) {
        return filterList.get(position);
    }

    /**
     * Edits only filterList, so call refreshSongs() to make the change visible.
     */
    public void addSongTo(int position, Song song) {
        filterList.add(position, song);
    }

    public void removeSongAt(int position) {
        filterList.remove(position);
    }

    /**
     * Looks the song up in songList, first by equals and then by id, and stores the passed
     * instance at the match. It redraws the whole list even when nothing matches.
     */
    public void notifySong(Song song) {
        int index = -1;
        if (songList != null && song != null) {
            index = songList.indexOf(song);
            // Fall back to matching remote songs by YouTube id and local ones by data id
            if (index == -1) {
                for (int i = 0; i < songList.size(); i++) {
                    if (songList.get(i).isRemote()) {
                        if (songList.get(i).getYoutubeId().equalsIgnoreCase(song.getYoutubeId())) {
                            index = i;
                            break;
                        }
                    } else {
                        // Local rows compare data ids numerically, so a song whose data id equals
                        // a row's replaces that row even when it is a different object.
                        if (songList.get(i).getDataId() == song.getDataId()) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            if (index >= 0 && index < songList.size()) {
                songList.set(index, song);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Fills both lists from the same source, so filter and display start in sync.
     */
    public void refreshSongs(List<Song> songs) {
        songList.clear();
        songList.addAll(songs);
        filterList.clear();
        filterList.addAll(songs);
        notifyDataSetChanged();
    }

    public void clearSongs() {
        songList.clear();
        filterList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to filterList only. The notify flag redraws, but the row count comes from songList,
     * so the new song shows only after refreshSongs().
     */
    public void addSong(Song song, boolean notify) {
        filterList.add(song);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the displayed list with the current contents of filterList.
     */
    public void refreshSongs() {
        songList.clear();
        songList.addAll(filterList);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from filterList at the same position, so they line up with the displayed rows
        // only after refreshSongs() has synced the lists.
        return filterList.get(position).getDataId();
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public interface SongListener {
        void onSongClicked(Song song);

        void onSongOptionsRequest(Song song, View v);

        void onSongDownloadRequest(Song song, View v);
    }

    public interface LoadListener {
        void onMoreRequest();
    }

    private SelectableSongFilter filter;

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created once and reused. It receives the filterList instance, which this class only
            // clears and refills and never replaces.
            filter = new SelectableSongFilter(filterList, this);
        }
        return filter;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView, optionsView;
        public ImageView downloadView;

        TextView titleView, subtitleView;
        SongListener songListener;

        MusicViewHolder(View itemView, SongListener songListener) {
            super(itemView);
            this.songListener = songListener;
            coverView = itemView.findViewById(R.id.img_mediaArt);
            titleView = itemView.findViewById(R.id.text_mediaTitle);
            subtitleView = itemView.findViewById(R.id.text_mediaDesc);
            optionsView = itemView.findViewById(R.id.btn_options);
            downloadView = itemView.findViewById(R.id.btn_add);

            // Each handler reads songList at the holder's current adapter position when tapped,
            // not the song bound earlier.
            itemView.setOnClickListener(v -> songListener.onSongClicked(songList.get(getAdapterPosition())));
            optionsView.setOnClickListener(view -> songListener.onSongOptionsRequest(songList.get(getAdapterPosition()), optionsView));
            downloadView.setOnClickListener(view -> songListener.onSongDownloadRequest(songList.get(getAdapterPosition()), downloadView));
        }
    }
}
