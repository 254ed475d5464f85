/*
 * Works on the app's Room database through PM.db() after a full MainActivity launch. It checks how
 * search history and play counts are stored, ordered, reopened from the same file and cleared. It
 * also checks that the player writes a count each time a song starts, and that the top playlist
 * reads those counts. setUp gives each test a freshly prepared and launched MainActivity.
 */
package com.zentaza.sound;

import static com.zentaza.sound.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.Room;

import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.database.AppDao;
import com.zentaza.sound.backend.database.AppDatabase;
import com.zentaza.sound.backend.database.models.SearchHistory;
import com.zentaza.sound.backend.database.models.SongPlayCount;
import com.zentaza.sound.backend.dataloaders.PlaylistSongLoader;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.player.PlayerManager;
import com.zentaza.sound.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Room database (AppDatabase_Impl, AppDao_Impl) through PM.db(), and the play counts the
 * player writes into it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.prepare();
        main = AppHarness.launch(null);
    }

    @Test
    public void searchHistoryAndPlayCountsAreKeptReopenedAndClearedApart() {
        AppDao db = PM.db();
        // A null text is accepted and stored like the others.
        for (String text : new String[]{"gece", "sahil", null}) db.insert(new SearchHistory(text));
        List<String> texts = new ArrayList<>();
        for (SearchHistory history : db.getSearchHistories()) texts.add(history.getText());
        // Histories come back newest first, the reverse of insertion, with the null entry
        // included.
        assertEquals(Arrays.asList(null, "sahil", "gece"), texts);

        for (long songId : new long[]{7, 9}) {
            SongPlayCount count = new SongPlayCount(songId);
            count.setCount(1);
            db.insert(count);
        }
        // The update goes by the row's own id, which is looked up from the song id.
        db.updateSongPlayCount(db.getSongPlayCountBySongID(9).getId(), 5);
        // A song with no row yields null, not an exception.
        assertNull(db.getSongPlayCountBySongID(8));
        List<SongPlayCount> counts = db.getSongPlayCounts();
        // Counts come back highest first: song 9 with 5, then song 7 with 1.
        assertEquals(9, counts.get(0).getSong_id());
        assertEquals(5, counts.get(0).getCount());
        assertEquals(1, counts.get(1).getCount());

        // Opened again on the same file, as after a restart: the schema and its hash are accepted.
        AppDatabase again = Room.databaseBuilder(main, AppDatabase.class, Config.DB_NAME).allowMainThreadQueries().build();
        assertEquals(3, again.songDao().getSearchHistories().size());
        assertEquals(5, again.songDao().getSongPlayCountBySongID(9).getCount());
        // Closed so the extra instance doesn't keep holding the database file.
        again.close();

        db.clearSearchHistories();
        assertTrue(db.getSearchHistories().isEmpty());
        // Clearing histories leaves the play counts alone.
        assertEquals(2, db.getSongPlayCounts().size());
        db.clearSongPlayCounts();
        assertTrue(db.getSongPlayCounts().isEmpty());
    }

    @Test
    public void eachStartOfAPhoneSongCountsAndOrdersTheMostPlayed() throws Exception {
        ArrayList<Song> songs = PlaybackTest.phoneSongs(main, "A", "B");
        PlayerManager player = PM.getManager();
        // Starting at index 1 plays B, previous then plays A, and next plays B again: two starts
        // for B and one for A.
        player.playList(null, songs, 1);
        waitFor(player::isPlaying);
        player.onSkipToPrevious();
        waitFor(player::isPlaying);
        player.onSkipToNext();
        waitFor(player::isPlaying);
        // Pausing and resuming is no new play.
        player.onPause();
        player.onPlay(player.getCurrentAudio());
        assertTrue(player.isPlaying());
        assertEquals(2, PM.db().getSongPlayCountBySongID(songs.get(1).getId()).getCount());
        assertEquals(1, PM.db().getSongPlayCountBySongID(songs.get(0).getId()).getCount());
        List<String> top = new ArrayList<>();
        for (Song song : PlaylistSongLoader.getSongsInPlaylist(main, Config.PLAYLIST_TOP_ID)) top.add(song.getTitle());
        // The top playlist orders songs by play count, so B with 2 comes before A with 1.
        assertEquals(Arrays.asList("B", "A"), top);
    }
}
