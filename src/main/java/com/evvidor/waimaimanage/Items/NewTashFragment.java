/*
 * The new-order page of the task lists. It shows MainActivity's new-order adapter, maps a row to
 * its order id in listNewTash, and, when the detail returns a confirm, asks MainActivity to send
 * that order out, passing null as the second argument.
 */
package com.evvidor.waimaimanage.Items;

import android.widget.BaseAdapter;

import com.evvidor.waimaimanage.MainActivity;

/**
 * New orders; a confirm in the detail sends the order out.
 */
public class NewTashFragment extends TogoListFragment {

    @Override
    protected BaseAdapter getAdapter(MainActivity mainActivity) {
        return mainActivity.pNewTashAdapter;
    }

    @Override
    protected int getNetTogoId(MainActivity mainActivity, int position) {
        return mainActivity.listNewTash.get(position).getNetTogoId();
    }

    @Override
    protected int getRequestCode() {
        return MainActivity.NewTashRequestCode;
    }

    @Override
    protected void confirm(MainActivity mainActivity, int iNetTogoId) {
        mainActivity.TogoConfirmOut(iNetTogoId, null);
    }
}
