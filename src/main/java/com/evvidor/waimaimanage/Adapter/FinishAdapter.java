/*
 * Binds MdFinish entries to rows showing id, type name, address, and the out, arrive and
 * shop-finish times. Minute figures are formatted with at most one decimal. Overtime and an
 * abnormal flag are appended as red HTML fragments that Html.fromHtml renders. Rows have no
 * buttons, so a reused row only needs its cached holder fetched from the view tag.
 */
package com.evvidor.waimaimanage.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvidor.waimaimanage.Model.MdFinish;
import com.evvidor.waimaimanage.R;

import java.text.DecimalFormat;
import java.util.List;

public class FinishAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MdFinish> listFinish;

    public FinishAdapter(Context context, List<MdFinish> list) {
        mContext = context;
        listFinish = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listFinish.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewTashHolder newtashHolder;

        MdFinish pFinish = listFinish.get(i);

        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.finish_list_item, null);
            newtashHolder = new NewTashHolder();

            newtashHolder.Finish_TogoId = (TextView) view.findViewById(R.id.finish_TogoId);
            newtashHolder.Finish_TogoTypeName = (TextView) view.findViewById(R.id.finish_TogoTypeName);
            newtashHolder.Finish_Address = (TextView) view.findViewById(R.id.finish_Address);
            newtashHolder.Finish_OutDate = (TextView) view.findViewById(R.id.finish_OutDate);
            newtashHolder.Finish_ArriveDate = (TextView) view.findViewById(R.id.finish_ArriveDate);
            newtashHolder.Finish_ShopFinishTime = (TextView) view.findViewById(R.id.finish_ShopFinishTime);

            view.setTag(newtashHolder);
        }
        else {
            newtashHolder = (NewTashHolder) view.getTag();
        }

        // The pattern 0.# keeps one optional decimal, so 12.0 shows as 12, 12.5 as 12.5, and 12.46
        // rounds to 12.5.
        DecimalFormat df = new DecimalFormat("0.#");
        String outMinute = df.format(pFinish.getOutMinute());
        String outOver = "";
        // Only a positive overtime adds the red suffix. Zero or a negative value leaves outOver
        // empty, so the arrive line ends right after the minute count.
        if(pFinish.getOutOver() > 0) outOver = " <font color=\"#ff0000\">超时" + df.format(pFinish.getOutOver()) + "分钟</font>";
        String spendMinute = df.format(pFinish.getSpendMinute());
        // The normal label is plain text with no leading space, while the abnormal label is red
        // HTML with a leading space.
        String extrem = "正常";
        if(pFinish.isExtrem()) extrem = " <font color=\"#ff0000\">异常</font>";

        newtashHolder.Finish_TogoId.setText("#" + pFinish.getTogoId());
        newtashHolder.Finish_TogoTypeName.setText(pFinish.getTogoTypeName());
        newtashHolder.Finish_Address.setText(pFinish.getMemberAddress());

        newtashHolder.Finish_OutDate.setText("送出:" + pFinish.getOutDate());
        // Both time lines go through Html.fromHtml so the font tags render as colour, which means
        // any HTML characters inside the date strings are interpreted as well.
        newtashHolder.Finish_ArriveDate.setText(Html.fromHtml("送达:" + pFinish.getArriveDate() + " (" + outMinute + "分钟" + outOver + ")"));
        newtashHolder.Finish_ShopFinishTime.setText(Html.fromHtml("完成:" + pFinish.getShopFinishTime()
                + " (" + spendMinute + "分钟" + extrem + ")"));

        return view;
    }

    /**
     * Child views cached once per inflated row and reused through the view tag.
     */
    static class NewTashHolder {
        public TextView Finish_TogoId;
        public TextView Finish_TogoTypeName;
        public TextView Finish_ShowTime;
        public TextView Finish_Address;
        public TextView Finish_OutDate;
        public TextView Finish_ArriveDate;
        public TextView Finish_ShopFinishTime;
    }
}
