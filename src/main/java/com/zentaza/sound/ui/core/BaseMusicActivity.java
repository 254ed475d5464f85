/*
 * Abstract FragmentActivity base that gives every SongCallback method an empty body, so subclasses
 * override only the events they need. Its onCreate runs the no-argument onCreate hook first, then
 * passes the activity to PM.subscribe. After that it passes the player view to PM.subscribe and
 * the download view to PM.listenDownloads, each only if it is already set. onDestroy makes the
 * matching unsubscribe and dontListenDownloadsAnymore calls before super.onDestroy. Views set
 * inside the hook are registered, but views set later are not.
 */
package com.zentaza.sound.ui.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.player.SongCallback;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.backend.utils.SongLoadingStatus;
import com.zentaza.sound.ui.views.DownloadView;
import com.zentaza.sound.ui.views.PlayerView;

public abstract class BaseMusicActivity extends FragmentActivity implements SongCallback {

    /**
     * Written only through setCurrentSong; this base class never reads it, so its meaning is up to
     * subclasses.
     */
    protected Song currentSong = null;

    private PlayerView playerView = null;
    private DownloadView downloadView = null;

    public DownloadView getDownloadView() {
        return downloadView;
    }

    /**
     * init(this) runs right away, so a null argument throws NullPointerException at that call; the
     * view is not registered until onCreate checks it.
     */
    public void setDownloadView(DownloadView downloadView) {
        this.downloadView = downloadView;
        this.downloadView.init(this);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Same contract as setDownloadView: the view is initialised at once and only registered with
     * PM if it is set before the null check in onCreate.
     */
    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
        this.playerView.init(this);
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook sits between super.onCreate and the registrations so that subclasses can
        // inflate and set their views there and have them picked up by the checks below.
        onCreate();
        PM.subscribe(this);
        if (getPlayerView() != null) {
            PM.subscribe(getPlayerView());
        }
        if (getDownloadView() != null) {
            PM.listenDownloads(getDownloadView());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistration runs before super.onDestroy; the null checks mirror those in onCreate.
        PM.unsubscribe(this);
        if (getPlayerView() != null) {
            PM.unsubscribe(getPlayerView());
        }
        if (getDownloadView() != null) {
            PM.dontListenDownloadsAnymore(getDownloadView());
        }
        super.onDestroy();
    }

    /**
     * Empty by default; subclasses override it to build their UI and call setPlayerView or
     * setDownloadView.
     */
    protected void onCreate() {

    }

    /**
     * Default no-op; this and the callbacks below exist only so subclasses need not implement the
     * whole interface.
     */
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
    public void onSongDownloadStatus(SongDownloadStatus songDownloadStatus,String youtubeId) {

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
