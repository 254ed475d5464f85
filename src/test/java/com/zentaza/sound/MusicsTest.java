/*
 * Exercises the musics tab and the screens it opens, building its own phone songs with
 * AppHarness.addPhoneSong and reading the results back through SongLoader, SongUtils,
 * PlaylistSongLoader and the lists' rows. setUp prepares and launches MainActivity once per test
 * into the main field, which add, idOf and show use as their context. choose, answer and confirm
 * act on whatever popup menu, alert dialog or dialog was shown last, so each must follow the click
 * that shows it; PlaybackTest reuses choose and answer. List contents are checked with
 * waitForTitles, which polls, because the lists fill after the click that opens them.
 */
package com.zentaza.sound;

import static com.zentaza.sound.AppHarness.texts;
import static com.zentaza.sound.AppHarness.waitFor;
import static com.zentaza.sound.PlaybackTest.row;
import static com.zentaza.sound.PlaybackTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.dataloaders.PlaylistSongLoader;
import com.zentaza.sound.backend.dataloaders.SongLoader;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.SaveMusicTask;
import com.zentaza.sound.backend.models.SaveVideoTask;
import com.zentaza.sound.backend.utils.PlaylistType;
import com.zentaza.sound.backend.utils.SongUtils;
import com.zentaza.sound.databinding.FragmentMusicsBinding;
import com.zentaza.sound.databinding.FragmentQueueBinding;
import com.zentaza.sound.ui.activities.FoldersActivity;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.activities.PlaylistsActivity;
import com.zentaza.sound.ui.fragments.EditPlaylistFragment;
import com.zentaza.sound.ui.fragments.MusicsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The musics tab, the playlist and edit screens, the song options menu and the edit screen's
 * writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicsTest {
    /**
     * Both storage permissions are granted together and passed to the permission result call.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;
    /**
     * Folder for the test's own phone songs. The folders test finds it by this name in the storage
     * listing.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Kayitlar");

    @Before
    public void setUp() throws Exception {
        AppHarness.prepare();
        main = AppHarness.launch(null);
    }

    private static List<String> titles(RecyclerView list) {
        // Reads the title view of every position the adapter reports. row waits for each view
        // holder, so every position must be reachable.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(list, i).findViewById(R.id.text_mediaTitle)).getText().toString());
        return out;
    }

    private static void waitForTitles(RecyclerView list, String... titles) {
        // Matches exactly, order included, so a missing, extra or reordered row keeps it polling.
        waitFor(() -> titles(list).equals(Arrays.asList(titles)));
    }

    static void choose(int itemId) {
        // Calls the latest popup menu's listener directly with the item of this id. In the song
        // menu below, 1 adds to a playlist, 2 renames and 3 deletes; in the playlists menu, 1
        // renames and 2 deletes.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    static void answer(String text) {
        // Takes the latest alert dialog's custom view as an EditText, types the text into it and
        // presses the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    private File add(String title) throws Exception {
        // Every song added here is 200_000 ms long, the same length PlaybackTest uses.
        return AppHarness.addPhoneSong(folder, title, "Grup", 200_000);
    }

    private long idOf(File file) {
        // Looks the file up again by path to get its song id, which playlist calls take.
        return SongLoader.getSongFromPath(file.getAbsolutePath(), main).getId();
    }

    private PlaylistActivity show(Playlist playlist) {
        // showPlaylist is expected to start PlaylistActivity; started consumes that intent and
        // builds the screen.
        PM.showPlaylist(main, playlist);
        return started(main, PlaylistActivity.class);
    }

    static RecyclerView list(Activity activity) {
        // Every screen this is used on keeps its list under R.id.RecyclerView.
        return activity.findViewById(R.id.RecyclerView);
    }

    @Test
    public void musicsTabListsSongsVideosFoldersAndPlaylists() throws Exception {
        // One song goes in the default music folder and one in Kayitlar; only the first shows up
        // in the recent and top lists below.
        AppHarness.addPhoneSong(new File(Config.DEFAULT_MUSIC_DIR), "Indirilen", "Grup", 200_000);
        add("Telefondaki");
        File video = new File(Config.DEFAULT_VIDEO_DIR, "Klip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[16]);
        // Reporting the two finished saves sets both the new-music and new-video counters to one.
        main.notifySaveTaskCompleted(new SaveMusicTask("Yk3vQ8mZp2A", "Gece Yolculuğu"));
        main.notifySaveTaskCompleted(new SaveVideoTask("Yk3vQ8mZp2A", "Klip.mp4", "http://media.example/media/Yk3vQ8mZp2A/360p.mp4"));

        main.binding.Tab2.performClick();
        // The tab first asks for storage with request code 999. Granting plus the manual result
        // callback let the musics fragment open.
        assertEquals(999, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(999, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer) instanceof MusicsFragment);
        FragmentMusicsBinding musics = ((MusicsFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer)).binding();
        // The counter text is the count padded with one space on each side.
        assertEquals(" 1 ", musics.newMusicCounter.getText().toString());
        assertEquals(" 1 ", musics.newVideoCounter.getText().toString());

        musics.AllMusics.performClick();
        waitForTitles(list(started(main, PlaylistActivity.class)), "Indirilen", "Telefondaki");
        musics.RecentMusics.performClick();
        // Opening recent musics hides its counter.
        assertEquals(View.GONE, musics.newMusicCounter.getVisibility());
        RecyclerView recent = list(started(main, PlaylistActivity.class));
        waitForTitles(recent, "Indirilen");
        // Playing the recent song first is what the top musics list is expected to show next.
        row(recent, 0).performClick();
        waitFor(() -> PM.getManager().isPlaying());
        musics.TopMusics.performClick();
        waitForTitles(list(started(main, PlaylistActivity.class)), "Indirilen");

        musics.AllVideos.performClick();
        assertEquals(View.GONE, musics.newVideoCounter.getVisibility());
        RecyclerView videos = list(started(main, FoldersActivity.class));
        // Rows are found by title, so the folder list's order does not matter.
        row(videos, titles(videos).indexOf("Klip.mp4")).performClick();
        // The video opens by its file URI, passed in the url extra.
        assertEquals(Uri.fromFile(video).toString(), shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        musics.Folders.performClick();
        FoldersActivity folders = started(main, FoldersActivity.class);
        RecyclerView files = list(folders);
        row(files, titles(files).indexOf("Kayitlar")).performClick();
        assertEquals(folder.getAbsolutePath(), ((TextView) folders.findViewById(R.id.txtPath)).getText().toString());
        // Position 1 in the opened folder must be Telefondaki, since playing it has to make that
        // the current audio.
        row(files, 1).performClick();
        waitFor(() -> PM.getManager().isPlaying() && PM.getManager().getCurrentAudio().getTitle().equals("Telefondaki"));
        row(files, 1).findViewById(R.id.btn_options).performClick();
        // The delete option, once confirmed, removes the file, so the folder listing drops
        // Telefondaki.mp3.
        choose(3);
        confirm();
        waitFor(() -> !texts(files).contains("Telefondaki.mp3"));

        musics.Playlists.performClick();
        PlaylistsActivity playlists = started(main, PlaylistsActivity.class);
        RecyclerView rows = list(playlists);
        // The add button asks for a name. The new row shows the name and a song count of zero.
        playlists.findViewById(R.id.btnAdd).performClick();
        answer("Yolda");
        waitFor(() -> texts(rows).equals(Arrays.asList("Yolda", "0 Şarkı")));
        // The row's state image opens the playlist menu. Renaming keeps the count, and deleting
        // empties both the list and SongUtils.getPlaylists.
        row(rows, 0).findViewById(R.id.img_playState).performClick();
        choose(1);
        answer("Akşam");
        waitFor(() -> texts(rows).equals(Arrays.asList("Akşam", "0 Şarkı")));
        row(rows, 0).findViewById(R.id.img_playState).performClick();
        choose(2);
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(SongUtils.getPlaylists(main).isEmpty());
    }

    @Test
    public void phonePlaylistShowsItsSongsPlaysAllAndIsEdited() throws Exception {
        // Three phone songs, with only Ceviz in the playlist at first.
        add("Ayva");
        File badem = add("Badem");
        File ceviz = add("Ceviz");
        long id = SongUtils.createPlaylist(main, "Yolda");
        SongUtils.addToPlaylist(main, new long[]{idOf(ceviz)}, id);
        PlaylistActivity screen = show(SongUtils.getPlaylists(main).get(0));
        RecyclerView songs = list(screen);
        waitForTitles(songs, "Ceviz");
        // Play all starts the playlist's first song and makes this playlist the manager's current
        // one.
        screen.findViewById(R.id.btnPlayAll).performClick();
        waitFor(() -> PM.getManager().isPlaying());
        assertEquals("Ceviz", PM.getManager().getCurrentAudio().getTitle());
        assertEquals(id, PM.get().currentPlaylist.getId());

        // The edit screen lists every phone song, with members ticked; Ceviz sits at position 2.
        screen.findViewById(R.id.btnEdit).performClick();
        FragmentQueueBinding edit = edit(screen);
        waitForTitles(edit.RecyclerView, "Ayva", "Badem", "Ceviz");
        assertEquals(R.drawable.ic_checked, tick(edit, 2));
        edit.btnSearch.performClick();
        // "bad" matches "Badem", so the search ignores case.
        edit.etxtSearch.setText("bad");
        waitForTitles(edit.RecyclerView, "Badem");
        // Tapping a row toggles its tick; position 0 is Badem in the filtered list.
        row(edit.RecyclerView, 0).performClick();
        assertEquals(R.drawable.ic_checked, tick(edit, 0));
        edit.btnDone.performClick();
        // Added members follow existing ones, so the order is Ceviz then Badem, and the stored
        // playlist holds Badem at index 1.
        waitForTitles(songs, "Ceviz", "Badem");
        assertEquals(idOf(badem), PlaylistSongLoader.getSongsInPlaylist(main, id).get(1).getId());
    }

    private static FragmentQueueBinding edit(PlaylistActivity screen) {
        // Waits for the edit fragment to take the playlist screen's root view, then returns its
        // binding.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(screen.rootViewId) instanceof EditPlaylistFragment);
        return ((EditPlaylistFragment) screen.getSupportFragmentManager().findFragmentById(screen.rootViewId)).binding();
    }

    private static int tick(FragmentQueueBinding edit, int position) {
        // Resource id of the row's add image: ic_checked when the song is a member.
        return shadowOf(((android.widget.ImageView) row(edit.RecyclerView, position).findViewById(R.id.btn_add)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void editAddsAndRemovesMembersAndWritesNothingUnchanged() throws Exception {
        long[] ids = new long[4];
        String[] names = {"Ayva", "Badem", "Ceviz", "Dut"};
        // Four phone songs, with their ids kept by index; Ayva and Badem start as members.
        for (int i = 0; i < 4; i++) ids[i] = idOf(add(names[i]));
        long id = SongUtils.createPlaylist(main, "Yolda");
        SongUtils.addToPlaylist(main, new long[]{ids[0], ids[1]}, id);
        PlaylistActivity screen = show(SongUtils.getPlaylists(main).get(0));
        RecyclerView songs = list(screen);
        waitForTitles(songs, "Ayva", "Badem");
        screen.findViewById(R.id.btnEdit).performClick();
        FragmentQueueBinding edit = edit(screen);
        waitForTitles(edit.RecyclerView, names);
        // Tapping positions 0, 2 and 3 removes Ayva and adds Ceviz and Dut, so each tap toggles
        // membership.
        for (int i : new int[]{0, 2, 3}) row(edit.RecyclerView, i).performClick();
        edit.btnDone.performClick();
        // Badem keeps its place and the added songs follow it.
        waitForTitles(songs, "Badem", "Ceviz", "Dut");

        // Done again with no change writes nothing.
        screen.findViewById(R.id.btnEdit).performClick();
        FragmentQueueBinding again = edit(screen);
        waitForTitles(again.RecyclerView, names);
        again.btnDone.performClick();
        // The 500 ms idle gives any write time to land before checking that both the member rows
        // and the stored song count are still 3.
        AppHarness.idle(500);
        assertEquals(3, PlaylistSongLoader.getSongsInPlaylist(main, id).size());
        assertEquals(3, SongUtils.getPlaylists(main).get(0).getSongCount());
    }

    @Test
    public void songMenuAddsToAPlaylistRenamesAndDeletes() throws Exception {
        add("Ayva");
        add("Badem");
        SongUtils.createPlaylist(main, "Yolda");
        // The playlists screen is opened first and kept, so its row can be checked after a song is
        // added from another screen.
        main.startActivity(new Intent(main, PlaylistsActivity.class));
        RecyclerView playlists = list(started(main, PlaylistsActivity.class));
        // A Playlist with Config.PLAYLIST_ALL_ID and OFFLINE type lists every phone song, here
        // Ayva and Badem.
        RecyclerView songs = list(show(new Playlist(Config.PLAYLIST_ALL_ID, "Tüm Müzikler", PlaylistType.OFFLINE)));
        waitForTitles(songs, "Ayva", "Badem");

        row(songs, 0).findViewById(R.id.btn_add).performClick();
        choose(1);
        // Adding opens a list of playlists. Item 0 is Yolda; the toast confirms, and the open
        // playlists screen updates to one song.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Çalma listesine eklendi.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(playlists).equals(Arrays.asList("Yolda", "1 Şarkı")));

        row(songs, 0).findViewById(R.id.btn_add).performClick();
        choose(2);
        // Ayva renamed to Zeytin is expected after Badem, so the list comes back ordered by title.
        answer("Zeytin");
        waitForTitles(songs, "Badem", "Zeytin");

        row(songs, 1).findViewById(R.id.btn_add).performClick();
        // Row 1 is now Zeytin; deleting it leaves a single phone song.
        choose(3);
        confirm();
        waitForTitles(songs, "Badem");
        assertEquals(1, SongLoader.getAllSongs(main).size());
    }
}
