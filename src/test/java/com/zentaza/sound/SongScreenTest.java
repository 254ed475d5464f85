/*
 * Exercises the song screen, MP3 and MP4 saves, the video player and the storage permission flow
 * under Robolectric. Started activities are built by hand from the intents the shadows record.
 * Helpers create a remote Song the way a search result does, open the song screen through
 * PM.showSong, grant or deny storage on the shadow application, and answer a permission request by
 * delivering an activity result. Saves are observed both through views (the download bar, the
 * badge counter, the save tasks list) and through a Recorder registered with PM.listenDownloads,
 * which logs every status change and progress value. Later steps in a test rely on state left by
 * earlier ones, such as each save's index in PM.getSaveTasks().
 */
package com.zentaza.sound;

import static com.zentaza.sound.AppHarness.texts;
import static com.zentaza.sound.AppHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.DetailsCallback;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.dataloaders.PlaylistSongLoader;
import com.zentaza.sound.backend.models.DownloadTaskListener;
import com.zentaza.sound.backend.models.SaveTask;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.SaveTasksActivity;
import com.zentaza.sound.ui.activities.SongActivity;
import com.zentaza.sound.ui.activities.VideoPlayerActivity;
import com.zentaza.sound.ui.adapters.holders.DownloadOptionsAdapter;
import com.zentaza.sound.ui.dialogs.SelectMp3SaveOptionsDialog;
import com.zentaza.sound.ui.fragments.HomeFragment;
import com.zentaza.sound.ui.fragments.MusicsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The song screen, downloads, the video player and the rules under
 * them: storage permission, a save's statuses and its failures.
 */
@RunWith(RobolectricTestRunner.class)
public class SongScreenTest {
    /**
     * Both permissions are always requested together. GRANTED and DENIED are parallel answers,
     * where entry i answers STORAGE[i].
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /** A search result, as SearchFragment builds it. */
    private static Song remote(String id, String title, String channel) {
        // REMOTE status with an empty data url and duration: nothing is on the device yet, so the
        // song screen has to fetch details and a save has to download the file.
        return new Song().setYoutubeId(id).setTitle(title).setChannel(channel)
                .setSongDownloadStatus(SongDownloadStatus.REMOTE).setDataUrl("").setDuration("");
    }

