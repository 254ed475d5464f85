/*
 * Runs the main screen: during a splash it fetches the server config, and the callback shows the
 * home tab, the banner ad and any pending dialog notification. It also opens a shared YouTube link
 * carried by the launching intent. onCreate starts fetchConfig first and only then builds the
 * views and controllers that the callback relies on. It also sets up OneSignal push handling and
 * the two interstitial ads, and shows a badge counting unvisited MP3 and MP4 downloads. That count
 * is read from activity preferences and raised by notifySaveTaskCompleted. The back key and the
 * storage-permission result are routed through the fragment and tab controllers and PM's pending
 * request fields.
 */
package com.zentaza.sound.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.ConfigCallback;
import com.zentaza.sound.api.callbacks.DetailsCallback;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.BannerNotification;
import com.zentaza.sound.backend.models.DialogNotification;
import com.zentaza.sound.backend.models.ProPackage;
import com.zentaza.sound.backend.models.SaveTask;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.ActivityMainBinding;
import com.zentaza.sound.ui.controllers.FragmentController;
import com.zentaza.sound.ui.controllers.MainViewController;
import com.zentaza.sound.ui.core.BaseMusicActivity;
import com.zentaza.sound.ui.dialogs.AreYouSureDialog;
import com.zentaza.sound.ui.dialogs.NotificationDialog;
import com.onesignal.OneSignal;

public class MainActivity extends BaseMusicActivity {
    /**
     * Four add-state icons, loaded once in onCreate from ic_add, ic_added, ic_add_error and
     * ic_downloading and held as public fields.
     */
    public Drawable addIcon;
    public Drawable addedIcon;
    public Drawable errorIcon;
    public Drawable downloadingIcon;
    public ActivityMainBinding binding;
    public MainViewController viewController;
    public FragmentController fragmentController;
    /**
     * Loaded in onCreate, and loaded again each time it closes, so a new ad is requested after
     * every showing.
     */
    public InterstitialAd downloadInterstitialAd;
    /**
     * Not loaded in onCreate; fetchConfig loads it only in download mode with interstitials on,
     * and its listener shows it as soon as it loads.
     */
    public InterstitialAd splashInterstitialAd;
    private Song currentSong;
    /**
     * Set at the start of fetchConfig so the completion callback can measure how long the config
     * request took.
     */
    private long startTimeOfSplash;
    /**
     * Filled by the config result when a dialog notification passes its id check, and shown once
     * the splash is removed; it stays null otherwise.
     */
    private NotificationDialog notificationToShow = null;
    /**
     * Data URI of the launching intent, read by the config completion callback to open a YouTube
     * link.
     */
    Uri intentData = null;

