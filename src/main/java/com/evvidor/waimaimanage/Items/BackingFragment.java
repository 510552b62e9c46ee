package com.evvidor.waimaimanage.Items;

import android.widget.BaseAdapter;

import com.evvidor.waimaimanage.MainActivity;

/**
 * Orders on the way back; a confirm in the detail reports the return to the shop.
 */
public class BackingFragment extends TogoListFragment {

    @Override
    protected BaseAdapter getAdapter(MainActivity mainActivity) {
        return mainActivity.pBackingAdapter;
    }

    @Override
    protected int getNetTogoId(MainActivity mainActivity, int position) {
        return mainActivity.listBacking.get(position).getNetTogoId();
    }

    @Override
    protected int getRequestCode() {
        return MainActivity.BackingRequestCode;
    }

    @Override
    protected void confirm(MainActivity mainActivity, int iNetTogoId) {
        mainActivity.TogoConfirmFinish(iNetTogoId, null);
    }
}
