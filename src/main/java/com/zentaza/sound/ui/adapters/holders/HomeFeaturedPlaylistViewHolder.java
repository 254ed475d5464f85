/*
 * Holds one home-screen section: a title, a play-all button and a horizontal, snapping carousel of
 * songs, with a progress bar shown in place of the carousel while it loads. The owner should call
 * setPlaylist before setItems, because setItems hands the playlist stored at that moment to the
 * new inner adapter, while the play-all button reads the field only when tapped. loading and
 * loaded swap which of the progress bar and carousel is visible.
 */
package com.zentaza.sound.ui.adapters.holders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.adapters.HomeInnerPlaylistAdapter;
import com.zentaza.sound.ui.fragments.ExploreFragment;

import java.util.ArrayList;

public class HomeFeaturedPlaylistViewHolder extends RecyclerView.ViewHolder {
    private HomeInnerPlaylistAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView btnPlayAll;
    private Playlist playlist;
    private MainActivity activity;
    private ExploreFragment exploreFragment;
    private ProgressBar progressBar;


    public HomeFeaturedPlaylistViewHolder(View itemView, MainActivity activity, ExploreFragment exploreFragment) {
        super(itemView);
        this.activity = activity;
        this.exploreFragment = exploreFragment;
        titleView = itemView.findViewById(R.id.HomePlaylistWrapperTitle);
        btnPlayAll = itemView.findViewById(R.id.btn_play_all);
        progressBar = itemView.findViewById(R.id.LoadingView);
        recyclerView = itemView.findViewById(R.id.HomePlaylistWrapperRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Tapping play-all before any playlist has been set does nothing.
        btnPlayAll.setOnClickListener((view) -> {
           if (playlist != null) {
               PM.showPlaylist(activity, playlist);
           }
        });

    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setItems(ArrayList<Song> songs) {
        // A new inner adapter is built on each call, so a repeated bind replaces the previous
        // adapter instead of updating it; its images load through Glide tied to the explore
        // fragment.
        recyclerAdapter = new HomeInnerPlaylistAdapter(activity).setGlideRequests(GlideApp.with(exploreFragment));
        recyclerAdapter.setItems(songs);
        recyclerAdapter.setPlaylist(playlist);
        // Stable ids must be enabled before setAdapter, since RecyclerView rejects the change once
        // the adapter has observers.
        recyclerAdapter.setHasStableIds(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(recyclerAdapter);
        try {
        // Clearing the fling listener first lets a fresh snap helper attach on every call;
        // attachToRecyclerView throws if an earlier helper is still installed as the fling
        // listener.
        recyclerView.setOnFlingListener(null);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void loaded() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void loading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
