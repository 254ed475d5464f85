/*
 * Gives the playlist screen's views as final fields: a loading bar, the song list, the back, edit
 * and play-all buttons, and the title. Each is found once by id from the root view when the
 * binding is built.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/fragment_playlist.
 */
public class FragmentPlaylistBinding extends ViewDataBinding {
    public final ProgressBar LoadingView;
    /**
     * Inside this class, the bare name RecyclerView in an expression means this field, because
     * Java takes a variable over a type with the same name.
     */
    public final RecyclerView RecyclerView;
    public final ImageView btnBack;
    public final TextView btnEdit;
    public final TextView btnPlayAll;
    public final TextView txtTitle;

    public FragmentPlaylistBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.LoadingView = root.findViewById(R.id.LoadingView);
        this.RecyclerView = root.findViewById(R.id.RecyclerView);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.btnEdit = root.findViewById(R.id.btnEdit);
        this.btnPlayAll = root.findViewById(R.id.btnPlayAll);
        this.txtTitle = root.findViewById(R.id.txtTitle);
    }
}
