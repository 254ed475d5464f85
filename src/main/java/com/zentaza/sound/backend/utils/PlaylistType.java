/*
 * The kind of a playlist; SongUtils.getPlaylists marks every MediaStore playlist OFFLINE.
 */
package com.zentaza.sound.backend.utils;

public enum PlaylistType {
    OFFLINE, ONLINE_DEFAULT, ONLINE_FEATURED
}
