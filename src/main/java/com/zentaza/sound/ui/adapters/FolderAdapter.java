/*
 * Lists a folder's contents in a RecyclerView with an extra "previous folder" row at position 0,
 * so list entry n appears at position n + 1. Rows for folders show a file count. MP3 and MP4 files
 * get their own icon and colour, and MP4 rows can show a Glide-decoded thumbnail when
 * isShowingVideos is set. Clicks go to FolderClickListener with the File, or null for the back
 * row. The options button is hidden everywhere when hideOptions is set.
 */
package com.zentaza.sound.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.ui.GlideApp;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>{
    private Drawable folderDrawable;
    private Drawable mp3Drawable;
    private Drawable mp4Drawable;

    private boolean isShowingVideos = false;

    private int folderColor;
    private int mp3Color;
    private int mp4Color;

    private Activity activity;
    private ArrayList<File> files = new ArrayList<>();
    private FolderClickListener folderClickListener;
    private boolean hideOptions=false;




    /**
     * This constructor leaves hideOptions false, so options buttons are shown.
     */
    public FolderAdapter(boolean isShowingVideos, Activity activity, FolderClickListener folderClickListener){
        this.folderClickListener = folderClickListener;
        this.activity = activity;
        this.isShowingVideos = isShowingVideos;

        this.folderDrawable = activity.getResources().getDrawable(R.drawable.ic_folder);
        this.mp3Drawable = activity.getResources().getDrawable(R.drawable.ic_music);
        this.mp4Drawable = activity.getResources().getDrawable(R.drawable.ic_video_gray);

        this.folderColor = Color.parseColor("#90CAF9");
        this.mp3Color = Color.parseColor("#FFFFFF");
        this.mp4Color = Color.parseColor("#999999");
    }
    
    public FolderAdapter(boolean hideOptions,boolean isShowingVideos, Activity activity, FolderClickListener folderClickListener){
        this.hideOptions=hideOptions;
        this.folderClickListener = folderClickListener;
        this.activity = activity;
        this.isShowingVideos = isShowingVideos;

        this.folderDrawable = activity.getResources().getDrawable(R.drawable.ic_folder);
        this.mp3Drawable = activity.getResources().getDrawable(R.drawable.ic_music);
        this.mp4Drawable = activity.getResources().getDrawable(R.drawable.ic_video_gray);

        this.folderColor = Color.parseColor("#90CAF9");
        this.mp3Color = Color.parseColor("#FFFFFF");
        this.mp4Color = Color.parseColor("#999999");
    }
    public void setFiles(ArrayList<File> files) {
        this.files.clear();
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        return new FolderViewHolder(inflater.inflate(R.layout.item_folder, viewGroup, false), folderClickListener);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(@NonNull FolderViewHolder folderViewHolder, int i) {
        // A thumbnail still loading for the row this holder showed before must not land here.
        GlideApp.with(this.activity).clear(folderViewHolder.imageView);
        // Position 0 is always the back row, even when the file list is empty.
        if (i == 0) {
            folderViewHolder.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_folder_back));
            folderViewHolder.textView.setText("Önceki Klasör");
            folderViewHolder.textView.setTextColor(Color.parseColor("#ffffff"));

            folderViewHolder.subTextView.setVisibility(View.GONE);
            folderViewHolder.optionsView.setVisibility(View.GONE);
        } else {
            // Reset explicitly because a recycled holder may come from the back row, where the
            // options view was hidden.
            if(hideOptions) {
                folderViewHolder.optionsView.setVisibility(View.GONE);
            } else {
                folderViewHolder.optionsView.setVisibility(View.VISIBLE);
            }


            // Shifts past the back row; position 3, for example, reads files.get(2).
            File file = this.files.get(i - 1);
            folderViewHolder.textView.setText(file.getName());

            if (file.isDirectory()) {
                folderViewHolder.imageView.setImageDrawable(this.folderDrawable);
                folderViewHolder.textView.setTextColor(folderColor);

                // listFiles can return null, such as for an unreadable directory, which counts as
                // 0.
                folderViewHolder.subTextView.setText(String.format("%d Dosya", file.listFiles() != null ? file.listFiles().length : 0));
                folderViewHolder.subTextView.setVisibility(View.VISIBLE);
            } else {
                folderViewHolder.subTextView.setVisibility(View.GONE);

                // The extension check is case-insensitive, so ".MP3" also matches.
                if (file.getName().toLowerCase().endsWith(".mp3")) {
                    folderViewHolder.imageView.setImageDrawable(mp3Drawable);
                    folderViewHolder.textView.setTextColor(this.mp3Color);
                } else if (file.getName().toLowerCase().endsWith(".mp4")) {
                    if(isShowingVideos) {
                        // Glide decodes a bitmap from the local video file; if decoding fails, the
                        // generic video icon is shown instead.
                        GlideApp.with(this.activity).asBitmap()
                                .error(this.mp4Drawable)
                                .load(Uri.fromFile(file))
                                .into(folderViewHolder.imageView);
                        folderViewHolder.textView.setTextColor(this.mp4Color);
                    } else {
                        folderViewHolder.imageView.setImageDrawable(mp4Drawable);
                        folderViewHolder.textView.setTextColor(this.mp4Color);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the file count for the back row, so an empty folder still yields one row.
        return this.files.size() + 1;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public TextView subTextView;
        public ImageView optionsView;

        public FolderViewHolder(View view, FolderClickListener folderClickListener) {
            super(view);

            this.imageView = view.findViewById(R.id.img_mediaArt);
            this.textView = view.findViewById(R.id.text_mediaTitle);
            this.subTextView = view.findViewById(R.id.text_mediaDesc);
            this.optionsView = view.findViewById(R.id.btn_options);

            // Position 0 is the "previous folder" entry, reported as a null file
            view.setOnClickListener((View clickView) -> folderClickListener.onClick(getAdapterPosition() > 0 ? files.get(getAdapterPosition() - 1) : null));

            // Reads the adapter's hideOptions when the holder is created, so no listener is
            // attached in hide mode.
            if(!hideOptions) {
                optionsView.setOnClickListener((View clickView) -> folderClickListener.onOptions(getAdapterPosition() > 0 ? files.get(getAdapterPosition() - 1) : null, optionsView));
            } else {
                optionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks for row taps and options taps. A null file means the back row, and onOptions also
     * receives the tapped options view.
     */
    public interface FolderClickListener {
        void onClick(File file);
        void onOptions(File file, View optionView);
    }
}
