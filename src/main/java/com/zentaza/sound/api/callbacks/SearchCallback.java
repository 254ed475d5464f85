package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.api.responses.RawSongData;

import java.util.ArrayList;

/**
 * Outcome of a search: the message, the query and its RawSongData entries, or an error string.
 */
public interface SearchCallback {

    void onResult(String message, String query, ArrayList<RawSongData> songs);

    void enError(String err);

}
