/*
 * Feeds a ListView with one row per MdBacking entry, showing its id, type name, a countdown to the
 * required return time, and the address. Each row's confirm control opens a yes/no dialog. On yes
 * it greys the control out and hands the entry's net id and the control to
 * MainActivity.TogoConfirmFinish, so the context passed in must be a MainActivity. Rows are
 * recycled through a holder stored in the view's tag, and a reused row has its confirm control
 * re-enabled and recoloured before it is bound again.
 */
package com.evvidor.waimaimanage.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvidor.waimaimanage.MainActivity;
import com.evvidor.waimaimanage.Model.MdBacking;
import com.evvidor.waimaimanage.R;

import java.util.Date;
import java.util.List;

public class BackingAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is kept by reference, and getCount and getView read it live, so the owner
     * must call notifyDataSetChanged after changing it.
     */
    private List<MdBacking> listBacking;

    public BackingAdapter(Context context, List<MdBacking> list) {
        mContext = context;
        listBacking = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listBacking.size();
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
        final NewTashHolder newtashHolder;

        final MdBacking pBacking = listBacking.get(i);

        // A null view means no row is available for reuse, so a new one is inflated and its child
        // lookups are cached in the holder only this once.
        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.backing_list_item, null);
            newtashHolder = new NewTashHolder();

            newtashHolder.Back_TogoId = (TextView) view.findViewById(R.id.back_TogoId);
            newtashHolder.Back_TogoTypeName = (TextView) view.findViewById(R.id.back_TogoTypeName);
            newtashHolder.Back_ShowTime = (TextView) view.findViewById(R.id.back_ShowTime);
            newtashHolder.Back_Address = (TextView) view.findViewById(R.id.back_Address);
            newtashHolder.Back_Confirm = (TextView) view.findViewById(R.id.back_Confirm);

            view.setTag(newtashHolder);
        }
        else {
            // A reused row may still be in the disabled, pale state left by confirming an earlier
            // entry, so it is put back to enabled green before rebinding.
            newtashHolder = (NewTashHolder) view.getTag();
            newtashHolder.Back_Confirm.setEnabled(true);
            newtashHolder.Back_Confirm.setBackgroundColor(mContext.getResources().getColor(R.color.btn_green));
        }

        double requireBackTime = pBacking.getRequireBackTime();
        // The required time is taken as minutes since midnight. For example, 615 gives hour 10 and
        // minute 15, shown as 10:15, and 605 gives minute 5, padded below to 10:05.
        int hour = (int) (requireBackTime / 60);
        int minute = (int) (requireBackTime % 60);

        String strMinute = "" + minute;
        if(minute < 10) strMinute = "0" + minute;
        String requireBackTimeView = hour + ":" + strMinute;

        Date d = new Date();
        // Remaining minutes are the required time minus the device clock's minutes since midnight.
        // With 615 at 09:50 this is 25.0, since a double prints with a decimal, and it turns
        // negative once the time has passed.
        double remainMinute = requireBackTime - (d.getHours() * 60 + d.getMinutes());
        String ShowTime = "剩余" + String.valueOf(remainMinute) + "分钟(" +requireBackTimeView + "前返回" + pBacking.getShopName() + ")";

        newtashHolder.Back_TogoId.setText("#" + pBacking.getTogoId());
        newtashHolder.Back_TogoTypeName.setText(pBacking.getTogoTypeName());
        newtashHolder.Back_ShowTime.setText(ShowTime);
        newtashHolder.Back_Address.setText(pBacking.getMemberAddress());

        // A new listener is set on every bind and replaces the previous entry's listener, so the
        // captured pBacking is always the entry this row currently shows.
        newtashHolder.Back_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建AlertDialog对象
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                // 设置图标
                alertDialog.setIcon(R.mipmap.ic_launcher_round);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("你是否确认已返回？");
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Here view is the clicked confirm control, because the onClick parameter
                        // shadows the row view. Disabling it first means further taps on this row
                        // are ignored.
                        view.setEnabled(false);
                        view.setBackgroundColor(0xffd0efc6);
                        // The cast throws ClassCastException if the adapter was built with any
                        // other kind of context.
                        MainActivity mainActivity = (MainActivity) mContext;
                        mainActivity.TogoConfirmFinish(pBacking.getNetTogoId(), view);
                    }
                });
                alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                alertDialog.show();
            }
        });

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class NewTashHolder {
        public TextView Back_TogoId;
        public TextView Back_TogoTypeName;
        public TextView Back_ShowTime;
        public TextView Back_Address;
        public TextView Back_Confirm;
    }
}
