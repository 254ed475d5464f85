/*
 * Gson model holding a link and its length, both read as strings.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

public class DataRespone {
    @SerializedName("link")
    public String link;

    @SerializedName("length")
    public String length;
}
