/*
 * Swaps the content of a single container view between the app's main screens through a
 * FragmentManager. The builder-style setters supply the manager, the container id and the
 * activity, and setActiveFragment does nothing until the manager and the container id are both
 * set. Each accepted switch is posted to the main looper. There it replaces the container with a
 * fragment, adds the change to the back stack with a fade, and commits. The home fragment is built
 * once and the explore fragment is built on first use, then both are reused. The other screens are
 * built fresh on each switch, and explore or search show an InternetFragment instead when there is
 * no network.
 */
package com.zentaza.sound.ui.controllers;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zentaza.sound.Config;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.fragments.ConfigFragment;
import com.zentaza.sound.ui.fragments.ExploreFragment;
import com.zentaza.sound.ui.fragments.HomeFragment;
import com.zentaza.sound.ui.fragments.InternetFragment;
import com.zentaza.sound.ui.fragments.MusicsFragment;
import com.zentaza.sound.ui.fragments.SearchFragment;

public class FragmentController {

    /**
     * The switch in setActiveFragment places a fragment for five of these values;
     * INTERNET_FRAGMENT is only stored, as the state when explore or search was requested offline.
     */
    public enum FragmentType {
        EXPLORE_FRAGMENT, SEARCH_FRAGMENT, MUSICS_FRAGMENT, HOME_FRAGMENT, CONFIG_FRAGMENT, PLAYLIST_DETAILS_FRAGMENT, GENRE_LIST_FRAGMENT,INTERNET_FRAGMENT
    }

    public enum PlaylistFragmentType {
        PLAYLIST_FRAGMENT, EDIT_PLAYLIST_FRAGMENT
    }

    public enum PlayerFragmentType {
        PLAYER_FRAGMENT, QUEUE_FRAGMENT
    }

    private FragmentManager fragmentManager;
    /**
     * NO_ID is treated as "not configured", so setActiveFragment returns early until setRootViewId
     * supplies a real container id.
     */
    private int rootViewId = View.NO_ID;
    /**
     * Holds the type of the last committed transaction; it is null before the first switch, so the
     * first request of any type passes the equality check below.
     */
    public FragmentType currentFragment;

    /**
     * Created eagerly and reused, so every switch to home puts back the same instance with its
     * state.
     */
    public HomeFragment homeFragment = new HomeFragment();
    /**
     * Stays null until the first online request for explore, then that instance is reused.
     */
    public ExploreFragment exploreFragment;
    private MainActivity activity;

    public FragmentController() {
    }

    /**
     * Each setter returns this so the three can be chained before the first setActiveFragment
     * call.
     */
    public FragmentController setRootViewId(int rootViewId) {
        this.rootViewId = rootViewId;
        return this;
    }

    public FragmentController setFragmentManager(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public FragmentController setActivity(MainActivity activity) {
        this.activity = activity;
        return this;
    }

    public void setActiveFragment(final FragmentType fragmentType) {
        if (fragmentManager == null) {
            return;
        }
        if (rootViewId == View.NO_ID) {
            return;
        }
        // Repeated taps on the same tab are dropped, but after an offline request currentFragment
        // is INTERNET_FRAGMENT, so asking for explore again retries the network check.
        if (currentFragment == fragmentType) {
            return;
        }

        // In music player mode the two network screens are refused before anything is posted, so
        // currentFragment keeps its old value.
        if (Config.isMusicPlayerMode() && (fragmentType == FragmentType.EXPLORE_FRAGMENT || fragmentType == FragmentType.SEARCH_FRAGMENT))
            return;

        // currentFragment is written inside this task, so the check above sees the value from the
        // last transaction that ran.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A delay of 0 still runs this on a later main-looper turn, so the transaction is
            // built on the main thread after the calling click handler returns.
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A null back stack name lets the back button undo this replacement and show the
            // previous screen.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            switch (fragmentType) {
                case EXPLORE_FRAGMENT: {
                    // Connectivity is read when the task runs, not when the switch was requested.
                    if (!PM.isNetworkConnected()) {
                        // The placeholder is told which screen was asked for.
                        fragmentTransaction.replace(rootViewId, new InternetFragment().setFragmentType(fragmentType));
                        fragmentTransaction.commitAllowingStateLoss();
                        // This path commits and returns early, skipping the shared commit at the
                        // end of the task.
                        currentFragment = FragmentType.INTERNET_FRAGMENT;
                        return;
                    }

                    if ( exploreFragment == null) {
                        exploreFragment = new ExploreFragment();
                    }
                    fragmentTransaction.replace(rootViewId, exploreFragment);
                    break;
                }
                case SEARCH_FRAGMENT: {
                    if (!PM.isNetworkConnected()) {
                        fragmentTransaction.replace(rootViewId, new InternetFragment().setFragmentType(fragmentType));
                        fragmentTransaction.commitAllowingStateLoss();
                        currentFragment = FragmentType.INTERNET_FRAGMENT;
                        return;
                    }
                    fragmentTransaction.replace(rootViewId, new SearchFragment());
                    break;
                }
                case MUSICS_FRAGMENT: {
                    fragmentTransaction.replace(rootViewId, new MusicsFragment());
                    break;
                }
                case HOME_FRAGMENT: {
                    fragmentTransaction.replace(rootViewId, homeFragment);
                    break;
                }
                case CONFIG_FRAGMENT: {
                    fragmentTransaction.replace(rootViewId, new ConfigFragment());
                    break;
                }
            }
            currentFragment = fragmentType;
            // Allowing state loss lets the commit go ahead even after the activity saved its
            // state; such a transaction may be absent after a restore.
            fragmentTransaction.commitAllowingStateLoss();
        }, 0);
    }
}
