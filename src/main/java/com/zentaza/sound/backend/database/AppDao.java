/*
 * Room data access interface for search history entries and per-song play counts, both inserted
 * with the default abort-on-conflict rule.
 */
package com.zentaza.sound.backend.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zentaza.sound.backend.database.models.SearchHistory;
import com.zentaza.sound.backend.database.models.SongPlayCount;

import java.util.List;

@Dao
public interface AppDao {


    @Insert
    void insert(SearchHistory searchHistory);


    @Insert
    void insert(SongPlayCount songPlayCount);


    @Query("DELETE FROM search_histories")
    void clearSearchHistories();


    /**
     * Matches on the row id, not song_id; getSongPlayCountBySongID supplies that row id for a
     * given song.
     */
    @Query("UPDATE song_play_counts set count=:count WHERE id=:id")
    void updateSongPlayCount(long id, long count);


    @Query("DELETE FROM song_play_counts")
    void clearSongPlayCounts();


    @Query("SELECT * FROM search_histories ORDER BY id DESC")
    List<SearchHistory> getSearchHistories();


    /**
     * Highest count first.
     */
    @Query("SELECT * FROM song_play_counts ORDER BY count DESC")
    List<SongPlayCount> getSongPlayCounts();


    /**
     * Returns null when no row has this song_id.
     */
    @Query("SELECT * FROM song_play_counts WHERE song_id=:song_id LIMIT 1")
    SongPlayCount getSongPlayCountBySongID(long song_id);


}
