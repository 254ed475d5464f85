/*
 * Plays songs through PM's PlayerManager and checks the mini player in MainActivity, the full
 * PlayerActivity with its player and queue fragments, and the manager's next, previous, shuffle,
 * repeat and seek rules. Online songs need AppHarness.playable to register their audio URL first.
 * Phone songs come from phoneSongs, which writes files and reads them back through SongLoader.
 * started and row are shared with MusicsTest: started consumes the next started intent and builds
 * that activity, and row waits until a list position has a view holder.
 */
package com.zentaza.sound;

import static com.zentaza.sound.AppHarness.texts;
import static com.zentaza.sound.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.dataloaders.SongLoader;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.player.PlayerManager;
import com.zentaza.sound.databinding.FragmentPlayerBinding;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PlayerActivity;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.activities.SongActivity;
import com.zentaza.sound.ui.views.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Playback, the mini player, the full player and the queue, the player's rules at the list's ends and
 * the queue's mark.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * YouTube ids of the online playlist's five songs; each gets a playable 128k audio URL before
     * playback.
     */
    private static final String[] IDS = {"Yk3vQ8mZp2A", "bT7wL1xR9cE", "Zc5tN3bW8jL", "wJ4fX9qO1nY", "cV3mW7eK2rQ"};

    @Before
    public void setUp() throws Exception {
        AppHarness.prepare();
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Fails unless the next started intent targets this type, then builds, sets up and returns
        // that activity. The intent is consumed, so two calls need two starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View row(RecyclerView list, int position) {
        // Polls until the position is laid out, because the adapter may fill after the screen
        // opens.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(ImageView view) {
        // The drawable's source resource id, so icons are compared by resource rather than by
        // image.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void remoteSongStreamsAndThePlayersControlIt() {
        MainActivity main = AppHarness.launch(null);
        // The full player restored while the manager has no song yet: save and options do nothing.
        PlayerActivity restored = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        restored.playerFragment.binding().btnSave.performClick();
        // No started activity and no popup menu show that both buttons did nothing.
        assertEquals(null, shadowOf(restored).getNextStartedActivity());
        restored.playerFragment.binding().btnOptions.performClick();
        assertEquals(null, ShadowPopupMenu.getLatestPopupMenu());
        // Only the audio-only option of the listen data can be played.
        for (String id : IDS) AppHarness.playable("http://media.example/media/" + id + "/128k.m4a", 200_000);
        // As Explore opens an online playlist.
        PM.showPlaylist(main, new Playlist(1, "PLzt0Haftanin01", "Haftanın Favorileri",
                "http://media.example/api/myt2/app/assets/img/uploads/haftanin-favorileri.png"));
        PlaylistActivity playlist = started(main, PlaylistActivity.class);
        RecyclerView songs = playlist.findViewById(R.id.RecyclerView);
        // Five rows, one per id, once the playlist has loaded.
        waitFor(() -> songs.getAdapter().getItemCount() == 5);
        row(songs, 0).performClick();
        PlayerManager player = PM.getManager();
        waitFor(player::isPlaying);

        PlayerView mini = main.binding.SmallPlayer;
        // The mini player's second child is its play/pause image.
        ImageView miniButton = (ImageView) mini.getChildAt(1);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertTrue(texts(mini).containsAll(Arrays.asList("Gece Yolculuğu", "Deniz Akın")));
        // While playing, the button shows pause; tapping it pauses the manager and swaps the icon
        // to play.
        assertEquals(R.drawable.ic_pause, icon(miniButton));
        miniButton.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(miniButton));

        mini.performClick();
        PlayerActivity full = started(main, PlayerActivity.class);
        FragmentPlayerBinding b = full.playerFragment.binding();
        assertEquals("Gece Yolculuğu", b.txtMusicTitle.getText().toString());
        // A streamed song's status reads ONLINE.
        assertEquals("ONLINE", b.txtSongStatus.getText().toString());
        b.btnPlayPause.performClick();
        // The registered length of 200_000 ms shows as 03:20, since 200 s is 3 min 20 s.
        waitFor(() -> player.isPlaying() && b.txtMaxTime.getText().toString().equals("03:20"));

        // Next moves to the second song and the mini player's first text follows; previous returns
        // to the first.
        b.btnNext.performClick();
        waitFor(() -> player.isPlaying() && b.txtMusicTitle.getText().toString().equals("Sahil Kasabası"));
        assertEquals("Sahil Kasabası", texts(mini).get(0));
        b.btnPrevious.performClick();
        waitFor(() -> player.isPlaying() && b.txtMusicTitle.getText().toString().equals("Gece Yolculuğu"));

        b.btnShuffle.performClick();
        b.btnRepeat.performClick();
        assertTrue(player.isShuffleMode && player.isRepeatMode);
        // Alpha marks the modes: 1 when on, 0.5 when off.
        assertEquals(1f, b.btnShuffle.getAlpha(), 0f);
        b.btnShuffle.performClick();
        b.btnRepeat.performClick();
        assertFalse(player.isShuffleMode || player.isRepeatMode);
        assertEquals(0.5f, b.btnRepeat.getAlpha(), 0f);

        // Lifting a finger in the middle of the bar seeks to the middle of the song.
        int x = b.barProgress.getWidth() / 2;
        long now = SystemClock.uptimeMillis();
        b.barProgress.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        b.barProgress.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        AppHarness.idle(100);
        // Half of 200 000 ms is 100 000. The range 95 000 to 110 000 allows for the touch position
        // and for playback moving on, and the timer must read 01:4x, that is 100 to 109 s.
        assertTrue(player.lastSeekPosition() >= 95_000 && player.lastSeekPosition() < 110_000);
        assertTrue(b.txtTimer.getText().toString().startsWith("01:4"));

        // An online song not saved yet: its options send the user to the song screen to save it.
        b.btnOptions.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Three options; the first only shows the toast and starts SongActivity instead of acting.
        assertEquals(3, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals("Bu işlem için önce şarkıyı kaydetmelisiniz.", ShadowToast.getTextOfLatestToast());
        started(full, SongActivity.class);
        // Save also starts SongActivity, with the playing song as the visible one.
        b.btnSave.performClick();
        started(full, SongActivity.class);
        assertEquals("Yk3vQ8mZp2A", PM.getVisibleSong().getYoutubeId());
    }

    /**
     * The phone's songs after adding these, each 200 s long, in a folder of their own.
     */
    static ArrayList<Song> phoneSongs(MainActivity main, String... titles) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Parcalar");
        // All titles go into Parcalar. The returned list holds every phone song, not only these.
        for (String title : titles) AppHarness.addPhoneSong(folder, title, "Grup", 200_000);
        return SongLoader.getAllSongs(main);
    }

    private static String current() {
        return PM.getManager().getCurrentAudio().getTitle();
    }

    @Test
    public void nextPreviousShuffleAndRepeatAtTheListsEnds() throws Exception {
        MainActivity main = AppHarness.launch(null);
        ArrayList<Song> songs = phoneSongs(main, "A", "B", "C", "D");
        PlayerManager player = PM.getManager();
        // Index 3 starts D, the last of four.
        player.playList(null, songs, 3);
        waitFor(player::isPlaying);
        // Without repeat, next at the list's end stays on D.
        player.onSkipToNext();
        assertEquals("D", current());
        // With repeat, next wraps from D to A, and previous from A wraps back to D.
        player.setRepeat(true);
        player.onSkipToNext();
        assertEquals("A", current());
        player.onSkipToPrevious();
        assertEquals("D", current());
        player.setRepeat(false);
        player.playList(null, songs, 0);
        waitFor(player::isPlaying);
        // At 50 s into A with repeat off, previous keeps A and restarts it; the last seek must be
        // under 1 000 ms.
        player.onSeekTo(50_000);
        player.onSkipToPrevious();
        waitFor(player::isPlaying);
        assertEquals("A", current());
        assertTrue(player.lastSeekPosition() < 1_000);

        player.setShuffle(true);
        Set<String> seen = new HashSet<>();
        // Sixty shuffled skips never land on the song that was just playing, and together they
        // reach all four songs.
        for (int i = 0; i < 60; i++) {
            String before = current();
            player.onSkipToNext();
            assertNotEquals(before, current());
            seen.add(current());
        }
        assertEquals(4, seen.size());

        // A song ending at the list's end stops the player, or starts the first in repeat mode.
        player.setShuffle(false);
        player.playList(null, songs, 3);
        waitFor(player::isPlaying);
        // Seeking to 199 900 ms of D's 200 000 leaves 100 ms. Without repeat, the end stops
        // playback and hides the mini player.
        player.onSeekTo(199_900);
        waitFor(() -> main.binding.SmallPlayer.getVisibility() == View.GONE);
        assertFalse(player.isPlaying());
        player.setRepeat(true);
        player.playList(null, songs, 3);
        waitFor(player::isPlaying);
        // The same end with repeat on starts A and keeps playing.
        player.onSeekTo(199_900);
        waitFor(() -> current().equals("A") && player.isPlaying());
    }

    @Test
    public void queueMarksTheCurrentPhoneSong() throws Exception {
        MainActivity main = AppHarness.launch(null);
        ArrayList<Song> songs = phoneSongs(main, "A", "B", "C");
        // Starts at A; the queue opened below must mark it.
        PM.getManager().playList(null, songs, 0);
        main.binding.SmallPlayer.performClick();
        PlayerActivity full = started(main, PlayerActivity.class);
        full.playerFragment.binding().btnOpenQueue.performClick();
        AppHarness.idle(200);
        RecyclerView queue = full.queueFragment.binding().RecyclerView;
        // The current row's art is replaced by ic_play, and other rows show ic_music.
        assertEquals(R.drawable.ic_play, icon(row(queue, 0).findViewById(R.id.img_mediaArt)));
        assertEquals(R.drawable.ic_music, icon(row(queue, 2).findViewById(R.id.img_mediaArt)));
        // Tapping row 2 plays C and moves the mark from row 0 to row 2.
        row(queue, 2).performClick();
        waitFor(() -> PM.getManager().isPlaying() && current().equals("C")
                && icon(row(queue, 2).findViewById(R.id.img_mediaArt)) == R.drawable.ic_play
                && icon(row(queue, 0).findViewById(R.id.img_mediaArt)) == R.drawable.ic_music);

        // Back on the full player, it shows the song the queue started; renaming another phone
        // song leaves the playing one's title.
        full.queueFragment.binding().btnBack.performClick();
        AppHarness.idle(200);
        FragmentPlayerBinding b = full.playerFragment.binding();
        assertEquals("C", b.txtMusicTitle.getText().toString());
        // Song 0 is A; option 2 with an answer renames it to A2, and the Song object in songs
        // shows the new title.
        PM.showMenuForSong(full, b.btnOptions, songs.get(0), false);
        MusicsTest.choose(2);
        MusicsTest.answer("A2");
        waitFor(() -> songs.get(0).getTitle().equals("A2"));
        assertEquals("C", current());
    }
}
