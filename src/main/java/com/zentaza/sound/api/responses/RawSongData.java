/*
 * Gson model of one song entry with title, string id, channel title and low and high art, shared
 * by search and playlist detail replies.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

public class RawSongData {

    @SerializedName("title")
    public String title;

    @SerializedName("id")
    public String id;

    @SerializedName("artHigh")
    public String artHigh;

    @SerializedName("artLow")
    public String artLow;

    @SerializedName("channelTitle")
    public String channelTitle;

}
