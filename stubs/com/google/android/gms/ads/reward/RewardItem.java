// Stand-in for Google Mobile Ads (not served by any registry): the reward an ad hands over.
package com.google.android.gms.ads.reward;

/**
 * Has none of the library's getType or getAmount.
 */
public interface RewardItem {
}
