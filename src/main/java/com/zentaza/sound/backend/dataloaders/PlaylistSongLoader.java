/*
 * Turns a playlist id into a list of Song objects. Three reserved ids from Config are answered by
 * SongLoader or by the play-count table. Any other id is read as a MediaStore playlist, and each
 * of its members is looked up through SongLoader.getSongForID.
 */
package com.zentaza.sound.backend.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zentaza.sound.Config;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.database.models.SongPlayCount;
import com.zentaza.sound.backend.models.Song;

import java.util.ArrayList;

/**
 * Loads the songs of a phone playlist, or of the built-in lists: all songs, the downloaded ones
 * and the most played.
 */
public class PlaylistSongLoader {

    /**
     * Songs in play order. A member whose song is no longer in the media store is left out, and so
     * is a counted song that is gone.
     */
    public static ArrayList<Song> getSongsInPlaylist(Context context, long playlistId) {
        // Reserved ids are tested first, and only an id that matches none of them reaches the
        // media store query.
        if (playlistId == Config.PLAYLIST_ALL_ID) {
            return SongLoader.getAllSongs(context);
        }
        if (playlistId == Config.PLAYLIST_RECENT_ID) {
            return SongLoader.getRecentSongs(context);
        }
        ArrayList<Song> songs = new ArrayList<>();
        // Each counted song costs one getSongForID lookup, so the list holds as many songs as the
        // table has rows, minus songs no longer on the phone.
        if (playlistId == Config.PLAYLIST_TOP_ID) {
            // Highest counts first, as the DAO orders them.
            for (SongPlayCount playCount : PM.db().getSongPlayCounts()) {
                Song song = SongLoader.getSongForID(context, playCount.getSong_id());
                if (song != null) {
                    songs.add(song);
                }
            }
            return songs;
        }
        // Only AUDIO_ID is read and the full Song comes from getSongForID, so a playlist of n
        // members makes n more lookups; a null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = SongLoader.getSongForID(context, cursor.getLong(0));
                if (song != null) {
                    songs.add(song);
                }
            }
            cursor.close();
        }
        return songs;
    }
}
