/*
 * Describes a playlist that is either local (OFFLINE) or online, with an optional song list,
 * count, art and explanation. Setters return this for chaining.
 */
package com.zentaza.sound.backend.models;

import com.zentaza.sound.backend.utils.PlaylistType;
import com.zentaza.sound.backend.utils.Showable;

import java.util.ArrayList;

public class Playlist implements Showable {
    private String youtubeId;
    private String name;
    private long id;
    /**
     * songCount is kept separately from songs; neither addSong nor setSongs updates it.
     */
    private long songCount = 0;
    private String art = null;
    private String explanation;
    private PlaylistType type;
    /**
     * Stays null until setSongs is called.
     */
    private ArrayList<Song> songs;

    /**
     * Used for playlists of any type; youtubeId and art start as empty strings rather than null.
     */
    public Playlist(long id, String name, PlaylistType type) {
        this.id = id;
        this.name = name;
        this.youtubeId = "";
        this.art = "";
        this.type = type;
    }

    /**
     * Online constructor: the type is fixed to ONLINE_DEFAULT and highResArt becomes the art.
     */
    public Playlist(long id, String youtubeId, String name, String highResArt) {
        this.youtubeId = youtubeId;
        this.name = name;
        this.type = PlaylistType.ONLINE_DEFAULT;
        this.id = id;
        this.art = highResArt;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    /**
     * Does nothing while songs is null, so setSongs must be called first for additions to be kept.
     */
    public void addSong(Song song) {
        if (songs != null) {
            songs.add(song);
        }
    }

    public Playlist setSongs(ArrayList<Song> songs) {
        this.songs = songs;
        return this;
    }

    public String getName() {
        return name;
    }

    public Playlist setName(String name) {
        this.name = name;
        return this;
    }

    public long getId() {
        return id;
    }

    public Playlist setId(long id) {
        this.id = id;
        return this;
    }

    public long getSongCount() {
        return songCount;
    }

    public Playlist setSongCount(long songCount) {
        this.songCount = songCount;
        return this;
    }

    public PlaylistType getType() {
        return type;
    }

    public Playlist setType(PlaylistType type) {
        this.type = type;
        return this;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public Playlist setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
        return this;
    }

    public String getArt() {
        return art;
    }

    public Playlist setArt(String art) {
        this.art = art;
        return this;
    }

    public String getExplanation() {
        return explanation;
    }

    public Playlist setExplanation(String explanation) {
        this.explanation = explanation;
        return this;
    }

    /**
     * Every type other than OFFLINE counts as online, including a null type, so exactly one of
     * these two methods returns true.
     */
    public boolean isOnlinePlaylist() {
        return type != PlaylistType.OFFLINE;
    }

    public boolean isOfflinePlaylist() {
        return type == PlaylistType.OFFLINE;
    }
}
