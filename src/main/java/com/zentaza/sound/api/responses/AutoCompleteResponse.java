/*
 * Gson model of the autocomplete reply: a success flag and message, plus content holding the
 * echoed query and its suggestion strings. When the JSON lacks content, that field stays null.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AutoCompleteResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public com.zentaza.sound.api.responses.AutoCompleteResponse.Content content;

    public class Content{

        @SerializedName("query")
        public String query;

        @SerializedName("suggestions")
        public ArrayList<String> suggestions;

    }

}
