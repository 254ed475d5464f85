/*
 * Reuses the mp4 options dialog from SelectMp4SaveOptionsDialog and only swaps the action on the
 * chosen option. Saving is replaced by playing.
 */
package com.zentaza.sound.ui.dialogs;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zentaza.sound.ui.activities.VideoPlayerActivity;

/**
 * Lists the video's mp4 options with sound, as the mp4 save dialog does, and plays the chosen
 * one from the start in VideoPlayerActivity.
 */
public class VideoDialog extends SelectMp4SaveOptionsDialog {

    public VideoDialog(@NonNull Activity activity) {
        // The option's id is its video link, the same value the mp4 save downloads.
        super(activity, option -> VideoPlayerActivity.showRemoteVideo(activity, option.id, 0));
        setTitle("İzlemek için bir format seçin");
    }

    /**
     * Must be set before show().
     */
    public VideoDialog setVideo(String id) {
        // setId is the base dialog's. It holds the video that the options are listed for.
        setId(id);
        return this;
    }
}
