/*
 * Gson model of a package offer with a title, text, art and package name. Its fields are public,
 * and its setters return this for chaining.
 */
package com.zentaza.sound.backend.models;

import com.google.gson.annotations.SerializedName;

public class ProPackage {

    /**
     * The JSON key text maps to the content field, so serialized output uses text rather than
     * content.
     */
    @SerializedName("text")
    public String content;

    @SerializedName("title")
    public String title;

    @SerializedName("art")
    public String art;

    /**
     * The JSON key package_name maps to packageName.
     */
    @SerializedName("package_name")
    public String packageName;

    public String getContent() {
        return content;
    }

    public ProPackage setContent(String content) {
        this.content = content;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ProPackage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getArt() {
        return art;
    }

    public ProPackage setArt(String art) {
        this.art = art;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public ProPackage setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
