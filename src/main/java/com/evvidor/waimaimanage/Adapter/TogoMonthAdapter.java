/*
 * Shows per-day summary rows from a list of MdTogoMonth: the day name, an order count, an average
 * formatted as a percentage and an average speed. getView reads the caller's list at the given
 * position and fills a newly inflated togomonth_list_item view; getCount follows the size of the
 * same list.
 */
package com.evvidor.waimaimanage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvidor.waimaimanage.Model.MdTogoMonth;
import com.evvidor.waimaimanage.R;

import java.util.List;

public class TogoMonthAdapter extends BaseAdapter
{
    private List<MdTogoMonth> mData;
    private Context mContext;

    public TogoMonthAdapter(List<MdTogoMonth> data, Context mContext)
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
        convertView = _LayoutInflater.inflate(R.layout.togomonth_list_item, parent, false);

        final TextView tvDayName = (TextView) convertView.findViewById(R.id.togomonth_DayName);
        final TextView tvTogoNum = (TextView) convertView.findViewById(R.id.togomonth_TogoNum);
        final TextView tvReceiveIntegeralAvg = (TextView) convertView.findViewById(R.id.togomonth_ReceiveIntegeralAvg);
        final TextView tvSpeedAvg = (TextView) convertView.findViewById(R.id.togomonth_SpeedAvg);

        tvDayName.setText(mData.get(position).getDayName());
        tvTogoNum.setText(String.valueOf(mData.get(position).getTogoNum()) + "单");
        // %.2f needs a floating-point value and prints exactly two decimals, so 87.5 becomes
        // "87.50%". It follows the default locale, so the decimal separator depends on the device
        // setting.
        tvReceiveIntegeralAvg.setText(String.format("%.2f", mData.get(position).getReceiveIntegeralAvg()) + "%");
        // The speed is printed unformatted with "分/单" appended, so 18 gives "18分/单".
        tvSpeedAvg.setText(String.valueOf(mData.get(position).getSpeedAvg()) + "分/单");

        return convertView;
    }
}
