/*
 * Portrait form of the player binding: it adds nothing and passes the root to the shared
 * constructor, which does every lookup.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * FragmentPlayerBinding for layout/fragment_player.xml (portrait).
 */
public class FragmentPlayerBindingImpl extends FragmentPlayerBinding {

    public FragmentPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
