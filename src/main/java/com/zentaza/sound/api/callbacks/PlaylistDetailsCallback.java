/*
 * Receives a playlist's message and its songs as RawSongData, or an error text.
 */
package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.api.responses.RawSongData;

import java.util.ArrayList;

public interface PlaylistDetailsCallback {

    void onResult(String message, ArrayList<RawSongData> songs);

    void onError(String err);

}
