/*
 * Gson model of a search reply: success, message and content with the searched query and its songs
 * as RawSongData. Content stays null when absent.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public com.zentaza.sound.api.responses.SearchResponse.Content content;

    public class Content{

        @SerializedName("query")
        public String query;

        @SerializedName("songs")
        public ArrayList<RawSongData> songs;

    }

}
