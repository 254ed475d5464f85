/*
 * When PlayerManager picks a new song, it calls exactly one of playCurrent, playNext or
 * playPrevious, then updatePlayState and then publishProgress. Every method has an empty default,
 * so a screen overrides only the events it shows.
 */
package com.zentaza.sound.backend.player;

import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.backend.utils.SongLoadingStatus;

/**
 * What the player, the saves and the song menu tell the open screens (PM.subscribe). Each method
 * does nothing unless overridden.
 */
public interface SongCallback {
    /**
     * Receives PlaybackStateCompat state constants, for example STATE_BUFFERING while a song
     * loads.
     */
    default void updatePlayState(int state) {
    }

    /**
     * Both values are in ms from MediaPlayer and are sent every SEEK_BAR_INTERVAL while the song
     * plays.
     */
    default void currentSeekBarPosition(int progress, int max) {
    }

    default void playSongComplete() {
    }

    /**
     * PlayerManager sends LOADING for each new song, then LOADED or ERROR, together with a message
     * to show.
     */
    default void publishProgress(SongLoadingStatus progress, Song song, String message) {
    }

    default void playCurrent(int currentPosition, Song song) {
    }

    /**
     * newPosition is an index in the player's media list; in shuffle mode it need not be the old
     * index plus one.
     */
    default void playNext(int newPosition, Song song) {
    }

    default void playPrevious(int newPosition, Song song) {
    }

    default void onPlayerStop() {
    }

    /**
     * Arrives right after publishProgress with ERROR and the same message, once the retries are
     * used up.
     */
    default void onError(String message) {
    }

    default void onSongAddedToPlaylist(Song song, Playlist playlist, boolean success) {
    }

    default void onSongDeletedFromPlaylist(Song song, Playlist playlist, boolean success) {
    }

    default void onSongDeleted(Song song, boolean success) {
    }

    default void onSongRenamed(Song song, boolean success) {
    }

    default void onSongDownloadProgress(String youtubeId, int progress) {
    }

    default void onSongDownloadStatus(SongDownloadStatus songDownloadStatus, String youtubeId) {
    }

    default void onPlaylistRemoved(Playlist playlist, boolean success) {
    }

    default void onPlaylistChanged(Playlist playlist) {
    }

    default void onPlaylistRenamed(Playlist playlist, boolean success) {
    }
}
