/*
 * Holds the app's shared state in one instance made on first use, with static helpers around it:
 * the main activity passed to set, the player, the Room DAO, and the song or playlist handed to
 * the screen about to open. Song actions from the popup menu go through SongUtils and SongLoader,
 * then read the result back to decide success and tell every SongCallback subscriber. Saves wait
 * in a first-in, first-out queue and run one at a time. An MP3 first asks ApiClient for a link,
 * then every save is streamed to a file on a worker thread whose progress and end are posted back
 * to the main thread. Most helpers read mainActivity without a null check, so set must have run
 * before them.
 */
package com.zentaza.sound.backend;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.persistence.room.Room;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zentaza.sound.Config;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.DataCallback;
import com.zentaza.sound.api.responses.DownloadDataRespone;
import com.zentaza.sound.backend.database.AppDao;
import com.zentaza.sound.backend.database.AppDatabase;
import com.zentaza.sound.backend.dataloaders.PlaylistSongLoader;
import com.zentaza.sound.backend.dataloaders.SongLoader;
import com.zentaza.sound.backend.models.DownloadTaskListener;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.SaveMusicTask;
import com.zentaza.sound.backend.models.SaveTask;
import com.zentaza.sound.backend.models.SaveVideoTask;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.player.PlayerManager;
import com.zentaza.sound.backend.player.SongCallback;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.backend.utils.SongUtils;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.activities.SongActivity;
import com.zentaza.sound.ui.controllers.FragmentController;
import com.zentaza.sound.ui.dialogs.AreYouSureDialog;
import com.zentaza.sound.ui.dialogs.SelectMp3SaveOptionsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's hub: the main activity, the player, the database, the song and playlist being shown,
 * the song menu, the saves and the subscribers told about all of them. One instance, made on
 * first use.
 */
public class PM {
    /**
     * Static, so the hub lives as long as the process; get creates it once and never replaces it.
     */
    private static PM instance;
    private static AppDao appDao;
    /**
     * Handed from showSong to the song screen instead of an intent extra; the next showSong
     * overwrites it.
     */
    private static Song visibleSong;
    private static Playlist visiblePlaylist;

    /**
     * Set by set; fm, db, the folder lookups and the save code all read it without a null check.
     */
    public MainActivity mainActivity;
    public Playlist currentPlaylist;
    /**
     * Saves left that show no download ad; the rewarded ad adds to it (PREFS_FREE_DOWNLOAD_COUNT).
     */
    public long freeDownloadCount;
    /**
     * What to do once the storage permission is answered: 0 open a tab, 1 save an MP3, 2 save an
     * MP4, -1 nothing.
     */
    public int pendingType = -1;
    public int pendingTabIndex;
    public Song pendingSong;
    public DownloadDataRespone.RawDownloadOption pendingOption;

    private PlayerManager playerManager;
    /**
     * Kept in subscription order with no duplicates; the notify loops go through copies from
     * getSubscribers.
     */
    private final ArrayList<SongCallback> subscribers = new ArrayList<>();
    /**
     * Told of every status and progress change of any save; the list is copied before each round
     * of calls.
     */
    private final ArrayList<DownloadTaskListener> downloadListeners = new ArrayList<>();
    /**
     * Every save of this run, in the order asked for, whatever its status.
     */
    private final ArrayList<SaveTask> saveTasks = new ArrayList<>();
    /**
     * Saves waiting for their turn. One save runs at a time.
     */
    private final ArrayList<Save> waitingSaves = new ArrayList<>();
    /**
     * The save now converting or transferring, or null when idle. Only finishSave and failSave
     * clear it, which keeps exactly one save in flight.
     */
    private Save runningSave = null;
    /**
     * Lets the transfer thread hand status, progress and the end of a save back to the main
     * thread, where all queue state is changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client shared by every transfer.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * A save task with what it needs: the activity that asked for it and, for an MP3, the song
     * and the length the converter gave.
     */
    private static class Save {
        final SaveTask task;
        final Activity activity;
        final Song song;
        /**
         * Filled in by convert from the converter's answer; it stays null for a video save.
         */
        String length;

        Save(SaveTask task, Activity activity, Song song) {
            this.task = task;
            this.activity = activity;
            this.song = song;
        }
    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static PM get() {
        if (instance == null) {
            instance = new PM();
        }
        return instance;
    }

