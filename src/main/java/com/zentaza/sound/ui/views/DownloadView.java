/*
 * Shows save progress in a compact bar fed by DownloadTaskListener callbacks. Each callback posts
 * to the main looper, where putTask merges a single update or getCurrentTasks replaces the whole
 * list. Both then call refresh, which counts the running tasks, picks one to show and toggles
 * visibility. Every read and write of tasks happens inside those posted runnables.
 */
package com.zentaza.sound.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.models.DownloadTaskListener;
import com.zentaza.sound.backend.models.SaveTask;
import com.zentaza.sound.ui.activities.SaveTasksActivity;

import java.util.ArrayList;

/**
 * Bar for the running saves: their count, the active task's title and its progress. It is hidden
 * while no task runs, and a tap opens SaveTasksActivity. The hosting BaseMusicActivity registers it
 * with PM.listenDownloads in onCreate and removes it in onDestroy. Callbacks may come from any
 * thread, so the task list is only touched on the main looper.
 */
public class DownloadView extends LinearLayout implements DownloadTaskListener {
    /**
     * Posting every change here keeps tasks confined to the main thread, so callbacks from worker
     * threads never race with refresh or with each other.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Own copy of the tasks, one entry per getUniqueID().
     */
    private final ArrayList<SaveTask> tasks = new ArrayList<>();

    private TextView txtInfo;
    private LineProgress lineProgress;
    private TextView txtProgress;

    public DownloadView(Context context) {
        super(context);
        build();
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        // This is 8 dp in pixels; the icon is 3 of these units square and the progress line is
        // half of one unit high.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(getResources().getColor(R.color.main_color_dark));

        ImageView imgIcon = new ImageView(getContext());
        imgIcon.setImageResource(R.drawable.ic_downloading);
        addView(imgIcon, new LayoutParams(padding * 3, padding * 3));

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        txtInfo = new TextView(getContext());
        txtInfo.setTextColor(Color.WHITE);
        txtInfo.setSingleLine(true);
        txtInfo.setEllipsize(TextUtils.TruncateAt.END);
        lineProgress = new LineProgress(getContext());
        texts.addView(txtInfo);
        texts.addView(lineProgress, new LayoutParams(LayoutParams.MATCH_PARENT, padding / 2));
        // Zero width with weight 1 lets the text column take whatever space the icon and the
        // percentage leave, so long titles ellipsize instead of pushing the percentage off.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        txtProgress = new TextView(getContext());
        txtProgress.setTextColor(Color.WHITE);
        addView(txtProgress);

        // The bar stays hidden until a refresh finds a running task.
        setVisibility(GONE);
    }

    /**
     * Sets the tap that opens the save tasks screen. The tasks arrive through getCurrentTasks.
     */
    public void init(Activity activity) {
        setOnClickListener(v -> activity.startActivity(new Intent(activity, SaveTasksActivity.class)));
    }

    @Override
    public void onTaskProgressChanged(SaveTask task) {
        handler.post(() -> {
            putTask(task);
            refresh();
        });
    }

    @Override
    public void onTaskStatusChanged(SaveTask task) {
        handler.post(() -> {
            putTask(task);
            refresh();
        });
    }

    @Override
    public void getCurrentTasks(ArrayList<SaveTask> currentTasks) {
        // The list is copied on the calling thread, so the posted runnable works on it as it was
        // at call time.
        ArrayList<SaveTask> copy = new ArrayList<>(currentTasks);
        handler.post(() -> {
            // This is a full snapshot, so tasks absent from it are dropped; this is the only place
            // where entries leave the list.
            tasks.clear();
            tasks.addAll(copy);
            refresh();
        });
    }

    /**
     * Replaces the task with the same unique id, or adds it as a new one.
     */
    private void putTask(SaveTask task) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getUniqueID() == task.getUniqueID()) {
                tasks.set(i, task);
                return;
            }
        }
        // A new id is appended. Finished tasks also stay in the list until the next snapshot, and
        // refresh simply skips them.
        tasks.add(task);
    }

    /**
     * Finished and failed tasks don't count as running. The active task is the first WORKING one,
     * else the first running one.
     */
    @SuppressLint("DefaultLocale")
    private void refresh() {
        SaveTask active = null;
        int running = 0;
        for (SaveTask task : tasks) {
            if (task.getTaskStatus() == SaveTask.TaskStatus.FINISHED || task.getTaskStatus() == SaveTask.TaskStatus.ERROR) {
                continue;
            }
            running++;
            // A later WORKING task replaces an earlier non-WORKING pick, but never another WORKING
            // one. For example, [ERROR, A not WORKING, B WORKING, C WORKING] gives running 3 and
            // shows B.
            if (active == null || (active.getTaskStatus() != SaveTask.TaskStatus.WORKING && task.getTaskStatus() == SaveTask.TaskStatus.WORKING)) {
                active = task;
            }
        }
        if (active == null) {
            setVisibility(GONE);
            return;
        }
        // running counts every task that is not finished or failed, not only the one shown.
        txtInfo.setText(String.format("Kaydediliyor (%d): %s", running, active.getTitle()));
        lineProgress.setProgress(active.getProgress());
        // For example, progress 42 shows 42%; the bar clamps its value, but this text does not.
        txtProgress.setText(String.format("%d%%", active.getProgress()));
        setVisibility(VISIBLE);
    }
}
