/*
 * Plain data holder for one banner notification, read from or written to JSON with Gson; each
 * field is bound to the JSON key of the same name.
 */
package com.zentaza.sound.backend.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a banner notification. Setters return this for chaining.
 */
public class BannerNotification {
    /**
     * When a key is absent from the JSON, numeric fields stay 0 and string fields stay null.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("content")
    private String content;

    @SerializedName("target")
    private String target;

    @SerializedName("art")
    private String art;

    /**
     * type is a bare int, and the values it can take are not defined in this class.
     */
    @SerializedName("type")
    private int type;

    public long getId() {
        return id;
    }

    public BannerNotification setId(long id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public BannerNotification setContent(String content) {
        this.content = content;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public BannerNotification setTarget(String target) {
        this.target = target;
        return this;
    }

    public String getArt() {
        return art;
    }

    public BannerNotification setArt(String art) {
        this.art = art;
        return this;
    }

    public int getType() {
        return type;
    }

    public BannerNotification setType(int type) {
        this.type = type;
        return this;
    }
}
