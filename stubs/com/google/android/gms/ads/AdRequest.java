// Stand-in for Google Mobile Ads (not served by any registry): a plain ad service that lets the
// app's code run.
package com.google.android.gms.ads;

/**
 * A request for one ad.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
