/*
 * Keeps app-wide settings in two layers: compile-time constants such as base URLs, preference
 * keys, table and database names, built-in playlist ids and default storage folders, and one
 * shared mutable instance whose flags and values are read and written through static methods.
 * Every static getter and setter goes through get(), which returns null until init() has run, so
 * init() must be called once before any of them. The setters only overwrite the value held in
 * memory; nothing here stores it anywhere, so settings last only as long as the process.
 * CONVERT_BASE_URL is the exception to the instance pattern: it is a static field changed by
 * setConvertBaseUrl.
 */
package com.zentaza.sound;

import android.os.Environment;

import com.zentaza.sound.backend.models.BannerNotification;
import com.zentaza.sound.backend.models.ProPackage;

public class Config {
    /**
     * Created by init() and null until then; every accessor below throws a NullPointerException if
     * it is used earlier.
     */
    private static Config instance;
    /**
     * Fixed negative ids for the all, recent, top and temporary playlists, each distinct from the
     * others.
     */
    public static final long PLAYLIST_ALL_ID = -999L;
    public static final long PLAYLIST_RECENT_ID = -998L;
    public static final long PLAYLIST_TOP_ID = -997L;
    public static final long PLAYLIST_TEMP_ID = -996L;

    /**
     * API_BASE_URL is derived by appending base/ to this value, so both stay compile-time
     * constants that can be read without a Config instance.
     */
    public static final String BASE_URL = "http://musicapi.example/api/myt2/";
    public static final String API_BASE_URL = BASE_URL + "base/";
    public static final String SUGGESTION_BASE_URL = "http://suggestqueries.google.com/";
    /**
     * Unlike the other URLs this one is mutable and starts null; ApiClient treats null as no
     * convert service and builds its convert client from whatever value is present on first use.
     */
    public static String CONVERT_BASE_URL = null;

    /**
     * Preference key names; each string is the same as its constant's name.
     */
    public static final String PREFS_BOOST = "PREFS_BOOST";
    public static final String PREFS_BANNER_NOTIFICATION_ID = "PREFS_BANNER_NOTIFICATION_ID";
    public static final String PREFS_DIALOG_NOTIFICATION_ID = "PREFS_DIALOG_NOTIFICATION_ID";

    public static final String PREFS_DOWNLOAD_MUSIC_DIR = "PREFS_DOWNLOAD_MUSIC_DIR";
    public static final String PREFS_DOWNLOAD_VIDEO_DIR = "PREFS_DOWNLOAD_VIDEO_DIR";
    public static final String PREFS_ONLY_WIFI = "PREFS_ONLY_WIFI";
    public static final String PREFS_LAST_FEEDBACK = "PREFS_LAST_FEEDBACK";
    public static final String PREFS_LAST_COPYRIGHT = "PREFS_LAST_COPYRIGHT";
    public static final String PREFS_DOWNLOAD_COUNT = "PREFS_DOWNLOAD_COUNT";
    public static final String PREFS_FREE_DOWNLOAD_COUNT = "PREFS_FREE_DOWNLOAD_COUNT";
    public static final String PREFS_UNVISITED_MP3_DOWNLOAD_COUNT = "PREFS_UNVISITED_MP3_DOWNLOAD_COUNT";
    public static final String PREFS_UNVISITED_MP4_DOWNLOAD_COUNT = "PREFS_UNVISITED_MP4_DOWNLOAD_COUNT";

    /**
     * These strings name the tables and the database, so changing one makes the code look in a
     * different table or database.
     */
    public static final String TABLE_SONG_PLAY_COUNT = "song_play_counts";
    public static final String TABLE_SONG_FAVS = "song_favs";
    public static final String TABLE_SEARCH_HISTORY = "search_histories";

    public static final String DB_NAME = "smp-database";

    public static final int SONG_TRY_LIMIT = 4;

    /**
     * Evaluated once when the class loads, from the external storage root plus a fixed subfolder;
     * the music and video folders both sit inside DEFAULT_APP_DIR.
     */
    public static final String DEFAULT_MUSIC_DIR = Environment.getExternalStorageDirectory() + "/Myt Music/M\u00fcziklerim/";
    public static final String DEFAULT_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/Myt Music/Videolar\u0131m/";
    public static final String DEFAULT_APP_DIR = Environment.getExternalStorageDirectory() + "/Myt Music/";

