/*
 * Passed to SongCallback.onSongDownloadStatus together with the song's YouTube id.
 */
package com.zentaza.sound.backend.utils;

/**
 * Where a song stands: on the server only, being saved, saved on the phone, or a failed save.
 */
public enum SongDownloadStatus {
    REMOTE, DOWNLOADING, SAVED, ERROR
}
