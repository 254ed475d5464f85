/*
 * Callback that hands a fetched remote configuration to its caller in one call, with every setting
 * as a separate argument, or hands over an error text instead.
 */
package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.backend.models.BannerNotification;
import com.zentaza.sound.backend.models.DialogNotification;
import com.zentaza.sound.backend.models.ProPackage;

/**
 * Delivers ConfigResponse.Content flattened into one call.
 */
public interface ConfigCallback {

    /**
     * Parameter order differs from the field order in ConfigResponse.Content, so arguments must be
     * matched by name; message comes first though Content itself holds no message field.
     */
    void onResult(
            String message,
            String playMode,
            String bannerAdStatus,

            String interstitialAdStatus,
            int proNotificationStatus,
            String dialogNotificationStatus,
            String bannerNotificationStatus,
            String dataFromApiStatus,
            DialogNotification dialogNotification,
            BannerNotification bannerNotification,

            ProPackage proPackage,

            int rewardedAdStatus,
            String rewardedAdTitle,
            String socialMediaStatus,
            String facebook,

            String instagram,
            String youtube,
            String convertBaseUrl,
            String tubUrl,
            String recUrl,
            boolean isTubEnabled,
            boolean isOnlyTub
    );

    void onError(String err);

}
