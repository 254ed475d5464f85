package com.zentaza.sound.backend.player;

import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.backend.utils.SongLoadingStatus;

/**
 * What the player, the saves and the song menu tell the open screens (PM.subscribe).
 */
public interface SongCallback {
    void updatePlayState(int state);

    void currentSeekBarPosition(int progress, int max);

    void playSongComplete();

    void publishProgress(SongLoadingStatus progress, Song song, String message);

    void playCurrent(int currentPosition, Song song);

    void playNext(int newPosition, Song song);

    void playPrevious(int newPosition, Song song);

    void onPlayerStop();

    void onError(String message);

    void onSongAddedToPlaylist(Song song, Playlist playlist, boolean success);

    void onSongDeletedFromPlaylist(Song song, Playlist playlist, boolean success);

    void onSongDeleted(Song song, boolean success);

    void onSongRenamed(Song song, boolean success);

    void onSongDownloadProgress(String youtubeId, int progress);

    void onSongDownloadStatus(SongDownloadStatus songDownloadStatus, String youtubeId);

    void onPlaylistRemoved(Playlist playlist, boolean success);

    void onPlaylistChanged(Playlist playlist);

    void onPlaylistRenamed(Playlist playlist, boolean success);
}
