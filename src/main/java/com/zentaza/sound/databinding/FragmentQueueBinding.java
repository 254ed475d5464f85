/*
 * Gives the queue layout's views as final fields: the list, a search box with its button, the
 * title, and the add, delete, done and two back buttons. Everything is looked up once by id from
 * the root, so every screen using this layout gets the same fields.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding for fragment_queue, shared by the queue and the playlist edit screens.
 */
public class FragmentQueueBinding extends ViewDataBinding {

    public final android.support.v7.widget.RecyclerView RecyclerView;
    public final ImageView btnAdd;
    public final ImageView btnBack;
    /**
     * btnBack and btnBackOval are separate views with separate ids, so each needs its own
     * listener.
     */
    public final ImageView btnBackOval;
    public final ImageView btnDelete;
    public final TextView btnDone;
    public final ImageView btnSearch;
    public final EditText etxtSearch;
    public final TextView txtTitle;

    public FragmentQueueBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.RecyclerView = root.findViewById(R.id.RecyclerView);
        this.btnAdd = root.findViewById(R.id.btnAdd);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.btnBackOval = root.findViewById(R.id.btnBackOval);
        this.btnDelete = root.findViewById(R.id.btnDelete);
        this.btnDone = root.findViewById(R.id.btnDone);
        this.btnSearch = root.findViewById(R.id.btnSearch);
        this.etxtSearch = root.findViewById(R.id.etxtSearch);
        this.txtTitle = root.findViewById(R.id.txtTitle);
    }
}
