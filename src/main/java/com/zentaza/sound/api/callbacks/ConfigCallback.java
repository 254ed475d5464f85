package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.backend.models.BannerNotification;
import com.zentaza.sound.backend.models.DialogNotification;
import com.zentaza.sound.backend.models.ProPackage;

/**
 * Delivers ConfigResponse.Content flattened into one call. The parameter order differs from the
 * field order there, so callers must match arguments by position, not by name.
 */
public interface ConfigCallback {

    /**
     * Some statuses arrive as String and others as int, following the types in ConfigResponse.
     */
    void onResult(
            String statusBannerAd,
            String statusBannerNotification,
            String statusDialogNotification,

            String convertBaseUrl,
            int statusProNotification,
            String facebook,
            String instagram,
            String interstitialAdStatus,
            DialogNotification dialogNotification,
            BannerNotification bannerNotification,

            ProPackage proPackage,

            int statusRewardedAd,
            String playMode,
            String rcUrl,
            String rewardedAdTitle,

            String statusSocialMediaIds,
            String tubUrl,
            String youtube,
            String statusDataFromApi,
            String message,
            boolean isOnlyTub,
            boolean isTubEnabled
    );

    void onError(String err);

}
