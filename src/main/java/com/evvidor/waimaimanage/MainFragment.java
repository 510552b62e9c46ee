/*
 * Builds the task page. It inflates fragment_main, binds the top tab bar and pager through
 * ButterKnife, and gives the pager a MainFragmentAdapter. The adapter gets four tab titles in the
 * order new, out, returning, finished. The tabs are then linked to the pager.
 */
package com.evvidor.waimaimanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.Adapter.MainFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The task page: the four order lists under the top tabs, in MainFragmentAdapter's order.
 */
public class MainFragment extends Fragment {

    @BindView(R.id.top_tablayout)
    public TabLayout top_tablayout;
    @BindView(R.id.main_viewpager)
    ViewPager main_viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Both fields are null until this call, so it must come before they are used below.
        ButterKnife.bind(this, view);

        ArrayList<String> tabIndicators = new ArrayList<>(Arrays.asList("新任务", "配送中", "返店中", "已完成"));
        // The child fragment manager keeps the list pages owned by this fragment rather than by
        // MainActivity.
        main_viewpager.setAdapter(new MainFragmentAdapter(getChildFragmentManager(), tabIndicators));
        // After linking, selecting a tab moves the pager and swiping moves the tab. top_tablayout
        // is public and is used from AppTestBase to select a page.
        top_tablayout.setupWithViewPager(main_viewpager);
        return view;
    }
}
