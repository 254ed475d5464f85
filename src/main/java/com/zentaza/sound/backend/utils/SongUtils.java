/*
 * Static helpers over the MediaStore content provider: album art URIs, plus listing, creating,
 * renaming and deleting the phone's playlists and adding or removing their members. Each call goes
 * through the context's ContentResolver and tells no subscriber. Date columns are written in
 * seconds because MediaStore stores them that way.
 */
package com.zentaza.sound.backend.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zentaza.sound.backend.models.Playlist;

import java.util.ArrayList;

/**
 * Album art and the phone's playlists, through MediaStore.Audio.Playlists and its Members.
 */
public class SongUtils {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * The album art of albumId as a content URI string, e.g. 12 gives
     * content://media/external/audio/albumart/12.
     */
    public static String getAlbumArtUri(Context context, long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId).toString();
    }

    /**
     * Appends the songs to the end of the playlist, in the given order.
     */
    public static void addToPlaylist(Context context, long[] songIds, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // base ends one above the highest PLAY_ORDER present, so orders 0, 1 and 5 give 6 and the
        // new songs follow all of them; an empty or unreadable playlist starts at 0.
        int base = 0;
        Cursor cursor = resolver.query(membersUri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                base = Math.max(base, cursor.getInt(0) + 1);
            }
            cursor.close();
        }
        // Song i gets order base + i, for example 6, 7 and 8 for three songs, and all rows go in
        // one bulkInsert.
        ContentValues[] values = new ContentValues[songIds.length];
        for (int i = 0; i < songIds.length; i++) {
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i);
        }
        resolver.bulkInsert(membersUri, values);
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Every member row with this audio id matches the selection, so a song listed twice leaves
        // the playlist entirely.
        context.getContentResolver().delete(membersUri, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?",
                new String[]{Long.toString(songId)});
    }

    /**
     * Returns the new playlist's id, or -1 when the media store did not add it.
     */
    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The millisecond clock is divided by 1000 because MediaStore date columns hold seconds.
        values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // parseId reads the last path segment of the returned URI as the id.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    public static void renamePlaylist(Context context, long id, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // The match is by _ID, so an unknown id updates no row and nothing is reported.
        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{Long.toString(id)});
    }

    public static void deletePlaylist(Context context, long id) {
        // The match is by _ID, so an unknown id deletes nothing and nothing is reported.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{Long.toString(id)});
    }

    /**
     * The phone's playlists by name, each OFFLINE and with its number of members as song count.
     */
    public static ArrayList<Playlist> getPlaylists(Context context) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // One extra query per playlist counts its members, so n playlists cost n + 1 queries.
        Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Playlist playlist = new Playlist(id, cursor.getString(1), PlaylistType.OFFLINE);
                Cursor members = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", id),
                        new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
                // A null members cursor leaves the song count at whatever value Playlist starts
                // with.
                if (members != null) {
                    playlist.setSongCount(members.getCount());
                    members.close();
                }
                playlists.add(playlist);
            }
            cursor.close();
        }
        return playlists;
    }
}
