/*
 * Gson model of the configuration reply, whose content carries ad, notification, social and URL
 * settings under JSON keys that differ from the Java field names. A key missing from the JSON
 * leaves its field at the Java default, so String and object fields become null, int fields 0 and
 * boolean fields false. The field names inside Content match the parameter names of
 * ConfigCallback.onResult, while message comes from the outer object.
 */
package com.zentaza.sound.api.responses;

import com.google.gson.annotations.SerializedName;
import com.zentaza.sound.backend.models.BannerNotification;
import com.zentaza.sound.backend.models.DialogNotification;
import com.zentaza.sound.backend.models.ProPackage;

public class ConfigResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public com.zentaza.sound.api.responses.ConfigResponse.Content content;

    public class Content {

        @SerializedName("status_banner_ad")
        public String bannerAdStatus;

        @SerializedName("status_banner_notification")
        public String bannerNotificationStatus;

        @SerializedName("data_banner_notification")
        public BannerNotification bannerNotification;

        @SerializedName("status_dialog_notification")
        public String dialogNotificationStatus;

        @SerializedName("data_dialog_notification")
        public DialogNotification dialogNotification;

        @SerializedName("convert_base_url")
        public String convertBaseUrl;

        /**
         * Unlike most status fields, which are strings, this one and rewardedAdStatus are read as
         * ints, so their JSON values must parse as whole numbers.
         */
        @SerializedName("status_pro_notification")
        public int proNotificationStatus;

        @SerializedName("status_rewarded_ad")
        public int rewardedAdStatus;

        @SerializedName("status_interstitial_ad")
        public String interstitialAdStatus;

        @SerializedName("status_social_media")
        public String socialMediaStatus;

        @SerializedName("play_mode")
        public String playMode;

        @SerializedName("rewarded_ad_title")
        public String rewardedAdTitle;

        @SerializedName("facebook")
        public String facebook;

        @SerializedName("instagram")
        public String instagram;

        @SerializedName("youtube")
        public String youtube;

        /**
         * These keys, with isOnlyTub and isTubEnabled, use camelCase while the rest use
         * snake_case.
         */
        @SerializedName("tubUrl")
        public String tubUrl;

        @SerializedName("recUrl")
        public String recUrl;

        @SerializedName("data_pro")
        public ProPackage proPackage;

        @SerializedName("status_data_from_api")
        public String dataFromApiStatus;

        @SerializedName("isOnlyTub")
        public boolean isOnlyTub;

        @SerializedName("isTubEnabled")
        public boolean isTubEnabled;

    }

}
