/*
 * Gson model of the playlist listing, with content.playlists holding SearchPlaylist entries.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlaylistsResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public Content content;

    public class Content {

        @SerializedName("playlists")
        public ArrayList<SearchPlaylist> playlists;

    }

    /**
     * One playlist entry; id is read as a long, while yid, order and status are all read as
     * strings, and a missing id stays 0.
     */
    public class SearchPlaylist {

        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;

        @SerializedName("art")
        public String art;

        @SerializedName("explanation")
        public String explanation;

        @SerializedName("yid")
        public String yid;

        @SerializedName("order")
        public String order;

        @SerializedName("status")
        public String status;

    }

}
