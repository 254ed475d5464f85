// Stand-in for Google Mobile Ads (not served by any registry): a plain ad service that lets the
// app's code run. Every load is answered on the main looper: loaded, unless a test has called
// setNoFill(true), then failed with AdRequest.ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static boolean noFill = false;

    /**
     * For tests only: makes every following load fail with ERROR_CODE_NO_FILL.
     */
    public static void setNoFill(boolean noFill) {
        MobileAds.noFill = noFill;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Gives a new ad on every call, where the library hands out one shared instance.
        return new RewardedVideoAd();
    }

    /**
     * Answers a load on the main looper: onLoaded when there is an ad, else onFailed with the
     * no-fill code.
     */
    public static void answerLoad(Runnable onLoaded, LoadFailure onFailed) {
        boolean fails = noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) onFailed.failed(AdRequest.ERROR_CODE_NO_FILL);
            else onLoaded.run();
        });
    }

    public interface LoadFailure {
        void failed(int errorCode);
    }
}
