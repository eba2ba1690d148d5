/*
 * Collects fragments and their titles in two parallel lists. Each addFragment call keeps index i
 * of both lists in step, and getItem and getPageTitle read by that same index.
 */
package com.norrerio.publicconnect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

// The directory hub's tabs: the fragments added to it, with their titles, kept as PagerAdapter keeps its own.
public class PagerAdapter_Dir extends PagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public PagerAdapter_Dir(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together; a fragment added twice appears as two tabs.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int i) {
        // An index at or past getCount throws IndexOutOfBoundsException from the list.
        return mFragmentList.get(i);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
