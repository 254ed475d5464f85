/*
 * Holds the player screen's two views, each looked up once by id from the inflated root so callers
 * reach them as final fields.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_player.xml: one field per view the code reads.
 */
public class ActivityPlayerBinding extends ViewDataBinding {

    public final View BackgroundCover;
    public final FrameLayout FragmentArea;

    public ActivityPlayerBinding(DataBindingComponent bindingComponent, View root) {
        // Passes 0 as the count of observed local fields, since this binding has no layout
        // variables.
        super(bindingComponent, root, 0);
        this.BackgroundCover = root.findViewById(R.id.BackgroundCover);
        this.FragmentArea = root.findViewById(R.id.FragmentArea);
    }
}
