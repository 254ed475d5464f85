/*
 * Drives the Explore tab and the tabs that depend on the API through MainActivity. It checks how
 * the API's playlists are laid out and opened, how the no-internet screen retries, and how every
 * screen that loads from the API ends its loading when the reply is an error. The connection is
 * taken away and restored by swapping the shadow ConnectivityManager's active network. Results are
 * then read from the fragment currently in the container.
 */
package com.zentaza.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.FragmentSearchBinding;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.activities.SongActivity;
import com.zentaza.sound.ui.fragments.ExploreFragment;
import com.zentaza.sound.ui.fragments.InternetFragment;
import com.zentaza.sound.ui.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Explore, tab 0, the offline path of the tabs that need the API, and the API's error
 * statuses on the screens that ask it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    /**
     * The reason text of the stub's 500 replies, which the screens show as a toast.
     */
    private static final String SERVER_ERROR = "Internal Server Error";

    /** The API's playlists, featured first with its songs, then a header and a two-column grid. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void exploreListsPlaylistsAndOpensThem() throws Exception {
        AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);
        main.binding.Tab1.performClick();
        AppHarness.waitFor(() -> shown(main) instanceof ExploreFragment);
        RecyclerView list = main.findViewById(R.id.HomePlaylistRecyclerView);
        // The featured row's song strip fills after the outer list does, so the wait covers both.
        AppHarness.waitFor(() -> list.getChildCount() > 0
                && ((RecyclerView) list.getChildAt(0).findViewById(R.id.HomePlaylistWrapperRecyclerView)).getChildCount() > 0);
        List<String> texts = AppHarness.texts(list);
        assertEquals("Haftanın Favorileri", texts.get(0));
        assertTrue(texts.containsAll(Arrays.asList("Gece Yolculuğu", "Deniz Akın", "Sahil Kasabası")));
        // From the header on, the order is exact: the header, then the playlists in the API's
        // order.
        assertEquals(Arrays.asList("Tüm Listeler", "Sakin Akşamlar", "Yol Şarkıları", "Nostalji"),
                texts.subList(texts.indexOf("Tüm Listeler"), texts.size()));
        // Position 0 is the featured row and 1 the header. In the two-column grid, 2 and 3 share a
        // row, and 4 opens the next row under 2.
        View second = item(list, 2), third = item(list, 3), fourth = item(list, 4);
        assertEquals(second.getTop(), third.getTop());
        assertTrue(third.getLeft() > second.getLeft());
        assertTrue(fourth.getTop() > second.getTop());
        assertEquals(second.getLeft(), fourth.getLeft());

        third.performClick();
        assertEquals(PlaylistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("PLzt0Yolculuk03", PM.getVisiblePlaylist().getYoutubeId());

        RecyclerView strip = list.getChildAt(0).findViewById(R.id.HomePlaylistWrapperRecyclerView);
        // The second song of the featured strip.
        strip.getChildAt(1).performClick();
        assertEquals(SongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bT7wL1xR9cE", PM.getVisibleSong().getYoutubeId());

        // The featured playlist keeps the songs its strip shows, though later rows were bound
        // before they came.
        list.getChildAt(0).findViewById(R.id.btn_play_all).performClick();
        assertEquals("PLzt0Haftanin01", PM.getVisiblePlaylist().getYoutubeId());
        // The play-all playlist holds exactly as many songs as the strip shows.
        assertEquals(strip.getAdapter().getItemCount(), PM.getVisiblePlaylist().getSongs().size());
    }

    /** Rule: offline, Explore and Search show the no-internet screen; a tap retries, and online it opens the tab. */
    @Test
    public void offlineTabsShowInternetScreenAndRetry() throws Exception {
        AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Kept so that going online again restores the same network info.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // A null active network is how the app sees being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.binding.Tab1.performClick();
        AppHarness.waitFor(() -> shown(main) instanceof InternetFragment);
        View screen = shown(main).getView();
        assertEquals(Arrays.asList("İnternet bağlantısı yok", "Tekrar denemek için dokunun"), AppHarness.texts(screen));
        screen.performClick();
        // A retry while still offline changes the first line to the failure message.
        assertEquals("İnternete bağlanılamadı. (2)", AppHarness.texts(screen).get(0));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        screen.performClick();
        // A successful retry first shows the success message; the tab itself opens afterwards.
        assertEquals(Arrays.asList("İnternete bağlanıldı!"), AppHarness.texts(screen));
        AppHarness.waitFor(() -> shown(main) instanceof ExploreFragment
                && AppHarness.texts(shown(main).getView()).contains("Sakin Akşamlar"));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Tab4 is the search tab; like Explore, it shows the no-internet screen while offline.
        main.binding.Tab4.performClick();
        AppHarness.waitFor(() -> shown(main) instanceof InternetFragment);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shown(main).getView().performClick();
        AppHarness.waitFor(() -> shown(main) instanceof SearchFragment);
    }

    /**
     * Rule: a reply with an error status (here every request gets 500) ends each screen's loading
     * with its error: the config's, Explore's, a search's, the song screen's and its formats', an
     * online playlist's and a stream's.
     */
    @Test
    public void apiErrorStatusesEndEachScreensLoading() throws Exception {
        // An empty, freshly made data directory is what makes every request fail.
        AppHarness.prepareWithData(Files.createTempDirectory("no-data").toFile());
        MainActivity main = AppHarness.launch(null);
        main.binding.Tab1.performClick();
        AppHarness.waitFor(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // The loading view must be hidden after the error, not left spinning.
        assertFalse(shown(main).getView().findViewById(R.id.LoadingView).isShown());

        main.binding.Tab4.performClick();
        AppHarness.waitFor(() -> shown(main) instanceof SearchFragment);
        FragmentSearchBinding search = ((SearchFragment) shown(main)).binding();
        search.etxtSearch.setText("deniz");
        search.btnSearch.performClick();
        AppHarness.waitFor(() -> ("Arama yapılamadı: " + SERVER_ERROR).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.LoadingView.isShown());

        // A remote song with an empty data URL and duration, so the song screen has to ask the API
        // for its details.
        Song song = new Song().setYoutubeId("bT7wL1xR9cE").setTitle("Sahil Kasabası")
                .setSongDownloadStatus(SongDownloadStatus.REMOTE).setDataUrl("").setDuration("");
        PM.showSong(main, song);
        SongActivity screen = PlaybackTest.started(main, SongActivity.class);
        AppHarness.waitFor(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.findViewById(R.id.LoadingView).isShown());
        // Asking for formats fails too; after a second a dialog is showing, which is the error
        // reaching the screen.
        screen.findViewById(R.id.btnDownloadMp4).performClick();
        AppHarness.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        PM.showPlaylist(main, new Playlist(1, "PLzt0Haftanin01", "Haftanın Favorileri", "x.png"));
        PlaylistActivity playlist = PlaybackTest.started(main, PlaylistActivity.class);
        AppHarness.waitFor(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(playlist.findViewById(R.id.LoadingView).isShown());

        // Playing the remote song needs a stream lookup; its failure leaves the song in
        // STATE_ERROR.
        PM.getManager().playList(null, Arrays.asList(song), 0);
        AppHarness.waitFor(() -> song.getPlayState() == PlaybackStateCompat.STATE_ERROR);
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in the container is the one the selected tab shows.
        return main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId());
    }

    private static View item(RecyclerView list, int position) {
        // Fails with a NullPointerException if the position isn't laid out, which is why the tall
        // qualifier is used above.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
