/*
 * Exposes the playlist list screen's list and its add and back buttons, resolved once by id from
 * the root view the binding is made with.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_playlists.
 */
public class ActivityPlaylistsBinding extends ViewDataBinding {
    /**
     * Inside this class, the bare name RecyclerView in an expression means this field, not the
     * type, because Java prefers a variable over a type with the same name.
     */
    public final RecyclerView RecyclerView;
    public final ImageView btnAdd;
    public final ImageView btnBack;

    public ActivityPlaylistsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.RecyclerView = root.findViewById(R.id.RecyclerView);
        this.btnAdd = root.findViewById(R.id.btnAdd);
        this.btnBack = root.findViewById(R.id.btnBack);
    }
}
