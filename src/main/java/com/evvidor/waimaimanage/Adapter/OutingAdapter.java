/*
 * Lists MdOuting entries in transit with id, type name, time left until the required delivery
 * time, address, and member name and phone. The time line is plain while time remains and becomes
 * red overtime text once the value is negative, and Html.fromHtml renders it in both cases. A
 * confirm control asks before calling MainActivity.TogoConfirmArrive with the entry's net id and
 * the control. A call control opens the dialer with the member's phone. Rows are recycled through
 * a holder in the view tag, with the confirm control reset to enabled green on reuse.
 */
package com.evvidor.waimaimanage.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvidor.waimaimanage.MainActivity;
import com.evvidor.waimaimanage.Model.MdOuting;
import com.evvidor.waimaimanage.R;

import java.util.Date;
import java.util.List;

public class OutingAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list, read live by getCount and getView, so callers must notify the adapter
     * after changing it.
     */
    private List<MdOuting> listOuting;

    public OutingAdapter(Context context, List<MdOuting> list) {
        mContext = context;
        listOuting = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listOuting.size();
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

        final MdOuting pOuting = listOuting.get(i);

        // Inflates and caches child views only when there is no recycled row to reuse.
        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.outing_list_item, null);
            newtashHolder = new NewTashHolder();

            newtashHolder.Out_TogoId = (TextView) view.findViewById(R.id.out_TogoId);
            newtashHolder.Out_TogoTypeName = (TextView) view.findViewById(R.id.out_TogoTypeName);
            newtashHolder.Out_ShowTime = (TextView) view.findViewById(R.id.out_ShowTime);
            newtashHolder.Out_Address = (TextView) view.findViewById(R.id.out_Address);
            newtashHolder.Out_Member = (TextView) view.findViewById(R.id.out_Member);
            newtashHolder.Out_Call = (TextView) view.findViewById(R.id.out_Call);
            newtashHolder.Out_Confirm = (TextView) view.findViewById(R.id.out_Confirm);

            view.setTag(newtashHolder);
        }
        else {
            // A reused row gets its confirm control back to enabled green, whatever state the
            // earlier entry left it in.
            newtashHolder = (NewTashHolder) view.getTag();
            newtashHolder.Out_Confirm.setEnabled(true);
            newtashHolder.Out_Confirm.setBackgroundColor(mContext.getResources().getColor(R.color.btn_green));
        }

        double requireToTime = pOuting.getRequireToTime();
        // Minutes since midnight split into hour and minute. For example, 600 gives 10:00 and 545
        // gives 9:05 after padding.
        int hour = (int) (requireToTime / 60);
        int minute = (int) (requireToTime % 60);

        String strMinute = "" + minute;
        if(minute < 10) strMinute = "0" + minute;
        String requireToTimeView = hour + ":" + strMinute;

        Date d = new Date();
        // The device clock's minutes since midnight are subtracted. With a 600 deadline at 09:45
        // the result is 15.0, and at 10:20 it is -20.0.
        double remainMinute = requireToTime - (d.getHours() * 60 + d.getMinutes());
        String ShowTimeString = String.valueOf(remainMinute);
        String ShowTime = "剩余" + ShowTimeString + "分钟(" + requireToTimeView + "前送达)";
        // The overtime text reuses the raw negative figure, so being 20 minutes late shows -20.0
        // after the overtime label, in red.
        if(remainMinute < 0) {
            ShowTime = "<font color=\"#ff0000\">超时" + ShowTimeString + "分钟(" + requireToTimeView + "前送达)" + "</font>";
        }

        newtashHolder.Out_TogoId.setText("#" + pOuting.getTogoId());
        newtashHolder.Out_TogoTypeName.setText(pOuting.getTogoTypeName());
        // Even the plain case goes through Html.fromHtml, so both branches are set as styled text.
        newtashHolder.Out_ShowTime.setText(Html.fromHtml(ShowTime));
        newtashHolder.Out_Address.setText(pOuting.getMemberAddress());
        newtashHolder.Out_Member.setText(pOuting.getMemberName() + pOuting.getMemberPhone());

        // Rebinding replaces the listener, so the captured pOuting is always the entry the row
        // displays.
        newtashHolder.Out_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建AlertDialog对象
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                // 设置图标
                alertDialog.setIcon(R.mipmap.ic_launcher_round);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("你是否确认已送达客人？");
                // Back presses and outside taps cannot dismiss the dialog, so the user must choose
                // one of the buttons.
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The control is passed on unchanged, with no disabling or recolouring
                        // here, and the cast requires mContext to be a MainActivity.
                        MainActivity mainActivity = (MainActivity) mContext;
                        mainActivity.TogoConfirmArrive(pOuting.getNetTogoId(), view);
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

        // Like the confirm listener, this is reset on every bind so it dials the phone of the
        // current entry.
        newtashHolder.Out_Call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+pOuting.getMemberPhone()));
                // The flag lets startActivity succeed even when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Child views of one row, looked up once at inflation and recovered from the tag on reuse.
     */
    static class NewTashHolder {
        public TextView Out_TogoId;
        public TextView Out_TogoTypeName;
        public TextView Out_ShowTime;
        public TextView Out_Address;
        public TextView Out_Member;
        public TextView Out_Call;
        public TextView Out_Confirm;
    }
}
