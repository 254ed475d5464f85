/*
 * Receives a message with the list of SearchPlaylist entries, or an error text.
 */
package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.api.responses.PlaylistsResponse;

import java.util.ArrayList;

public interface PlaylistsCallback {

    void onResult(String message, ArrayList<PlaylistsResponse.SearchPlaylist> playlists);

    void onError(String err);

}
