/*
 * Implements AppDao over a RoomDatabase with hand-written SQL. The constructor builds one
 * insertion adapter per entity and one shared statement per write query; each write acquires its
 * statement, runs it inside a transaction and releases it. Each read acquires a pooled
 * RoomSQLiteQuery, walks the cursor into model objects and releases both in a finally block. Every
 * write marks its transaction successful only after the statement runs, so an exception rolls the
 * change back.
 */
package com.zentaza.sound.backend.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zentaza.sound.backend.database.models.SearchHistory;
import com.zentaza.sound.backend.database.models.SongPlayCount;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AppDao_Impl implements AppDao {
  /**
   * Database that owns every statement and transaction used here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  private final EntityInsertionAdapter __insertionAdapterOfSongPlayCount;

  /**
   * Shared statements are compiled once and reused through acquire and release rather than rebuilt
   * on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSearchHistories;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSongPlayCount;

  private final SharedSQLiteStatement __preparedStmtOfClearSongPlayCounts;

  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a fresh row id; for example id 0
        // inserts as a new row, while id 7 is stored as 7. OR ABORT makes any constraint violation
        // throw and undo the statement.
        return "INSERT OR ABORT INTO `search_histories`(`id`,`text`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.getId());
        // A null text is bound explicitly as SQL NULL instead of going through bindString.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
      }
    };
    this.__insertionAdapterOfSongPlayCount = new EntityInsertionAdapter<SongPlayCount>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule as search_histories: an id of 0 lets SQLite pick the id, while song_id
        // and count are bound as given.
        return "INSERT OR ABORT INTO `song_play_counts`(`id`,`song_id`,`count`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongPlayCount value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSong_id());
        stmt.bindLong(3, value.getCount());
      }
    };
    this.__preparedStmtOfClearSearchHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_histories";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSongPlayCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE song_play_counts set count=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSongPlayCounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM song_play_counts";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchHistory searchHistory) {
    // The insert runs in its own transaction; if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(searchHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(SongPlayCount songPlayCount) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSongPlayCount.insert(songPlayCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearSearchHistories() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSearchHistories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSearchHistories.release(_stmt);
    }
  }

  @Override
  public void updateSongPlayCount(long id, long count) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSongPlayCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding order must follow the SQL text: count is placeholder 1 and id is placeholder 2,
      // the reverse of the method's parameter order.
      _stmt.bindLong(_argIndex, count);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // An id matching no row updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSongPlayCount.release(_stmt);
    }
  }

  @Override
  public void clearSongPlayCounts() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSongPlayCounts.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSongPlayCounts.release(_stmt);
    }
  }

  @Override
  public List<SearchHistory> getSearchHistories() {
    final String _sql = "SELECT * FROM search_histories ORDER BY id DESC";
    // Acquired with 0 bind arguments because the query has no placeholders; release later returns
    // it to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, so SELECT * column order does not matter; a
      // missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final SearchHistory _item;
        // The constructor takes only the text, so the id is applied through setId afterwards.
        _item = new SearchHistory(_tmpText);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SongPlayCount> getSongPlayCounts() {
    final String _sql = "SELECT * FROM song_play_counts ORDER BY count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("song_id");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final List<SongPlayCount> _result = new ArrayList<SongPlayCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpSong_id;
        _tmpSong_id = _cursor.getLong(_cursorIndexOfSongId);
        final SongPlayCount _item;
        // Only song_id goes through the constructor; id and count are set afterwards through
        // setters.
        _item = new SongPlayCount(_tmpSong_id);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCount;
        _tmpCount = _cursor.getLong(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SongPlayCount getSongPlayCountBySongID(long song_id) {
    final String _sql = "SELECT * FROM song_play_counts WHERE song_id=? LIMIT 1";
    // One bind argument for the song_id placeholder, bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, song_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("song_id");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final SongPlayCount _result;
      // With LIMIT 1 and moveToFirst only one row is read; if several rows share a song_id, the
      // query does not fix which one comes back.
      if(_cursor.moveToFirst()) {
        final long _tmpSong_id;
        _tmpSong_id = _cursor.getLong(_cursorIndexOfSongId);
        _result = new SongPlayCount(_tmpSong_id);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCount;
        _tmpCount = _cursor.getLong(_cursorIndexOfCount);
        _result.setCount(_tmpCount);
      } else {
        // No row for this song_id gives null, so callers must null-check before reading count.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
