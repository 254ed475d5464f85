/*
 * Models one track, either a local MediaStore file or a remote item; songDownloadStatus tells them
 * apart, and only SAVED counts as local. Local songs store their duration as a millisecond string,
 * which getDuration turns into whole seconds, while remote songs return it unchanged. Play state
 * uses PlaybackStateCompat codes, and setters return this for chaining.
 */
package com.zentaza.sound.backend.models;

import android.support.v4.media.session.PlaybackStateCompat;

import com.zentaza.sound.backend.utils.SongDownloadStatus;

public class Song {

    private long id;
    private long dataId;
    private String youtubeId;
    private String title;
    private String channel;
    private String dataUrl;
    private String duration;
    private String highResCoverUrl;
    private String lowResCoverUrl;
    private String albumArtUri;
    /**
     * Holds -1 when no album is known.
     */
    private long albumId = -1;
    /**
     * Starts at 0, PlaybackStateCompat.STATE_NONE, so a new song is not focused.
     */
    private int playState;
    private int songSource = 0;
    private SongDownloadStatus songDownloadStatus;
    /**
     * The no-argument form gives an empty youtubeId and SAVED status, leaving title, duration and
     * ids unset.
     */
    public Song() {
        youtubeId = "";
        songDownloadStatus = SongDownloadStatus.SAVED;
    }

    /**
     * Duration is kept as its decimal string, so 215400 becomes "215400". Status starts as SAVED,
     * so the song counts as local.
     */
    public Song(long id, long albumId, long artistId, String title, String channel, String album, long duration, int track) {
        this.id = id;
        this.youtubeId = "";
        this.title = title;
        this.channel = channel;
        this.songDownloadStatus = SongDownloadStatus.SAVED;
        this.duration = String.valueOf(duration);
        this.albumId = albumId;
    }

    /**
     * Same as the eight-argument form, but also keeps the file path in dataUrl.
     */
    public Song(long id, long albumId, long artistId, String title, String channel, String album, long duration, int track, String dataUrl) {
        this.id = id;
        this.youtubeId = "";
        this.title = title;
        this.channel = channel;
        this.dataUrl = dataUrl;
        this.songDownloadStatus = SongDownloadStatus.SAVED;
        this.duration = String.valueOf(duration);
        this.albumId = albumId;
    }

    /**
     * Longer titles are cut to length - 1 characters plus "...", so "Hello World" with length 5
     * gives "Hell...". Titles of length characters or fewer are returned whole.
     */
    public String getShortTitle(int length) {
        if (this.title.length() > length) {
            return this.title.substring(0, length - 1) + "...";
        }
        return title;
    }

    public boolean isRemote() {
        // Any status other than SAVED, including null, counts as remote.
        return this.songDownloadStatus != SongDownloadStatus.SAVED;
    }

    public boolean isFocused() {
        // Playing, paused and buffering all count as focused; stopped, none and other states do
        // not.
        return getPlayState() == PlaybackStateCompat.STATE_PLAYING
                || getPlayState() == PlaybackStateCompat.STATE_PAUSED
                || getPlayState() == PlaybackStateCompat.STATE_BUFFERING;
    }

    public long getAlbumId() {
        return albumId;
    }

    public Song setAlbumId(long albumId) {
        this.albumId = albumId;
        return this;
    }

    public SongDownloadStatus getSongDownloadStatus() {
        return songDownloadStatus;
    }

    public Song setSongDownloadStatus(SongDownloadStatus songDownloadStatus) {
        this.songDownloadStatus = songDownloadStatus;
        return this;
    }

    public int getPlayState() {
        return playState;
    }

    public Song setPlayState(int playState) {
        this.playState = playState;
        return this;
    }

    public int getSongSource() {
        return songSource;
    }

    public Song setSongSource(int songSource) {
        this.songSource = songSource;
        return this;
    }

    public long getId() {
        return id;
    }

    public Song setId(long id) {
        this.id = id;
        return this;
    }

    public long getDataId() {
        return dataId;
    }

    public Song setDataId(long dataId) {
        this.dataId = dataId;
        return this;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public Song setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Song setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Song setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public Song setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
        return this;
    }

    /**
     * For a local song, the stored value is read as milliseconds and truncated to whole seconds,
     * so "215400" gives "215". Long.parseLong throws NumberFormatException if the value is null or
     * not numeric. Remote songs return the string as it was set.
     */
    public String getDuration() {
        if (!isRemote())
            return String.valueOf((long) (Long.parseLong(duration) / 1000f));
        else
            return duration;
    }

    public Song setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public String getHighResCoverUrl() {
        return highResCoverUrl;
    }

    public Song setHighResCoverUrl(String highResCoverUrl) {
        this.highResCoverUrl = highResCoverUrl;
        return this;
    }

    public String getLowResCoverUrl() {
        return lowResCoverUrl;
    }

    public Song setLowResCoverUrl(String lowResCoverUrl) {
        this.lowResCoverUrl = lowResCoverUrl;
        return this;
    }

    public String getAlbumArtUri() {
        return albumArtUri;
    }

    public Song setAlbumArtUri(String albumArtUri) {
        this.albumArtUri = albumArtUri;
        return this;
    }
}
