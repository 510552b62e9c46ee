/*
 * Base of the order-list pages. onCreateView builds a bare ListView on this page's MainActivity
 * adapter. A row tap opens DetailActivity with today's date and the row's order id under this
 * page's request code, and onActivityResult hands a confirmed id to the subclass's confirm.
 * Subclasses supply the adapter, the row-to-id lookup, the request code and the next step. The
 * host activity must be MainActivity, because both callbacks cast to it.
 */
package com.evvidor.waimaimanage.Items;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evvidor.waimaimanage.Detail.DetailActivity;
import com.evvidor.waimaimanage.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One of the four order lists of MainActivity. A tapped row opens its detail for a result; a
 * confirm there comes back as RESULT_OK with NetTogoId and runs this list's next step.
 */
public abstract class TogoListFragment extends Fragment {

    protected abstract BaseAdapter getAdapter(MainActivity mainActivity);

    /**
     * position is the ListView row, so it must index the same list that the adapter shows.
     */
    protected abstract int getNetTogoId(MainActivity mainActivity, int position);

    protected abstract int getRequestCode();

    protected abstract void confirm(MainActivity mainActivity, int iNetTogoId);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        ListView listView = new ListView(getContext());
        listView.setAdapter(getAdapter(mainActivity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), DetailActivity.class);
                // The pattern yyyy-M-d has no zero padding, so month 3 and day 5 end the text in
                // "-3-5".
                intent.putExtra("BillDate", new SimpleDateFormat("yyyy-M-d").format(new Date()));
                intent.putExtra("NetTogoId", getNetTogoId(mainActivity, position));
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(intent, getRequestCode());
            }
        });
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matching the request code keeps a page from acting on another page's result. A result
        // without a NetTogoId extra yields 0.
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            confirm((MainActivity) getActivity(), data.getIntExtra("NetTogoId", 0));
        }
    }
}
