/*
 * Plain data holder for one dialog notification, mapped to and from JSON by Gson; each field is
 * bound to the JSON key of the same name.
 */
package com.zentaza.sound.backend.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a dialog notification. It has the banner fields plus visibility and title.
 * Setters return this for chaining.
 */
public class DialogNotification {
    /**
     * id is a long, so ids beyond the int range survive parsing.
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
     * visibility and type are bare ints whose meanings are not defined in this class; absent keys
     * leave them at 0.
     */
    @SerializedName("visibility")
    private int visibility;

    @SerializedName("type")
    private int type;

    /**
     * Stays null when the JSON has no title key.
     */
    @SerializedName("title")
    private String title;

    public long getId() {
        return id;
    }

    public DialogNotification setId(long id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public DialogNotification setContent(String content) {
        this.content = content;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public DialogNotification setTarget(String target) {
        this.target = target;
        return this;
    }

    public String getArt() {
        return art;
    }

    public DialogNotification setArt(String art) {
        this.art = art;
        return this;
    }

    public int getVisibility() {
        return visibility;
    }

    public DialogNotification setVisibility(int visibility) {
        this.visibility = visibility;
        return this;
    }

    public int getType() {
        return type;
    }

    public DialogNotification setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogNotification setTitle(String title) {
        this.title = title;
        return this;
    }
}
