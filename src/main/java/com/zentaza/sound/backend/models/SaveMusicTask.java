/*
 * A SaveTask fixed to the MP3 type; the title-only constructor leaves yid null.
 */
package com.zentaza.sound.backend.models;

public class SaveMusicTask extends SaveTask {

    public SaveMusicTask(String yid, String title) {
        super(TaskType.MP3, yid, title);
    }

    public SaveMusicTask(String title) {
        super(TaskType.MP3, null, title);
    }
}
