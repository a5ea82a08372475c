/*
 * Holds fragments and their tab titles in two parallel lists for a pager, serving both by
 * position.
 */
package br.com.velvilor.app.ui.wishlist.viewpager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept the same length as titles, because addFragment adds to both lists or to neither, so any
     * position valid for one is valid for the other.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    public void addFragment(Fragment fragment, String title) {
        // Only a call with both arguments null is ignored. A null fragment with a title, or a
        // fragment with a null title, is still added.
        if(fragment == null && title == null) {
            return;
        }
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions come from getCount; an index outside the list throws from List.get.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


}
