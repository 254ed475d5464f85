// Stand-in for Google Mobile Ads (not served by any registry): a plain ad service that lets the
// app's code run. See MobileAds for how a load ends.
package com.google.android.gms.ads;

/**
 * What an ad reports back; every method is optional.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
