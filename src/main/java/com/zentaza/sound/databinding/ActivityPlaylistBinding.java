/*
 * Gives the playlist screen's fragment container and small player view as final fields, each found
 * by id once when the binding is built from the root.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

import com.zentaza.sound.R;
import com.zentaza.sound.ui.views.PlayerView;

/**
 * Binding of layout/activity_playlist.
 */
public class ActivityPlaylistBinding extends ViewDataBinding {
    public final FrameLayout FragmentArea;
    public final PlayerView SmallPlayer;

    public ActivityPlaylistBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when the layout lacks the id, so such a field is null rather
        // than failing here.
        this.FragmentArea = root.findViewById(R.id.FragmentArea);
        this.SmallPlayer = root.findViewById(R.id.SmallPlayer);
    }
}
