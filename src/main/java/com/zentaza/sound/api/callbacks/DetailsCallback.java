/*
 * Receives one item's message, channel, title, duration and two art values, or an error text.
 */
package com.zentaza.sound.api.callbacks;

public interface DetailsCallback {

    void onResult(
            String message,
            String channelTitle,
            String title,
            String duration,
            String artLow,
            String artHigh
    );

    void onError(String err);

}
