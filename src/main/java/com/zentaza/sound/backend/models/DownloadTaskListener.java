/*
 * Callback contract for observers of SaveTask downloads: progress updates, status changes and the
 * current task list.
 */
package com.zentaza.sound.backend.models;

import java.util.ArrayList;

public interface DownloadTaskListener {
    public void onTaskProgressChanged(SaveTask task);

    public void onTaskStatusChanged(SaveTask task);

    public void getCurrentTasks(ArrayList<SaveTask> currentTasks);
}
