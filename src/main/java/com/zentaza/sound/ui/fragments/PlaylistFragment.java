/*
 * Shows the songs of the activity's playlist through the base fragment's steps. init builds the
 * adapter and buttons. ready decides whether loading runs again. execution loads phone songs
 * through PlaylistSongLoader, or online songs through the API as remote songs. Every load ends in
 * showSongs, which replaces the songs field and the adapter rows, so the play actions always index
 * the list on screen. Song changes from elsewhere start execution again on a new thread, but only
 * for phone playlists.
 */
package com.zentaza.sound.ui.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.PlaylistDetailsCallback;
import com.zentaza.sound.api.responses.RawSongData;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.dataloaders.PlaylistSongLoader;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.FragmentPlaylistBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.adapters.SelectableSongAdapter;
import com.zentaza.sound.ui.core.BaseMusicFragment;

import java.util.ArrayList;

/**
 * Songs of PlaylistActivity's playlist: a phone playlist or a built-in list (-999, -998, -997)
 * through PlaylistSongLoader, an online playlist through the API as REMOTE songs. A tapped song
 * plays the list from there, play all from the start; a phone playlist also opens the edit screen.
 */
public class PlaylistFragment extends BaseMusicFragment<FragmentPlaylistBinding, PlaylistActivity> {

    private SelectableSongAdapter songAdapter;
    /**
     * Empty until the first load ends, so play all before then only shows the empty toast.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    public PlaylistFragment() {}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public boolean init() {
        Playlist playlist = activity().playlist;
        // The adapter gets the application context, so it holds no reference to the activity.
        songAdapter = new SelectableSongAdapter(activity().getApplicationContext(), songListener)
                .setGlideRequests(GlideApp.with(this));
        binding().RecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding().RecyclerView.setAdapter(songAdapter);

        binding().txtTitle.setText(playlist.getName());
        binding().btnBack.setOnClickListener(v -> activity().onBackPressed());
        binding().btnPlayAll.setOnClickListener(v -> play(0));
        // Negative ids are the built-in lists, which cannot be edited, so only real phone
        // playlists show the edit button.
        if (playlist.isOfflinePlaylist() && playlist.getId() >= 0) {
            binding().btnEdit.setVisibility(View.VISIBLE);
            binding().btnEdit.setOnClickListener(v -> activity().openEditPlaylist());
        }
        return true;
    }

    /**
     * Asked on every view creation: true once the edit screen has saved, so the songs load again.
     */
    @Override
    public boolean ready() {
        if (activity().refreshPlaylist) {
            // Cleared at once, so each save causes exactly one reload.
            activity().refreshPlaylist = false;
            return true;
        }
        return false;
    }

    /**
     * Runs off the UI thread; the songs are shown on the UI thread.
     */
    @Override
    public void execution() {
        Playlist playlist = activity().playlist;
        if (playlist.isOfflinePlaylist()) {
            // Loaded on this background thread, then handed to the UI thread.
            ArrayList<Song> loaded = PlaylistSongLoader.getSongsInPlaylist(activity(), playlist.getId());
            activity().runOnUiThread(() -> showSongs(loaded));
            return;
        }
        // Online playlists are fetched by their YouTube id instead of the phone id.
        ApiClient.getPlaylistDetails(playlist.getYoutubeId(), new PlaylistDetailsCallback() {
            @Override
            public void onResult(String playlistName, ArrayList<RawSongData> rawSongs) {
                ArrayList<Song> loaded = new ArrayList<>();
                for (RawSongData raw : rawSongs) {
                    // Ids are given in order, 0, 1, 2, from the list's growing size, so each
                    // remote song gets its own id in this list.
                    loaded.add(new Song()
                            .setId(loaded.size())
                            .setYoutubeId(raw.id)
                            .setTitle(raw.title)
                            .setChannel(raw.channelTitle)
                            .setHighResCoverUrl(raw.artHigh)
                            .setLowResCoverUrl(raw.artLow)
                            .setDataUrl("")
                            .setDuration(""));
                }
                // The songs go through checkFocusedSong with REMOTE status before they are shown.
                showSongs(checkFocusedSong(loaded, SongDownloadStatus.REMOTE));
            }

            @Override
            public void onError(String err) {
                // On failure the loading view is hidden and the list stays as it was.
                binding().LoadingView.setVisibility(View.GONE);
                Toast.makeText(activity(), err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSongs(ArrayList<Song> loaded) {
        songs = loaded;
        // The adapter needs a tick entry for every song; none is ticked in this list.
        songAdapter.selectList.clear();
        for (Song s : songs) {
            // Keyed by getDataId, so the ticks line up with the adapter's lookup.
            songAdapter.selectList.put(s.getDataId(), false);
        }
        songAdapter.refreshSongs(songs);
        binding().LoadingView.setVisibility(View.GONE);
    }

    private void play(int position) {
        if (songs.isEmpty()) {
            Toast.makeText(activity(), "Bu çalma listesinde şarkı yok.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes the whole list and the start index, so playback continues through the rest of the
        // playlist.
        PM.getManager().playList(activity().playlist, songs, position);
    }

    /**
     * A phone list loads again when one of its songs changed elsewhere.
     */
    private void reloadOfflineSongs() {
        if (activity().playlist.isOfflinePlaylist()) {
            // The fragment is its own Runnable, so this reruns the loading on a fresh thread.
            new Thread(this).start();
        }
    }

    /**
     * A tap plays; the row's tick button and options open the song menu.
     */
    private SelectableSongAdapter.SongListener songListener = new SelectableSongAdapter.SongListener() {
        @Override
        public void onSongClicked(Song song) {
            // The index comes from looking the tapped song up in the list currently shown.
            play(songs.indexOf(song));
        }

        @Override
        public void onSongOptionsRequest(Song song, View v) {
            PM.showMenuForSong(activity(), v, song, false);
        }

        @Override
        public void onSongDownloadRequest(Song song, View v) {
            // The download button opens the same song menu as the options button.
            PM.showMenuForSong(activity(), v, song, false);
        }
    };

    @Override
    public void onSongDeleted(Song song, boolean success) {
        reloadOfflineSongs();
    }

    @Override
    public void onSongRenamed(Song song, boolean success) {
        reloadOfflineSongs();
    }

    @Override
    public void onSongAddedToPlaylist(Song song, Playlist playlist, boolean success) {
        reloadOfflineSongs();
    }
}
