/*
 * The out-for-delivery page of the task lists. It shows MainActivity's outing adapter, maps a row
 * to its order id in listOuting, and, when the detail returns a confirm, asks MainActivity to
 * record the arrival of that order, passing null as the second argument.
 */
package com.evvidor.waimaimanage.Items;

import android.widget.BaseAdapter;

import com.evvidor.waimaimanage.MainActivity;

/**
 * Orders out for delivery; a confirm in the detail reports the arrival.
 */
public class OutingFragment extends TogoListFragment {

    @Override
    protected BaseAdapter getAdapter(MainActivity mainActivity) {
        return mainActivity.pOutingAdapter;
    }

    @Override
    protected int getNetTogoId(MainActivity mainActivity, int position) {
        return mainActivity.listOuting.get(position).getNetTogoId();
    }

    @Override
    protected int getRequestCode() {
        return MainActivity.OutingRequestCode;
    }

    @Override
    protected void confirm(MainActivity mainActivity, int iNetTogoId) {
        mainActivity.TogoConfirmArrive(iNetTogoId, null);
    }
}
