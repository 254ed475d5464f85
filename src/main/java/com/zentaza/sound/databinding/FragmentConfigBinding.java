/*
 * Exposes the settings screen's folder texts, its Wi-Fi-only checkbox and its two clear buttons as
 * final fields, each found by id from the root once, when the binding is built.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding for fragment_config, the settings screen.
 */
public class FragmentConfigBinding extends ViewDataBinding {

    public final TextView txtMusicDir;
    public final TextView txtVideoDir;
    /**
     * A CheckBox, so callers read and set its checked state rather than its text.
     */
    public final CheckBox chkOnlyWifi;
    public final TextView btnClearSearchHistory;
    public final TextView btnClearPlayCounts;

    public FragmentConfigBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.txtMusicDir = root.findViewById(R.id.txtMusicDir);
        this.txtVideoDir = root.findViewById(R.id.txtVideoDir);
        this.chkOnlyWifi = root.findViewById(R.id.chkOnlyWifi);
        this.btnClearSearchHistory = root.findViewById(R.id.btnClearSearchHistory);
        this.btnClearPlayCounts = root.findViewById(R.id.btnClearPlayCounts);
    }
}
