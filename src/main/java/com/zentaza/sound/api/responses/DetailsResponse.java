/*
 * Gson model of a details reply: success flag, message and a content object with channel title,
 * title, duration and low and high art. Every content value, duration included, is read as a
 * string.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

public class DetailsResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public Content content;


    public class Content {
        @SerializedName("channelTitle")
        public String channelTitle;

        @SerializedName("artHigh")
        public String artHigh;

        @SerializedName("artLow")
        public String artLow;

        @SerializedName("title")
        public String title;

        @SerializedName("duration")
        public String duration;
    }

}
