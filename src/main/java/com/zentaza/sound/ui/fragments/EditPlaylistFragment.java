/*
 * Lets the user choose which library songs belong to a playlist. execution loads the playlist's
 * songs and the whole library, adds every library song to a SelectableSongAdapter, and fills the
 * adapter's selectList with each song's current membership, keyed by data id. Taps in songListener
 * flip those flags. The Done button compares each flag with playlistSongs on a worker thread, adds
 * or removes only the songs whose state differs, then pops back to the playlist screen on the UI
 * thread. A search bar filters the list through the adapter's filter, and the playback callbacks
 * redraw the row of the current song.
 */
package com.zentaza.sound.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.dataloaders.PlaylistSongLoader;
import com.zentaza.sound.backend.dataloaders.SongLoader;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongUtils;
import com.zentaza.sound.databinding.FragmentQueueBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.adapters.SelectableSongAdapter;
import com.zentaza.sound.ui.controllers.FragmentController;
import com.zentaza.sound.ui.core.BaseMusicFragment;

import java.util.ArrayList;
import java.util.Map;

public class EditPlaylistFragment extends BaseMusicFragment<FragmentQueueBinding, PlaylistActivity> {

    /**
     * Holds the rows and the selectList map from song data id to checked state; the Done handler
     * reads that map to decide what to write.
     */
    private SelectableSongAdapter songAdapter;
    private Playlist playlist = null;
    /**
     * Songs that were in the playlist when execution ran; isPlaylistSong searches it by data id,
     * and Done compares the checked flags against this list rather than re-reading the saved
     * playlist.
     */
    private ArrayList<Song>  playlistSongs = new ArrayList<>();
    /**
     * Every library song as loaded by execution; matchSongs walks it to seed selectList.
     */
    private ArrayList<Song>  allSongs = new ArrayList<>();

    private Drawable defaultArt;
    private boolean isSearchBarOpened = false;

    public EditPlaylistFragment() {}

    /**
     * Fluent setter; it must be called before ready, which reads playlist.getName() and would
     * throw a NullPointerException on the default null, and before execution, which needs the
     * playlist id.
     */
    public EditPlaylistFragment playlist(Playlist pl) {
        this.playlist = pl; return this;
    }

    @Override
    public int getLayoutId() { return R.layout.fragment_queue; }


