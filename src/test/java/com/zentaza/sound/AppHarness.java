package com.zentaza.sound;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentaza.sound.stubs.MediaStoreProvider;
import com.zentaza.sound.stubs.StubServer;
import com.zentaza.sound.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its users do: the server stand-in as the JVM's HTTP proxy, the media store
 * stand-in registered, MainActivity started from the launcher intent.
 */
public final class AppHarness {
    private static StubServer server;

    private AppHarness() {
    }

    public static StubServer server() throws IOException {
        if (server == null) server = StubServer.start(0);
        return server.useAsProxy();
    }

    /**
     * Starts the server and the media store, launches MainActivity and waits until the splash is
     * gone.
     */
    public static MainActivity launch(Intent intent) throws IOException {
        server();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (intent == null) intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> activity.r.LoadingView.getParent() == null);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The texts of the shown TextViews under a view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
