/*
 * Gives the saved-media screen's entry points as final fields: text rows for all songs, folders,
 * playlists and top songs, grouped rows for videos, recent songs and the saved area, and the
 * counters of new songs and videos. Each one is found once by id from the root view in the
 * constructor.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/fragment_musics.xml: one field per view the code reads.
 */
public class FragmentMusicsBinding extends ViewDataBinding {

    public final TextView AllMusics;
    /**
     * AllVideos, RecentMusics and SavedContainer are LinearLayouts, unlike the TextView rows, so
     * each one holds child views rather than being a single label.
     */
    public final LinearLayout AllVideos;
    public final TextView Folders;
    public final TextView Playlists;
    public final LinearLayout RecentMusics;
    public final LinearLayout SavedContainer;
    public final TextView TopMusics;
    public final TextView newMusicCounter;
    public final TextView newVideoCounter;

    public FragmentMusicsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.AllMusics = root.findViewById(R.id.AllMusics);
        this.AllVideos = root.findViewById(R.id.AllVideos);
        this.Folders = root.findViewById(R.id.Folders);
        this.Playlists = root.findViewById(R.id.Playlists);
        this.RecentMusics = root.findViewById(R.id.RecentMusics);
        this.SavedContainer = root.findViewById(R.id.SavedContainer);
        this.TopMusics = root.findViewById(R.id.TopMusics);
        this.newMusicCounter = root.findViewById(R.id.newMusicCounter);
        this.newVideoCounter = root.findViewById(R.id.newVideoCounter);
    }
}