    /**
     * Takes the free-download count stored by the rewarded ad.
     */
    public static void init(MainActivity mainActivity) {
        // Without this call freeDownloadCount keeps its default of 0, and isSaveRefused then
        // treats the user as having no free saves.
        SharedPreferences preferences = mainActivity.getPreferences(Context.MODE_PRIVATE);
        get().freeDownloadCount = preferences.getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 0L);
    }

    public static void set(MainActivity mainActivity) {
        get().mainActivity = mainActivity;
    }

    /**
     * Created on first use, so no player exists until something asks for it.
     */
    public static PlayerManager getManager() {
        if (get().playerManager == null) {
            get().playerManager = new PlayerManager();
        }
        return get().playerManager;
    }

    /**
     * Needs set to have run, since the controller is reached through the main activity.
     */
    public static FragmentController fm() {
        return get().mainActivity.fragmentController;
    }

    /**
     * The database is opened once, on the application context of the main activity.
     */
    public static synchronized AppDao db() {
        if (appDao == null) {
            // The application context keeps the database from holding on to the activity.
            // allowMainThreadQueries lets UI code such as menus and dialogs call the DAO directly.
            AppDatabase database = Room.databaseBuilder(get().mainActivity.getApplicationContext(), AppDatabase.class, Config.DB_NAME)
                    .allowMainThreadQueries()
                    .build();
            appDao = database.songDao();
        }
        return appDao;
    }

    public static void showSong(Activity activity, Song song) {
        // Stored before the activity starts, so SongActivity can read it through getVisibleSong
        // when it is created.
        visibleSong = song;
        activity.startActivity(new Intent(activity, SongActivity.class));
    }

    public static Song getVisibleSong() {
        return visibleSong;
    }

    public static void showPlaylist(Activity activity, Playlist playlist) {
        visiblePlaylist = playlist;
        activity.startActivity(new Intent(activity, PlaylistActivity.class));
    }

    public static Playlist getVisiblePlaylist() {
        return visiblePlaylist;
    }

    public static void subscribe(SongCallback songCallback) {
        // Null and already listed callbacks are ignored, so subscribing twice still gives one call
        // per event.
        if (songCallback != null && !get().subscribers.contains(songCallback)) {
            get().subscribers.add(songCallback);
        }
    }

    /**
     * Removing a callback that is not listed does nothing.
     */
    public static void unsubscribe(SongCallback songCallback) {
        get().subscribers.remove(songCallback);
    }

    /**
     * A copy of the subscribers, so that one may unsubscribe while being told.
     */
    public static ArrayList<SongCallback> getSubscribers() {
        return new ArrayList<>(get().subscribers);
    }

    public static void notifyPlaylistChanged(Playlist playlist) {
        // Iterates a copy, so a callback may unsubscribe itself without a
        // ConcurrentModificationException.
        for (SongCallback callback : getSubscribers()) {
            callback.onPlaylistChanged(playlist);
        }
    }

    public static void notifyPlaylistRenamed(Playlist playlist, boolean success) {
        for (SongCallback callback : getSubscribers()) {
            callback.onPlaylistRenamed(playlist, success);
        }
    }

    public static void notifyPlaylistRemoved(Playlist playlist, boolean success) {
        for (SongCallback callback : getSubscribers()) {
            callback.onPlaylistRemoved(playlist, success);
        }
    }

    /**
     * Playing, paused or loading in the player.
     */
    public static boolean isSongFocused(Song song) {
        return getManager().isCurrent(song);
    }

