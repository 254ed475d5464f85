/*
 * Exposes the search screen's views as final fields, each found once by id from the root view in
 * the constructor.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding for fragment_search: the search box, the suggestion and history list, and the results.
 */
public class FragmentSearchBinding extends ViewDataBinding {

    public final EditText etxtSearch;
    public final ImageView btnSearch;
    public final TextView btnClearHistory;
    /**
     * Suggestions and history use a ListView while results use a RecyclerView, so the two lists
     * take different adapter types: a ListAdapter here and a RecyclerView.Adapter below.
     */
    public final ListView SuggestionList;
    public final ProgressBar LoadingView;
    /**
     * The type is written in full because RecyclerView is not imported in this file.
     */
    public final android.support.v7.widget.RecyclerView RecyclerView;

    public FragmentSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.etxtSearch = root.findViewById(R.id.etxtSearch);
        this.btnSearch = root.findViewById(R.id.btnSearch);
        this.btnClearHistory = root.findViewById(R.id.btnClearHistory);
        this.SuggestionList = root.findViewById(R.id.SuggestionList);
        this.LoadingView = root.findViewById(R.id.LoadingView);
        this.RecyclerView = root.findViewById(R.id.RecyclerView);
    }
}
