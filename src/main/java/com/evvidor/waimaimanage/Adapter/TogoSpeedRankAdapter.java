/*
 * Fills the rows of a speed ranking from a list of MdTogoSpeedRank, showing rank, user name and
 * average speed. Ranks 1 to 3 swap the numeric text for the drawables no1, no2 and no3 inside the
 * rank layout, and other ranks show the number. Rows are inflated anew from
 * togospeedrank_list_item on each getView call, with data read from the caller's list by position.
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

import com.evvidor.waimaimanage.Model.MdTogoSpeedRank;
import com.evvidor.waimaimanage.R;

import java.util.List;

public class TogoSpeedRankAdapter extends BaseAdapter
{
    private List<MdTogoSpeedRank> mData;
    private Context mContext;

    public TogoSpeedRankAdapter(List<MdTogoSpeedRank> data, Context mContext)
    {
        this.mData = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater _LayoutInflater = LayoutInflater.from(mContext);
        convertView = _LayoutInflater.inflate(R.layout.togospeedrank_list_item, parent, false);

        final TextView tvRank = (TextView) convertView.findViewById(R.id.speedrank_Rank);
        final TextView tvOutUserName = (TextView) convertView.findViewById(R.id.speedrank_OutUserName);
        final TextView tvSpeedAvg = (TextView) convertView.findViewById(R.id.speedrank_SpeedAvg);

        final ImageView ivRank = (ImageView) convertView.findViewById(R.id.togospeedrank_Rank_img);
        final LinearLayout llRank = (LinearLayout) convertView.findViewById(R.id.togospeedrank_Rank_ly);

        MdTogoSpeedRank oTogoSpeedRank = mData.get(position);

        // The rank number is always written first, so a rank such as 7 falls through the branches
        // below and stays visible as "7".
        tvRank.setText(String.valueOf(oTogoSpeedRank.getRank()));

        // Nothing resets the views for ranks above 3. This is enough only because the row was just
        // inflated, so it starts from the layout's own visibility values rather than from a
        // previous row's state.
        if (oTogoSpeedRank.getRank() == 1)
        {
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.no1);
            llRank.setVisibility(View.VISIBLE);
        } else if (oTogoSpeedRank.getRank() == 2)
        {
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.no2);
            llRank.setVisibility(View.VISIBLE);
        } else if (oTogoSpeedRank.getRank() == 3)
        {
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.no3);
            llRank.setVisibility(View.VISIBLE);
        }

        tvOutUserName.setText(oTogoSpeedRank.getOutUserName());
        // An average speed of 18 displays as "18分/单".
        tvSpeedAvg.setText(String.valueOf(oTogoSpeedRank.getSpeedAvg()) + "分/单");

        return convertView;
    }
}
