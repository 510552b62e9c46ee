/*
 * Lists MdReceiveIntegeral entries as a ranking, one row per entry with the rank, user name, and
 * the receive-integral average followed by a percent sign. Ranks 1 to 3 hide the number and show a
 * medal image instead. Every row is inflated fresh, so no visibility state carries over between
 * entries.
 */
package com.evvidor.waimaimanage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvidor.waimaimanage.Model.MdReceiveIntegeral;
import com.evvidor.waimaimanage.R;

import java.util.List;

public class ReceiveIntegeralAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list, and getCount and getView read it on each call.
     */
    private List<MdReceiveIntegeral> mData;
    private Context mContext;

    public ReceiveIntegeralAdapter(List<MdReceiveIntegeral> data, Context context) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call. Passing parent with
        // false gives the row the parent's layout params without attaching it.
        convertView = LayoutInflater.from(this.mContext).inflate(R.layout.receiveintegeralavg_list_item, parent, false);

        TextView textRank = (TextView) convertView.findViewById(R.id.receive_Rank);
        TextView textOutUserName = (TextView) convertView.findViewById(R.id.receive_OutUserName);
        TextView textAvg = (TextView) convertView.findViewById(R.id.receive_Avg);
        ImageView img = (ImageView) convertView.findViewById(R.id.receiveRank_img);
        LinearLayout rank_ly = (LinearLayout) convertView.findViewById(R.id.receive_Rank_ly);

        MdReceiveIntegeral listitem = mData.get(position);
        // The number is set for every row, but it stays visible only for ranks other than 1 to 3.
        // For example, rank 5 keeps its text, and the medal container keeps the visibility from
        // the layout.
        textRank.setText(String.valueOf(listitem.getRank()));

        // The top three ranks show a medal image instead of the number
        if (listitem.getRank() == 1) {
            textRank.setVisibility(View.GONE);
            img.setImageResource(R.drawable.no1);
            rank_ly.setVisibility(View.VISIBLE);
        } else if (listitem.getRank() == 2) {
            textRank.setVisibility(View.GONE);
            img.setImageResource(R.drawable.no2);
            rank_ly.setVisibility(View.VISIBLE);
        } else if (listitem.getRank() == 3) {
            textRank.setVisibility(View.GONE);
            img.setImageResource(R.drawable.no3);
            rank_ly.setVisibility(View.VISIBLE);
        }

        textOutUserName.setText(listitem.getOutUserName());
        // The average is converted with String.valueOf and shown with a percent sign appended.
        textAvg.setText(String.valueOf(listitem.getReceiveIntegeralAvg()) + "%");

        return convertView;
    }
}
