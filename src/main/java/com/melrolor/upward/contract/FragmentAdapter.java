/*
 * Serves a ViewPager its pages from a fragment list that the screen owns and may change, so
 * positions always follow that list. getItemPosition lets the pager drop fragments no longer
 * listed, and clearFragments empties both the manager and the list before new pages are given.
 */
package com.melrolor.upward.contract;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, from the list the screen keeps.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        // With this behavior, only the page on screen is moved to resumed; the other pages stop at
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A fragment gone from the list answers POSITION_NONE, so the pager removes it on
        // notifyDataSetChanged; a fragment still listed keeps its current index.
        return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
    }

    /** Removes the pages' fragments from the manager, so that the pager can be given new ones. */
    public void clearFragments(ViewPager viewPager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            // The pager adds its fragments with its own view id as their container id, so
            // fragments the manager holds for other containers stay.
            if (fragment.getId() == viewPager.getId()) transaction.remove(fragment);
        }
        // Run now rather than queued, so the removal is done before the list is cleared and the
        // pager asks for pages again.
        transaction.commitNowAllowingStateLoss();
        fragments.clear();
        notifyDataSetChanged();
    }
}