    /**
     * Instance settings start disabled, empty or zero until a setter overwrites them; playWithTub
     * is the only flag that starts as true.
     */
    private boolean isProEnabled = false;
    private boolean isMusicPlayerMode = false;
    private boolean isBannerAdVisible = false;
    private boolean isInterstitialAdVisible = false;
    private boolean isRewardedAdEnabled = false;
    private boolean isSocialsVisible = false;
    private boolean isBannerNotificationEnabled = false;
    private boolean showWebviews = false;
    /**
     * These stay null until set, and their getters return null in that case.
     */
    private ProPackage proPackage = null;
    private BannerNotification bannerNotification = null;
    /**
     * Stored exactly as given; the setters name their parameter seconds but apply no range check,
     * so zero or negative values pass through.
     */
    private int proPackageInterval = 0;
    private int rewardedAdInterval = 0;
    private String rewardedAdTitle = "";
    private boolean playWithTub = true;

    /**
     * Calls get() directly rather than Config.get(); both reach the same shared instance.
     */
    public static void setPlayWithTub(boolean playWithTub) {
        get().playWithTub = playWithTub;
    }

    public static boolean playWithTub() {
        return get().playWithTub;
    }

    public static void setSocialsVisible(boolean isSocialsVisible) {
        Config.get().isSocialsVisible = isSocialsVisible;
    }

    public static boolean isSocialsVisible() {
        return Config.get().isSocialsVisible;
    }

    /**
     * Overwrites all three public social-link fields in one call; each of them starts as an empty
     * string.
     */
    public static void setSocials(String facebook, String instagram, String youtube) {
        Config.get().FACEBOOK = facebook;
        Config.get().INSTAGRAM = instagram;
        Config.get().YOUTUBE = youtube;
    }

    /**
     * Writes the static field rather than the instance, so it works even before init(); ApiClient
     * reads it only when it first builds its convert client.
     */
    public static void setConvertBaseUrl(String link) {
        CONVERT_BASE_URL = link;
    }

    public static void setShowWebviews(boolean isVisible) {
        Config.get().showWebviews = isVisible;
    }

    public static boolean getShowWebviews() {
        return Config.get().showWebviews;
    }

    public static void setRewardedAdTitle(String rewardedAdTitle) {
        Config.get().rewardedAdTitle = rewardedAdTitle;
    }

    public static String getRewardedAdTitle() {
        return Config.get().rewardedAdTitle;
    }

    public static void setBannerNotification(BannerNotification bannerNotification) {
        Config.get().bannerNotification = bannerNotification;
    }

    public static BannerNotification getBannerNotification() {
        return Config.get().bannerNotification;
    }

    public static boolean isBannerNotificationEnabled() {
        return Config.get().isBannerNotificationEnabled;
    }

    public static void setBannerNotificationEnabled(boolean isEnable) {
        Config.get().isBannerNotificationEnabled = isEnable;
    }

    public static ProPackage getProPackage() {
        return Config.get().proPackage;
    }

    public static void setProPackage(ProPackage proPackage) {
        Config.get().proPackage = proPackage;
    }

    public static boolean isRewardedAdEnabled() {
        return Config.get().isRewardedAdEnabled;
    }

    public static void setRewardedAdEnabled(boolean isRewardedAdEnabled) {
        Config.get().isRewardedAdEnabled = isRewardedAdEnabled;
    }

    public static int getRewardedAdInterval() {
        return Config.get().rewardedAdInterval;
    }

    public static int getProPackageInterval() {
        return Config.get().proPackageInterval;
    }

    public static void setRewardedAdInterval(int seconds) {
        Config.get().rewardedAdInterval = seconds;
    }

    public static void setProPackageInterval(int seconds) {
        Config.get().proPackageInterval = seconds;
    }

    public static boolean isBannerAdVisible() {
        return Config.get().isBannerAdVisible;
    }

    public static void setBannerAdVisible(boolean isBannerAdVisible) {
        Config.get().isBannerAdVisible = isBannerAdVisible;
    }

    public static boolean isInterstitialAdVisible() {
        return Config.get().isInterstitialAdVisible;
    }

    public static void setInterstitialAdVisible(boolean isInterstitialAdVisible) {
        Config.get().isInterstitialAdVisible = isInterstitialAdVisible;
    }

    public static void setProEnabled(boolean isProEnabled) {
        Config.get().isProEnabled = isProEnabled;
    }

    public static boolean isProEnabled() {
        return Config.get().isProEnabled;
    }

    public static void setMusicPlayerMode(boolean isMusicPlayerMode) {
        Config.get().isMusicPlayerMode = isMusicPlayerMode;
    }

    public static boolean isMusicPlayerMode() {
        return Config.get().isMusicPlayerMode;
    }

    /**
     * Creates the shared instance only once, so later calls keep the existing settings instead of
     * resetting them.
     */
    public static void init() {
        if (instance == null) {
            instance = new Config();
        }

    }

    /**
     * Returns null before init(); this method never creates the instance.
     */
    public static Config get() {
        return instance;
    }

    /**
     * Public mutable fields written by setSocials and read directly through get().
     */
    public String FACEBOOK = "";
    public String INSTAGRAM = "";
    public String YOUTUBE = "";
}
