/*
 * Renders a mixed list of Showable items (headers, featured online playlists and default online
 * playlists), choosing a holder from each item's runtime class and playlist type. getItemViewType
 * maps an item to one of the three TYPE constants, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills it. A featured playlist's songs are fetched over the network the
 * first time it binds, then stored on the playlist so later binds reuse them. A default playlist's
 * art is cleared while it matches the current online playlist.
 */
package com.zentaza.sound.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.PlaylistDetailsCallback;
import com.zentaza.sound.api.responses.RawSongData;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Header;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.Showable;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.ui.GlideRequests;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.adapters.holders.HomeFeaturedPlaylistViewHolder;
import com.zentaza.sound.ui.adapters.holders.HomeHeaderViewHolder;
import com.zentaza.sound.ui.adapters.holders.HomePlaylistViewHolder;
import com.zentaza.sound.ui.fragments.ExploreFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeGeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MainActivity activity;
    private ExploreFragment exploreFragment;
    /**
     * Public and held by reference, so code that changes it must notify the adapter itself.
     * getItemCount treats null as empty.
     */
    public List<Showable> showables;
    private HomeItemClickListener homeItemClickListener;
    /**
     * View type ids are featured 0, default 1 and header 2. getItemViewType returns -1 for
     * anything else.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_FEATURED = 0;
    public static final int TYPE_HEADER = 2;
    /**
     * Passed to default holders for art loading. It stays null unless setGlideRequests is called
     * before those items bind.
     */
    private GlideRequests mGlideRequests;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public HomeGeneralAdapter setGlideRequests(GlideRequests requests) {
        mGlideRequests = requests;
        return this;
    }

    public HomeGeneralAdapter(MainActivity activity, ExploreFragment exploreFragment, List<Showable> showables, HomeItemClickListener listener) {
        this.activity = activity;
        this.exploreFragment = exploreFragment;
        this.showables = showables;
        homeItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Showable showable = showables.get(position);
        if (showable instanceof Playlist) {
            Playlist playlist = (Playlist) showable;
            // Only ONLINE_FEATURED and ONLINE_DEFAULT playlists get a type. Any other playlist
            // type falls out of the switch to -1.
            switch (playlist.getType()) {
                case ONLINE_FEATURED: {
                    return TYPE_FEATURED;
                }
                case ONLINE_DEFAULT: {
                    return TYPE_DEFAULT;
                }
            }
        } else if (showable instanceof Header) {
            return TYPE_HEADER;
        }
        // The -1 reaches the fallback holder in onCreateViewHolder and matches no case in
        // onBindViewHolder, so such an item gets a header holder whose title is never set.
        return -1;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FEATURED:
                // Featured holders receive the activity and the explore fragment, while default
                // holders below receive the click listener instead.
                return new HomeFeaturedPlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_playlist, null), activity, exploreFragment);
            case TYPE_HEADER:
                return new HomeHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_header, null));
            case TYPE_DEFAULT:
                return new HomePlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_genre, null), activity, homeItemClickListener);
        }
        // Fallback for view types outside the three constants, such as the -1 from
        // getItemViewType.
        return new HomeHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_header, null));
    }

    /**
     * Item being bound. It is overwritten on every bind, so the request callback below reads the
     * playlist it was asked for from a local copy instead.
     */
    Showable showable;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        showable = showables.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_FEATURED:
                HomeFeaturedPlaylistViewHolder playlistHolder = (HomeFeaturedPlaylistViewHolder) holder;
                playlistHolder.setTitle(((Playlist) showable).getName());
                // Songs are null until the first fetch succeeds. Once they are stored on the
                // playlist, the else branch shows them without another request.
                if (((Playlist) showable).getSongs() == null) {
                    playlistHolder.loading();
                    final Showable featured = showable;
                    ApiClient.getPlaylistDetails(((Playlist) showable).getYoutubeId(), new PlaylistDetailsCallback() {
                        @Override
                        public void onResult(String message, final ArrayList<RawSongData> rawSongDataArrayList) {
                            final ArrayList<Song> songList = new ArrayList<>();
                            // Ids are assigned in response order from 0, so a three-song reply
                            // yields ids 0, 1 and 2. HomeInnerPlaylistAdapter returns these as its
                            // item ids.
                            int id = 0;
                            for (RawSongData rawSongData : rawSongDataArrayList) {
                                Song song = new Song();
                                song.setTitle(rawSongData.title);
                                song.setYoutubeId(rawSongData.id);
                                song.setHighResCoverUrl(rawSongData.artHigh);
                                song.setId(id++);
                                song.setLowResCoverUrl(rawSongData.artLow);
                                // Every fetched song is marked remote, with source 0 and an empty
                                // data url and duration. Only the title, YouTube id, cover urls
                                // and channel come from the response.
                                song.setSongSource(0);
                                song.setChannel(rawSongData.channelTitle);
                                song.setSongDownloadStatus(SongDownloadStatus.REMOTE);
                                // Play state starts as STATE_PLAYING when PM.isSongFocused accepts
                                // the new song, and STATE_NONE otherwise.
                                if (PM.isSongFocused(song)) {
                                    song.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                                } else {
                                    song.setPlayState(PlaybackStateCompat.STATE_NONE);
                                }
                                song.setDataUrl("");
                                song.setDuration("");
                                songList.add(song);
                            }
                            // Guards the cast. Storing the list on the playlist is what sends
                            // later binds to the cached branch.
                            if (featured instanceof Playlist) {
                                ((Playlist) featured).setSongs(songList);
                                // Updates the holder captured when the request was made and ends
                                // its loading state.
                                playlistHolder.setItems(songList);
                                playlistHolder.loaded();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // On failure the error text appears as a short toast and the
                            // playlist's songs stay null, so the next bind requests them again.
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    playlistHolder.setItems(((Playlist) showable).getSongs());
                }

                // Runs at once in both branches, before any fetched songs arrive.
                playlistHolder.setPlaylist((Playlist) showable);

                break;
            case TYPE_DEFAULT:
                HomePlaylistViewHolder genreHolder = (HomePlaylistViewHolder) holder;
                genreHolder.setTitle(((Playlist) showable).getName());
                // Art is hidden only when the current playlist is online and its YouTube id equals
                // this item's, ignoring case; for example, ids "AbC" and "abc" match.
                if (PM.get().currentPlaylist != null && PM.get().currentPlaylist.isOnlinePlaylist()) {
                    if (PM.get().currentPlaylist.getYoutubeId().equalsIgnoreCase(((Playlist) showable).getYoutubeId())) {
                        genreHolder.setArt(null);
                        // Breaks out of the whole switch, skipping the art load.
                        break;
                    } else {
                        genreHolder.setArt(mGlideRequests, ((Playlist) showable).getArt());
                    }
                } else {
                    genreHolder.setArt(mGlideRequests, ((Playlist) showable).getArt());
                }
                break;
            case TYPE_HEADER:
                ((HomeHeaderViewHolder) holder).setTitle(((Header) showable).getTitle());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return showables == null ? 0 : showables.size();
    }

    @Override
    public long getItemId(int position) {
        // Playlists report their own id, while headers and any other non-playlist item all share
        // -998.
        Showable showable = showables.get(position);
        if (showable instanceof Playlist) {
            return ((Playlist) showable).getId();
        }
        return -998;
    }

    /**
     * Handed only to default playlist holders, and it receives the clicked position.
     */
    public interface HomeItemClickListener {
        void onItemClicked(int position);
    }

}
