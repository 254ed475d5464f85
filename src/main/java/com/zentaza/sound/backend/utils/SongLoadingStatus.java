/*
 * LOADED is sent once the player is prepared, and ERROR only after retry has used up its tries.
 */
package com.zentaza.sound.backend.utils;

/**
 * Stages of preparing a song for playback, told through SongCallback.publishProgress.
 */
public enum SongLoadingStatus {
    LOADING, LOADED, ERROR
}
