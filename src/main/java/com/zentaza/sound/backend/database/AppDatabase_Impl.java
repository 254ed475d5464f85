/*
 * Builds the SQLite open helper behind AppDatabase and supplies its single DAO. The delegate given
 * to RoomOpenHelper creates the three tables and the master row on a new file, and drops them when
 * Room falls back to a destructive migration. After a migration it checks that each table matches
 * its expected columns, and on every open it starts the invalidation tracker. The identity hash is
 * passed as both the current and the legacy value and must match the one written into
 * room_master_table, or Room refuses the file.
 */
package com.zentaza.sound.backend.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of AppDatabase, in the shape Room 1.1.1's processor gives it: the three
 * tables of schema version 1 and the identity hash that Room checks on every open.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so the unlocked first check in songDao sees a fully built DAO even when another
   * thread made it.
   */
  private volatile AppDao _appDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version; a file at another version goes through the configured migrations
    // before validateMigration runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id columns are AUTOINCREMENT, so ids of deleted rows are not reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_histories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `song_play_counts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `song_favs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is a fixed key, so INSERT OR REPLACE always keeps exactly one stored hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fe381d03de56455bab086ec81ce7a916\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Leaves room_master_table in place; its row is written again when the tables are created
        // anew.
        _db.execSQL("DROP TABLE IF EXISTS `search_histories`");
        _db.execSQL("DROP TABLE IF EXISTS `song_play_counts`");
        _db.execSQL("DROP TABLE IF EXISTS `song_favs`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the builder and is null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts, because the tracker works through this
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearchHistories = new HashMap<String, TableInfo.Column>(2);
        // Column arguments: name, type, the NOT NULL flag, and the primary key position, which is
        // 1 for the key and 0 otherwise.
        _columnsSearchHistories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSearchHistories.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistories = new TableInfo("search_histories", _columnsSearchHistories, _foreignKeysSearchHistories, _indicesSearchHistories);
        final TableInfo _existingSearchHistories = TableInfo.read(_db, "search_histories");
        // TableInfo.read describes the table as it is found in the file. Any difference in
        // columns, foreign keys or indices aborts the open, with both shapes in the message.
        if (! _infoSearchHistories.equals(_existingSearchHistories)) {
          throw new IllegalStateException("Migration didn't properly handle search_histories(com.zentaza.sound.backend.database.models.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistories + "\n"
                  + " Found:\n" + _existingSearchHistories);
        }
        final HashMap<String, TableInfo.Column> _columnsSongPlayCounts = new HashMap<String, TableInfo.Column>(3);
        _columnsSongPlayCounts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSongPlayCounts.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0));
        _columnsSongPlayCounts.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongPlayCounts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongPlayCounts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongPlayCounts = new TableInfo("song_play_counts", _columnsSongPlayCounts, _foreignKeysSongPlayCounts, _indicesSongPlayCounts);
        final TableInfo _existingSongPlayCounts = TableInfo.read(_db, "song_play_counts");
        if (! _infoSongPlayCounts.equals(_existingSongPlayCounts)) {
          throw new IllegalStateException("Migration didn't properly handle song_play_counts(com.zentaza.sound.backend.database.models.SongPlayCount).\n"
                  + " Expected:\n" + _infoSongPlayCounts + "\n"
                  + " Found:\n" + _existingSongPlayCounts);
        }
        final HashMap<String, TableInfo.Column> _columnsSongFavs = new HashMap<String, TableInfo.Column>(2);
        _columnsSongFavs.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSongFavs.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongFavs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongFavs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongFavs = new TableInfo("song_favs", _columnsSongFavs, _foreignKeysSongFavs, _indicesSongFavs);
        final TableInfo _existingSongFavs = TableInfo.read(_db, "song_favs");
        if (! _infoSongFavs.equals(_existingSongFavs)) {
          throw new IllegalStateException("Migration didn't properly handle song_favs(com.zentaza.sound.backend.database.models.SongFav).\n"
                  + " Expected:\n" + _infoSongFavs + "\n"
                  + " Found:\n" + _existingSongFavs);
        }
      }
    }, "fe381d03de56455bab086ec81ce7a916", "fe381d03de56455bab086ec81ce7a916");
    // configuration.name is the name given to the builder, Config.DB_NAME in PM.db.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These three tables are watched for writes, so observers of queries on them are told after
    // each change.
    return new InvalidationTracker(this, "search_histories","song_play_counts","song_favs");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed, as PM.db allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_histories`");
      _db.execSQL("DELETE FROM `song_play_counts`");
      _db.execSQL("DELETE FROM `song_favs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends, since SQLite cannot vacuum
      // inside one; the inTransaction check skips VACUUM while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppDao songDao() {
    // Double-checked locking: the common path reads the volatile field without taking the lock.
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }
}
