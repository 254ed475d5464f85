/*
 * Holds a section title as a Showable item, with a setter that returns this for chaining.
 */
package com.zentaza.sound.backend.models;

import com.zentaza.sound.backend.utils.Showable;

public class Header implements Showable {

    private String title;

    public String getTitle() {
        return title;
    }

    public Header setTitle(String title) {
        this.title = title;
        return this;
    }
}
