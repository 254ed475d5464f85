/*
 * Launches MainActivity under Robolectric with a prepared config and checks what that config
 * decides on screen: which tabs and home sections show, when the notification dialog and banner
 * appear given the ids kept in preferences, where each notification type leads, and what a failed
 * config fetch leaves behind. Each test prepares the harness first, sometimes with config
 * fragments swapped, and then launches a fresh MainActivity. It then reads views, toasts and
 * started intents from that instance. Stored notification ids are written between preparing and
 * launching, because the launch is when MainActivity reads them.
 */
package com.zentaza.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.BannerNotification;
import com.zentaza.sound.backend.models.DialogNotification;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PlaylistActivity;
import com.zentaza.sound.ui.activities.SongActivity;
import com.zentaza.sound.ui.controllers.FragmentController.FragmentType;
import com.zentaza.sound.ui.dialogs.NotificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The rules under the main screen: the config's branches as MainActivity.fetchConfig reads
 * them, notification ids against the stored ones, notification types, and the config's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
    /**
     * Compared by exact text, so it must match the message the app shows when no installed
     * activity can open a link.
     */
    private static final String NO_APP_TOAST = "Bağlantı malesef açılamıyor";
    /**
     * The same toast is expected both when the server can't be reached and when the config carries
     * a failure field.
     */
    private static final String ERROR_TOAST = "Sunucu ile bağlantı kurulamadı. Lütfen internetinizi kontrol edin veya daha sonra deneyin!";

    @Test
    public void playerModeHidesTabsZeroThreeFourAndAppliesNothingElse() throws Exception {
        // The arguments come in pairs, an existing config fragment followed by its replacement;
        // here only the play mode changes.
        AppHarness.prepareWithConfig("\"play_mode\": \"downloable\"", "\"play_mode\": \"player\"");
        MainActivity main = AppHarness.launch(null);
        // Indexed like viewController.tabs: in player mode tabs 0, 3 and 4 are gone and 1 and 2
        // stay.
        int[] expected = {View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < 5; i++) assertEquals(expected[i], main.viewController.tabs[i].getVisibility());
        assertEquals(FragmentType.HOME_FRAGMENT, main.fragmentController.currentFragment);
        View home = MainFlowTest.homeView(main);
        // These sections are on in the default config, so their being gone shows that player mode
        // overrides their own statuses.
        for (int id : new int[]{R.id.Pro, R.id.RewardedAd, R.id.BannerNotification, R.id.FeedbackButton, R.id.CopyrightButton})
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        assertEquals(View.GONE, main.binding.BannerAd.getVisibility());
        // The default config does show a notification dialog at launch (see the type test below);
        // in player mode none appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotificationDialog);
    }

    @Test
    public void offStatusesAndNegativeProIntervalDisableTheirOffers() throws Exception {
        // Several config objects share a "status" key, so each one is targeted by the key that
        // follows it. The pairs switch off the banner ad, the socials, the status followed by an
        // interval of 3 and the status followed by an id. The pro interval goes from 0 to -1 while
        // the pro status stays on.
        AppHarness.prepareWithConfig(
                "\"banner_ad\": \"on\"", "\"banner_ad\": \"off\"",
                "\"status\": \"on\",\n    \"facebook\"", "\"status\": \"off\",\n    \"facebook\"",
                "\"interval\": 0", "\"interval\": -1",
                "\"status\": \"on\",\n    \"interval\": 3", "\"status\": \"off\",\n    \"interval\": 3",
                "\"status\": \"on\",\n    \"id\"", "\"status\": \"off\",\n    \"id\"");
        MainActivity main = AppHarness.launch(null);
        // Play mode is untouched, so all five tabs stay visible.
        for (int i = 0; i < 5; i++) assertEquals(View.VISIBLE, main.viewController.tabs[i].getVisibility());
        assertEquals(View.GONE, main.binding.BannerAd.getVisibility());
        View home = MainFlowTest.homeView(main);
        // Unlike the sections below, the socials are made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btnFacebook).getVisibility());
        for (int id : new int[]{R.id.Pro, R.id.RewardedAd, R.id.BannerNotification})
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotificationDialog);
        // Pro's status is still on here, yet a negative interval gives the toast instead of the
        // dialog that tabFourOffersPro gets.
        main.viewController.tabs[4].performClick();
        assertEquals("Pro sürüm çok yakında sizlerle olacak", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsShowOnlyForIdsAboveTheStoredOnes() throws Exception {
        AppHarness.prepare();
        // Dialog id 2 and banner id 0 are stored; with these ids the dialog stays away and the
        // banner shows.
        stored(2, 0);
        MainActivity main = AppHarness.launch(null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotificationDialog);
        assertEquals(View.VISIBLE, MainFlowTest.homeView(main).findViewById(R.id.BannerNotification).getVisibility());

        // The second launch sets the config's visibility field from 1 to 0 and stores ids 5 and 2;
        // then the dialog shows and the banner is hidden.
        AppHarness.prepareWithConfig("\"visibility\": 1", "\"visibility\": 0");
        stored(5, 2);
        MainActivity again = AppHarness.launch(null);
        // Both the type and isShowing are checked, since a dialog that was created and then
        // dismissed would still be the latest.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, MainFlowTest.homeView(again).findViewById(R.id.BannerNotification).getVisibility());
    }

    @Test
    public void notificationTypesOpenLinkSongPlaylistOrStore() throws Exception {
        AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);
        // The launch shows the config's own notification dialog; dismissing it leaves only the
        // dialogs built below in play.
        ShadowDialog.getLatestDialog().dismiss();
        // Indexed by notification type: a link for 0, a song id for 1, a playlist id for 2 and a
        // package name for 3.
        String[] targets = {"https://zentaza.example/haber", "pQ9rF4yC7gM", "PLzt0Sakin02", "com.zentaza.other"};
        for (int type = 0; type < 4; type++) {
            // Each type is opened twice, once from the dialog's confirm button and once from the
            // home banner. assertOpened consumes each started intent, so the banner's check sees
            // only its own.
            Dialog d = new NotificationDialog(main, new DialogNotification().setId(7).setType(type)
                    .setTarget(targets[type]).setTitle("Başlık").setContent("İçerik").setArt("x.png"));
            d.show();
            d.findViewById(R.id.btnConfirm).performClick();
            assertOpened(main, type, targets[type]);

            // Rebinding the home banner each round makes its click use this round's type and
            // target.
            main.fragmentController.homeFragment.setupBannerNotification(new BannerNotification().setId(7)
                    .setType(type).setTarget(targets[type]).setContent("İçerik").setArt("x.png"));
            MainFlowTest.homeView(main).findViewById(R.id.BannerNotification).performClick();
            assertOpened(main, type, targets[type]);
        }

        // A link that no installed app opens: a message instead of a crash, from both.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Dialog d = new NotificationDialog(main, new DialogNotification().setId(7).setType(0)
                .setTarget(targets[0]).setTitle("Başlık").setContent("İçerik").setArt("x.png"));
        d.show();
        d.findViewById(R.id.btnConfirm).performClick();
        assertEquals(NO_APP_TOAST, ShadowToast.getTextOfLatestToast());
        // The dialog closes even though the link failed.
        assertFalse(d.isShowing());
        // Reset so that the banner's toast is checked on its own and not confused with the
        // dialog's.
        ShadowToast.reset();
        main.fragmentController.homeFragment.setupBannerNotification(new BannerNotification().setId(7)
                .setType(0).setTarget(targets[0]).setContent("İçerik").setArt("x.png"));
        MainFlowTest.homeView(main).findViewById(R.id.BannerNotification).performClick();
        assertEquals(NO_APP_TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiUnreachableOrRefusingShowsToastAndOpensHome() throws Exception {
        AppHarness.prepare();
        // Port 0 gets a free port, and closing the socket at once leaves nothing listening there.
        // Requests sent through that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        MainActivity main = AppHarness.launch(null);
        assertEquals(ERROR_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(FragmentType.HOME_FRAGMENT, main.fragmentController.currentFragment);

        ShadowToast.reset();
        // A failure field is put at the head of the config. The app then shows the error toast,
        // opens home, and applies none of the rest: pro stays hidden and no notification dialog
        // appears.
        AppHarness.prepareWithConfig("{\n  \"play_mode\"", "{\n  \"failure\": \"Bakım çalışması\",\n  \"play_mode\"");
        MainActivity again = AppHarness.launch(null);
        assertEquals(ERROR_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(FragmentType.HOME_FRAGMENT, again.fragmentController.currentFragment);
        assertEquals(View.GONE, MainFlowTest.homeView(again).findViewById(R.id.Pro).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotificationDialog);
    }

    /**
     * Uses commit, which writes synchronously, so the values are on disk before the next launch
     * reads them.
     */
    private static void stored(long dialogId, long bannerId) {
        // The file MainActivity.getPreferences reads: its class name without the package.
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
                .putLong(Config.PREFS_DIALOG_NOTIFICATION_ID, dialogId)
                .putLong(Config.PREFS_BANNER_NOTIFICATION_ID, bannerId).commit();
    }

    /**
     * Type 0 a browser on the link, 1 the song screen with that song, 2 the playlist screen with
     * that playlist, 3 the store page of that package.
     */
    private static void assertOpened(MainActivity main, int type, String target) {
        // The target screen may start only after asynchronous work, such as loading the song, so
        // the test waits for it.
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so the next call sees the next
        // intent started.
        Intent i = shadowOf(main).getNextStartedActivity();
        switch (type) {
            case 0:
                assertEquals(Uri.parse(target), i.getData());
                break;
            case 1:
                assertEquals(SongActivity.class.getName(), i.getComponent().getClassName());
                assertEquals(target, PM.getVisibleSong().getYoutubeId());
                // The title checked is not the notification's title, so it comes from the song's
                // own loaded data.
                assertEquals("Eski Plaklar", PM.getVisibleSong().getTitle());
                break;
            case 2:
                assertEquals(PlaylistActivity.class.getName(), i.getComponent().getClassName());
                assertEquals(target, PM.getVisiblePlaylist().getYoutubeId());
                break;
            // Type 3 and any higher type fall here and open a store page.
            default:
                assertEquals(Uri.parse("market://details?id=" + target), i.getData());
        }
    }
}
