// Stand-in for the phone's media store (the MediaStore provider, authority "media"), which
// Robolectric doesn't provide: audio files (Audio.Media), playlists (Audio.Playlists) and their
// members (Audio.Playlists.Members, with the audio columns joined) in an in-memory SQLite
// database. Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
// Album art (content://media/external/audio/albumart/<id>) is not stored: opening it fails with
// ContentProvider's own FileNotFoundException, as on a phone for an album with no art.
package com.zentaza.sound.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists.Members;

import java.io.File;
import java.util.Locale;

/**
 * Answers query, insert, update and delete on content://media/<volume>/audio/media[/<id>],
 * .../audio/playlists[/<id>] and .../audio/playlists/<id>/members. Callers' selections go to
 * SQLite with their selection args; the URI's own ids are added as parameters.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 0;
    private static final int MEDIA_ID = 1;
    private static final int PLAYLISTS = 2;
    private static final int PLAYLISTS_ID = 3;
    private static final int MEMBERS = 4;
    private static final String[] TABLES = {"audio", "audio", "audio_playlists", "audio_playlists", "audio_playlists_map"};
    private static final String[] TYPES = {"vnd.android.cursor.dir/audio", "vnd.android.cursor.item/audio",
            "vnd.android.cursor.dir/playlist", "vnd.android.cursor.item/playlist", "vnd.android.cursor.dir/audio"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The volume segment is a wildcard, so internal, external and any other volume name share
        // one set of tables; the platform keeps each volume's rows apart.
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists/#", PLAYLISTS_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    /**
     * As on a phone, deleting an audio row or a playlist also drops its playlist memberships.
     */
    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only these columns exist. Asking for another audio column the platform has, such as year
        // or composer, makes the query throw here.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, duration INTEGER, track INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, is_music INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " audio_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, play_order INTEGER NOT NULL)");
        db.execSQL("CREATE VIEW audio_playlists_members AS SELECT map._id AS _id, audio_id, playlist_id, play_order,"
                + " _data, _display_name, _size, mime_type, title, title_key, artist, artist_id, album, album_id,"
                + " duration, track, date_added, date_modified, is_music"
                + " FROM audio_playlists_map map JOIN audio ON audio._id = map.audio_id");
        db.execSQL("CREATE TRIGGER audio_cleanup AFTER DELETE ON audio"
                + " BEGIN DELETE FROM audio_playlists_map WHERE audio_id = old._id; END");
        db.execSQL("CREATE TRIGGER playlists_cleanup AFTER DELETE ON audio_playlists"
                + " BEGIN DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END");
        return true;
    }

    /**
     * A members query reads the members joined with their audio columns, in play_order unless
     * the caller sorts otherwise; its _id is the member row's.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        String table = TABLES[match];
        if (match == MEMBERS) {
            table = "audio_playlists_members";
            if (sortOrder == null) {
                sortOrder = Members.DEFAULT_SORT_ORDER;
            }
        }
        Cursor cursor = db.query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Fills what the phone's media scanner would for a new audio row (title, artist, album and
     * their ids, dates, title_key); a new member goes to the URI's playlist, last when no
     * play_order is given.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = match(uri);
        ContentValues values = new ContentValues(initialValues);
        long now = System.currentTimeMillis() / 1000;
        if (match == MEDIA) {
            String data = values.getAsString(MediaStore.MediaColumns.DATA);
            String name = data == null ? "" : new File(data).getName();
            putIfAbsent(values, MediaStore.MediaColumns.DISPLAY_NAME, name);
            putIfAbsent(values, AudioColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            putIfAbsent(values, AudioColumns.ARTIST, MediaStore.UNKNOWN_STRING);
            putIfAbsent(values, AudioColumns.ALBUM, MediaStore.UNKNOWN_STRING);
            putIfAbsent(values, AudioColumns.ARTIST_ID, idFor("artist", values.getAsString(AudioColumns.ARTIST)));
            putIfAbsent(values, AudioColumns.ALBUM_ID, idFor("album", values.getAsString(AudioColumns.ALBUM)));
            putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, now);
            values.put(AudioColumns.TITLE_KEY, titleKey(values.getAsString(AudioColumns.TITLE)));
            putIfAbsent(values, MediaStore.MediaColumns.DATE_ADDED, now);
        } else if (match == PLAYLISTS) {
            putIfAbsent(values, MediaStore.MediaColumns.DATE_ADDED, now);
            putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, now);
        } else if (match == MEMBERS) {
            String playlistId = uri.getPathSegments().get(3);
            values.put(Members.PLAYLIST_ID, playlistId);
            putIfAbsent(values, Members.PLAY_ORDER, DatabaseUtils.longForQuery(db,
                    "SELECT IFNULL(MAX(play_order), 0) + 1 FROM audio_playlists_map WHERE playlist_id = ?",
                    new String[]{playlistId}));
        } else {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = db.insertOrThrow(TABLES[match], null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * A new title also gets its title_key, which the song lists sort by.
     */
    @Override
    public int update(Uri uri, ContentValues initialValues, String selection, String[] selectionArgs) {
        ContentValues values = new ContentValues(initialValues);
        if (values.containsKey(AudioColumns.TITLE)) {
            values.put(AudioColumns.TITLE_KEY, titleKey(values.getAsString(AudioColumns.TITLE)));
        }
        int count = db.update(TABLES[match(uri)], values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * As on a phone, deleting audio rows also deletes their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match == MEDIA || match == MEDIA_ID) {
            try (Cursor cursor = db.query(TABLES[match], new String[]{MediaStore.MediaColumns.DATA},
                    where(uri, selection), args(uri, selectionArgs), null, null, null)) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0) != null) {
                        new File(cursor.getString(0)).delete();
                    }
                }
            }
        }
        int count = db.delete(TABLES[match], where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        return match == UriMatcher.NO_MATCH ? null : TYPES[match];
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /**
     * The row id of an item URI, or the playlist id of a members URI, ANDed before the caller's
     * selection.
     */
    private static String where(Uri uri, String selection) {
        int match = match(uri);
        String own = match == MEDIA_ID || match == PLAYLISTS_ID ? "_id = ?" : match == MEMBERS ? "playlist_id = ?" : null;
        if (own == null) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? own : own + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int match = match(uri);
        if (match != MEDIA_ID && match != PLAYLISTS_ID && match != MEMBERS) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[1 + extra];
        args[0] = uri.getPathSegments().get(3);
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    /**
     * The id the media store gives an artist or album name: the one already used for it, else
     * the next free one.
     */
    private long idFor(String column, String name) {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + column + "_id FROM audio WHERE " + column
                + " = ? LIMIT 1), (SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio))", new String[]{name});
    }

    /**
     * Here title_key is just the lower-cased title. The platform's MediaStore.Audio.keyFor also
     * drops leading articles and punctuation and stores a collation key, so sorting by title_key
     * can order songs differently than on a phone.
     */
    private static String titleKey(String title) {
        return title == null ? null : title.toLowerCase(Locale.ROOT);
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) {
            if (value instanceof Long) {
                values.put(key, (Long) value);
            } else {
                values.put(key, (String) value);
            }
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