    /**
     * Requests a banner only when the config allows it; the view stays hidden until the banner
     * listener's onAdLoaded makes it and the divider visible.
     */
    public void loadBannerAd() {
        if (Config.isBannerAdVisible()) {
            binding.BannerAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Reset to -1 whenever a song download enters DOWNLOADING.
     */
    private int currentProgress = -1;

    /**
     * Records the splash start time, then asks ApiClient for the config. The result and the error
     * paths each call after once, and the result path does so only after every Config value is
     * written, so the screen it opens sees the final flags.
     */
    public void fetchConfig(Runnable after) {
        startTimeOfSplash = System.currentTimeMillis();
        ApiClient.getConfig(new ConfigCallback() {
            @Override
            public void onResult(@NonNull String message, @NonNull String playMode, @NonNull String bannerAdStatus, @NonNull String interstitialAdStatus, int proPackageInterval, @NonNull String dialogNotificationStatus, @NonNull String bannerNotificationStatus, @NonNull String showWebviews, @NonNull DialogNotification notification, @NonNull BannerNotification bannerNotification, @NonNull ProPackage proPackage, int rewardedAdInterval, @NonNull String rewardedAdTitle, @NonNull String socialsOn, @NonNull String facebook, @NonNull String instagram, @NonNull String youtube, @NonNull String convertBaseUrl, @NonNull String tubUrl, @NonNull String recUrl, boolean isTubEnabled, boolean isOnlyTub) {
                // Any playMode other than "downloable" (spelled as the server sends it,
                // case-insensitive) selects player mode. In that mode tabs 0, 3 and 4 are hidden,
                // and none of the flags in the else branch are set here.
                Config.setMusicPlayerMode(!playMode.equalsIgnoreCase("downloable"));
                if (Config.isMusicPlayerMode()) {
                    viewController.tabs[0].setVisibility(View.GONE);
                    viewController.tabs[3].setVisibility(View.GONE);
                    viewController.tabs[4].setVisibility(View.GONE);
                } else {
                    // The remaining settings are written only in download mode, so in player mode
                    // they keep their Config.init defaults.
                    Config.setConvertBaseUrl(convertBaseUrl);

                    Config.setInterstitialAdVisible(interstitialAdStatus.equalsIgnoreCase("on"));
                    Config.setBannerAdVisible(bannerAdStatus.equalsIgnoreCase("on"));
                    Config.setSocialsVisible(socialsOn.equalsIgnoreCase("on"));

                    // A negative interval disables the feature and zero or above enables it, for
                    // example -1 turns pro off and 0 turns it on.
                    Config.setProEnabled(proPackageInterval >= 0);
                    Config.setRewardedAdEnabled(rewardedAdInterval >= 0);

                    boolean showNotification = dialogNotificationStatus.equalsIgnoreCase("on");
                    boolean showBannerNotification = bannerNotificationStatus.equalsIgnoreCase("on");

                    Config.setShowWebviews(showWebviews.equalsIgnoreCase("on"));

                    if (Config.isSocialsVisible()) {
                        Config.setSocials(facebook, instagram, youtube);
                    }

                    if (Config.isInterstitialAdVisible()) {
                        // Because the splash ad's listener shows it on load, it can appear over
                        // the splash or over the home screen, depending on timing.
                        splashInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    // With visibility 1, the dialog is kept only if its id is greater than the one
                    // stored under PREFS_DIALOG_NOTIFICATION_ID. Any other visibility keeps it every
                    // time.
                    if (showNotification) {
                        // getPreferences is this activity's private preference file, the same one
                        // used for the download counters.
                        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
                        if (notification.getVisibility() == 1) {
                            // For example, with 5 stored, id 6 is shown and id 5 is not; with
                            // nothing stored the default -1 lets any id of 0 or more through.
                            if (notification.getId() > sharedPreferences.getLong(Config.PREFS_DIALOG_NOTIFICATION_ID, -1)) {
                                // The dialog is only built here; the splash completion callback
                                // shows it.
                                notificationToShow = new NotificationDialog(MainActivity.this, notification).setDialogNotification(notification);
                            }
                        } else {
                            notificationToShow = new NotificationDialog(MainActivity.this, notification).setDialogNotification(notification);
                        }
                    }
                    // The pro package and interval are stored in Config, and are also pushed to
                    // the home fragment, which gets them only if it exists at that moment.
                    if (Config.isProEnabled()) {
                        Config.setProPackageInterval(proPackageInterval);
                        Config.setProPackage(proPackage);
                        setupProNotification(Config.getProPackage());
                    }
                    if (Config.isRewardedAdEnabled()) {
                        Config.setRewardedAdInterval(rewardedAdInterval);
                        Config.setRewardedAdTitle(rewardedAdTitle);
                        setupRewardedAd(rewardedAdTitle);
                    }
                    if (showBannerNotification) {
                        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
                        // Unlike the dialog, the banner notification has no visibility mode: it
                        // always needs an id greater than the stored one.
                        if (bannerNotification.getId() > sharedPreferences.getLong(Config.PREFS_BANNER_NOTIFICATION_ID, -1)) {
                            Config.setBannerNotification(bannerNotification);
                            setupBannerNotification(bannerNotification);
                        }
                    }
                }
                after.run();
            }

            @Override
            public void onError(@NonNull String reason) {
                // The reason is printed to standard output, and a long toast reports that the
                // server could not be reached.
                System.out.println("XXXX" + reason);
                Toast.makeText(MainActivity.this, "Sunucu ile bağlantı kurulamadı. Lütfen internetinizi kontrol edin veya daha sonra deneyin!", Toast.LENGTH_LONG).show();
                // after still runs, so the splash closes and the app continues with the
                // Config.init defaults.
                after.run();
            }
        });
    }

    /**
     * This forwarder and the two below it reach the home fragment only when it is non-null;
     * otherwise the call is dropped.
     */
    public void setupRewardedAd(String rewardedAdTitle) {
        if (fragmentController.homeFragment != null)
            fragmentController.homeFragment.setupRewardedAd(rewardedAdTitle);
    }

    private void setupBannerNotification(BannerNotification bannerNotification) {
        if (fragmentController.homeFragment != null)
            fragmentController.homeFragment.setupBannerNotification(bannerNotification);
    }

    private void setupProNotification(ProPackage proPackage) {
        if (fragmentController.homeFragment != null)
            fragmentController.homeFragment.setupPro(proPackage);
    }

    /**
     * fetchConfig is started before binding, viewController, fragmentController and intentData are
     * assigned further down. Its callbacks use all of them, so they depend on the result arriving
     * after this method has returned.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "DefaultLocale"})
    protected void onCreate() {
        addIcon = getResources().getDrawable(R.drawable.ic_add);
        addedIcon = getResources().getDrawable(R.drawable.ic_added);
        errorIcon = getResources().getDrawable(R.drawable.ic_add_error);
        downloadingIcon = getResources().getDrawable(R.drawable.ic_downloading);

        // Config.init runs before the request so defaults exist if the config fetch fails.
        Config.init();

        fetchConfig(() -> {
            // The splash is held to 3000 ms in total: a reply after 1200 ms posts the rest with an
            // 1800 ms delay, while a reply after 3500 ms shows the home screen at once.
            long elapsed = System.currentTimeMillis() - startTimeOfSplash;
            if (elapsed < 3000) {
                // new Handler() posts to the Looper of the thread running this callback; the delay
                // is what remains of the 3000 ms splash.
                new Handler().postDelayed(() -> {
                    viewController.setActiveTab(2);
                    fragmentController.setActiveFragment(FragmentController.FragmentType.HOME_FRAGMENT);
                    loadBannerAd();
                    // Removing LoadingView ends the splash; until then its empty click listener
                    // keeps touches from reaching the views beneath it.
                    binding.Container.removeView(binding.LoadingView);
                    if (notificationToShow != null) {
                        notificationToShow.show();
                    }
                }, 3000 - elapsed);
            } else {
                viewController.setActiveTab(2);
                fragmentController.setActiveFragment(FragmentController.FragmentType.HOME_FRAGMENT);
                loadBannerAd();
                binding.Container.removeView(binding.LoadingView);
                if (notificationToShow != null) {
                    notificationToShow.show();
                }
            }

            // For youtube.com links the id comes from the v query parameter. For youtu.be links it
            // is the first path segment, for example youtu.be/abc gives "abc". Any other host, or a
            // youtu.be link with no path, leaves youtubeId null, and getDetails is still called
            // with it.
            if (intentData != null) {
                String youtubeId = null ;
                if (intentData.getHost().contains("youtube.com"))
                    youtubeId = intentData.getQueryParameter("v");
                else if(intentData.getHost().contains("youtu.be") && !intentData.getPathSegments().isEmpty())
                    youtubeId = intentData.getPathSegments().get(0);

                // An effectively final copy, needed because the anonymous callback captures it.
                String finalYoutubeId = youtubeId;
                ApiClient.getDetails(youtubeId, new DetailsCallback() {
                    @Override
                    public void onResult(@NonNull String info, @NonNull String channel, @NonNull String title, @NonNull String duration, @NonNull String lowResCoverUrl, @NonNull String highResCoverUrl) {
                        // The song is marked REMOTE, so PlayerActivity draws its background from
                        // the low-res cover URL instead of local album art.
                        Song song = new Song();
                        song.setYoutubeId(finalYoutubeId);
                        song.setTitle(title);
                        song.setChannel(channel);
                        song.setDuration(duration);
                        song.setSongDownloadStatus(SongDownloadStatus.REMOTE);
                        song.setHighResCoverUrl(highResCoverUrl);
                        song.setLowResCoverUrl(lowResCoverUrl);
                        PM.showSong(MainActivity.this,song);
                    }

                    @Override
                    public void onError(@NonNull String reason) {
                        // A short toast says the video cannot be opened, and nothing else changes.
                        Toast.makeText(MainActivity.this,"Malesef bu video açılamıyor",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Only a non-null data URI replaces the field's initial null.
        Uri data = getIntent().getData();
        if (data != null)
            intentData = data;

        // Notifications are shown as system notifications even while the app is in front. Tapping
        // one relaunches MainActivity with the payload's launch URL as intent data, which then
        // goes through the YouTube link handling above.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(result -> {
                    // Any exception while reading or parsing the launch URL is printed, and the
                    // tap then does nothing.
                    try {
                        String launchUrl = result.notification.payload.launchURL;
                        Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
                        launchIntent.setData(Uri.parse(launchUrl));
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .init();

        downloadInterstitialAd = new InterstitialAd(this);
        downloadInterstitialAd.setAdUnitId("YOUR_DOWNLOAD_INTERSTITIAL_AD_UNIT_ID");
        downloadInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                downloadInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        downloadInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Only configured here; fetchConfig decides whether to load it.
        splashInterstitialAd = new InterstitialAd(this);
        splashInterstitialAd.setAdUnitId("YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID");
        splashInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                splashInterstitialAd.show();
            }
        });


        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // The banner and its divider are shown together on load and hidden together on failure, so
        // no empty ad slot is left.
        binding.BannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                binding.BannerAd.setVisibility(View.GONE);
                binding.AdDivider.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                binding.BannerAd.setVisibility(View.VISIBLE);
                binding.AdDivider.setVisibility(View.VISIBLE);
            }
        });
        binding.BannerAd.setVisibility(View.GONE);
        binding.AdDivider.setVisibility(View.GONE);
        binding.LoadingView.setOnClickListener(v -> {
        });

        // The badge is restored from the persisted counts of downloads not yet visited.
        SharedPreferences sh = getPreferences(Context.MODE_PRIVATE);
        int mp3Count = sh.getInt(Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT, 0);
        int mp4Count = sh.getInt(Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT, 0);

        if (mp3Count + mp4Count > 0) {
            // Totals under 10 are padded with a space on each side, so 7 shows as " 7 " and 12 as
            // "12"; a total of zero hides the badge.
            if ((mp3Count + mp4Count) / 10 <= 0)
                binding.newMusicCounter.setText(String.format(" %d ", (mp3Count + mp4Count)));
            else
                binding.newMusicCounter.setText(String.format("%d", (mp3Count + mp4Count)));
            binding.newMusicCounter.setVisibility(View.VISIBLE);
        } else {
            binding.newMusicCounter.setVisibility(View.GONE);
        }

        fragmentController = new FragmentController()
                .setActivity(this)
                .setRootViewId(binding.FragmentContainer.getId())
                .setRootViewId(binding.FragmentContainer.getId())
                .setFragmentManager(getSupportFragmentManager());

        // Tabs are indexed 0 to 4 as Tab1 to Tab5, so setActiveTab(2) selects Tab3.
        viewController = new MainViewController()
                .setFragmentController(fragmentController)
                .setTabs(new LinearLayout[]{binding.Tab1, binding.Tab2, binding.Tab3, binding.Tab4, binding.Tab5}, binding, this);

        PM.init(this);
        PM.set(this);

        // The small player and download views are handed to BaseMusicActivity.
        setPlayerView(binding.SmallPlayer);
        setDownloadView(binding.DownloadView);
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. MP3 tasks raise the MP3 count
     * and every other task type raises the MP4 count. The pre-increment means both the stored
     * value and the label use the new total; for example, 9 MP3 and 0 MP4 becomes 10 and shows
     * "10".
     */
    @SuppressLint("DefaultLocale")
    public void notifySaveTaskCompleted(SaveTask task) {
        runOnUiThread(() -> {
            SharedPreferences sh = getPreferences(Context.MODE_PRIVATE);
            int mp3Count = sh.getInt(Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT, 0);
            int mp4Count = sh.getInt(Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT, 0);

            if (task.getTaskType() == SaveTask.TaskType.MP3) {
                SharedPreferences.Editor editor = sh.edit();
                editor.putInt(Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT, ++mp3Count);
                // apply writes asynchronously; the in-memory preferences already hold the new
                // value for the next read.
                editor.apply();
            } else {
                SharedPreferences.Editor editor = sh.edit();
                editor.putInt(Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT, ++mp4Count);
                editor.apply();
            }

            if ((mp3Count + mp4Count) / 10 <= 0)
                binding.newMusicCounter.setText(String.format(" %d ", (mp3Count + mp4Count)));
            else
                binding.newMusicCounter.setText(String.format("%d", (mp3Count + mp4Count)));
            binding.newMusicCounter.setVisibility(View.VISIBLE);
        });
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onSongDownloadProgress(@NonNull String youtubeId, int progress) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * On the config fragment, back returns to home. Anywhere else it opens a confirmation dialog
     * with a rate option, whose confirm callback finishes the activity. Returning true consumes
     * the back press in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentController.currentFragment == FragmentController.FragmentType.CONFIG_FRAGMENT)

                fragmentController.setActiveFragment(FragmentController.FragmentType.HOME_FRAGMENT);
            else {
                new AreYouSureDialog(this, this::finish)
                        .setRateActive(true)
                        .setTitle("Uygulamadan çıkmak istediğinize emin misiniz?")
                        .setButton("Eminim")
                        .show();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    @Override
    @SuppressLint("DefaultLocale")
    public void onSongDownloadStatus(@NonNull SongDownloadStatus status, @NonNull String youtubeId) {
        // Only DOWNLOADING is handled here; every other status is ignored.
        switch (status) {
            case DOWNLOADING:
                currentProgress = -1;
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requests use code 999. An empty grantResults, as after a cancelled prompt, counts as
        // denied.
        if (requestCode == 999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only a pending request of type 0 is acted on. It is then reset to -1, so a later
                // result does not repeat the navigation or the toast.
                if (PM.get().pendingType == 0) {
                    Toast.makeText(MainActivity.this, "İzinler sağlandı. Teşekkür ederiz.", Toast.LENGTH_SHORT).show();

                    // Tab 1 also opens the musics fragment and tab 2 (home's settings button) the
                    // config fragment. Any other index only switches the active tab.
                    viewController.setActiveTab(PM.get().pendingTabIndex);
                    if (PM.get().pendingTabIndex == 1)
                        fragmentController.setActiveFragment(FragmentController.FragmentType.MUSICS_FRAGMENT);
                    if (PM.get().pendingTabIndex == 2)
                        fragmentController.setActiveFragment(FragmentController.FragmentType.CONFIG_FRAGMENT);
                    PM.get().pendingType = -1;
                }
            } else {
                if (PM.get().pendingType == 0) {
                    Toast.makeText(MainActivity.this, "İzinler alınamadı. Şarkılarınızı ve çalma listelerinizi görüntüleyebilmek için bu izinlere ihtiyacımız var.", Toast.LENGTH_LONG).show();
                    PM.get().pendingType = -1;
                }
            }

        }
    }
}
