/*
 * Holds only the root view of the fragment_home_new layout: no view fields are looked up, and 0
 * observed fields go to the base class.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout/fragment_home_new.xml. No code reads a view of it, so it holds only the root.
 */
public class FragmentHomeNewBinding extends ViewDataBinding {

    public FragmentHomeNewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
