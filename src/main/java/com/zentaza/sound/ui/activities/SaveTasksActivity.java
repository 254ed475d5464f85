/*
 * Shows the save tasks while the screen is open. It subscribes to PM in onCreate and unsubscribes
 * in onDestroy, and this pairing must hold, or PM keeps calling a destroyed screen. Each of the
 * three DownloadTaskListener callbacks moves its work to the UI thread, so PM may call them from
 * any thread.
 */
package com.zentaza.sound.ui.activities;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.DownloadTaskListener;
import com.zentaza.sound.backend.models.SaveTask;
import com.zentaza.sound.databinding.ActivitySaveTasksBinding;
import com.zentaza.sound.ui.adapters.DownloadAdapter;

import java.util.ArrayList;

/**
 * Lists the save tasks with their status and progress, kept current while the screen is open.
 */
public class SaveTasksActivity extends Activity implements DownloadTaskListener {
    private ActivitySaveTasksBinding binding;
    private DownloadAdapter downloadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_save_tasks);

        downloadAdapter = new DownloadAdapter(this);
        binding.RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.RecyclerView.setAdapter(downloadAdapter);
        binding.btnBack.setOnClickListener(v -> finish());

        // Calls getCurrentTasks at once, which fills the list.
        PM.listenDownloads(this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the base teardown, so no callback reaches the adapter after the
        // activity is gone.
        PM.dontListenDownloadsAnymore(this);
        super.onDestroy();
    }

    @Override
    public void onTaskProgressChanged(SaveTask task) {
        // A progress tick updates only that task's row, without reloading the whole list.
        runOnUiThread(() -> downloadAdapter.notifyTask(task));
    }

    /**
     * A status change may also mean a new task, so the whole list is read again.
     */
    @Override
    public void onTaskStatusChanged(SaveTask task) {
        runOnUiThread(() -> downloadAdapter.setTasks(PM.getSaveTasks()));
    }

    @Override
    public void getCurrentTasks(ArrayList<SaveTask> currentTasks) {
        // The first fill comes from this callback, which the listenDownloads call in onCreate
        // triggers.
        runOnUiThread(() -> downloadAdapter.setTasks(currentTasks));
    }
}
