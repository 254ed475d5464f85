/*
 * Supplies the four main pages to a fragment state pager: position 0 is explore, 1 the music list,
 * 2 home and 3 search. Each fragment is created on first request and kept in a public field. Other
 * code can therefore reach the same instance, and repeated getItem calls return it rather than a
 * new one. Any other position falls back to the home fragment.
 */
package com.zentaza.sound.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentaza.sound.ui.fragments.ExploreFragment;
import com.zentaza.sound.ui.fragments.HomeFragment;
import com.zentaza.sound.ui.fragments.MusicsFragment;
import com.zentaza.sound.ui.fragments.SearchFragment;

public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public HomeFragment homeFragment;
    public ExploreFragment exploreFragment;
    public MusicsFragment musicsFragment;
    public SearchFragment searchFragment;

    public MainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (exploreFragment == null) {
                    exploreFragment = new ExploreFragment();
                }
                return exploreFragment;
            case 1:
                if (musicsFragment == null) {
                    musicsFragment = new MusicsFragment();
                }
                return musicsFragment;
            case 2:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                return homeFragment;
            case 3:
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                }
                return searchFragment;
            default:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                return homeFragment;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, so only positions 0 to 3 are requested.
        return 4;
    }
}
