// Stand-in for Google Mobile Ads (not served by any registry): a plain ad service that lets the
// app's code run. show() reports the ad opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored, so loads need none; the library's loadAd throws when no unit id is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(() -> {
            loaded = true;
            adListener.onAdLoaded();
        }, adListener::onAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
