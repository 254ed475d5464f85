/*
 * Landscape form of the player binding: it adds no fields and passes the root to the shared
 * constructor, which does every lookup.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * FragmentPlayerBinding for layout-land/fragment_player.xml (landscape).
 */
public class FragmentPlayerBindingLandImpl extends FragmentPlayerBinding {

    public FragmentPlayerBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
