/*
 * Data-binding class for the main screen. It holds the fragment container, five tab views, the
 * small player, the download view, a banner ad with its divider, a loading view and a counter
 * label. The constructor resolves every id once against the given root, and a field is null when
 * the layout lacks that id.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_main.xml: one field per view the code reads.
 */
public class ActivityMainBinding extends ViewDataBinding {

    public final View AdDivider;
    /**
     * The AdView comes from Google Mobile Ads and is named by its full class name because it is
     * not imported.
     */
    public final com.google.android.gms.ads.AdView BannerAd;
    public final FrameLayout Container;
    public final com.zentaza.sound.ui.views.DownloadView DownloadView;
    public final FrameLayout FragmentContainer;
    public final LinearLayout LoadingView;
    public final com.zentaza.sound.ui.views.PlayerView SmallPlayer;
    /**
     * Tab1 to Tab5 are separate fields, one for each tab view in the layout.
     */
    public final LinearLayout Tab1;
    public final LinearLayout Tab2;
    public final LinearLayout Tab3;
    public final LinearLayout Tab4;
    public final LinearLayout Tab5;
    /**
     * A TextView, so callers show the count by setting its text.
     */
    public final TextView newMusicCounter;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.AdDivider = root.findViewById(R.id.AdDivider);
        this.BannerAd = root.findViewById(R.id.BannerAd);
        this.Container = root.findViewById(R.id.Container);
        this.DownloadView = root.findViewById(R.id.DownloadView);
        this.FragmentContainer = root.findViewById(R.id.FragmentContainer);
        this.LoadingView = root.findViewById(R.id.LoadingView);
        this.SmallPlayer = root.findViewById(R.id.SmallPlayer);
        this.Tab1 = root.findViewById(R.id.Tab1);
        this.Tab2 = root.findViewById(R.id.Tab2);
        this.Tab3 = root.findViewById(R.id.Tab3);
        this.Tab4 = root.findViewById(R.id.Tab4);
        this.Tab5 = root.findViewById(R.id.Tab5);
        this.newMusicCounter = root.findViewById(R.id.newMusicCounter);
    }
}
