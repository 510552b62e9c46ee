/*
 * Supplies the four pages of a tabbed pager, in the order new, outing, backing and finished
 * fragments, and takes each tab's title from the list passed in.
 */
package com.evvidor.waimaimanage.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvidor.waimaimanage.Items.BackingFragment;
import com.evvidor.waimaimanage.Items.FinishFragment;
import com.evvidor.waimaimanage.Items.NewTashFragment;
import com.evvidor.waimaimanage.Items.OutingFragment;

import java.util.ArrayList;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Titles are read by position, so the list needs at least four entries, in the same order as
     * the switch in getItem, or getPageTitle throws IndexOutOfBoundsException.
     */
    ArrayList<String> tabIndicators;

    public MainFragmentAdapter(FragmentManager fm, ArrayList<String> tabIndicator) {
        super(fm);
        this.tabIndicators = tabIndicator;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NewTashFragment();
                break;
            case 1:
                fragment = new OutingFragment();
                break;
            case 2:
                fragment = new BackingFragment();
                break;
            case 3:
                fragment = new FinishFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabIndicators.get(position);
    }

    @Override
    public int getCount() {
        // This must stay in step with the cases in getItem, since any position without a case
        // returns a null fragment.
        return 4;
    }
}