    @Override
    public boolean init() {

        songAdapter = new SelectableSongAdapter(activity().getApplicationContext(), songListener)
                .setGlideRequests(GlideApp.with(this));

        defaultArt = getResources().getDrawable(R.drawable.bg_default_album_art);


        binding().btnAdd.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean ready() {

        binding().RecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(binding().RecyclerView.getContext(),
                ((LinearLayoutManager)binding().RecyclerView.getLayoutManager()).getOrientation());
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        binding().RecyclerView.addItemDecoration(mDividerItemDecoration);
        binding().RecyclerView.setHasFixedSize(true);
        binding().RecyclerView.setNestedScrollingEnabled(false);
        binding().RecyclerView.setItemViewCacheSize(20);
        binding().RecyclerView.setDrawingCacheEnabled(true);
        binding().RecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Stable ids must be enabled before setAdapter: RecyclerView rejects setHasStableIds with
        // an IllegalStateException once the adapter has an observer, and setAdapter registers one.
        songAdapter.setHasStableIds(true);
        binding().RecyclerView.setAdapter(songAdapter);

        binding().btnBackOval.setOnClickListener(a -> activity().onBackPressed());

        binding().etxtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                // Runs after each edit, so every keystroke re-filters the list by the whole
                // current text; the setText("") in closeSearchBar clears the filter through this
                // same path.
                EditPlaylistFragment.this.songAdapter.getFilter().filter(e.toString());
            }
        });

        binding().txtTitle.setText(playlist.getName());

        binding().btnBackOval.setVisibility(View.VISIBLE);
        binding().btnSearch.setVisibility(View.VISIBLE);

        binding().btnBack.setVisibility(View.GONE);
        binding().btnAdd.setVisibility(View.GONE);

        binding().btnDone.setVisibility(View.VISIBLE);

        binding().btnSearch.setOnClickListener(a -> openSearchBar());
        binding().btnDelete.setOnClickListener(a -> closeSearchBar());

        // Apply the selection changes to the playlist off the UI thread, then return to the playlist screen
        binding().btnDone.setOnClickListener(a -> new Thread(() -> {
            // Only entries whose flag differs from the loaded membership cause a write: a checked
            // song not in playlistSongs is added, and an unchecked song that is in it is removed.
            // For example, song 7 in the playlist and unchecked is removed, song 9 outside it and
            // checked is added, and song 3 inside and still checked is left alone.
            for (Map.Entry<Long, Boolean> entry: songAdapter.selectList.entrySet()) {
                if(entry.getValue()) {
                    if(!isPlaylistSong(entry.getKey())) {
                        SongUtils.addToPlaylist(activity(), new long[]{entry.getKey()}, playlist.getId());
                    }
                } else {
                    if(isPlaylistSong(entry.getKey())) {
                        SongUtils.removeFromPlaylist(activity(), entry.getKey(),  playlist.getId());
                    }
                }
            }
            // Runs only after all the add and remove calls have finished, then sets
            // refreshPlaylist, pops this fragment and marks the playlist fragment as current, all
            // on the UI thread.
            activity().runOnUiThread(() -> {
                activity().refreshPlaylist = true;
                activity().getSupportFragmentManager().popBackStack();
                activity().currentFragment = FragmentController.PlaylistFragmentType.PLAYLIST_FRAGMENT;
            });
        }).start());

        return true;
    }

    /**
     * Swaps the title and the Done and Search buttons for the search field and its close button.
     */
    private void openSearchBar() {
        isSearchBarOpened = true;
        binding().etxtSearch.setVisibility(View.VISIBLE);
        binding().txtTitle.setVisibility(View.GONE);
        binding().btnDone.setVisibility(View.GONE);
        binding().btnSearch.setVisibility(View.GONE);
        binding().btnDelete.setVisibility(View.VISIBLE);
        // Waits 100 ms before focusing and showing the keyboard, and acts only if the field is
        // still visible, so closing the bar within that window does not bring up the keyboard.
        new Handler().postDelayed(() -> {
            if (binding().etxtSearch.getVisibility() == View.VISIBLE) {
                binding().etxtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(binding().etxtSearch, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 100);
    }

    /**
     * Reverses openSearchBar; clearing the text also resets the adapter filter through the
     * TextWatcher, so the full list returns.
     */
    private void closeSearchBar() {
        isSearchBarOpened = false;
        binding().etxtSearch.setVisibility(View.GONE);
        binding().txtTitle.setVisibility(View.VISIBLE);
        binding().btnDelete.setVisibility(View.GONE);
        binding().btnDone.setVisibility(View.VISIBLE);
        binding().btnSearch.setVisibility(View.VISIBLE);
        binding().etxtSearch.setText("");
        binding().etxtSearch.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding().etxtSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void execution() {
        try {
            // Pauses 200 ms before loading; an interrupt only prints the stack trace, and loading
            // goes on.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        playlistSongs.addAll(PlaylistSongLoader.getSongsInPlaylist(activity(), playlist.getId()));
        allSongs.addAll(SongLoader.getAllSongs(activity()));
        // Each song starts unchecked in the adapter; matchSongs then sets the real flags.
        for (Song s: allSongs) {
            songAdapter.addSong(s, false);
        }
        matchSongs();
    }

    /**
     * Gives every library song an entry, so the toggle in songListener finds a value for any
     * listed song.
     */
    private void matchSongs() {
        for (Song s: allSongs) {
            songAdapter.selectList.put(s.getDataId(), isPlaylistSong(s));
        }
        // The map is filled before the refresh is posted to the UI thread, so the rows draw with
        // their final flags.
        activity().runOnUiThread(() -> songAdapter.refreshSongs());
    }

    /**
     * Linear scan by data id, so matchSongs costs library size times playlist size comparisons.
     */
    private boolean isPlaylistSong(Song s) {
        for (Song ps: playlistSongs) {
            if(ps.getDataId() == s.getDataId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan taking the key type of selectList, used by the Done handler.
     */
    private boolean isPlaylistSong(Long id) {
        for (Song ps: playlistSongs) {
            if(ps.getDataId() == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * All three callbacks flip the tapped song's flag and redraw the whole list, so a tap, the
     * options request and the download request each toggle selection; no other action runs here.
     */
    private SelectableSongAdapter.SongListener songListener = new SelectableSongAdapter.SongListener() {
        @Override
        public void onSongClicked(Song song) {
            boolean val = songAdapter.selectList.get(song.getDataId());
            songAdapter.selectList.remove(song.getDataId());
            songAdapter.selectList.put(song.getDataId(), !val);
            songAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSongOptionsRequest(Song song, View view) {
            boolean val = songAdapter.selectList.get(song.getDataId());
            songAdapter.selectList.remove(song.getDataId());
            songAdapter.selectList.put(song.getDataId(), !val);
            songAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSongDownloadRequest(Song song, View view) {
            boolean val = songAdapter.selectList.get(song.getDataId());
            songAdapter.selectList.remove(song.getDataId());
            songAdapter.selectList.put(song.getDataId(), !val);
            songAdapter.notifyDataSetChanged();
        }
    };


    /**
     * None, stopped and buffering reset the current song to none; paused, playing and error are
     * copied onto it; other states are ignored.
     */
    @Override
    public void updatePlayState(int state) {

        // Every case checks getCurrentSong() for null, so a state change with no current song does
        // nothing.
        switch (state) {
            case PlaybackStateCompat.STATE_NONE:
                if (getCurrentSong() != null) {
                    getCurrentSong().setPlayState(PlaybackStateCompat.STATE_NONE);
                    notifyAdapter(getCurrentSong());
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED: {
                if (getCurrentSong() != null) {
                    getCurrentSong().setPlayState(PlaybackStateCompat.STATE_NONE);
                    notifyAdapter(getCurrentSong());
                }
                break;
            }
            case PlaybackStateCompat.STATE_PAUSED:
                if (getCurrentSong() != null) {
                    getCurrentSong().setPlayState(PlaybackStateCompat.STATE_PAUSED);
                    notifyAdapter(getCurrentSong());
                }
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                if (getCurrentSong() != null) {
                    getCurrentSong().setPlayState(PlaybackStateCompat.STATE_PLAYING);
                    notifyAdapter(getCurrentSong());
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                if (getCurrentSong() != null) {
                    getCurrentSong().setPlayState(PlaybackStateCompat.STATE_NONE);
                    notifyAdapter(getCurrentSong());
                }
                break;
            case PlaybackStateCompat.STATE_ERROR:
                if (getCurrentSong() != null) {
                    getCurrentSong().setPlayState(PlaybackStateCompat.STATE_ERROR);
                    notifyAdapter(getCurrentSong());
                }
                break;
            default:
                break;
        }
    }

    /**
     * playCurrent, playNext and playPrevious all ignore position: each one only records the song
     * as current and redraws its row.
     */
    @Override
    public void playCurrent(int position, Song song) {
        setCurrentSong(song);
        notifyAdapter(getCurrentSong());

    }

    /**
     * Redraws only the given song's row through the adapter instead of the whole list.
     */
    private void notifyAdapter(Song songUpdated) {
        songAdapter.notifySong(songUpdated);
    }

    @Override
    public void playNext(int position, Song song) {
        setCurrentSong(song);
        notifyAdapter(getCurrentSong());
    }

    @Override
    public void playPrevious(int position, Song song) {
        setCurrentSong(song);
        notifyAdapter(getCurrentSong());
    }

}
