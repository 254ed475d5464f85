package com.zentaza.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.zentaza.sound.stubs.StubServer;
import com.zentaza.sound.ui.activities.CopyrightsActivity;
import com.zentaza.sound.ui.activities.FeedbacksActivity;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PrivacyActivity;
import com.zentaza.sound.ui.controllers.FragmentController;
import com.zentaza.sound.ui.dialogs.MessageDialog;
import com.zentaza.sound.ui.dialogs.ProDialog;
import com.zentaza.sound.ui.fragments.ConfigFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * Home tab: its links, forms, rewarded ad and tab 4, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The storage permissions that the config button asks for, granted below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Every home link reaches its screen, store page, social page or the API. */
    @Test
    public void homeLinksReachTheirScreensAndTheApi() throws Exception {
        // The stub server is kept so the forms it stored can be read back.
        StubServer server = AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);

        Activity feedback = open(main, R.id.FeedbackButton, FeedbacksActivity.class);
        type(feedback, R.id.etxtEmail, "dinleyici@example.com");
        type(feedback, R.id.etxtMessage, "Harika uygulama");
        // The count is taken before sending, so the new form sits at index feedbacks even if
        // earlier forms exist.
        int feedbacks = server.stored("feedback").size();
        feedback.findViewById(R.id.btnSend).performClick();
        AppHarness.waitFor(feedback::isFinishing);
        List<String> stored = server.stored("feedback");
        assertEquals(feedbacks + 1, stored.size());
        // The body is URL-encoded: @ becomes %40 and a space becomes %20.
        assertTrue(stored.get(feedbacks).contains("email=dinleyici%40example.com&message=Harika%20uygulama"));
        assertEquals("Mesajınız alındı. Teşekkür ederiz.", ShadowToast.getTextOfLatestToast());

        Activity copyright = open(main, R.id.CopyrightButton, CopyrightsActivity.class);
        type(copyright, R.id.etxtName, "Plak Şirketi");
        type(copyright, R.id.etxtEmail, "hukuk@example.com");
        type(copyright, R.id.etxtLink, "http://example.com/eser");
        type(copyright, R.id.etxtMessage, "İzinsiz paylaşım");
        int copyrights = server.stored("copyright").size();
        copyright.findViewById(R.id.btnSend).performClick();
        AppHarness.waitFor(copyright::isFinishing);
        assertEquals(copyrights + 1, server.stored("copyright").size());
        // The link is fully encoded, with : and / as %3A and %2F.
        assertTrue(server.stored("copyright").get(copyrights).contains("link=http%3A%2F%2Fexample.com%2Feser"));

        assertView(main, R.id.RateButton, "market://details?id=com.zentaza.sound");
        tap(main, R.id.Pro);
        // Tapping Pro shows the pro dialog, so it is the latest dialog.
        ProDialog pro = (ProDialog) ShadowDialog.getLatestDialog();
        pro.findViewById(R.id.btnConfirm).performClick();
        assertEquals("market://details?id=com.zentaza.sound.pro", shadowOf(main).getNextStartedActivity().getDataString());

        Activity privacy = open(main, R.id.PolicyButton, PrivacyActivity.class);
        // The privacy screen's first text is its title.
        assertTrue(AppHarness.texts(privacy.getWindow().getDecorView()).get(0).startsWith("Gizlilik Politikası"));

        assertView(main, R.id.btnFacebook, "https://www.facebook.com/zentazamuzik");
        assertView(main, R.id.btnYoutube, "https://www.youtube.com/channel/UCzt0000000000000000001/featured");

        tap(main, R.id.btnConfig);
        // The config button first asks for storage permissions with request code 999.
        assertEquals(999, shadowOf(main).getLastRequestedPermission().requestCode);
        // Idling gives any fragment switch time to happen, so still being on home shows that none
        // did without the permission.
        AppHarness.idle(200);
        assertEquals(FragmentController.FragmentType.HOME_FRAGMENT, main.fragmentController.currentFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric doesn't deliver the permission result itself, so the test grants the
        // permissions and calls the callback by hand.
        main.onRequestPermissionsResult(999, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHarness.waitFor(() -> main.getSupportFragmentManager().findFragmentById(main.binding.FragmentContainer.getId()) instanceof ConfigFragment);
    }

    /** The offer loads and shows an ad; each reward adds the interval to the stored, shown count. */
    @Test
    public void rewardedAdAddsFreeDownloads() throws Exception {
        AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);
        TextView count = main.findViewById(R.id.FreeDownloadCount);
        assertEquals("0", count.getText().toString());
        assertEquals("Bir reklam izle, 3 ücretsiz indirme kazan!", ((TextView) main.findViewById(R.id.RewardedAdContent)).getText().toString());

        tap(main, R.id.RewardedAd);
        // Each reward adds the interval of 3: 0 to 3, then 3 to 6.
        AppHarness.waitFor(() -> "3".contentEquals(count.getText()));
        // Clicked directly because tap's visibility check has already passed once.
        main.findViewById(R.id.RewardedAd).performClick();
        AppHarness.waitFor(() -> "6".contentEquals(count.getText()));
        // The default of -1 makes a missing key fail, where a default of 6 would not.
        assertEquals(6L, main.getPreferences(Context.MODE_PRIVATE).getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, -1));
        assertTrue(dialogTexts().contains("3 reklamsız kaydetme hakkınız verilmiştir. Teşekkür ederiz!"));
    }

    /** Rule: a load with no ad shows the no-fill message, closes the progress and adds nothing. */
    @Test
    public void rewardedAdNoFillShowsMessage() throws Exception {
        AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);
        // Makes the next ad load come back with no ad.
        MobileAds.setNoFill(true);
        main.findViewById(R.id.RewardedAd).performClick();
        // The progress dialog is captured now, before the message dialog replaces it as the
        // latest.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertFalse(progress.isShowing());
        assertTrue(dialogTexts().contains("(3) Reklam Yüklenemedi"));
        assertTrue(dialogTexts().contains("Şu anda suncuda gösterilecek bir reklam yok. Lütfen daha sonra tekrar deneyin."));
        assertEquals("0", ((TextView) main.findViewById(R.id.FreeDownloadCount)).getText().toString());
        // Nothing is stored or shown after a failed load.
        assertEquals(0L, main.getPreferences(Context.MODE_PRIVATE).getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 0));
    }

    /** Tab 4 shows the pro dialog while pro is on, else a toast. */
    @Test
    public void tabFourOffersPro() throws Exception {
        AppHarness.prepare();
        MainActivity main = AppHarness.launch(null);
        // Tab5 is viewController.tabs[4], the pro tab.
        main.binding.Tab5.performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogTexts().contains("Reklamsız dinle, sınırsız kaydet."));

        // Pro's status is picked out by the interval of 0 that follows it.
        AppHarness.prepareWithConfig("\"status\": \"on\",\n    \"interval\": 0", "\"status\": \"off\",\n    \"interval\": 0");
        MainActivity noPro = AppHarness.launch(null);
        Dialog before = ShadowDialog.getLatestDialog();
        noPro.binding.Tab5.performClick();
        assertEquals("Pro sürüm çok yakında sizlerle olacak", ShadowToast.getTextOfLatestToast());
        // The same latest dialog means no new dialog was created.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** Rule: socials off hides the Facebook and YouTube links; tapping them opens nothing. */
    @Test
    public void socialsOffHideSocialLinks() throws Exception {
        AppHarness.prepareWithConfig("\"status\": \"on\",\n    \"facebook\"", "\"status\": \"off\",\n    \"facebook\"");
        MainActivity main = AppHarness.launch(null);
        for (int id : new int[]{R.id.btnFacebook, R.id.btnYoutube}) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
            main.findViewById(id).performClick();
            // Null means the click started nothing.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** Rule: an empty form is refused before sending; the server's error replies are shown. */
    @Test
    public void formsRefuseEmptyAndShowServerErrors() throws Exception {
        // No pairs means the default config; the activities are built directly, without
        // MainActivity.
        StubServer server = AppHarness.prepareWithConfig();
        Activity feedback = Robolectric.buildActivity(FeedbacksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbacksActivity.class)).setup().get();
        Activity copyright = Robolectric.buildActivity(CopyrightsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CopyrightsActivity.class)).setup().get();
        type(feedback, R.id.etxtEmail, "dinleyici@example.com");
        // A message of only spaces counts as empty.
        type(feedback, R.id.etxtMessage, "   ");
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Lütfen tüm alanları doldurun.", ShadowToast.getTextOfLatestToast());
        type(copyright, R.id.etxtName, "Ad");
        copyright.findViewById(R.id.btnSend).performClick();
        assertEquals("Lütfen tüm alanları doldurun.", ShadowToast.getTextOfLatestToast());
        // Idling lets any request go out before the server is checked for stored forms.
        AppHarness.idle(300);
        assertTrue(server.stored("feedback").isEmpty() && server.stored("copyright").isEmpty());

        // The server can't store the form: it answers 500.
        assertTrue(server.storeDir().delete());
        // The email is still set, so the form is now complete and gets sent.
        type(feedback, R.id.etxtMessage, "Mesaj");
        feedback.findViewById(R.id.btnSend).performClick();
        AppHarness.waitFor(() -> "Form gönderilemedi (500)".equals(ShadowToast.getTextOfLatestToast()));
        // The server is gone.
        server.stop();
        feedback.findViewById(R.id.btnSend).performClick();
        AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Sunucu ile bağlantı kurulamadı."));
        // On either error the screen stays open and no last-feedback value is saved.
        assertFalse(feedback.isFinishing());
        assertFalse(feedback.getPreferences(Context.MODE_PRIVATE).contains(Config.PREFS_LAST_FEEDBACK));
    }

    /**
     * Taps the button and checks which screen the intent targets. It then builds that screen from
     * the same intent, so its extras carry over.
     */
    private static Activity open(MainActivity main, int button, Class<? extends Activity> screen) {
        tap(main, button);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertView(MainActivity main, int button, String url) {
        tap(main, button);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static void tap(Activity activity, int id) {
        // isShown checks visibility up the whole parent chain, so tapping a hidden view fails the
        // test instead of clicking silently.
        assertTrue(activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Texts of the dialog shown last, read from its window's views.
     */
    private static List<String> dialogTexts() {
        return AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
