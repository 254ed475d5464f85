/*
 * Reads the device's audio collection from MediaStore through a ContentResolver and turns the
 * result rows into Song objects or arrays of row ids. Every list query goes through
 * makeSongCursor, which adds a music-only, non-empty-title filter and a fixed nine-column
 * projection. getSongsForCursor and getSongForCursor then read those columns by position, so the
 * projection order and the read order must stay in step. The cursor helpers close the cursor they
 * are given. It also builds a Song from a file's own tags, and renames or deletes MediaStore rows
 * by id.
 */
package com.zentaza.sound.backend.dataloaders;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zentaza.sound.Config;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SongLoader {

    /**
     * Shared zero-length result that getSongListForCursor returns when the query gave no cursor,
     * so callers get an empty array rather than null.
     */
    private static final long[] sEmptyList;

    static {
        sEmptyList = new long[0];
    }

    /**
     * Walks every row from the first, reading columns 0 to 8 in the order makeSongCursor projects
     * them. A null or empty cursor gives an empty list. The cursor is closed here, so the caller
     * must not use it afterwards.
     */
    public static ArrayList<Song> getSongsForCursor(final Context context, Cursor cursor) {
        final ArrayList<Song> songs = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final long id = cursor.getLong(0);
                final String title = cursor.getString(1);
                final String artist = cursor.getString(2);
                final String album = cursor.getString(3);
                final int duration = cursor.getInt(4);
                final int trackNumber = cursor.getInt(5);
                final long artistId = cursor.getInt(6);
                final long albumId = cursor.getLong(7);
                final String dataUrl = cursor.getString(8);
                // The MediaStore row id is stored as both id and data id, and the album art URI is
                // built from the album id.
                songs.add(new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, dataUrl)
                        .setDataId(id)
                        .setAlbumArtUri(SongUtils.getAlbumArtUri(context, albumId)));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return songs;
    }

    /**
     * Uses the same column mapping as getSongsForCursor, but reads only the first row. The result
     * is null when the cursor is null or has no rows, and the cursor is closed either way.
     */
    private static Song getSongForCursor(final Context context, Cursor cursor) {
        Song song = null;
        if (cursor != null && cursor.moveToFirst()) {
            final long id = cursor.getLong(0);
            final String title = cursor.getString(1);
            final String artist = cursor.getString(2);
            final String album = cursor.getString(3);
            final int duration = cursor.getInt(4);
            final int trackNumber = cursor.getInt(5);
            final long artistId = cursor.getInt(6);
            final long albumId = cursor.getLong(7);
            final String dataUrl = cursor.getString(8);
            song = new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, dataUrl)
                    .setDataId(id)
                    .setAlbumArtUri(SongUtils.getAlbumArtUri(context, albumId));
        }
        if (cursor != null)
            cursor.close();
        return song;
    }

    /**
     * Returns the ids of all rows in cursor order, so a cursor with 3 rows gives a 3-element
     * array, and closes the cursor.
     */
    private static long[] getSongListForCursor(final Cursor cursor) {
        if (cursor == null)
            return sEmptyList;
        int length = cursor.getCount();
        long[] list = new long[length];
        cursor.moveToFirst();
        int columnIndex = -1;

        // Playlist-member cursors carry AUDIO_ID, while plain media cursors only have _ID.
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and that
        // switches the lookup to the _ID column.
        try {
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        } catch (IllegalArgumentException e) {
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        }
        for (int i = 0; i < length; i++) {
            list[i] = cursor.getLong(columnIndex);
            cursor.moveToNext();
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Looks up one song by its exact file path. This query does not go through makeSongCursor, so
     * the is_music and title filters are not applied. When no row matches, it returns an empty
     * Song from the no-argument constructor instead of null.
     */
    public static Song getSongFromPath(String songPath, Context context) {

        ContentResolver contentResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = new String[]{
                songPath
        };
        Cursor songCursor = contentResolver.query(songUri, new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA,
        }, selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
        if (songCursor != null && songCursor.getCount() > 0) {
            Song song = getSongForCursor(context, songCursor);
            songCursor.close();
            return song;
        } else {
            if (songCursor != null)
                songCursor.close();
            return new Song();
        }
    }

    public static ArrayList<Song> getAllSongs(Context context) {
        return getSongsForCursor(context, makeSongCursor(context, null, null));
    }

    /**
     * Returns songs whose file path starts with the configured download directory, newest first by
     * DATE_ADDED. The directory comes from mainActivity's private preferences reached through
     * PM.get(), not from the context argument, and falls back to Config.DEFAULT_MUSIC_DIR.
     */
    public static ArrayList<Song> getRecentSongs(Context context) {
        SharedPreferences preferences = PM.get().mainActivity.getPreferences(Context.MODE_PRIVATE);
        String allowedDir = preferences.getString(Config.PREFS_DOWNLOAD_MUSIC_DIR, Config.DEFAULT_MUSIC_DIR);
        return getSongsForCursor(context, makeSongCursor(context, MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{allowedDir + "%"}, MediaStore.Audio.Media.DATE_ADDED + " DESC"));
    }

    /**
     * The trailing % makes this a prefix match, so files in subfolders of path are included too. A
     * null sort order leaves the rows in the provider's default order.
     */
    public static long[] getSongListInFolder(final Context context, final String path) {
        return getSongListForCursor(makeSongCursor(context, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{path + "%"}, null));
    }

    /**
     * Returns null when no music row has this id.
     */
    public static Song getSongForID(final Context context, final long id) {
        return getSongForCursor(context, makeSongCursor(context, MediaStore.Audio.Media._ID + "=" + String.valueOf(id), null));
    }

    /**
     * Works in two passes. The first finds titles that start with searchString. Only if that gives
     * fewer than limit results, the second finds titles where searchString appears after at least
     * one character, since _ matches exactly one character. For limit 5 with 2 first-pass hits,
     * the second pass is appended and the combined list is cut to its first 5 entries.
     */
    public static List<Song> searchSongs(final Context context, final String searchString, final int limit) {
        List<Song> songList = getSongsForCursor(context, makeSongCursor(context, MediaStore.Audio.Media.TITLE + " LIKE ?", new String[]{searchString + "%"}));
        if (songList.size() < limit) {
            songList.addAll(getSongsForCursor(context, makeSongCursor(context, MediaStore.Audio.Media.TITLE + " LIKE ?", new String[]{"%_" + searchString + "%"})));
        }
        return songList.size() >= limit ? songList.subList(0, limit) : songList;
    }

    /**
     * Public entry point that sorts by TITLE_KEY; selectionValues fill the ? placeholders in
     * selection.
     */
    public static Cursor makeSongCursor(final Context context, final String selection, final String[] selectionValues) {
        return makeSongCursor(context, selection, selectionValues, MediaStore.Audio.Media.TITLE_KEY);
    }

    private static Cursor makeSongCursor(final Context context, String selection, final String[] selectionValues, final String sortOrder) {
        // The base filter is always applied, and a caller's selection is ANDed onto it, giving for
        // example "is_music=1 AND title != '' AND _data LIKE ?". A null or empty selection leaves
        // only the base filter.
        String selectionStatement = "is_music=1 AND title != ''";
        if (!TextUtils.isEmpty(selection)) {
            selectionStatement = selectionStatement + " AND " + selection;
        }
        // Keep this projection order in step with the indexes read by getSongsForCursor and
        // getSongForCursor.
        return context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.TRACK,
                        MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.DATA,
                }, selectionStatement, selectionValues, sortOrder);
    }

    /**
     * Builds a Song from the file's own tags, with -1 ids because no MediaStore row is involved.
     * Integer.parseInt throws when the duration tag is missing or not numeric. The retriever is
     * released either way.
     */
    public static Song songFromFile(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Uses the eight-argument constructor, so the Song carries no data path and its album
            // id is -1.
            return new Song(-1, -1, -1, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 0);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes name as the TITLE of the MediaStore row whose _ID equals id; other columns are left
     * as they are.
     */
    public static void renameSong(Context context, String name, long id) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        String[] argList = new String[]{
                Long.toString(id)
        };
        contentValues.put(MediaStore.Audio.Media.TITLE, name);
        resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.Audio.Media._ID + " =? ", argList);
    }

    public static void deleteSong(Context context, long songId) {
        // Removes the MediaStore audio row whose _ID equals songId.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + " = " + String.valueOf(songId), null);
    }
}
