/*
 * Pager adapter over a fragment list supplied by the caller. Because getItemPosition always
 * answers POSITION_NONE, each notifyDataSetChanged makes the pager drop its pages and rebuild them
 * from the current list.
 */
package com.melrolor.upward.module.album;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumCourseViewPageAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public AlbumCourseViewPageAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        // Keeps the caller's list by reference, so later changes to it show on the next refresh,
        // and getCount follows its size.
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone forces a rebuild on each refresh, even when nothing
        // changed.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
