/*
 * Exposes the folder picker's list, its back and select buttons and its path text as final fields,
 * each resolved once by id from the root when the binding is constructed.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_select_folder.
 */
public class ActivitySelectFolderBinding extends ViewDataBinding {
    public final RecyclerView RecyclerView;
    public final ImageView btnBack;
    /**
     * Typed TextView, unlike the ImageView back button, so callers set text on it rather than an
     * image.
     */
    public final TextView btnSelect;
    public final TextView txtPath;

    public ActivitySelectFolderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.RecyclerView = root.findViewById(R.id.RecyclerView);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.btnSelect = root.findViewById(R.id.btnSelect);
        this.txtPath = root.findViewById(R.id.txtPath);
    }
}
