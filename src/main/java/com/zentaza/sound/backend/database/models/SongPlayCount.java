/*
 * Room entity with one play-count row per MediaStore song; PlayerManager.countPlay inserts it with
 * count 1 on the first play and later raises count through the DAO by row id.
 */
package com.zentaza.sound.backend.database.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zentaza.sound.Config;

/**
 * How many times the phone song with MediaStore id song_id was played, kept in song_play_counts.
 */
@Entity(tableName = Config.TABLE_SONG_PLAY_COUNT)
public class SongPlayCount {

    @PrimaryKey(autoGenerate = true)
    private long id;

    private long song_id;

    /**
     * The constructor leaves this at 0; countPlay sets 1 before the first insert, so a row stored
     * that way starts at 1.
     */
    private long count;

    public SongPlayCount(long song_id) {
        this.song_id = song_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSong_id() {
        return song_id;
    }

    public void setSong_id(long song_id) {
        this.song_id = song_id;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
