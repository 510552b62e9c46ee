/*
 * Binds a list of MdTogoFood items to rows of togofood_list_item, showing each food's name,
 * quantity and amount. On every getCount and getView call the adapter reads the caller's list by
 * reference; getItemId returns the position.
 */
package com.evvidor.waimaimanage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvidor.waimaimanage.Model.MdTogoFood;
import com.evvidor.waimaimanage.R;

import java.text.DecimalFormat;
import java.util.List;

public class TogoFoodAdapter extends BaseAdapter
{
    private List<MdTogoFood> mData;
    private Context mContext;

    public TogoFoodAdapter(List<MdTogoFood> data, Context mContext)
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
        convertView = _LayoutInflater.inflate(R.layout.togofood_list_item, parent, false);

        final TextView tvFoodName = (TextView) convertView.findViewById(R.id.togofood_foodname);
        final TextView tvAmount = (TextView) convertView.findViewById(R.id.togofood_amount);
        final TextView tvFoodAmt = (TextView) convertView.findViewById(R.id.togofood_foodamt);

        // The pattern keeps at most one fraction digit and drops a trailing zero: 3.0 becomes "3",
        // 2.5 stays "2.5" and 12.34 rounds to "12.3".
        DecimalFormat df = new DecimalFormat("0.#");

        MdTogoFood oTogoFood = mData.get(position);

        tvFoodName.setText(oTogoFood.getFoodName());
        // The quantity gets an "x" prefix, so an amount of 2 shows as "x2"; the amount column on
        // the next line uses the same pattern with no prefix.
        tvAmount.setText("x" + df.format(oTogoFood.getAmount()));
        tvFoodAmt.setText(df.format(oTogoFood.getFoodAmt()));

        return convertView;
    }
}
