package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.api.responses.RawSongData;

import java.util.ArrayList;

/**
 * Outcome of a search: RawSongData entries with status and message strings, or an error string.
 */
public interface SearchCallback {

    void onResult(String status, String message, ArrayList<RawSongData> songs);

    void enError(String err);

}
