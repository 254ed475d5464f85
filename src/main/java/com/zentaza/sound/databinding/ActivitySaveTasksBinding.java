/*
 * Exposes the save-tasks screen's list and back button, each looked up once by id in the
 * constructor from the given root view.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_save_tasks.
 */
public class ActivitySaveTasksBinding extends ViewDataBinding {
    public final RecyclerView RecyclerView;
    public final ImageView btnBack;

    public ActivitySaveTasksBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // If the layout lacks one of these ids, that field is left null.
        this.RecyclerView = root.findViewById(R.id.RecyclerView);
        this.btnBack = root.findViewById(R.id.btnBack);
    }
}
