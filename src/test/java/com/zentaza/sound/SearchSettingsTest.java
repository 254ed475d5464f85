/*
 * Drives MainActivity under Robolectric to check the search tab and the settings screen end to
 * end. Each test starts with AppHarness.prepare and launch, switches screens by clicking, and
 * waits until the expected fragment is in the container before taking its binding. Outcomes are
 * checked through views, the stored search history that history() reads, MainActivity's shared
 * preferences and toasts. Within a test the steps build on each other: the history entry made by
 * the suggestion search is the one the emptied box later lists and the clear button removes.
 */
package com.zentaza.sound;

import static com.zentaza.sound.AppHarness.texts;
import static com.zentaza.sound.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.SearchCallback;
import com.zentaza.sound.api.responses.RawSongData;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.database.models.SearchHistory;
import com.zentaza.sound.backend.database.models.SongPlayCount;
import com.zentaza.sound.backend.models.SaveTask;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.FragmentConfigBinding;
import com.zentaza.sound.databinding.FragmentSearchBinding;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.SelectFolderActivity;
import com.zentaza.sound.ui.activities.SongActivity;
import com.zentaza.sound.ui.fragments.ConfigFragment;
import com.zentaza.sound.ui.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Search and settings, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {

    /**
     * Returns whichever fragment currently fills FragmentContainer. Tab clicks replace it, so
     * callers poll this until it has the expected type instead of reading it once right after the
     * click.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId());
    }

    /**
     * Flattens every stored SearchHistory row to its text so assertions can compare plain strings.
     * An empty store yields an empty list, which equals List.of().
     */
    private static List<String> history() {
        List<String> texts = new ArrayList<>();
        for (SearchHistory history : PM.db().getSearchHistories()) texts.add(history.getText());
        return texts;
    }

    /**
     * An empty box searches nothing (and the API refuses an empty query); typing suggests;
     * a suggestion searches and is kept in the history; a result opens the song screen; the
     * history is listed and cleared.
     */
    @Test
    public void searchSuggestsFindsKeepsHistoryAndOpensTheSong() throws Exception {
        // Preparation runs before launch so the activity starts against the harness state rather
        // than whatever a previous test left.
        AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);
        main.binding.Tab4.performClick();
        waitFor(() -> shown(main) instanceof SearchFragment);
        FragmentSearchBinding b = ((SearchFragment) shown(main)).binding();
        // Whitespace only: the search button must neither show LoadingView nor add a history
        // entry.
        b.etxtSearch.setText("   ");
        b.btnSearch.performClick();
        assertFalse(b.LoadingView.isShown());
        assertEquals(List.of(), history());
        // One-element array so the anonymous callback can record its outcome. Null means no reply
        // yet, "onResult" marks an unexpected success, and any other value is the error text that
        // is compared below.
        String[] refusal = {null};
        ApiClient.getSearchResult("", new SearchCallback() {
            @Override
            public void onResult(String status, String message, ArrayList<RawSongData> songs) {
                refusal[0] = "onResult";
            }

            @Override
            public void enError(String err) {
                refusal[0] = err;
            }
        });
        waitFor(() -> refusal[0] != null);
        assertEquals("Lütfen aramak istediğiniz şarkıyı yazın.", refusal[0]);

        b.etxtSearch.setText("deniz");
        // Typing alone triggers suggestions, and they arrive asynchronously, so the count is
        // awaited before the exact contents are asserted.
        waitFor(() -> b.SuggestionList.getAdapter().getCount() > 0);
        assertEquals(1, b.SuggestionList.getAdapter().getCount());
        assertEquals("deniz akın", b.SuggestionList.getAdapter().getItem(0));
        // Clicking suggestion 0 copies it into the box and runs the search, and that search stores
        // the query once in the history.
        b.SuggestionList.performItemClick(null, 0, 0);
        assertEquals("deniz akın", b.etxtSearch.getText().toString());
        // Waits until the list is visible and row 1 is bound, because the click below needs that
        // row's view holder.
        waitFor(() -> b.RecyclerView.isShown() && b.RecyclerView.findViewHolderForAdapterPosition(1) != null);
        // The four strings are two rows, each giving its title and then its channel, so adapter
        // position 1 is the Eski Plaklar row opened next.
        assertEquals(List.of("Gece Yolculuğu", "Deniz Akın", "Eski Plaklar", "Deniz Akın"), texts(b.RecyclerView));
        assertEquals(List.of("deniz akın"), history());

        b.RecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click only records an intent on the shadow, so SongActivity has to be built from
        // that intent before its lifecycle and loading run.
        SongActivity song = Robolectric.buildActivity(SongActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) song.findViewById(R.id.txtLargeTitle)).getText().toString().equals("Eski Plaklar"));
        assertEquals("pQ9rF4yC7gM", PM.getVisibleSong().getYoutubeId());

        // With the box empty, the suggestion list shows the stored history instead of server
        // suggestions: the one query searched above.
        b.etxtSearch.setText("");
        assertEquals(1, b.SuggestionList.getAdapter().getCount());
        assertEquals("deniz akın", b.SuggestionList.getAdapter().getItem(0));
        // Clearing must empty both the stored history and the adapter, and it also hides the clear
        // button itself.
        b.btnClearHistory.performClick();
        assertEquals(List.of(), history());
        assertEquals(0, b.SuggestionList.getAdapter().getCount());
        assertFalse(b.btnClearHistory.isShown());

        // Search tapped before the typed text's suggestions come back: the late reply is not
        // shown over the results, and typing again suggests again.
        b.etxtSearch.setText("deniz");
        b.btnSearch.performClick();
        waitFor(() -> b.RecyclerView.findViewHolderForAdapterPosition(0) != null);
        // Idles long enough for the late suggestion reply to arrive, then checks that the results
        // are still there and the suggestion list is still hidden.
        AppHarness.idle(500);
        assertTrue(b.RecyclerView.getChildCount() > 0);
        assertFalse(b.SuggestionList.isShown());
        // Typing after the search must bring suggestions back, so ignoring the late reply does not
        // block the replies that follow.
        b.etxtSearch.setText("plak");
        waitFor(() -> b.SuggestionList.isShown());
    }

    /**
     * The music folder picked in SelectFolderActivity (and the video folder's own row);
     * only-Wi-Fi refuses a save off Wi-Fi and lets it go on Wi-Fi, into the picked folder; the
     * search history and play counts are cleared.
     */
    @Test
    public void settingsPickFoldersOnlyWifiAndClearData() throws Exception {
        AppHarness.prepare();
        // Storage is granted up front so the folder picker and the save can use external storage
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHarness.launch(null);
        main.findViewById(R.id.btnConfig).performClick();
        waitFor(() -> shown(main) instanceof ConfigFragment);
        FragmentConfigBinding b = ((ConfigFragment) shown(main)).binding();
        // The settings screen is expected to write to MainActivity's own preferences, so the
        // assertions read from the same file.
        SharedPreferences prefs = main.getPreferences(Context.MODE_PRIVATE);
        // Before any pick, both rows show the default folders.
        assertEquals(Config.DEFAULT_MUSIC_DIR, b.txtMusicDir.getText().toString());
        assertEquals(Config.DEFAULT_VIDEO_DIR, b.txtVideoDir.getText().toString());

        // The folder is created on shadow external storage so the picker lists it. The mp3 left by
        // an earlier run is deleted so that the later length check proves a fresh save.
        File picked = new File(Environment.getExternalStorageDirectory(), "Indirilenler");
        picked.mkdirs();
        new File(picked, "Akşam Çayı.mp3").delete();
        // The picker returns the path with a trailing slash, so the expected value appends one.
        String path = picked.getAbsolutePath() + "/";
        b.txtMusicDir.performClick();
        // The picker is started for a result. The request is kept so its intent can be paired with
        // the result when it is delivered back to main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, request.intent).setup().get();
        RecyclerView folders = picker.findViewById(R.id.RecyclerView);
        // More than one row must be laid out before the rows are searched by their text.
        waitFor(() -> folders.getChildCount() > 1);
        for (int i = 0; i < folders.getChildCount(); i++) {
            // Clicking the matching row moves the picker into that folder, which the txtPath check
            // below confirms.
            if (texts(folders.getChildAt(i)).contains("Indirilenler")) folders.getChildAt(i).performClick();
        }
        assertEquals(picked.getAbsolutePath(), ((TextView) picker.findViewById(R.id.txtPath)).getText().toString());
        picker.findViewById(R.id.btnSelect).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(path, shadowOf(picker).getResultIntent().getStringExtra("path"));
        // The shadow does not route the picker's result by itself, so receiveResult hands it to
        // main together with the original request intent.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(path, b.txtMusicDir.getText().toString());
        assertEquals(path, prefs.getString(Config.PREFS_DOWNLOAD_MUSIC_DIR, null));

        b.txtVideoDir.performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        // The video row takes the same result path. A hand-made result is enough here, and the
        // music folder must stay as picked, which is checked next.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/Filmler/"));
        assertEquals("/sdcard/Filmler/", b.txtVideoDir.getText().toString());
        assertEquals("/sdcard/Filmler/", prefs.getString(Config.PREFS_DOWNLOAD_VIDEO_DIR, null));
        assertEquals(path, prefs.getString(Config.PREFS_DOWNLOAD_MUSIC_DIR, null));

        // Clicking the box must persist the only-Wi-Fi flag at once.
        b.chkOnlyWifi.performClick();
        assertTrue(prefs.getBoolean(Config.PREFS_ONLY_WIFI, false));
        Song song = new Song().setYoutubeId("Lb6hP0zG5sD").setTitle("Akşam Çayı").setChannel("Ada Trio")
                .setSongDownloadStatus(SongDownloadStatus.REMOTE).setDataUrl("").setDuration("");
        // With no Wi-Fi network reported yet, the save is refused with a toast and no task is
        // queued.
        PM.saveThisMusic(main, song);
        assertEquals("Ayarlarınıza göre yalnızca Wi-Fi bağlantısında kaydedebilirsiniz.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PM.getSaveTasks().size());
        // Reports a connected Wi-Fi network. The same save now queues exactly one task that must
        // finish, and its file lands in the picked folder rather than the default one.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PM.saveThisMusic(main, song);
        waitFor(() -> PM.getSaveTasks().size() == 1 && PM.getSaveTasks().get(0).getTaskStatus() == SaveTask.TaskStatus.FINISHED);
        assertTrue(new File(picked, "Akşam Çayı.mp3").length() > 0);

        // One row of each kind, so each clear button is seen to empty only its own data: clearing
        // the history leaves the play count in place.
        PM.db().insert(new SearchHistory("ada trio"));
        PM.db().insert(new SongPlayCount(7));
        b.btnClearSearchHistory.performClick();
        assertEquals(List.of(), history());
        assertEquals(1, PM.db().getSongPlayCounts().size());
        b.btnClearPlayCounts.performClick();
        assertEquals(0, PM.db().getSongPlayCounts().size());
        assertEquals("Dinlenme sayıları temizlendi.", ShadowToast.getTextOfLatestToast());
    }
}
