/*
 * Sets up a Robolectric run of the whole app against StubServer. A prepare variant picks the
 * server and its data; then prepare(StubServer) routes HTTP through it, registers
 * MediaStoreProvider and clears static state. launch starts MainActivity, and waitFor and idle
 * drive the paused main looper while background threads get real time. addPhoneSong, playable and
 * texts seed media and read the screen. prepare must come before launch in each test.
 */
package com.zentaza.sound;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.stubs.MediaStoreProvider;
import com.zentaza.sound.stubs.StubServer;
import com.zentaza.sound.ui.activities.MainActivity;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its users do: the server stand-in as the JVM's HTTP proxy, the media store
 * stand-in registered, MainActivity started from the launcher intent.
 */
public final class AppHarness {
    /**
     * Shared by every prepare() call in this JVM; the per-config and per-data variants start
     * servers of their own instead.
     */
    private static StubServer server;

    private AppHarness() {
    }

    /**
     * Starts the server (once), registers the media store and clears what the app keeps in
     * statics between tests, as a new process would.
     */
    public static StubServer prepare() throws IOException {
        // Port 0 lets the system pick a free port.
        if (server == null) server = StubServer.start(0);
        return prepare(server);
    }

    /**
     * As prepare(), against a server of its own whose config.json has each text edits[i] replaced
     * by edits[i + 1].
     */
    public static StubServer prepareWithConfig(String... edits) throws IOException {
        File dir = Files.createTempDirectory("stub-data").toFile();
        // Paths are relative to the working directory the tests run from.
        String config = new String(Files.readAllBytes(Paths.get("stubs/data/config.json")), StandardCharsets.UTF_8);
        // edits come in pairs, and each replace swaps every occurrence; for example ("a", "b",
        // "c", "d") turns a into b, then c into d. An odd count fails on the missing last
        // replacement.
        for (int i = 0; i < edits.length; i += 2) config = config.replace(edits[i], edits[i + 1]);
        Files.write(new File(dir, "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        Files.copy(Paths.get("stubs/data/catalogue.json"), new File(dir, "catalogue.json").toPath());
        return prepareWithData(dir);
    }

    /**
     * As prepare(), against a server of its own reading its data from dir; with an empty dir it
     * answers every request with 500.
     */
    public static StubServer prepareWithData(File dir) throws IOException {
        // Set only around StubServer.start and cleared in finally, so later servers fall back to
        // their default data.
        System.setProperty("stubs.dataDir", dir.getPath());
        try {
            return prepare(StubServer.start(0));
        } finally {
            System.clearProperty("stubs.dataDir");
        }
    }

    private static StubServer prepare(StubServer server) {
        server.useAsProxy();
        // Registered again on every call, so each test gets a newly built provider under the media
        // store authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Null is what these statics hold in a new process.
        for (String field : new String[]{"instance", "appDao", "visibleSong", "visiblePlaylist"})
            setStatic(PM.class, field, null);
        setStatic(Config.class, "instance", null);
        Config.CONVERT_BASE_URL = null;
        setStatic(ApiClient.class, "convertMp3Url", null);
        // Kept-alive connections would still lead to an earlier test's server.
        for (String field : new String[]{"apiUrl", "suggestionUrl"})
            ((OkHttpClient) ((Retrofit) getStatic(ApiClient.class, field)).callFactory()).connectionPool().evictAll();
        setStatic(ApiClient.class, "convertRoutes", null);
        // Resets a switch that an earlier test may have flipped.
        MobileAds.setNoFill(false);
        // Drops Glide's singleton, so the next load builds a new one for this test.
        Glide.tearDown();
        return server;
    }

    /**
     * getDeclaredField sees only fields declared on the type itself; a missing name fails the test
     * through AssertionError.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Launches MainActivity (after prepare) and waits until the splash is gone.
     */
    public static MainActivity launch(Intent intent) {
        // A null intent means a launcher start; setClass sends any intent to MainActivity.
        if (intent == null) intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setup() has already run create through resume; the splash counts as gone once
        // LoadingView is detached.
        waitFor(() -> activity.binding.LoadingView.getParent() == null);
        // Lets work posted just after the splash settle.
        idle(500);
        return activity;
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, giving background threads
     * (HTTP, saves) real time too. Fails after 20 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advances the paused looper's clock by 50 ms and runs what fell due, so delayed posts
            // fire; the sleep then lets other threads progress in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever is due now, once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Counts real time, while each loop also moves the looper clock 50 ms ahead, so the looper
        // clock usually advances further than ms.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Puts a song into the phone's storage as the user's own: a file in the given folder and its
     * row in the media store. Returns the file.
     */
    public static File addPhoneSong(File folder, String title, String artist, long durationMs) throws IOException {
        folder.mkdirs();
        File file = new File(folder, title + ".mp3");
        // The file holds ten bytes only; how long the song plays is set through playable, not read
        // from the file.
        Files.write(file.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        // The media store keeps this column in seconds.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Uses the same absolute path as the DATA column.
        playable(file.getAbsolutePath(), (int) durationMs);
        return file;
    }

    /**
     * Lets Robolectric's MediaPlayer play a path or URL for the given length.
     */
    public static void playable(String source, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * The texts of the shown TextViews under a view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also checks ancestors, so a hidden view and its whole subtree add nothing.
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        // Depth-first: a view's own text comes before its children's texts.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
