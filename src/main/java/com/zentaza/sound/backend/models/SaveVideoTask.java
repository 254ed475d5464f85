/*
 * A SaveTask fixed to the MP4 type that also carries a url.
 */
package com.zentaza.sound.backend.models;

public class SaveVideoTask extends SaveTask {
    public SaveVideoTask(String yid, String title, String url) {
        super(TaskType.MP4, yid, title, url);
    }
}
