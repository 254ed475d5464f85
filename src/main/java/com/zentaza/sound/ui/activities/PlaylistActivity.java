/*
 * Runs the screen for one playlist inside a single fragment area. onCreate reads the playlist from
 * PM, puts the song list at the bottom of the stack and gives the small player view to the base
 * activity. openEditPlaylist puts the edit fragment on the back stack. currentFragment records
 * which of the two fragments is showing, so onBackPressed can either pop back to the songs or
 * finish. Both fragments use the public fields directly: they read playlist, and the edit screen
 * and the song list pass the refreshPlaylist flag between them.
 */
package com.zentaza.sound.ui.activities;

import android.databinding.DataBindingUtil;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.databinding.ActivityPlaylistBinding;
import com.zentaza.sound.ui.controllers.FragmentController.PlaylistFragmentType;
import com.zentaza.sound.ui.core.BaseMusicActivity;
import com.zentaza.sound.ui.fragments.EditPlaylistFragment;
import com.zentaza.sound.ui.fragments.PlaylistFragment;

/**
 * Screen of the playlist PM.getVisiblePlaylist(): its songs (PlaylistFragment) and, for a phone
 * playlist, the edit screen (EditPlaylistFragment) over them. Back on the edit screen returns to
 * the songs.
 */
public class PlaylistActivity extends BaseMusicActivity {
    public ActivityPlaylistBinding binding;
    /**
     * Stays NO_ID until onCreate has bound the layout. openEditPlaylist depends on onCreate having
     * run first.
     */
    public int rootViewId = View.NO_ID;
    public PlaylistFragmentType currentFragment;
    /**
     * Set by EditPlaylistFragment once its changes are written; PlaylistFragment then loads the
     * songs again and clears it.
     */
    public boolean refreshPlaylist = false;
    public Playlist playlist;

    @Override
    protected void onCreate() {
        // Read before any fragment is added, because PlaylistFragment.init and the edit screen
        // both take their playlist from this field.
        playlist = PM.getVisiblePlaylist();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_playlist);
        rootViewId = binding.FragmentArea.getId();

        // The songs are the bottom of the stack, so back there leaves the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(rootViewId, new PlaylistFragment())
                .commit();
        currentFragment = PlaylistFragmentType.PLAYLIST_FRAGMENT;

        setPlayerView(binding.SmallPlayer);
    }

    public void openEditPlaylist() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(rootViewId, new EditPlaylistFragment().playlist(playlist));
        t.addToBackStack(null);
        // Set before commit because the transaction runs later. A back press in between already
        // sees the edit screen.
        currentFragment = PlaylistFragmentType.EDIT_PLAYLIST_FRAGMENT;
        t.commit();
    }

    @Override
    public void onBackPressed() {
        // The tracked type decides the action, not the back-stack count. Every path that pops must
        // reset currentFragment, or back would pop twice.
        if (currentFragment == PlaylistFragmentType.EDIT_PLAYLIST_FRAGMENT) {
            currentFragment = PlaylistFragmentType.PLAYLIST_FRAGMENT;
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
