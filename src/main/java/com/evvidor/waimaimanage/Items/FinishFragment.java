package com.evvidor.waimaimanage.Items;

import android.widget.BaseAdapter;

import com.evvidor.waimaimanage.MainActivity;

/**
 * Finished orders of today.
 */
public class FinishFragment extends TogoListFragment {

    @Override
    protected BaseAdapter getAdapter(MainActivity mainActivity) {
        return mainActivity.pFinishAdapter;
    }

    @Override
    protected int getNetTogoId(MainActivity mainActivity, int position) {
        return mainActivity.listFinish.get(position).getNetTogoId();
    }

    @Override
    protected int getRequestCode() {
        return MainActivity.FinishRequestCode;
    }

    @Override
    protected void confirm(MainActivity mainActivity, int iNetTogoId) {
        // A finished order's detail has no confirm button, so no result comes back.
    }
}
