/*
 * Binds a list of MdTogoDay records to ListView rows, inflating a new togoday_list_item view for
 * each position. getCount and getView both read the list passed to the constructor, so the caller
 * owns that list and must keep it in step with what the ListView was last told; getItemId returns
 * the position unchanged.
 */
package com.evvidor.waimaimanage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvidor.waimaimanage.Model.MdTogoDay;
import com.evvidor.waimaimanage.R;

import java.util.List;

public class TogoDayAdapter extends BaseAdapter
{
    /**
     * The list is stored by reference and not copied, so changes the caller makes appear on the
     * next getView call.
     */
    private List<MdTogoDay> mData;
    private Context mContext;

    public TogoDayAdapter(List<MdTogoDay> data, Context mContext)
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
        convertView = _LayoutInflater.inflate(R.layout.togoday_list_item, parent, false);

        final TextView tvTogoId = (TextView) convertView.findViewById(R.id.togoday_togoid);
        final TextView tvTogoTypeName = (TextView) convertView.findViewById(R.id.togoday_togotype);
        final TextView tvTime = (TextView) convertView.findViewById(R.id.togoday_time);
        final TextView tvState = (TextView) convertView.findViewById(R.id.togoday_state);
        final TextView tvAddress = (TextView) convertView.findViewById(R.id.togoday_address);
        final TextView tvReceiveIntegral=(TextView)convertView.findViewById(R.id.togoday_ReceiveIntegral);


        MdTogoDay oTogoDay = mData.get(position);

        // The order id gets a "#" prefix, so id 1024 shows as "#1024"; the time line then appends
        // the spent minutes in brackets, so 25 gives "(25分钟)" after the out date.
        tvTogoId.setText("#" + String.valueOf(oTogoDay.getTogoId()));
        tvTogoTypeName.setText(String.valueOf(oTogoDay.getTogoTypeName()));
        tvTime.setText(oTogoDay.getOutDate() + "(" + String.valueOf(oTogoDay.getSpendMinute()) + "分钟" + ")");
        // isOtherUser is tested before isExtrem, so a record with both flags shows "跟单"; only a
        // record with neither flag shows "正常".
        if (oTogoDay.isOtherUser())
            tvState.setText("跟单");
        else if (oTogoDay.isExtrem())
            tvState.setText("异常");
        else
            tvState.setText("正常");

        String strReceiveIntegral= oTogoDay.getStrReceiveIntegral();
        // A null value does not equal "", so it skips the GONE branch and goes to setText; only an
        // exact empty string hides the view. Each row is freshly inflated, so a hidden view never
        // carries over to another row.
        if("".equals(strReceiveIntegral))
            tvReceiveIntegral.setVisibility(View.GONE);
        else
            tvReceiveIntegral.setText(strReceiveIntegral);

        tvAddress.setText(oTogoDay.getMemberAddress());

        return convertView;
    }
}
