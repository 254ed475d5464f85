/*
 * Room entity for one row of the search history table, built from its text alone and read back by
 * Room through the getters and setters.
 */
package com.zentaza.sound.backend.database.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zentaza.sound.Config;

/**
 * One text searched for, kept in search_histories. The id is given by SQLite on insert.
 */
@Entity(tableName = Config.TABLE_SEARCH_HISTORY)
public class SearchHistory {

    /**
     * The constructor leaves this at 0, and with autoGenerate Room treats 0 as unset, so SQLite
     * picks the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String text;

    public SearchHistory(String text) {
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
