/*
 * Room database over three entity tables, accessed through the AppDao returned by songDao.
 */
package com.zentaza.sound.backend.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.zentaza.sound.backend.database.models.SearchHistory;
import com.zentaza.sound.backend.database.models.SongFav;
import com.zentaza.sound.backend.database.models.SongPlayCount;

/**
 * Changing any entity's columns requires raising version along with a migration, or Room fails to
 * open existing data.
 */
@Database(exportSchema = false, entities = {
        SearchHistory.class,
        SongPlayCount.class,
        SongFav.class
}, version = 1)
public abstract class AppDatabase extends RoomDatabase{

    public abstract AppDao songDao();

}
