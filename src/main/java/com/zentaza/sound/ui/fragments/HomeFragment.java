/*
 * Builds the home screen and its three optional cards: banner notification, rewarded ad and pro
 * package. onCreateView inflates the layout and wires the fixed buttons once, then checks Config
 * on every call to decide which cards to set up. Each card setup method does its work only while
 * isRunning is true. Called earlier, it only sets a should-load flag, and onStart replays the call
 * with fresh Config values. The rewarded video ad is created in onCreateView and loaded on demand
 * by showRewardedVideo. Its reward adds to a free download count that is stored in activity
 * preferences and copied into PM.
 */
package com.zentaza.sound.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.DetailsCallback;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.BannerNotification;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.ProPackage;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.FragmentHomeBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.CopyrightsActivity;
import com.zentaza.sound.ui.activities.FeedbacksActivity;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PrivacyActivity;
import com.zentaza.sound.ui.controllers.FragmentController;
import com.zentaza.sound.ui.dialogs.AreYouSureDialog;
import com.zentaza.sound.ui.dialogs.MessageDialog;
import com.zentaza.sound.ui.dialogs.ProDialog;
import com.zentaza.sound.ui.dialogs.ProgressDialog;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    /**
     * Cached so the layout and its listeners are built only on the first onCreateView; later calls
     * return the same view.
     */
    private View rootView;
    private MainActivity activity;
    public RewardedVideoAd mRewardedVideoAd;
    /**
     * Progress dialog shown while a rewarded ad loads; both the loaded and the failed-to-load
     * callbacks dismiss it.
     */
    private ProgressDialog pd = null;
    /**
     * True from onStart until onStop; the setup methods check it before touching views.
     */
    private boolean isRunning = false;
    /**
     * Set when setupRewardedAd, setupPro or setupBannerNotification runs while stopped; onStart
     * replays that call and clears the flag.
     */
    private boolean shouldLoadRewardedAd = false;
    private boolean shouldLoadPro = false;
    private boolean shouldLoadBannerNotification = false;


    private MainActivity activity() {
        return activity;
    }

    private FragmentHomeBinding binding() {
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires listeners, so buttons are not wired twice. The
        // card checks after this block run on every call.
        if (rootView == null) {
            activity = (MainActivity) getActivity();
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
            rootView = binding.getRoot();
            initializeRewardedVideoAd();


            binding().FeedbackButton.setOnClickListener(v -> {
                Intent i = new Intent(activity(), FeedbacksActivity.class);
                activity().startActivity(i);
            });

            binding().CopyrightButton.setOnClickListener(v -> {
                Intent i = new Intent(activity(), CopyrightsActivity.class);
                activity().startActivity(i);
            });

            binding().RateButton.setOnClickListener(v -> {
                // The market: scheme opens the store app. If no activity handles it, the catch
                // opens the web URL for the same package.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags keep the store screen out of this activity's history and open it as
                // a separate document in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            });

            binding().PolicyButton.setOnClickListener(v -> {
                Intent i = new Intent(activity(), PrivacyActivity.class);
                activity().startActivity(i);
            });

            binding().btnConfig.setOnClickListener(v -> {

                // Without permissions, tab index 2 and type 0 are stored in PM as pending before
                // the request is made, and the config screen is not opened yet.
                if (PM.isPermissionsAreNotGranted(activity())) {
                    PM.get().pendingTabIndex = 2;
                    PM.get().pendingType = 0;
                    PM.askForPermissions(activity());
                    return;
                }

                activity().fragmentController.setActiveFragment(FragmentController.FragmentType.CONFIG_FRAGMENT);
            });

            if (Config.isSocialsVisible()) {
                binding().btnFacebook.setOnClickListener(v -> {
                    Intent facebookIntent;
                    try {
                        activity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + Config.get().FACEBOOK.split(" ")[0]));
                    } catch (Exception e) {
                        facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + Config.get().FACEBOOK.split(" ")[1]));
                    }
                    activity().startActivity(facebookIntent);
                });

                binding().btnYoutube.setOnClickListener(v -> {
                    String url = "https://www.youtube.com/channel/" + Config.get().YOUTUBE + "/featured";
                    // The intent is pinned to the YouTube app package first. If that app is
                    // missing, startActivity throws ActivityNotFoundException and the same URL
                    // opens with no package set.
                    try {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW);
                        appIntent.setPackage("com.google.android.youtube");
                        appIntent.setData(Uri.parse(url));
                        activity().startActivity(appIntent);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity().startActivity(intent);
                    }
                });
            } else {
                binding().btnFacebook.setVisibility(View.INVISIBLE);
                binding().btnYoutube.setVisibility(View.INVISIBLE);
            }

        }

        if (Config.isBannerNotificationEnabled()) {
            SharedPreferences p = activity().getPreferences(Context.MODE_PRIVATE);
            // A banner shows only if its id is greater than the last dismissed id.
            long lastBannerCheckedId = p.getLong(Config.PREFS_BANNER_NOTIFICATION_ID, -1L);
            // The visibility check stops a banner that is already shown from being set up again on
            // a later call. With last dismissed id 5, banner id 6 shows and id 5 does not. The
            // default -1 lets any non-negative id through when nothing was dismissed.
            if (Config.getBannerNotification().getId() > lastBannerCheckedId && binding().BannerNotification.getVisibility() != View.VISIBLE)
                setupBannerNotification(Config.getBannerNotification());

        }

        if (Config.isRewardedAdEnabled()) {
            // Skipped when the card is already visible, so repeated onCreateView calls do not
            // re-wire it.
            if (binding().RewardedAd.getVisibility() != View.VISIBLE)
                setupRewardedAd(Config.getRewardedAdTitle());
        }

        if (Config.isProEnabled()) {
            if (binding().Pro.getVisibility() != View.VISIBLE)
                setupPro(Config.getProPackage());
        }

        if (Config.isMusicPlayerMode()) {
            binding().SocialContainer.setVisibility(View.INVISIBLE);
            binding().CopyrightButton.setVisibility(View.GONE);
            binding().FeedbackButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Fills the pro card and makes clicks open ProDialog. When stopped, the argument is not used:
     * only the flag is set, and onStart later passes Config.getProPackage().
     */
    public void setupPro(ProPackage pp) {
        if (isRunning) {
            binding().ProTitle.setText(pp.getTitle());
            binding().ProContent.setText(pp.getContent());
            binding().Pro.setOnClickListener(v -> {
                new ProDialog(activity()).show();
            });
            binding().Pro.setVisibility(View.VISIBLE);
        } else {
            shouldLoadPro = true;
        }
    }

    /**
     * Sets up the art, text, click action and close button, then shows the card. When stopped,
     * only the flag is set, and onStart later passes Config.getBannerNotification().
     */
    public void setupBannerNotification(BannerNotification n) {
        if (isRunning) {
            Drawable placeHolder = activity().getResources().getDrawable(R.drawable.transparent);
            // Glide loads the art into BannerArt, showing a transparent placeholder until it is
            // ready and caching the transformed resource on disk.
            GlideApp.with(activity().getApplicationContext())
                    .load(n.getArt())
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(100)
                    .placeholder(placeHolder)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(binding().BannerArt);

            binding().BannerContent.setText(n.getContent());
            binding().BannerNotification.setOnClickListener(v -> {
                // The banner type decides what the target string means: 0 is a URL, 1 is a video
                // id, 2 is a playlist target and 3 is a store package id. Any other type does
                // nothing on click.
                switch (n.getType()) {
                    // link
                    case 0: {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(n.getTarget()));
                        try {
                            activity().startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity().getApplicationContext(), "Bağlantı malesef açılamıyor", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // video id
                    case 1: {
                        // The details arrive through the callback. From them a remote Song is
                        // built, with this target as its video id, and passed to PM.showSong. A
                        // failure only shows a toast.
                        ApiClient.getDetails(n.getTarget(), new DetailsCallback() {
                            @Override
                            public void onResult(String channelUrl, String channelName, String videoTitle, String videoDuration, String lowResCoverUrl, String highResCoverUrl) {
                                Song s = new Song();
                                s.setYoutubeId(n.getTarget());
                                s.setTitle(videoTitle);
                                s.setChannel(channelName);
                                s.setDuration(videoDuration);
                                s.setSongDownloadStatus(SongDownloadStatus.REMOTE);
                                s.setHighResCoverUrl(highResCoverUrl);
                                s.setLowResCoverUrl(lowResCoverUrl);
                                PM.showSong(activity(), s);
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(activity().getApplicationContext(), "Şarkı malesef görüntülenemiyor", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    }
                    // playlist
                    case 2: {
                        // A temporary playlist is built with Config.PLAYLIST_TEMP_ID, the target,
                        // a fixed label and the banner art. The banner content becomes its
                        // explanation.
                        PM.showPlaylist(activity(), new Playlist(Config.PLAYLIST_TEMP_ID, n.getTarget(), "Çalma Listesi", n.getArt()).setExplanation(n.getContent()));
                        break;
                    }
                    // package id on the store
                    case 3: {
                        String targetPackageId = n.getTarget();
                        // Same store-app-then-web fallback as the rate button, but for the target
                        // package id.
                        Uri uri = Uri.parse("market://details?id=" + targetPackageId);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity().startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            activity().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + targetPackageId)));
                        }
                        break;
                    }
                }
            });

            binding().BannerCloseButton.setOnClickListener(v -> {
                // On confirmation, this banner's id is saved as the last dismissed one, so the id
                // comparison in onCreateView skips it and any lower id. The card is also hidden
                // right away.
                new AreYouSureDialog(activity(), () -> {
                    SharedPreferences p = activity().getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = p.edit();
                    editor.putLong(Config.PREFS_BANNER_NOTIFICATION_ID, n.getId());
                    editor.apply();
                    binding().BannerNotification.setVisibility(View.GONE);
                }).setTitle("Bu haber size bir daha gösterilmeyecek. Onaylıyor musunuz?").setButton("Evet").show();
            });


            binding().BannerNotification.setVisibility(View.VISIBLE);
        } else {
            shouldLoadBannerNotification = true;
        }
    }

    /**
     * Wires the card to start an ad load and shows the stored free download count, which defaults
     * to 0. The count is also copied into PM.
     */
    public void setupRewardedAd(String title) {
        if (isRunning) {
            binding().RewardedAd.setOnClickListener(v -> {
                showRewardedVideo();
            });
            SharedPreferences p = activity().getPreferences(Context.MODE_PRIVATE);
            long freeDownloadCount = p.getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 0L);
            PM.get().freeDownloadCount = freeDownloadCount;
            binding().FreeDownloadCount.setText(freeDownloadCount + "");

            binding().RewardedAdContent.setText(title);
            binding().RewardedAd.setVisibility(View.VISIBLE);
        } else shouldLoadRewardedAd = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the replays, so the deferred setup calls pass their isRunning check.
        isRunning = true;

        if (shouldLoadBannerNotification) {
            setupBannerNotification(Config.getBannerNotification());
            shouldLoadBannerNotification = false;
        }

        if (shouldLoadRewardedAd) {
            setupRewardedAd(Config.getRewardedAdTitle());
            shouldLoadRewardedAd = false;
        }

        if (shouldLoadPro) {
            setupPro(Config.getProPackage());
            shouldLoadPro = false;
        }

        // The count label is re-read from preferences on every start, whether or not the rewarded
        // card was set up.
        SharedPreferences p = activity().getPreferences(Context.MODE_PRIVATE);
        long freeDownloadCount = p.getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 0L);
        binding().FreeDownloadCount.setText(freeDownloadCount + "");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity() != null)
            isRunning = false;
    }

    @Override
    public void onResume() {
        // The rewarded ad instance is created in onCreateView together with the activity
        // reference, so both are set whenever this check passes.
        if (activity() != null) {
            mRewardedVideoAd.resume(activity());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (activity() != null) {
            mRewardedVideoAd.pause(activity());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (activity() != null)
            mRewardedVideoAd.destroy(activity());
        super.onDestroy();
    }

    /**
     * Gets the rewarded ad instance for the activity and registers its listener. Nothing loads
     * here; showRewardedVideo starts the load, and the loaded callback shows the ad at once.
     */
    public void initializeRewardedVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }

                if (pd != null) pd.dismiss();

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward adds the configured interval to the stored count. The new value is
                // persisted, pushed to PM and shown.
                SharedPreferences p = activity().getPreferences(Context.MODE_PRIVATE);
                long freeDownloadCount = p.getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 0L);
                // For example, a stored count of 2 with an interval of 3 is saved and shown as 5.
                freeDownloadCount = freeDownloadCount + Config.getRewardedAdInterval();

                SharedPreferences.Editor editor = p.edit();
                editor.putLong(Config.PREFS_FREE_DOWNLOAD_COUNT, freeDownloadCount);
                editor.apply();

                PM.get().freeDownloadCount = freeDownloadCount;
                binding().FreeDownloadCount.setText(freeDownloadCount + "");
                new MessageDialog(activity()).setTitle("Başarılı").setContent(Config.getRewardedAdInterval() + " reklamsız kaydetme hakkınız verilmiştir. Teşekkür ederiz!").setButton("Tamam").show();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // A failure dismisses the progress dialog and shows the error code in the title.
                // No-fill gets its own message; every other code gets a generic one.
                if (pd != null) pd.dismiss();
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    new MessageDialog(activity()).setTitle("(" + errorCode + ") Reklam Yüklenemedi").setContent("Şu anda suncuda gösterilecek bir reklam yok. Lütfen daha sonra tekrar deneyin.").setButton("Tamam").show();
                } else
                    new MessageDialog(activity()).setTitle("(" + errorCode + ") Reklam Yüklenemedi").setContent("Reklam şu anda yüklenemedi. Lütfen daha sonra tekrar deneyin.").setButton("Tamam").show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    /**
     * Each call stores a new progress dialog in pd, replacing the old reference, and requests a
     * fresh ad that the listener shows once it loads.
     */
    public void showRewardedVideo() {
        pd = new ProgressDialog(activity()).setTitle("Ödüllü reklam yükleniyor...");
        pd.show();

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }


}
