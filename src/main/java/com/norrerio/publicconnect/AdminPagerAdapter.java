/*
 * Supplies the three fixed pages of the admin screen (request, user and publish fragments) to a
 * ViewPager. It keeps a position-indexed map of the fragment instances currently attached, so
 * callers can reach a live page.
 */
package com.norrerio.publicconnect;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class AdminPagerAdapter extends FragmentStatePagerAdapter
{
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public AdminPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Method to return the number of View objects
    // required for the adapter
    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;
        // Positions 0, 1 and 2 map to the three fragments. Any other index would return null, but
        // getCount limits requests to those three.
        switch (i) {
            case 0:
                fragment = new RequestAdminFragment();

                break;
            case 1:
                fragment = new UserAdminFragment();

                break;
            case 2:
                fragment = new PublishAdminFragment();
                break;

        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The state adapter may restore a saved instance instead of calling getItem, so the map
        // records whatever instance it actually returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Entries are removed as pages are destroyed, so getRegisteredFragment returns null for a
        // page that is not currently attached.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
