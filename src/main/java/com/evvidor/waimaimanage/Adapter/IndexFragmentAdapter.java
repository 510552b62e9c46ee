/*
 * Supplies the two pages of a pager, where position 0 builds a MainFragment and position 1 a
 * PersonlFragment. getItem creates a new fragment each time it is called, and getCount fixes the
 * page count at 2, matching the two switch cases.
 */
package com.evvidor.waimaimanage.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvidor.waimaimanage.MainFragment;
import com.evvidor.waimaimanage.PersonlFragment;

public class IndexFragmentAdapter extends FragmentPagerAdapter {

    public IndexFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MainFragment();
                break;
            case 1:
                fragment = new PersonlFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
