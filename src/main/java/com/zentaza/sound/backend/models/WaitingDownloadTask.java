/*
 * Queued download request identified either by an id or by a url; type records which one, and the
 * other field stays null.
 */
package com.zentaza.sound.backend.models;

public class WaitingDownloadTask {
    public int type = 0; // 0 = task by id, 1 = task by url
    public String title;
    public String id;
    public String url;

    public WaitingDownloadTask(String title, String id, boolean fake) {
        type = 0;
        this.title = title;
        this.id = id;
    }

    public WaitingDownloadTask(String title, String url) {
        type = 1;
        this.title = title;
        this.url = url;
    }
}
