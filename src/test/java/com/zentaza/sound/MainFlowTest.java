/*
 * Drives MainActivity under Robolectric through start-up and the home screen: each test launches
 * the activity, waits until the config is applied, then acts on views and checks the dialogs,
 * started intents and stored preferences that follow. The helpers homeView, back and
 * assertSongOpened are shared by the tests. assertSongOpened consumes the next started intent, so
 * it must come right after the action that opens the song. Tests that prepare and launch a second
 * time check that an id stored on the first run stops the same notification from showing again.
 */
package com.zentaza.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.onesignal.OneSignal;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.activities.SongActivity;
import com.zentaza.sound.ui.controllers.FragmentController.FragmentType;
import com.zentaza.sound.ui.dialogs.AreYouSureDialog;
import com.zentaza.sound.ui.dialogs.NotificationDialog;
import com.zentaza.sound.ui.dialogs.ProDialog;
import com.zentaza.sound.ui.fragments.ConfigFragment;
import com.zentaza.sound.ui.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen, from MainActivity against the server stand-in (stubs/data/config.json):
 * start, config applied, dialog and banner notifications, back, links.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; two tests call it again mid-test to begin a second launch from
        // the same starting point.
        AppHarness.prepare();
    }

    @Test
    public void startHoldsSplashAfterConfigThenOpensHomeTab() {
        // Wall-clock start time, read before the activity is built so the elapsed check below
        // covers the whole request.
        long t0 = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Polls until the config is loaded and its socials flag is set, taken here as the sign
        // that the config has been applied.
        AppHarness.waitFor(() -> Config.get() != null && Config.isSocialsVisible());
        // The app holds the splash to 3 s of wall-clock time from the request (its clock), so a
        // config that arrived well within that leaves the splash up and home not yet opened.
        if (System.currentTimeMillis() - t0 < 2900) {
            // The splash still has a parent and no fragment has been chosen yet.
            assertNotNull(main.binding.LoadingView.getParent());
            assertNull(main.fragmentController.currentFragment);
        }
        // The splash is detached from its parent once the hold ends; the 300 ms idle after it
        // gives the fragment transaction time to commit.
        AppHarness.waitFor(() -> main.binding.LoadingView.getParent() == null);
        AppHarness.idle(300);
        assertEquals(FragmentType.HOME_FRAGMENT, main.fragmentController.currentFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId()) instanceof HomeFragment);
        // Of the five tabs, index 2 is the selected home tab at full alpha and the other four are
        // dimmed to 0.4, within a tolerance of 0.01.
        for (int i = 0; i < 5; i++) assertEquals(i == 2 ? 1f : 0.4f, main.viewController.tabs[i].getAlpha(), 0.01f);
    }

    @Test
    public void configStatusesShowOnHome() {
        // A plain start with no link, unlike the link test at the end.
        MainActivity main = AppHarness.launch(null);
        for (int i = 0; i < 5; i++) assertEquals(View.VISIBLE, main.viewController.tabs[i].getVisibility());
        assertEquals(View.VISIBLE, main.binding.BannerAd.getVisibility());
        View home = homeView(main);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnFacebook).getVisibility());
        assertTrue(AppHarness.texts(home.findViewById(R.id.Pro)).contains("Pro Sürüm"));
        assertTrue(AppHarness.texts(home.findViewById(R.id.RewardedAd)).contains("Bir reklam izle, 3 ücretsiz indirme kazan!"));
        // Tapping the fifth tab must leave a ProDialog as the latest dialog, still showing.
        main.viewController.tabs[4].performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dialogNotificationOpensSongAndDontShowStoresItsId() throws Exception {
        MainActivity main = AppHarness.launch(null);
        // The notification dialog is expected to be the latest dialog as soon as the launch
        // returns.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NotificationDialog && d.isShowing());
        assertTrue(AppHarness.texts(d.getWindow().getDecorView()).contains("Yeni şarkı"));
        ((CheckBox) d.findViewById(R.id.txtDontShow)).setChecked(true);
        // The box is ticked before confirming, so the confirm both closes the dialog and records
        // the dialog's id.
        d.findViewById(R.id.btnConfirm).performClick();
        assertFalse(d.isShowing());
        assertSongOpened(main, "Yk3vQ8mZp2A", "Gece Yolculuğu");
        // getLong returns the default -1 only if nothing was written; the stored id must be 1.
        assertEquals(1L, main.getPreferences(Context.MODE_PRIVATE).getLong(Config.PREFS_DIALOG_NOTIFICATION_ID, -1));

        // A second prepare and launch act as a fresh start. With the id stored, the dialog is
        // either absent or not showing.
        AppHarness.prepare();
        AppHarness.launch(null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotificationDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerNotificationOpensPlaylistAndClosingStoresItsId() throws Exception {
        MainActivity main = AppHarness.launch(null);
        View banner = homeView(main).findViewById(R.id.BannerNotification);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(AppHarness.texts(banner).contains("Haftanın favorileri güncellendi, hemen dinle!"));
        banner.performClick();
        // getNextStartedActivity removes the intent from the queue, so each start is checked once
        // and later checks see only newer starts.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), started.getComponent().getClassName());
        // The banner tap also sets PM's visible playlist to the playlist id given in the banner.
        assertEquals("PLzt0Haftanin01", PM.getVisiblePlaylist().getYoutubeId());

        // Closing asks first; only the confirm button of the AreYouSureDialog hides the banner and
        // stores its id.
        homeView(main).findViewById(R.id.BannerCloseButton).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure instanceof AreYouSureDialog);
        sure.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1L, main.getPreferences(Context.MODE_PRIVATE).getLong(Config.PREFS_BANNER_NOTIFICATION_ID, -1));

        AppHarness.prepare();
        MainActivity again = AppHarness.launch(null);
        // After a fresh launch the stored id keeps the banner gone from the start.
        assertEquals(View.GONE, homeView(again).findViewById(R.id.BannerNotification).getVisibility());
    }

    @Test
    public void backReturnsFromSettingsElseAsksBeforeExitWithRate() {
        // Both storage permissions are granted before launch, so opening settings does not stop on
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHarness.launch(null);
        homeView(main).findViewById(R.id.btnConfig).performClick();
        AppHarness.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId()) instanceof ConfigFragment);

        // The first back, from settings, returns to home without asking anything.
        back(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId()) instanceof HomeFragment);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AreYouSureDialog);

        // The second back, on home, asks before exiting and shows the exit question text.
        back(main);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure instanceof AreYouSureDialog && sure.isShowing());
        assertTrue(AppHarness.texts(sure.getWindow().getDecorView()).contains("Uygulamadan çıkmak istediğinize emin misiniz?"));
        sure.findViewById(R.id.btnCancel).performClick();
        // Cancel keeps the activity running.
        assertFalse(main.isFinishing());

        // The third back shows a different dialog, the rate one. Its rate button starts a market:
        // URI for this package and finishes the activity.
        back(main);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate != sure && rate.isShowing());
        rate.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void youtubeLinkAndPushTapOpenTheirSong() {
        // A YouTube watch link passed as the launch intent must open the song with that id, whose
        // title the API returns.
        MainActivity main = AppHarness.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=bT7wL1xR9cE")));
        assertSongOpened(main, "bT7wL1xR9cE", "Sahil Kasabası");

        // OneSignal.openNotification with a short youtu.be link is expected to start MainActivity
        // again. That intent is then launched as a new activity, which must open the linked song.
        OneSignal.openNotification("https://youtu.be/Hn2sJ6uV0dK");
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        MainActivity relaunched = AppHarness.launch(relaunch);
        assertSongOpened(relaunched, "Hn2sJ6uV0dK", "Kırmızı Balon");
    }

    static View homeView(MainActivity main) {
        // The home fragment's root view as kept by the fragment controller; Fragment.getView is
        // null until the view is created.
        return main.fragmentController.homeFragment.getView();
    }

    private static void back(MainActivity main) {
        // Sends a full key press, down then up, so handling tied to either event runs. The 300 ms
        // idle lets fragment changes and dialogs settle before the caller checks them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.idle(300);
    }

    /**
     * The song screen was started for the song with this id, its details fetched from the API.
     */
    private static void assertSongOpened(MainActivity main, String youtubeId, String title) {
        // Waits until a start is queued without consuming it (peek), then consumes it, so later
        // checks see only starts after this one.
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // PM's visible song carries the details that the opened SongActivity shows.
        assertEquals(youtubeId, PM.getVisibleSong().getYoutubeId());
        assertEquals(title, PM.getVisibleSong().getTitle());
    }
}
