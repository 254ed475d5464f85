// Stand-in for Google Mobile Ads (not served by any registry): a plain rewarded ad that lets the
// app's code run. A load is answered as MobileAds describes; show() reports the ad opened,
// started, completed, rewarded and closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        MobileAds.answerLoad(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        }, listener::onRewardedVideoAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }

    /**
     * resume, pause and destroy do nothing here. In the library they resume and pause the ad, and
     * destroy frees it.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