    /** The song screen, from the intent PM.showSong starts. */
    private static SongActivity open(MainActivity main, Song song) {
        // showSong only records a started intent. Building SongActivity from that intent runs its
        // lifecycle so its loading starts.
        PM.showSong(main, song);
        return Robolectric.buildActivity(SongActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static MainActivity launch(boolean storage) throws Exception {
        AppHarness.prepare();
        setStorage(storage);
        return AppHarness.launch(null);
    }

    private static void setStorage(boolean granted) {
        // The state is set on the shadow application, so any later permission check made by any
        // activity sees it.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
    }

    /** The user's answer to the storage request, delivered as the system does: an activity result. */
    private static void answer(Activity activity, boolean grant) {
        // The permission state is set before the result arrives, so the checks the activity makes
        // in its callback agree with the answer. The request is consumed from the
        // started-for-result queue, and the extras carry names and per-permission results in
        // STORAGE order.
        setStorage(grant);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grant ? GRANTED : DENIED));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the latest format dialog's options; returns its list. */
    private static RecyclerView options() {
        // Reads the latest dialog at call time, then waits until the list is shown, has items, and
        // has its last item bound, so that tap() can hit any position.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView);
        waitFor(() -> list.isShown() && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        // Assumes the holder is bound. Without options() first, findViewHolderForAdapterPosition
        // can return null and this click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** file, without what an earlier run left there. */
    private static File fresh(File folder, String name) {
        File file = new File(folder, name);
        // Deleting first lets a later length() > 0 prove this test wrote the file. Deleting an
        // absent file just returns false.
        file.delete();
        return file;
    }

    private static int unseen(MainActivity main, String key) {
        // Unseen-download counters live in MainActivity's own preferences and read as 0 when the
        // key was never written.
        return main.getPreferences(Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** Records each status a save passes through ("title:STATUS") and the progress values. */
    private static class Recorder implements DownloadTaskListener {
        final List<String> statuses = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onTaskProgressChanged(SaveTask task) {
            progress.add(task.getProgress());
        }

        @Override
        public void onTaskStatusChanged(SaveTask task) {
            // The "title:STATUS" form gives entries such as "Bahar:PENDING", the form the last
            // test's expected list uses.
            statuses.add(task.getTitle() + ":" + task.getTaskStatus());
        }

        @Override
        public void getCurrentTasks(ArrayList<SaveTask> currentTasks) {
        }
    }

    /**
     * Details and art; save as MP3: the download bar shows the running save and
     * opens the save tasks, the file lands in the music folder, the badge counts it, and it is
     * listed under downloads (-998).
     */
    @Test
    public void songScreenSavesMp3IntoDownloadsAndCountsIt() throws Exception {
        // Storage is granted so no permission request interrupts the save.
        MainActivity main = launch(true);
        SongActivity screen = open(main, remote("Yk3vQ8mZp2A", "Gece Yolculuğu", "Deniz Akın"));
        waitFor(() -> text(screen, R.id.txtLargeTitle).equals("Gece Yolculuğu"));
        assertEquals("Deniz Akın", text(screen, R.id.txtInfo));
        assertFalse(screen.findViewById(R.id.LoadingView).isShown());
        ImageView art = screen.findViewById(R.id.HeaderImageView);
        // Waits until the header holds a BitmapDrawable whose intrinsic width exceeds its height.
        waitFor(() -> art.getDrawable() instanceof BitmapDrawable
                && art.getDrawable().getIntrinsicWidth() > art.getDrawable().getIntrinsicHeight());

        File file = fresh(new File(Config.DEFAULT_MUSIC_DIR), "Gece Yolculuğu.mp3");
        View bar = screen.findViewById(R.id.DownloadView);
        List<String> barWhileRunning = new ArrayList<>();
        // This Recorder overrides only the status callback, to capture the bar's texts at
        // PREPARING, while the save is running and the bar is drawn.
        PM.listenDownloads(new Recorder() {
            @Override
            public void onTaskStatusChanged(SaveTask task) {
                // The bar has drawn the earlier status by now.
                if (task.getTaskStatus() == SaveTask.TaskStatus.PREPARING && bar.isShown()) barWhileRunning.addAll(texts(bar));
            }
        });
        // The MP3 button opens SelectMp3SaveOptionsDialog titled with the song. Confirm must close
        // it and start the save.
        screen.findViewById(R.id.btnDownloadMp3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectMp3SaveOptionsDialog);
        assertEquals("Gece Yolculuğu", ((TextView) dialog.findViewById(R.id.txtMp31)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());

        // A visible badge and a hidden bar together mean the save has ended.
        waitFor(() -> main.binding.newMusicCounter.getVisibility() == View.VISIBLE && !bar.isShown());
        // At PREPARING the bar showed the running count (1) with the title, and 0% progress.
        assertEquals(List.of("Kaydediliyor (1): Gece Yolculuğu", "0%"), barWhileRunning);
        // The badge text is padded with a space on each side.
        assertEquals(" 1 ", main.binding.newMusicCounter.getText().toString());
        assertEquals(1, unseen(main, Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT));
        assertTrue(file.length() > 0);
        // The finished save must appear in the downloads playlist with the file's absolute path as
        // its data url and a filled-in duration, unlike the remote song's empty strings.
        List<Song> downloads = PlaylistSongLoader.getSongsInPlaylist(main, Config.PLAYLIST_RECENT_ID);
        assertEquals(1, downloads.size());
        Song saved = downloads.get(0);
        assertEquals(List.of("Gece Yolculuğu", "Deniz Akın", "222", file.getAbsolutePath()),
                List.of(saved.getTitle(), saved.getChannel(), saved.getDuration(), saved.getDataUrl()));

        // The bar's click starts SaveTasksActivity from the song screen. The finished task is
        // listed at 100%.
        bar.performClick();
        SaveTasksActivity tasks = Robolectric.buildActivity(SaveTasksActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView rows = tasks.findViewById(R.id.RecyclerView);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(List.of("Gece Yolculuğu", "100%"), texts(rows));
    }

    /** Save as MP4 (the API's options, mp4 with sound only), play the video, the menu, back. */
    @Test
    public void songScreenSavesMp4PlaysVideoShowsMenuAndGoesBack() throws Exception {
        MainActivity main = launch(true);
        SongActivity screen = open(main, remote("bT7wL1xR9cE", "Sahil Kasabası", "Mavi Rüzgar"));
        // The saved file is named after the title and the chosen format. Position 1 tapped below
        // is "mp4 720p".
        File mp4 = fresh(new File(Config.DEFAULT_VIDEO_DIR), "Sahil Kasabası (mp4 720p).mp4");
        screen.findViewById(R.id.btnDownloadMp4).performClick();
        RecyclerView list = options();
        // The dialog's texts are its header followed by the options the API offered, in list
        // order.
        assertEquals(List.of("Lütfen bir format seçin", "mp4 360p", "mp4 720p"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // A tap right after the options are refreshed, before the list is laid out again, is
        // ignored.
        DownloadOptionsAdapter adapter = (DownloadOptionsAdapter) list.getAdapter();
        // The same options are refreshed in, and a click on the still-attached child before the
        // next layout must be ignored, so the dialog stays open. options() is called again to wait
        // for the new layout.
        adapter.refreshOptions(new ArrayList<>(adapter.downloadOptions));
        list.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        list = options();
        // Choosing 720p closes the dialog and runs the save, which raises only the MP4 unseen
        // counter.
        tap(list, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> main.binding.newMusicCounter.getVisibility() == View.VISIBLE);
        assertTrue(mp4.length() > 0);
        assertEquals(1, unseen(main, Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT));

        // Play video reuses the format list under a different header. Tapping position 0 starts
        // VideoPlayerActivity with the 360p URL and a start position of 0.
        screen.findViewById(R.id.btnPlayVideo).performClick();
        list = options();
        assertEquals(List.of("İzlemek için bir format seçin", "mp4 360p", "mp4 720p"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        tap(list, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/media/bT7wL1xR9cE/360p.mp4", play.getStringExtra("url"));
        assertEquals(0, play.getIntExtra("currentPosition", -1));

        // Menu item 2 asks to delete. An unsaved song gets a toast instead, and no activity is
        // started.
        screen.findViewById(R.id.btnOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Sil", menu.getMenu().getItem(2).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        assertEquals("Bu işlem için önce şarkıyı kaydetmelisiniz.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Plays the "url" extra from "currentPosition", closes when done; without a url it refuses. */
    @Test
    public void videoPlayerPlaysUrlFromPositionAndRefusesWithoutUrl() throws Exception {
        AppHarness.prepare();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // showRemoteVideo is called from a plain Activity; the player is then built from the
        // intent it records.
        VideoPlayerActivity.showRemoteVideo(caller, "http://media.example/media/wJ4fX9qO1nY/720p.mp4", 15000);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("http://media.example/media/wJ4fX9qO1nY/720p.mp4", shadowOf(video).getVideoURIString());
        // The position passed as 15000 must already be applied, with playback started.
        assertEquals(15000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The completion listener is invoked by hand; the end of the video must finish the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        Intent noUrl = new Intent(caller, VideoPlayerActivity.class);
        // An intent with no url extra makes setup throw IllegalArgumentException carrying exactly
        // this message.
        assertEquals("Must set url extra paremeter in intent.", assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(VideoPlayerActivity.class, noUrl).setup()).getMessage());
    }

    /**
     * Storage permission (request code 999), each denied then granted: pending type 0 on
     * MainActivity (tab 1), 1 (MP3) and 2 (MP4) on the song screen. A grant resumes what was asked,
     * once.
     */
    @Test
    public void permissionFlowsResumeAfterGrantAndStopAfterDenial() throws Exception {
        MainActivity main = launch(false);
        // Tab 2 needs storage, so the click requests it with code 999 and remembers pendingType 0
        // and tab index 1 for the resume.
        main.binding.Tab2.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(999, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(List.of(0, 1), List.of(PM.get().pendingType, PM.get().pendingTabIndex));
        // After a denial a toast explains why, and after idling the home fragment is still shown.
        answer(main, false);
        assertEquals("İzinler alınamadı. Şarkılarınızı ve çalma listelerinizi görüntüleyebilmek için bu izinlere ihtiyacımız var.",
                ShadowToast.getTextOfLatestToast());
        AppHarness.idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId()) instanceof HomeFragment);
        main.binding.Tab2.performClick();
        // Granting on the second try resumes the tab switch: MusicsFragment appears and Tab2 is
        // drawn at full alpha.
        answer(main, true);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId()) instanceof MusicsFragment);
        assertEquals(1.0f, main.binding.Tab2.getAlpha(), 0);

        // Storage is denied again so the song screen's own requests can be tested.
        setStorage(false);
        SongActivity screen = open(main, remote("Hn2sJ6uV0dK", "Kırmızı Balon", "Elif Soylu"));
        File mp3 = fresh(new File(Config.DEFAULT_MUSIC_DIR), "Kırmızı Balon.mp3");
        File mp4 = fresh(new File(Config.DEFAULT_VIDEO_DIR), "Kırmızı Balon (mp4 360p).mp4");
        // Without storage, the MP3 button shows no save dialog, requests code 999 and records
        // pendingType 1.
        screen.findViewById(R.id.btnDownloadMp3).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelectMp3SaveOptionsDialog);
        assertEquals(999, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(1, PM.get().pendingType);
        // A denial shows the save-specific toast and queues no task.
        answer(screen, false);
        assertEquals("İzinler alınamadı. Şarkıları kaydedebilmeniz için bu izinlere ihtiyacımız var.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PM.getSaveTasks().size());
        screen.findViewById(R.id.btnDownloadMp3).performClick();
        // Granting shows the thanks toast and resumes the pending MP3 save, so task 0 runs to
        // FINISHED.
        answer(screen, true);
        assertEquals("İzinler sağlandı. Teşekkür ederiz.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> PM.getSaveTasks().get(0).getTaskStatus() == SaveTask.TaskStatus.FINISHED);
        assertTrue(mp3.length() > 0);

        setStorage(false);
        // For MP4 the format is chosen first and only then is storage requested, with pendingType
        // 2.
        screen.findViewById(R.id.btnDownloadMp4).performClick();
        tap(options(), 0);
        assertEquals(2, PM.get().pendingType);
        answer(screen, false);
        assertEquals("İzinler alınamadı. Videoları kaydedebilmeniz için bu izinlere ihtiyacımız var.", ShadowToast.getTextOfLatestToast());
        // The denied MP4 adds nothing: only the earlier MP3 task exists.
        assertEquals(1, PM.getSaveTasks().size());
        screen.findViewById(R.id.btnDownloadMp4).performClick();
        tap(options(), 0);
        answer(screen, true);
        waitFor(() -> PM.getSaveTasks().size() == 2 && PM.getSaveTasks().get(1).getTaskStatus() == SaveTask.TaskStatus.FINISHED);
        assertTrue(mp4.length() > 0);
        // A repeated grant with nothing pending must not start the save again, so the task count
        // stays at 2.
        screen.onRequestPermissionsResult(999, STORAGE, GRANTED);
        assertEquals(2, PM.getSaveTasks().size());
    }

    /**
     * A save's statuses, one save at a time: MP3 through the converter, MP4 straight. Failures end
     * in ERROR without file or count: a video file the server lacks (a message), a song the API and
     * converter don't know (details fail: the screen stops loading and shows the API's message;
     * the save dialog reopens web-only). The save tasks screen lists each.
     */
    @Test
    public void savesRunOneAtATimeThroughTheirStatusesAndFailuresEndInError() throws Exception {
        MainActivity main = launch(true);
        // The screen opens on an id the API does not know. The direct getDetails call below must
        // fail with the same message the screen shows.
        SongActivity screen = open(main, remote("zzzzzzzzzzz", "Bilinmeyen", "Kimse"));
        String[] error = {null};
        ApiClient.getDetails("zzzzzzzzzzz", new DetailsCallback() {
            @Override
            public void onResult(String id, String channel, String title, String likes, String thumbnail, String thumbnailHd) {
                error[0] = "onResult";
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        // Waits for both the direct reply and the screen's loading to stop, so the toast and the
        // empty title reflect the failed load.
        waitFor(() -> error[0] != null && !screen.findViewById(R.id.LoadingView).isShown());
        assertEquals("Şarkı bulunamadı.", error[0]);
        assertEquals("Şarkı bulunamadı.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.txtLargeTitle));

        Recorder recorder = new Recorder();
        // The recorder is registered before the three saves are queued back to back.
        PM.listenDownloads(recorder);
        PM.saveThisMusic(screen, remote("Zc5tN3bW8jL", "Bahar", "Kuzey Işıkları"));
        PM.saveThisVideo(screen, "Zc5tN3bW8jL", "Bahar.mp4", "http://media.example/media/Zc5tN3bW8jL/360p.mp4");
        PM.saveThisVideo(screen, "qqqqqqqqqqq", "Kayıp.mp4", "http://media.example/media/qqqqqqqqqqq/360p.mp4");
        waitFor(() -> PM.getSaveTasks().get(2).getTaskStatus() == SaveTask.TaskStatus.ERROR);
        // Every queued save reports PENDING at once, and the MP3 also reports CONVERTING before
        // the others queue. Then they run one at a time, each through PREPARING, WORKING and
        // FINISHED before the next begins, while the video the server lacks fails right after
        // PREPARING.
        assertEquals(List.of("Bahar:PENDING", "Bahar:CONVERTING", "Bahar.mp4:PENDING", "Kayıp.mp4:PENDING",
                "Bahar:PREPARING", "Bahar:WORKING", "Bahar:FINISHED", "Bahar.mp4:PREPARING", "Bahar.mp4:WORKING",
                "Bahar.mp4:FINISHED", "Kayıp.mp4:PREPARING", "Kayıp.mp4:ERROR"), recorder.statuses);
        assertTrue(recorder.progress.contains(100));
        // The failure toast names the file, and no partial file is left behind.
        assertEquals("Video kaydedilemedi: Kayıp.mp4", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Config.DEFAULT_VIDEO_DIR, "Kayıp.mp4").exists());

        // Cleared so that only the retry's statuses are counted.
        recorder.statuses.clear();
        screen.findViewById(R.id.btnDownloadMp3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> recorder.statuses.size() == 3);
        // The unknown song's MP3 save stops at ERROR straight after CONVERTING.
        assertEquals(List.of("Bilinmeyen:PENDING", "Bilinmeyen:CONVERTING", "Bilinmeyen:ERROR"), recorder.statuses);
        Dialog retry = ShadowDialog.getLatestDialog();
        // The failed save reopens the dialog with an error title and no confirm button.
        assertTrue(retry instanceof SelectMp3SaveOptionsDialog && retry.isShowing());
        assertEquals("Bir hata oluştu lütfen tekrar indirmeyi deneyin.", ((TextView) retry.findViewById(R.id.txtTitle)).getText().toString());
        assertFalse(retry.findViewById(R.id.btnConfirm).isShown());
        assertFalse(new File(Config.DEFAULT_MUSIC_DIR, "Bilinmeyen.mp3").exists());
        // Failures add nothing to the counters, so each stays at 1 and the badge shows their sum,
        // 2.
        assertEquals(List.of(1, 1), List.of(unseen(main, Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT), unseen(main, Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT)));
        assertEquals(" 2 ", main.binding.newMusicCounter.getText().toString());

        // Built directly from a new intent. Finished rows show title and 100%, failed rows only
        // their title, all in queue order.
        SaveTasksActivity tasks = Robolectric.buildActivity(SaveTasksActivity.class, new Intent(screen, SaveTasksActivity.class)).setup().get();
        RecyclerView rows = tasks.findViewById(R.id.RecyclerView);
        waitFor(() -> rows.findViewHolderForAdapterPosition(3) != null);
        assertEquals(List.of("Bahar", "100%", "Bahar.mp4", "100%", "Kayıp.mp4", "Bilinmeyen"), texts(rows));
    }
}
