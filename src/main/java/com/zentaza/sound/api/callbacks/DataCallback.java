/*
 * Receives a link with its length, an error text, or a cancellation.
 */
package com.zentaza.sound.api.callbacks;

public interface DataCallback {

    void onResult(String link, String length);

    void onError(String err);

    void onCancel();

}
