/*
 * Gson model of a playlist's details reply; content.songs holds the tracks as RawSongData, the
 * same shape search results use.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlaylistDetailsResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public com.zentaza.sound.api.responses.PlaylistDetailsResponse.Content content;

    public class Content {

        @SerializedName("songs")
        public ArrayList<RawSongData> songs;

    }

}
