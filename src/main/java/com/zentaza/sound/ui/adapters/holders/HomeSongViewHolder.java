/*
 * Binds a home song row with a title, subtitle and cover, reporting taps on the row and on its
 * save button to one listener as adapter positions. The cover view is public and has no setter
 * here, so the caller does the image loading.
 */
package com.zentaza.sound.ui.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.ui.activities.MainActivity;

public class HomeSongViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    public ImageView coverView;
    private ImageView btnAdd;
    private MainActivity activity;


    public HomeSongViewHolder(View itemView, MainActivity activity, SongClickListener listener) {
        super(itemView);
        this.activity = activity;
        titleView = itemView.findViewById(R.id.HomePlaylistInnerTitle);
        coverView = itemView.findViewById(R.id.HomePlaylistInnerImageView);
        subtitleView = itemView.findViewById(R.id.HomePlaylistInnerSubtitle);
        btnAdd = itemView.findViewById(R.id.btn_save);

        // Both handlers pass the position read at tap time without checking it, so NO_POSITION can
        // reach the listener; a tap on the save button goes to onSave, not onClick.
        itemView.setOnClickListener(view -> listener.onClick(getAdapterPosition()));
        btnAdd.setOnClickListener((view) -> {
            listener.onSave(getAdapterPosition());
        });


    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitleView.setText(subtitle);
    }

    public interface SongClickListener {
        void onClick(int index);

        void onSave(int index);
    }
}
