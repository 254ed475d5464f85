// Stand-in for the OneSignal push SDK (not served by any registry): a plain push service that
// keeps the app's "notification opened" handler. Nothing arrives from outside; openNotification
// delivers a tap on a notification carrying a launch URL, as the service would.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption {None, InAppAlert, Notification}

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class OSNotificationPayload {
        public String launchURL;
    }

    public static class OSNotification {
        public OSNotificationPayload payload = new OSNotificationPayload();
    }

    public static class OSNotificationOpenResult {
        public OSNotification notification = new OSNotification();
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers a tap on a pushed notification to the handler given at init.
     */
    public static void openNotification(String launchURL) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.launchURL = launchURL;
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        /**
         * The display option and the unsubscribe flag below are ignored here. In the library they
         * set how a notification shows while the app is in focus, and whether disabling
         * notifications unsubscribes the device.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
