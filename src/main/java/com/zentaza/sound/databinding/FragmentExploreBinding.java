/*
 * Gives the explore screen's playlist list and loading bar as final fields, both resolved once by
 * id from the root view.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ProgressBar;

import com.zentaza.sound.R;

/**
 * Binding of layout/fragment_explore.xml: one field per view the code reads.
 */
public class FragmentExploreBinding extends ViewDataBinding {

    public final android.support.v7.widget.RecyclerView HomePlaylistRecyclerView;
    public final ProgressBar LoadingView;

    public FragmentExploreBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById searches the whole tree under root and returns the first view with the id,
        // or null if there is none.
        this.HomePlaylistRecyclerView = root.findViewById(R.id.HomePlaylistRecyclerView);
        this.LoadingView = root.findViewById(R.id.LoadingView);
    }
}
