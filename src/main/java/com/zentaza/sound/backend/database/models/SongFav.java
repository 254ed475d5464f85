/*
 * Room entity for one favourite row, built from the song's MediaStore id; the row's own id stays 0
 * until SQLite assigns it on insert.
 */
package com.zentaza.sound.backend.database.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zentaza.sound.Config;

/**
 * A phone song, by its MediaStore id song_id, marked as a favourite in song_favs.
 */
@Entity(tableName = Config.TABLE_SONG_FAVS)
public class SongFav {

    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * A MediaStore audio id, separate from the row's own id; the entity puts no unique constraint
     * on it.
     */
    private long song_id;

    public SongFav(long song_id) {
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
}
