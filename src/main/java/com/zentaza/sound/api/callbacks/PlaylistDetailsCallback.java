package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.api.responses.RawSongData;

import java.util.ArrayList;

public interface PlaylistDetailsCallback {

    /**
     * PlaylistDetailsResponse carries no playlist name, only the songs.
     */
    void onResult(String playlistName, ArrayList<RawSongData> songs);

    void onError(String err);

}
