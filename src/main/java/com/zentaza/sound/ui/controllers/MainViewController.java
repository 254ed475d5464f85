/*
 * Wires the bottom tab views to a FragmentController. A tap on one of the first four tabs
 * highlights it and asks the controller for explore, music, home or search. The fifth tab opens
 * ProDialog or shows a toast, depending on Config.isProEnabled. setFragmentController has to be
 * called before setTabs, because setTabs silently returns without wiring anything while the
 * controller is null.
 */
package com.zentaza.sound.ui.controllers;

import android.widget.LinearLayout;
import android.widget.Toast;

import com.zentaza.sound.Config;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.databinding.ActivityMainBinding;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.dialogs.ProDialog;

public class MainViewController {

    /**
     * setTabs reads indices 0 to 4, so the array needs at least five entries; setActiveTab walks
     * whatever length it has.
     */
    public LinearLayout[] tabs;
    private FragmentController fragmentController;


    public MainViewController() {
    }

    public MainViewController setTabs(final LinearLayout[] tabs, ActivityMainBinding binding, MainActivity activity) {
        if (tabs == null) {
            return this;
        }
        if (fragmentController == null) {
            return this;
        }
        this.tabs = tabs;

        tabs[0].setOnClickListener(view -> {
            setActiveTab(0);
            fragmentController.setActiveFragment(FragmentController.FragmentType.EXPLORE_FRAGMENT);
        });

        tabs[1].setOnClickListener(view -> {

            // Without permissions, the music tab records pending index 1 and type 0 on PM.get()
            // and requests permissions instead; the tab is not highlighted and no switch happens.
            if (PM.isPermissionsAreNotGranted(activity)) {
                PM.get().pendingTabIndex = 1;
                PM.get().pendingType = 0;
                PM.askForPermissions(activity);
                return;
            }

            // Highlighting comes first and always happens, even when the controller later refuses
            // or ignores the switch, for example a repeat tap.
            setActiveTab(1);
            fragmentController.setActiveFragment(FragmentController.FragmentType.MUSICS_FRAGMENT);
        });

        tabs[2].setOnClickListener(view -> {
            setActiveTab(2);
            fragmentController.setActiveFragment(FragmentController.FragmentType.HOME_FRAGMENT);
        });

        tabs[3].setOnClickListener(view -> {
            setActiveTab(3);
            fragmentController.setActiveFragment(FragmentController.FragmentType.SEARCH_FRAGMENT);
        });

        // This tab never calls setActiveTab, so the highlight stays on whichever tab was active
        // before.
        tabs[4].setOnClickListener((v) -> {
            if (Config.isProEnabled()){
                new ProDialog(activity).show();
            }else{
                Toast.makeText(activity,"Pro sürüm çok yakında sizlerle olacak",Toast.LENGTH_SHORT).show();
            }
        });
        return this;
    }


    public MainViewController setFragmentController(FragmentController fragmentController) {
        this.fragmentController = fragmentController;
        return this;
    }

    /**
     * The active tab gets full opacity and the others 0.4. This needs a successful setTabs call
     * first.
     */
    public void setActiveTab(final int activeTabIndex) {

        // With five tabs and index 2, tab 2 gets alpha 1.0 and the other four get 0.4; an index
        // outside the array dims every tab.
        for (int i = 0; i < tabs.length; i++) {
            if (i == activeTabIndex)
                tabs[i].setAlpha(1.0f);
            else
                tabs[i].setAlpha(0.4f);
        }
    }
}
