/*
 * Abstract fragment base that inflates its data-bound layout once and keeps the root view for the
 * life of the instance. When the view is recreated it calls cycle() instead of rebuilding. If
 * init() returns true, onViewCreated may start a background thread that runs execution() and then
 * afterExecution() on the UI thread. ready() and isReadyOnce() decide how often that thread
 * starts. The fragment is passed to PM.subscribe in onCreateView and on every onStart, and to
 * PM.unsubscribe in onStop or onDestroyView according to two overridable flags. It also provides
 * helpers that mark which song in a list matches PM's current audio.
 */
package com.zentaza.sound.ui.core;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.player.SongCallback;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.backend.utils.SongLoadingStatus;

import java.util.ArrayList;

public abstract class BaseMusicFragment<T extends ViewDataBinding, K extends FragmentActivity> extends Fragment implements SongCallback, Runnable {

    private K activity;
    private Song currentSong;

    /**
     * Null until the first onCreateView; afterwards the same view is returned, so a reused
     * fragment instance shows its previous view again.
     */
    private View rootView = null;
    private T binding;

    /**
     * Set from init() once per instance; it gates both onViewCreated and run().
     */
    private boolean isThreaded = false;
    /**
     * Records that a launch with ready() false already happened, so such launches occur at most
     * once.
     */
    private boolean isExecuted = false;
    /**
     * Used only when isReadyOnce() is true; it limits the whole launch decision to the first
     * onViewCreated.
     */
    private boolean isReadyExecuted = false;

    public BaseMusicFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            // Unchecked cast to K; the activity is captured once and kept for later use in run().
            activity = (K) getActivity();
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
            rootView = binding.getRoot();
            // init runs after the binding exists, so subclasses can use binding() inside it; it is
            // not called again on view recreation.
            isThreaded = init();
            PM.subscribe(this);

        } else {
            // On recreation only cycle() runs; init and the subscription here are skipped, so
            // resubscribing after onDestroyView relies on onStart.
            cycle();
        }
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract boolean init();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the defaults (ready false, isReadyOnce false), the first view creation starts one
        // thread and later recreations start none; if ready returns true, every view creation
        // starts a thread.
        if (isThreaded) {
            if (isReadyOnce()) {
                if (!isReadyExecuted) {

                    if (ready()) {
                        // A ready launch does not set isExecuted, so a later call where ready() is
                        // false still starts one more thread.
                        new Thread(this).start();
                    } else {
                        if (!isExecuted) {
                            new Thread(this).start();
                            isExecuted = true;
                        }
                    }
                    isReadyExecuted = true;
                }
            } else {
                if (ready()) {
                    new Thread(this).start();
                } else {
                    if (!isExecuted) {
                        new Thread(this).start();
                        isExecuted = true;
                    }
                }
            }
        }
    }

    /**
     * Override to return true when execution should rerun on every view creation.
     */
    public boolean ready() {
        return false;
    }

    /**
     * Override to return true to allow at most one launch decision per instance, whatever ready()
     * returns.
     */
    public boolean isReadyOnce() {
        return false;
    }

    public void execution() {

    }

    public void afterExecution() {

    }

    public void cycle() {

    }

    public void onFragmentResumed() {

    }

    @Override
    public void run() {
        // Calling run directly on a non-threaded fragment does nothing.
        if (isThreaded) {
            execution();
            // execution() runs on the background thread, and afterExecution is posted back to the
            // UI thread so it can touch views.
            activity().runOnUiThread(this::afterExecution);
        }
    }

    /**
     * By default the fragment stays subscribed while stopped.
     */
    public boolean unSubscribeWhenStopped() {
        return false;
    }

    /**
     * By default it unsubscribes when its view is destroyed and is subscribed again on the next
     * onStart.
     */
    public boolean unSubscribeWhenDestroyed() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        PM.subscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResumed();
    }

    @Override
    public void onStop() {
        if (unSubscribeWhenStopped()) {
            PM.unsubscribe(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (unSubscribeWhenDestroyed()) {
            PM.unsubscribe(this);
        }
        super.onDestroyView();
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

    public T binding() {
        return binding;
    }

    public K activity() {
        return activity;
    }

    /**
     * Clears currentSong, then marks the song whose youtube id matches the current audio as playing
     * and every other song as none. The same list is mutated and returned.
     */
    public ArrayList<Song> checkFocusedSong(ArrayList<Song> songs) {
        // If there is no current audio, every song gets STATE_NONE and currentSong stays null; if
        // several songs share the id, all are marked playing and currentSong ends as the last one.
        // Once audio is playing, a song with a null youtube id throws NullPointerException at
        // equals.
        setCurrentSong(null);
        for (Song song : songs) {
            if (PM.getManager().getCurrentAudio() != null && song.getYoutubeId().equals(PM.getManager().getCurrentAudio().getYoutubeId())) {
                setCurrentSong(song);
                song.setPlayState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                song.setPlayState(PlaybackStateCompat.STATE_NONE);
            }
        }
        return songs;
    }

    /**
     * Same matching as the overload above, but it first stamps the given download status on every
     * song in the list.
     */
    public ArrayList<Song> checkFocusedSong(ArrayList<Song> songs, SongDownloadStatus status) {
        setCurrentSong(null);
        for (Song song : songs) {
            song.setSongDownloadStatus(status);
            if (PM.getManager().getCurrentAudio() != null && song.getYoutubeId().equals(PM.getManager().getCurrentAudio().getYoutubeId())) {
                setCurrentSong(song);
                song.setPlayState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                song.setPlayState(PlaybackStateCompat.STATE_NONE);
            }
        }
        return songs;
    }

    @Override
    public void updatePlayState(int state) {

    }

    @Override
    public void currentSeekBarPosition(int progress, int max) {

    }

    @Override
    public void playSongComplete() {

    }

    @Override
    public void publishProgress(SongLoadingStatus progress, Song song, String message) {

    }

    @Override
    public void playCurrent(int currentPosition, Song song) {

    }

    @Override
    public void playNext(int newPosition, Song song) {

    }

    @Override
    public void playPrevious(int newPosition, Song song) {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onSongAddedToPlaylist(Song song, Playlist playlist, boolean success) {

    }

    @Override
    public void onSongDeletedFromPlaylist(Song song, Playlist playlist, boolean success) {

    }

    @Override
    public void onSongDeleted(Song song, boolean success) {

    }

    @Override
    public void onSongRenamed(Song song, boolean success) {

    }

    @Override
    public void onSongDownloadProgress(String youtubeId, int progress) {

    }

    @Override
    public void onSongDownloadStatus(SongDownloadStatus songDownloadStatus, String youtubeId) {

    }

    @Override
    public void onPlaylistRemoved(Playlist playlist, boolean success) {

    }

    @Override
    public void onPlaylistChanged(Playlist playlist) {

    }

    @Override
    public void onPlaylistRenamed(Playlist playlist, boolean success) {

    }
}
