/*
 * Supplies a ViewPager with four fixed fragment pages through a FragmentStatePagerAdapter. It also
 * keeps a position-to-fragment map of the pages that currently exist, so callers can reach a live
 * fragment through getRegisteredFragment.
 */
package com.norrerio.publicconnect;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {
SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


    public PagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int i) {

        // Positions 0 to 3 map to new fragment instances. getCount keeps the pager within that
        // range, which keeps it away from the null default.
        switch (i) {
            case 0:
                return new AlertFragment1();

            case 1:
                return new EventFragment_Dir();


            case 2:
                return new NewsFragment_Dir();

            case 3:
                return new General_News1();

            default: return null;
        }


    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment restored from saved state instead of calling getItem, so the
        // map records whichever fragment the pager actually uses.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super destroys the page, so lookups return null for pages that have been
        // released.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {

        // Returns null for any position that is not currently instantiated.
        return registeredFragments.get(position);
    }



    @Override
    public int getCount() {
        return 4;
    }
}
