/*
 * Configures a WebView for the two pages the app shows. init sets up JavaScript, in-view
 * navigation and the download hand-off, and then setVideo or setSave loads one URL built from a
 * video id.
 */
package com.zentaza.sound.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentaza.sound.Config;

/**
 * Web view placed where Config.getShowWebviews() allows it: a video's page (setVideo) on the song
 * screen, or the converter's MP3 of a video (setSave) in the save dialog. init must run first.
 */
public class PartialWebview extends WebView {

    public PartialWebview(Context context) {
        super(context);
    }

    public PartialWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages open inside this view. A file the page hands over is passed to the system, which
     * downloads it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(Activity activity) {
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of opening another
        // app.
        setWebViewClient(new WebViewClient());
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    public void setVideo(String youtubeId) {
        // The id is appended as it is, without encoding.
        loadUrl("https://www.youtube.com/watch?v=" + youtubeId);
    }

    /**
     * The same convert service as ApiClient.getData, asked for the MP3 itself instead of JSON.
     */
    public void setSave(String youtubeId) {
        // The watch URL is encoded because it travels as a query value; its own ? and = would
        // otherwise break the outer query.
        loadUrl(Config.CONVERT_BASE_URL + "fetch?format=MP3&video=" + Uri.encode("https://www.youtube.com/watch?v=" + youtubeId));
    }
}
