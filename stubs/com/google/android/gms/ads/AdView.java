// Stand-in for Google Mobile Ads (not served by any registry): a plain banner that lets the
// app's code run. A load reports to the listener as MobileAds describes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Needs no ad size or unit id here; the library's loadAd throws when they are not set.
        MobileAds.answerLoad(() -> adListener.onAdLoaded(), code -> adListener.onAdFailedToLoad(code));
    }
}
