/*
 * Renders a list of SaveTask rows in a RecyclerView. setTasks replaces the whole list, and
 * notifyTask swaps in an updated copy of one task matched by unique ID. Each bind maps the task's
 * status to a title colour, an icon and which progress views are visible. Icons and colours are
 * resolved once in the constructor, except the pause icon.
 */
package com.zentaza.sound.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.models.SaveTask;
import com.zentaza.sound.ui.views.LineProgress;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.SaveTaskViewHolder>{
    private Drawable activeDrawable;
    private Drawable pendingDrawable;
    private Drawable successDrawable;
    private Drawable errorDrawable;

    private int activeColor;
    private int successColor;
    private int errorColor;
    private int pendingColor;

    private Activity activity;

    /**
     * Owned by the adapter; setTasks copies references into it, so later changes to the caller's
     * list have no effect here.
     */
    private ArrayList<SaveTask> saveTasks = new ArrayList<>();

    public DownloadAdapter(final Activity activity){
        this.activity = activity;

        this.activeDrawable = activity.getResources().getDrawable(R.drawable.ic_downloading_active);
        this.pendingDrawable = activity.getResources().getDrawable(R.drawable.ic_pending);
        this.errorDrawable = activity.getResources().getDrawable(R.drawable.ic_download_error);
        this.successDrawable = activity.getResources().getDrawable(R.drawable.ic_added);

        this.activeColor = Color.parseColor("#90CAF9");
        this.pendingColor = Color.parseColor("#999999");
        this.errorColor = Color.parseColor("#FFCDD2");
        this.successColor = Color.parseColor("#FFFFFF");
    }

    public void setTasks(ArrayList<SaveTask> saveTasks) {
        this.saveTasks.clear();
        this.saveTasks.addAll(saveTasks);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Uses the task's unique ID as the row id.
        return this.saveTasks.get(position).getUniqueID();
    }

    @NonNull
    @Override
    public SaveTaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        return new SaveTaskViewHolder(inflater.inflate(R.layout.item_download, viewGroup, false));
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(@NonNull SaveTaskViewHolder saveTaskViewHolder, int i) {
        SaveTask task = this.saveTasks.get(i);

        saveTaskViewHolder.txtTitle.setText(task.getTitle());
        saveTaskViewHolder.lineProgress.setProgress(task.getProgress());
        // The doubled percent sign prints a literal "%", so a progress of 42 shows "42%".
        saveTaskViewHolder.txtProgress.setText(String.format("%d%%", task.getProgress()));

        // Each case sets both visibility flags because held views are reused across rows of
        // differing status.
        switch (task.getTaskStatus()){
            case PENDING:
                saveTaskViewHolder.txtTitle.setTextColor(pendingColor);
                saveTaskViewHolder.imgIcon.setImageDrawable(pendingDrawable);

                saveTaskViewHolder.layoutProgress.setVisibility(View.GONE);
                saveTaskViewHolder.txtProgress.setVisibility(View.GONE);

                break;

            case WORKING:
                saveTaskViewHolder.txtTitle.setTextColor(activeColor);
                saveTaskViewHolder.imgIcon.setImageDrawable(activeDrawable);

                saveTaskViewHolder.layoutProgress.setVisibility(View.VISIBLE);
                saveTaskViewHolder.txtProgress.setVisibility(View.VISIBLE);

                break;

            // Preparing shows the active icon but the success colour, with no bar or percentage.
            case PREPARING:
                saveTaskViewHolder.txtTitle.setTextColor(successColor);
                saveTaskViewHolder.imgIcon.setImageDrawable(activeDrawable);

                saveTaskViewHolder.layoutProgress.setVisibility(View.GONE);
                saveTaskViewHolder.txtProgress.setVisibility(View.GONE);

                break;

            // Finished hides the bar but keeps the percentage text visible.
            case FINISHED:
                saveTaskViewHolder.txtTitle.setTextColor(successColor);
                saveTaskViewHolder.imgIcon.setImageDrawable(successDrawable);

                saveTaskViewHolder.layoutProgress.setVisibility(View.GONE);

                saveTaskViewHolder.txtProgress.setVisibility(View.VISIBLE);

                break;

            case ERROR:
                saveTaskViewHolder.txtTitle.setTextColor(errorColor);
                saveTaskViewHolder.imgIcon.setImageDrawable(errorDrawable);

                saveTaskViewHolder.layoutProgress.setVisibility(View.GONE);
                saveTaskViewHolder.txtProgress.setVisibility(View.GONE);

                break;

            case PAUSED:
                saveTaskViewHolder.txtTitle.setTextColor(successColor);
                // The pause icon is fetched from resources on every bind rather than cached.
                saveTaskViewHolder.imgIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_pause));

                saveTaskViewHolder.layoutProgress.setVisibility(View.GONE);
                saveTaskViewHolder.txtProgress.setVisibility(View.GONE);

                break;

            // Any status not listed is rendered exactly like ERROR.
            default:
                saveTaskViewHolder.txtTitle.setTextColor(errorColor);
                saveTaskViewHolder.imgIcon.setImageDrawable(errorDrawable);

                saveTaskViewHolder.layoutProgress.setVisibility(View.GONE);
                saveTaskViewHolder.txtProgress.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return saveTasks.size();
    }

    public void notifyTask(SaveTask saveTask) {
        // Linear search by unique ID. A task not already in the list is ignored rather than added,
        // and only the first match is replaced.
        int index = -1;
        for(int i=0;i<saveTasks.size();i++) {
            if(saveTasks.get(i).getUniqueID() == saveTask.getUniqueID()) {
                index = i;
                break;
            }
        }

        if(index != -1) {
            this.saveTasks.set(index, saveTask);
            // Refreshes every row rather than just the changed position.
            notifyDataSetChanged();
        }
    }

    class SaveTaskViewHolder extends RecyclerView.ViewHolder{
        public ImageView imgIcon;

        public LinearLayout layoutProgress;
        public LineProgress lineProgress;
        public TextView txtProgress;
        public TextView txtTitle;

        public SaveTaskViewHolder(View view) {
            super(view);

            this.imgIcon = view.findViewById(R.id.imgStatus);

            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.lineProgress = view.findViewById(R.id.lineProgress);
            this.txtProgress = view.findViewById(R.id.txtProgress);

            this.layoutProgress = view.findViewById(R.id.layoutProgress);
        }
    }
}
