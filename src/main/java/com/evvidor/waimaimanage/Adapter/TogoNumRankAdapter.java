/*
 * Fills the rows of an order-count ranking from a list of MdTogoNumRank, showing rank, user name
 * and order count. For ranks 1, 2 and 3 the numeric rank text is hidden and the matching drawable
 * is shown in the rank layout instead. Any other rank keeps its number. Each getView call inflates
 * a new row and reads the caller's list by position.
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

import com.evvidor.waimaimanage.Model.MdTogoNumRank;
import com.evvidor.waimaimanage.R;

import java.util.List;

public class TogoNumRankAdapter extends BaseAdapter
{
    private List<MdTogoNumRank> mData;
    private Context mContext;

    public TogoNumRankAdapter(List<MdTogoNumRank> data, Context mContext)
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
        convertView = _LayoutInflater.inflate(R.layout.togonumrank_list_item, parent, false);

        final TextView tvRank = (TextView) convertView.findViewById(R.id.togonumrank_Rank);
        final TextView tvOutUserName = (TextView) convertView.findViewById(R.id.togonumrank_OutUserName);
        final TextView tvTogoNum = (TextView) convertView.findViewById(R.id.togonumrank_TogoNum);

        final ImageView ivRank = (ImageView) convertView.findViewById(R.id.togonumrank_Rank_img);
        final LinearLayout llRank = (LinearLayout) convertView.findViewById(R.id.togonumrank_Rank_ly);

        MdTogoNumRank oTogoNumRank = mData.get(position);

        // The number is set before the branches, so ranks outside 1 to 3 still display it; the
        // branches below only override the top three.
        tvRank.setText(String.valueOf(oTogoNumRank.getRank()));

        // No branch resets visibility for other ranks. That works because each row is a fresh
        // inflation, so hidden rank text or a shown image layout never leaks in from an earlier
        // row. For rank 4, llRank keeps whatever visibility the layout declares.
        if (oTogoNumRank.getRank() == 1)
        {
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.no1);
            llRank.setVisibility(View.VISIBLE);
        } else if (oTogoNumRank.getRank() == 2)
        {
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.no2);
            llRank.setVisibility(View.VISIBLE);
        } else if (oTogoNumRank.getRank() == 3)
        {
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.no3);
            llRank.setVisibility(View.VISIBLE);
        }

        tvOutUserName.setText(oTogoNumRank.getOutUserName());
        // An order count of 12 displays as "12单".
        tvTogoNum.setText(String.valueOf(oTogoNumRank.getTogoNum()) + "单");

        return convertView;
    }
}
