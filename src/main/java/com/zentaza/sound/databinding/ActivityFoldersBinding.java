/*
 * Data-binding class for the folder browser. A RecyclerView, the small PlayerView, a back button
 * and a path label are found once by id under the given root, and each is null if the layout lacks
 * it.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.ui.views.PlayerView;

/**
 * Binding of layout/activity_folders.
 */
public class ActivityFoldersBinding extends ViewDataBinding {
    public final RecyclerView RecyclerView;
    public final PlayerView SmallPlayer;
    public final ImageView btnBack;
    public final TextView txtPath;

    public ActivityFoldersBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.RecyclerView = root.findViewById(R.id.RecyclerView);
        this.SmallPlayer = root.findViewById(R.id.SmallPlayer);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.txtPath = root.findViewById(R.id.txtPath);
    }
}
