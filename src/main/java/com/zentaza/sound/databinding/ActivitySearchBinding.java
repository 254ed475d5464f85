/*
 * Wraps only the search screen's root view: the constructor does no lookups and passes 0 observed
 * fields to the base class.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout/activity_search.xml. No code reads a view of it, so it holds only the root.
 */
public class ActivitySearchBinding extends ViewDataBinding {

    public ActivitySearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
