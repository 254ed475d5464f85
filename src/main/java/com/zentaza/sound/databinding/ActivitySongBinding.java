/*
 * Gives the song detail screen's views to callers as final fields: the custom download, player and
 * web views, a header image, a loading bar, and text views that serve as buttons and labels. Each
 * one is found once by id from the root view in the constructor, and a layout that lacks an id
 * leaves that field null.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_song.xml: one field per view the code reads.
 */
public class ActivitySongBinding extends ViewDataBinding {

    /**
     * Inside this class the simple name DownloadView in an expression means this field, so the
     * custom type is written with its full name.
     */
    public final com.zentaza.sound.ui.views.DownloadView DownloadView;
    public final ImageView HeaderImageView;
    public final ProgressBar LoadingView;
    public final com.zentaza.sound.ui.views.PlayerView SmallPlayer;
    public final com.zentaza.sound.ui.views.PartialWebview VideoInfo;
    public final TextView btnBack;
    public final TextView btnDownloadMp3;
    public final TextView btnDownloadMp4;
    public final TextView btnOptions;
    public final TextView btnPlayVideo;
    public final TextView txtInfo;
    public final TextView txtLargeTitle;

    public ActivitySongBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each lookup is independent of the others, so their order does not matter.
        this.DownloadView = root.findViewById(R.id.DownloadView);
        this.HeaderImageView = root.findViewById(R.id.HeaderImageView);
        this.LoadingView = root.findViewById(R.id.LoadingView);
        this.SmallPlayer = root.findViewById(R.id.SmallPlayer);
        this.VideoInfo = root.findViewById(R.id.VideoInfo);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.btnDownloadMp3 = root.findViewById(R.id.btnDownloadMp3);
        this.btnDownloadMp4 = root.findViewById(R.id.btnDownloadMp4);
        this.btnOptions = root.findViewById(R.id.btnOptions);
        this.btnPlayVideo = root.findViewById(R.id.btnPlayVideo);
        this.txtInfo = root.findViewById(R.id.txtInfo);
        this.txtLargeTitle = root.findViewById(R.id.txtLargeTitle);
    }
}
