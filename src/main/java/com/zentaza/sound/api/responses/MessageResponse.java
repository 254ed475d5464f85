/*
 * Gson model of a bare reply carrying only a success flag and message.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

}
