/*
 * Receives a message with raw download options, each an id and label, or an error text.
 */
package com.zentaza.sound.api.callbacks;

import com.zentaza.sound.api.responses.DownloadDataRespone;

import java.util.ArrayList;

public interface DownloadDataCallback {

    void onError(String err);

    void onResult(String message, ArrayList<DownloadDataRespone.RawDownloadOption> downloadUrls);

}
