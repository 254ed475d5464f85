package com.zentaza.sound.backend.utils;

/**
 * An item of the Explore list: a Header or a Playlist.
 */
public interface Showable {
}
