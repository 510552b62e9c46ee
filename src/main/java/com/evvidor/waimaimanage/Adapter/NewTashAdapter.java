/*
 * Lists MdNewTash entries with id, type name, a countdown to the required delivery time, address,
 * and the member's name and phone joined with no separator. The confirm control asks for
 * confirmation, then disables itself, sets a pale background and calls MainActivity.TogoConfirmOut
 * with the entry's net id and the control. Rows are recycled through a holder kept in the view
 * tag. The confirm control is reset to enabled green whenever a row is reused, because the
 * previous entry may have left it disabled.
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
import com.evvidor.waimaimanage.Model.MdNewTash;
import com.evvidor.waimaimanage.R;

import java.util.Date;
import java.util.List;

public class NewTashAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference from the constructor, and getCount and getView read it on each call, so
     * changes must be followed by notifyDataSetChanged.
     */
    private List<MdNewTash> listNewTash;

    public NewTashAdapter(Context context, List<MdNewTash> list) {
        mContext = context;
        listNewTash = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listNewTash.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final NewTashHolder newtashHolder;

        final MdNewTash pNewTash = listNewTash.get(i);

        // A new row is inflated only when no recycled view is passed in, and its children are
        // looked up once and stored in the tag.
        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.newtash_list_item, null);
            newtashHolder = new NewTashHolder();

            newtashHolder.NT_TogoId = (TextView) view.findViewById(R.id.nt_TogoId);
            newtashHolder.NT_TogoTypeName = (TextView) view.findViewById(R.id.nt_TogoTypeName);
            newtashHolder.NT_ShowTime = (TextView) view.findViewById(R.id.nt_ShowTime);
            newtashHolder.NT_Address = (TextView) view.findViewById(R.id.nt_Address);
            newtashHolder.NT_Member = (TextView) view.findViewById(R.id.nt_Member);
            newtashHolder.NT_Confirm = (TextView) view.findViewById(R.id.bnt_Confirm);

            view.setTag(newtashHolder);
        }
        else {
            // Undoes the disabled, pale state a previous entry may have left on this reused row's
            // confirm control.
            newtashHolder = (NewTashHolder) view.getTag();
            newtashHolder.NT_Confirm.setEnabled(true);
            newtashHolder.NT_Confirm.setBackgroundColor(mContext.getResources().getColor(R.color.btn_green));
        }

        double requireToTime = pNewTash.getRequireToTime();
        // The required delivery time is in minutes since midnight. For example, 750 splits into
        // hour 12 and minute 30, and 723 into 12 and 3, which is padded to 12:03.
        int hour = (int) (requireToTime / 60);
        int minute = (int) (requireToTime % 60);

        String strMinute = "" + minute;
        if(minute < 10) strMinute = "0" + minute;
        String requireToTimeView = hour + ":" + strMinute;

        Date d = new Date();
        // Subtracts the device clock's minutes since midnight. With 750 at 12:10 this gives 20.0,
        // a double printed with one decimal, and the result is negative after the deadline.
        double remainMinute = requireToTime - (d.getHours() * 60 + d.getMinutes());
        String ShowTime = "剩余" + String.valueOf(remainMinute) + "分钟(" +requireToTimeView + "前送达)";

        newtashHolder.NT_TogoId.setText("#" + pNewTash.getTogoId());
        newtashHolder.NT_TogoTypeName.setText(pNewTash.getTogoTypeName());
        newtashHolder.NT_ShowTime.setText(ShowTime);
        newtashHolder.NT_Address.setText(pNewTash.getMemberAddress());
        // Name and phone are concatenated directly, so the row shows them run together.
        newtashHolder.NT_Member.setText(pNewTash.getMemberName() + pNewTash.getMemberPhone());

        // Rebinding replaces the listener, so the final pNewTash captured here always matches the
        // entry the row now shows.
        newtashHolder.NT_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建AlertDialog对象
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                // 设置图标
                alertDialog.setIcon(R.mipmap.ic_launcher_round);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("你是否确认已送出？");
                // A non-cancelable dialog ignores back presses and outside taps, so only the two
                // buttons close it.
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // view is the clicked confirm control, not the row. Disabling it before
                        // handing it to MainActivity stops a second confirmation from this row.
                        view.setEnabled(false);
                        view.setBackgroundColor(0xffd0efc6);
                        // Requires the adapter's context to be a MainActivity, or the cast throws
                        // ClassCastException.
                        MainActivity mainActivity = (MainActivity) mContext;
                        mainActivity.TogoConfirmOut(pNewTash.getNetTogoId(), view);
                    }
                });
                // The negative button only closes the dialog and leaves the control enabled.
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
     * Cached child views for one row, created at inflation and fetched back through getTag on
     * reuse.
     */
    static class NewTashHolder {
        public TextView NT_TogoId;
        public TextView NT_TogoTypeName;
        public TextView NT_ShowTime;
        public TextView NT_Address;
        public TextView NT_Member;
        public TextView NT_Confirm;
    }
}
