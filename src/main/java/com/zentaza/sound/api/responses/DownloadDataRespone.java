/*
 * Gson model of a download data reply whose content.urls lists RawDownloadOption entries. A reply
 * without content or urls leaves those fields null rather than empty, so readers must check before
 * iterating.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadDataRespone {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public Content content;


    public class Content {

        @SerializedName("urls")
        public ArrayList<RawDownloadOption> urls;

    }

    /**
     * Each entry is an id with a label.
     */
    public class RawDownloadOption {

        @SerializedName("id")
        public String id;

        @SerializedName("label")
        public String label;

    }

}
