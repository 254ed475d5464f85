/*
 * Gives the internet screen's message and retry texts as final fields, each found once by id from
 * the root view.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/fragment_internet.xml: one field per view the code reads.
 */
public class FragmentInternetBinding extends ViewDataBinding {

    public final TextView txtMsg;
    public final TextView txtRetry;

    public FragmentInternetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.txtMsg = root.findViewById(R.id.txtMsg);
        // Either field is null if the layout lacks its id, because findViewById returns null in
        // that case.
        this.txtRetry = root.findViewById(R.id.txtRetry);
    }
}