    public static boolean isPermissionsAreNotGranted(Activity activity) {
        // True when either storage permission is missing; askForPermissions asks for both
        // together.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult with request code 999.
     */
    public static void askForPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 999);
    }

    public static boolean isNetworkConnected() {
        // False both when the connectivity service is missing and when there is no active network.
        NetworkInfo networkInfo = activeNetwork();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) get().mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    /**
     * The options of a phone song: add to a playlist, rename, delete. An online song stands for
     * the file it was saved as; while it is not saved, the user is told to save it first and,
     * unless already on the song screen (fromSongScreen), the song screen opens for that.
     */
    public static void showMenuForSong(Activity activity, View anchor, Song song, boolean fromSongScreen) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        // Item ids 1 to 3 are the cases of the switch below; the order argument fixes the order
        // they are shown in.
        popupMenu.getMenu().add(Menu.NONE, 1, 0, "Çalma listesine ekle");
        popupMenu.getMenu().add(Menu.NONE, 2, 1, "Yeniden adlandır");
        popupMenu.getMenu().add(Menu.NONE, 3, 2, "Sil");
        popupMenu.setOnMenuItemClickListener(item -> {
            // Resolved when an item is tapped, not when the menu opens, so a save that finished in
            // the meantime is found.
            Song phoneSong = song.isRemote() ? savedCopyOf(activity, song) : song;
            if (phoneSong == null) {
                Toast.makeText(activity, "Bu işlem için önce şarkıyı kaydetmelisiniz.", Toast.LENGTH_SHORT).show();
                // Skipped when the caller is already the song screen.
                if (!fromSongScreen) {
                    showSong(activity, song);
                }
                return true;
            }
            switch (item.getItemId()) {
                case 1:
                    showAddToPlaylist(activity, phoneSong);
                    break;
                case 2:
                    showRename(activity, phoneSong);
                    break;
                case 3:
                    showDelete(activity, phoneSong);
                    break;
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * The media store's song for the file an online song is saved as, or null if there is none.
     */
    private static Song savedCopyOf(Context context, Song song) {
        // Rebuilds the exact path convert writes to: the current music folder plus the cleaned
        // title with .mp3. A song saved before the folder setting changed is not found.
        File file = new File(musicFolder(), fileNameOf(song.getTitle() + ".mp3"));
        Song saved = SongLoader.getSongFromPath(file.getAbsolutePath(), context);
        // A loaded song with no data URL is taken to mean there is no saved file.
        return saved.getDataUrl() == null ? null : saved;
    }

    private static void showAddToPlaylist(Activity activity, Song song) {
        ArrayList<Playlist> playlists = SongUtils.getPlaylists(activity);
        // With no playlists there is no dialog and no subscriber call.
        if (playlists.isEmpty()) {
            Toast.makeText(activity, "Henüz bir çalma listeniz yok.", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Çalma listesine ekle")
                .setItems(names, (dialog, which) -> {
                    // which indexes names, and names was built in the same order as playlists.
                    Playlist playlist = playlists.get(which);
                    SongUtils.addToPlaylist(activity, new long[]{song.getId()}, playlist.getId());
                    boolean success = false;
                    // Success is read back from the playlist rather than taken from addToPlaylist,
                    // so a song that was already in it also counts as added.
                    for (Song member : PlaylistSongLoader.getSongsInPlaylist(activity, playlist.getId())) {
                        if (member.getId() == song.getId()) {
                            success = true;
                        }
                    }
                    Toast.makeText(activity, success ? "Çalma listesine eklendi." : "Çalma listesine eklenemedi.", Toast.LENGTH_SHORT).show();
                    // Subscribers hear about failures too, with success false.
                    for (SongCallback callback : getSubscribers()) {
                        callback.onSongAddedToPlaylist(song, playlist, success);
                    }
                })
                .show();
    }

    private static void showRename(Activity activity, Song song) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(song.getTitle());
        new AlertDialog.Builder(activity)
                .setTitle("Yeniden adlandır")
                .setView(input)
                .setNegativeButton("İptal", null)
                .setPositiveButton("Kaydet", (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank or all-space name is refused with a toast, and nothing is renamed.
                    if (name.isEmpty()) {
                        Toast.makeText(activity, "Lütfen bir isim yazın.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SongLoader.renameSong(activity, name, song.getId());
                    Song renamed = SongLoader.getSongForID(activity, song.getId());
                    // Read back from the media store; the in-memory song takes the new title only
                    // when the stored title matches it exactly.
                    boolean success = renamed != null && name.equals(renamed.getTitle());
                    if (success) {
                        song.setTitle(name);
                    }
                    for (SongCallback callback : getSubscribers()) {
                        callback.onSongRenamed(song, success);
                    }
                })
                .show();
    }

    private static void showDelete(Activity activity, Song song) {
        new AreYouSureDialog(activity, () -> {
            SongLoader.deleteSong(activity, song.getId());
            // The delete counts as done when the id no longer resolves to a song.
            boolean success = SongLoader.getSongForID(activity, song.getId()) == null;
            for (SongCallback callback : getSubscribers()) {
                callback.onSongDeleted(song, success);
            }
        }).setTitle("Bu şarkıyı silmek istediğinize emin misiniz?").setButton("Sil").show();
    }

    public static void listenDownloads(DownloadTaskListener listener) {
        // A listener added twice is kept once.
        if (!get().downloadListeners.contains(listener)) {
            get().downloadListeners.add(listener);
        }
        // Hands over the live list of all saves, so a screen opened mid-save can draw the existing
        // tasks at once.
        listener.getCurrentTasks(get().saveTasks);
    }

    public static void dontListenDownloadsAnymore(DownloadTaskListener listener) {
        get().downloadListeners.remove(listener);
    }

    public static ArrayList<SaveTask> getSaveTasks() {
        // The live list, not a copy, so a change made through it changes the record every listener
        // sees.
        return get().saveTasks;
    }

    /**
     * Saves the song as an MP3 into the music folder, through the converter's link, and adds it
     * to the media store.
     */
    public static void saveThisMusic(Activity activity, Song song) {
        // A refused save is dropped with only isSaveRefused's toast: nothing is queued or counted.
        if (get().isSaveRefused(activity)) {
            return;
        }
        get().addSave(new Save(new SaveMusicTask(song.getYoutubeId(), song.getTitle()), activity, song));
    }

    /**
     * Saves the file at url as fileName into the video folder.
     */
    public static void saveThisVideo(Activity activity, String youtubeId, String fileName, String url) {
        if (get().isSaveRefused(activity)) {
            return;
        }
        get().addSave(new Save(new SaveVideoTask(youtubeId, fileName, url), activity, null));
    }

    /**
     * Refused only off Wi-Fi when PREFS_ONLY_WIFI is on. An accepted save is counted
     * (PREFS_DOWNLOAD_COUNT); while download ads are on, it spends a free download if there is
     * one, and shows the download ad otherwise.
     */
    private boolean isSaveRefused(Activity activity) {
        // Reads the main activity's preferences, whichever activity asked, so the settings are the
        // same for every screen.
        SharedPreferences preferences = mainActivity.getPreferences(Context.MODE_PRIVATE);
        if (preferences.getBoolean(Config.PREFS_ONLY_WIFI, false)) {
            NetworkInfo networkInfo = activeNetwork();
            // When the setting is on, any non-Wi-Fi type refuses the save, and so does having no
            // network at all.
            if (networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                Toast.makeText(activity, "Ayarlarınıza göre yalnızca Wi-Fi bağlantısında kaydedebilirsiniz.", Toast.LENGTH_LONG).show();
                return true;
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Counted before the save runs, so saves that later fail are counted too.
        editor.putInt(Config.PREFS_DOWNLOAD_COUNT, preferences.getInt(Config.PREFS_DOWNLOAD_COUNT, 0) + 1);
        // Example with ads on: a free count of 2 becomes 1 and is stored, with no ad. At 0 the ad
        // shows only if it has loaded, and the save goes ahead either way.
        if (Config.isInterstitialAdVisible()) {
            if (freeDownloadCount > 0) {
                freeDownloadCount--;
                editor.putLong(Config.PREFS_FREE_DOWNLOAD_COUNT, freeDownloadCount);
            } else if (mainActivity.downloadInterstitialAd.isLoaded()) {
                mainActivity.downloadInterstitialAd.show();
            }
        }
        // apply writes in the background; the in-memory freeDownloadCount is already current.
        editor.apply();
        return false;
    }

    private void addSave(Save save) {
        // Recorded in saveTasks first, so listeners told of PENDING already find the task in the
        // list.
        saveTasks.add(save.task);
        waitingSaves.add(save);
        setTaskStatus(save, SaveTask.TaskStatus.PENDING);
        // With nothing running this starts the new save at once, so PENDING is followed straight
        // away by CONVERTING or PREPARING.
        startNextSave();
    }

    private void startNextSave() {
        // A call while a save runs leaves the new one waiting; finishSave and failSave call back
        // here to move the queue on.
        if (runningSave != null || waitingSaves.isEmpty()) {
            return;
        }
        // remove(0) takes saves in the order they were asked for.
        runningSave = waitingSaves.remove(0);
        if (runningSave.task.getTaskType() == SaveTask.TaskType.MP3) {
            convert(runningSave);
        } else {
            // A video skips conversion: its URL came with saveThisVideo, and its title is used as
            // the file name with no extension added.
            transfer(runningSave, new File(videoFolder(), fileNameOf(runningSave.task.getTitle())));
        }
    }

    /**
     * Asks the converter for the MP3's link. The converter is known once the config has loaded.
     */
    private void convert(Save save) {
        // Subscribers hear DOWNLOADING before anything can fail, so every MP3 save's id is later
        // told either SAVED or ERROR.
        setTaskStatus(save, SaveTask.TaskStatus.CONVERTING);
        for (SongCallback callback : getSubscribers()) {
            callback.onSongDownloadStatus(SongDownloadStatus.DOWNLOADING, save.task.getYid());
        }
        // Without a converter URL the save fails at once, still on the caller's thread.
        if (Config.CONVERT_BASE_URL == null) {
            failSave(save);
            return;
        }
        ApiClient.getData(save.task.getYid(), new DataCallback() {
            @Override
            public void onResult(String link, String length) {
                // The link is stored on the task because transfer reads the URL from there, as it
                // does for a video.
                save.task.setUrl(link);
                save.length = length;
                transfer(save, new File(musicFolder(), fileNameOf(save.task.getTitle() + ".mp3")));
            }

            @Override
            public void onError(String err) {
                failSave(save);
            }

            @Override
            public void onCancel() {
                failSave(save);
            }
        });
    }

    /**
     * Writes the task's URL into file on a thread of its own; progress and the end are told on
     * the main thread.
     */
    private void transfer(Save save, File file) {
        // PREPARING covers the request until the response is in hand; WORKING is posted once the
        // body is about to be read.
        setTaskStatus(save, SaveTask.TaskStatus.PREPARING);
        new Thread(() -> {
            try {
                // Creates missing folders; if that fails, opening the output stream below throws
                // and the save takes the error path.
                file.getParentFile().mkdirs();
                Request request = new Request.Builder().url(save.task.getUrl()).build();
                // try-with-resources closes the response on every path, including the thrown ones.
                try (Response response = httpClient.newCall(request).execute()) {
                    // A non-2xx answer becomes an IOException, so it takes the same cleanup path
                    // as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; progress then stays 0
                    // until finishSave sets 100.
                    long total = body.contentLength();
                    mainHandler.post(() -> setTaskStatus(save, SaveTask.TaskStatus.WORKING));
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastProgress = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Whole percent: with total 4,000,000 and done 1,230,000, progress is
                            // 30. Posting only when the value changes limits the main thread to
                            // about one update per percent.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                // progress is a fresh local on each pass, so the posted lambda
                                // keeps that pass's value.
                                mainHandler.post(() -> setTaskProgress(save, progress));
                            }
                        }
                    }
                }
                // Posted only after both streams have closed, so the file is complete before it is
                // added to the media store.
                mainHandler.post(() -> finishSave(save, file));
            } catch (IOException | IllegalArgumentException e) {
                // Removes a partly written file, so none is left in the folder.
                file.delete();
                mainHandler.post(() -> failSave(save));
            }
        }).start();
    }

    private void finishSave(Save save, File file) {
        if (save.task.getTaskType() == SaveTask.TaskType.MP3) {
            // Added before FINISHED is announced, so listeners that reload songs already see the
            // new row.
            addToMediaStore(save, file);
        }
        // Set directly without a progress callback; the FINISHED status change that follows
        // carries it to the listeners.
        save.task.setProgress(100);
        setTaskStatus(save, SaveTask.TaskStatus.FINISHED);
        if (save.task.getTaskType() == SaveTask.TaskType.MP3) {
            for (SongCallback callback : getSubscribers()) {
                callback.onSongDownloadStatus(SongDownloadStatus.SAVED, save.task.getYid());
            }
        }
        // Only finished saves are passed to the main activity; failSave does not call it.
        mainActivity.notifySaveTaskCompleted(save.task);
        // Cleared only after every listener has run; then the next waiting save starts.
        runningSave = null;
        startNextSave();
    }

    /**
     * A failed MP3 opens the save dialog in its web-only form while its activity is still open.
     */
    private void failSave(Save save) {
        setTaskStatus(save, SaveTask.TaskStatus.ERROR);
        if (save.task.getTaskType() == SaveTask.TaskType.MP3) {
            for (SongCallback callback : getSubscribers()) {
                callback.onSongDownloadStatus(SongDownloadStatus.ERROR, save.task.getYid());
            }
            // The dialog needs a live window; if the activity that asked is finishing or gone, a
            // toast on the main activity is shown instead.
            if (!save.activity.isFinishing() && !save.activity.isDestroyed()) {
                new SelectMp3SaveOptionsDialog(save.activity).setOnlyWebview(true).setSong(save.song).show();
            } else {
                Toast.makeText(mainActivity, "Şarkı kaydedilemedi: " + save.task.getTitle(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mainActivity, "Video kaydedilemedi: " + save.task.getTitle(), Toast.LENGTH_LONG).show();
        }
        // An error does not stop the queue: the next waiting save starts at once.
        runningSave = null;
        startNextSave();
    }

    /**
     * The row SongLoader lists: a music row with the song's title, its channel as artist and the
     * folder's name as album, the converter's length as duration, and the time added. The media
     * store gives the artist and album ids. A row for the same file is updated.
     */
    private void addToMediaStore(Save save, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        // Title and artist come from the online song kept in this Save.
        values.put(MediaStore.Audio.Media.TITLE, save.song.getTitle());
        values.put(MediaStore.Audio.Media.ARTIST, save.song.getChannel());
        // The album is the folder's own name: a file in /sdcard/Music gets the album Music.
        values.put(MediaStore.Audio.Media.ALBUM, file.getParentFile().getName());
        values.put(MediaStore.Audio.Media.DURATION, durationMs(save.length));
        values.put(MediaStore.Audio.Media.TRACK, 0);
        // DATE_ADDED is in seconds, hence the division.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        ContentResolver resolver = mainActivity.getContentResolver();
        // Updating by path first means a second save under the same title replaces the row instead
        // of adding a duplicate; insert runs only when no row matched.
        if (resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}) == 0)
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The converter's length in seconds, or as m:ss / h:mm:ss, in ms; 0 when it is no number.
     */
    private static long durationMs(String length) {
        if (length == null) {
            return 0;
        }
        try {
            long seconds = 0;
            // Each part multiplies the total so far by 60: "1:02:03" gives (1*60+2)*60+3 = 3723 s,
            // "3:25" gives 205 s, and "205" stays 205 s.
            for (String part : length.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setTaskStatus(Save save, SaveTask.TaskStatus status) {
        save.task.setTaskStatus(status);
        // Iterates a copy, so a listener may call dontListenDownloadsAnymore while being told.
        for (DownloadTaskListener listener : new ArrayList<>(downloadListeners)) {
            listener.onTaskStatusChanged(save.task);
        }
    }

    private void setTaskProgress(Save save, int progress) {
        save.task.setProgress(progress);
        for (DownloadTaskListener listener : new ArrayList<>(downloadListeners)) {
            listener.onTaskProgressChanged(save.task);
        }
        // Only MP3 saves are passed to song subscribers, keyed by the task's yid.
        if (save.task.getTaskType() == SaveTask.TaskType.MP3) {
            for (SongCallback callback : getSubscribers()) {
                callback.onSongDownloadProgress(save.task.getYid(), progress);
            }
        }
    }

    private static String musicFolder() {
        // Read on every call, so a changed folder setting applies to the next save.
        return get().mainActivity.getPreferences(Context.MODE_PRIVATE).getString(Config.PREFS_DOWNLOAD_MUSIC_DIR, Config.DEFAULT_MUSIC_DIR);
    }

    private static String videoFolder() {
        return get().mainActivity.getPreferences(Context.MODE_PRIVATE).getString(Config.PREFS_DOWNLOAD_VIDEO_DIR, Config.DEFAULT_VIDEO_DIR);
    }

    /**
     * name with the characters a file name can't hold replaced by "_".
     */
    private static String fileNameOf(String name) {
        // Replaces backslash, slash, colon, star, question mark, double quote, angle brackets and
        // bar: "a/b: c?" becomes "a_b_ c_".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
