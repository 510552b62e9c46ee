/*
 * Shows the configured user's monthly order summary and a per-day list for a chosen month.
 * onCreate requests the current month by sending the first day of this month as a date string, and
 * tapping choseeDate opens a month/year picker whose listener sends the first day of the picked
 * month. Both paths go through GetTheOutUserTogoMonth, which posts to the GetTheOutUserTogoMonth
 * endpoint and, on an IsOK reply, hands the raw JSON to messageHandler under
 * MSG_GET_USER_TOGO_MONTH. messageProcess then parses it again, fills the four summary labels and
 * rebuilds the day list, whose rows open TogoDayActivity for the tapped day.
 */
package com.evvidor.waimaimanage.Personal;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.Adapter.TogoMonthAdapter;
import com.evvidor.waimaimanage.Model.MdTogoMonth;
import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.IResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BasiceView for config, httpPostEx, messageHandler and the messageProcess hook it
 * overrides.
 */
public class TogoMonthActivity extends BasiceView {
    /**
     * Holds two kinds of text: right after a pick it holds the request date, such as 2024-03-01,
     * and once the reply is handled it holds the formatted month heading.
     */
    @BindView(R.id.tm_YearMon)
    TextView tm_YearMon;

    @BindView(R.id.tm_TogoNumMonth)
    TextView tm_TogoNumMonth;

    @BindView(R.id.tm_ReceIntegerAvgMonth)
    TextView tm_ReceIntegerAvgMonth;

    @BindView(R.id.tm_TogoSpeedMonth)
    TextView tm_TogoSpeedMonth;

    /**
     * Any clickable view; only its click is used, to open the month picker.
     */
    @BindView(R.id.choseeDate)
    View choseeDate;

    /**
     * Shared by onCreateDialog and mDateSetListener. mMonth is zero-based after onCreateDialog and
     * one-based after onDateSet.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * The what code that links the message posted in OnSucceed to its branch in messageProcess.
     * The other screens here use 8211 and 8212.
     */
    public static final int MSG_GET_USER_TOGO_MONTH = 8208;  // 获取月度订单信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togo_month);
        // Must run after setContentView, because the bound views are looked up in that layout, and
        // before choseeDate is used on the next lines.
        ButterKnife.bind(this);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        // 监听日期事件
        // 点击选择日期，弹出月份选择框
        choseeDate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Id 0 matches the only case in onCreateDialog. Activity-managed dialogs are
                // created once and reused, so onCreateDialog runs only on the first click.
                showDialog(0);
            }
        });

        // 取本月1日，转化为yyyy-MM-dd格式
        Calendar cal   =   Calendar.getInstance();
        // Only the day changes, so a date of 2024-03-17 becomes 2024-03-01. Every request
        // therefore names the first of a month.
        cal.set(Calendar.DAY_OF_MONTH,   1);
        Date date = cal.getTime();
        // With three y's the year still prints in full, so the result reads like 2024-03-01, the
        // same shape the picker path sends.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
        String time = sdf.format(date);

        // 传输数据
        GetTheOutUserTogoMonth(time);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // The action-bar home arrow closes this screen and returns to the previous one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    // 监听日期控件日期变化
    private final DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // The day argument is ignored, and the request always uses day 01. For example,
                // year 2024 and monthOfYear 2 give mMonth 3, which is padded to "03", giving
                // 2024-03-01.
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    //Month是属于Calendar的常数 需要+1
                    mYear = year;
                    mMonth = monthOfYear+1;
                    String mStrMonth = String.valueOf(mMonth);
                    if(mStrMonth.length() < 2){
                        mStrMonth = "0"+mStrMonth;
                    }
                    tm_YearMon.setText(String.valueOf(mYear) + "-" + mStrMonth + "-01");
                    // The label text is read back as the request parameter, so the date shown and
                    // the date sent match until the reply replaces the label with the heading.
                    GetTheOutUserTogoMonth(tm_YearMon.getText().toString());
                }
            };

    @Override
    protected Dialog onCreateDialog(int id) {
        // 初始化日期
        final Calendar c = Calendar.getInstance();
        // Because the dialog is built only once, the picker's starting position is the date of the
        // first click.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        switch (id) {
            case 0:
                // The Holo Light dialog theme is applied through a wrapper context. The code below
                // relies on the picker's internal month, year and day views being present in that
                // layout.
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar), mDateSetListener, mYear, mMonth, mDay){
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        // getIdentifier resolves the framework id by name. If the id does not
                        // exist it returns 0, findViewById then yields null, and the null checks
                        // leave the layout unchanged.
                        LinearLayout llFirst = (LinearLayout) this.findViewById(this.getContext().getResources().getIdentifier("android:id/pickers", null, null));
                        if (llFirst != null) {
                            // 获取日期控件
                            NumberPicker mpicker = (NumberPicker) this.findViewById(this.getContext().getResources().getIdentifier("android:id/month", null, null));
                            NumberPicker ypicker = (NumberPicker) this.findViewById(this.getContext().getResources().getIdentifier("android:id/year", null, null));
                            // Clearing the container and adding back only month then year drops
                            // the day spinner and fixes the order as month before year.
                            llFirst.removeAllViews();
                            if(mpicker != null){ llFirst.addView(mpicker); }
                            if(ypicker != null){ llFirst.addView(ypicker); }
                        }
                        // 不显示日
                        View dayPicker = this.findViewById(this.getContext().getResources().getIdentifier("android:id/day", null, null));
                        if (dayPicker != null) {
                            dayPicker.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                        // Re-applies the fixed prompt after each spinner change, so the title does
                        // not follow the selected date.
                        super.onDateChanged(view, year, month, dayOfMonth);
                        setTitle("请选择外卖订单月份");
                    }
                };
                mDatePickerDialog.setTitle("请选择外卖订单月份");
                return mDatePickerDialog;
        }
        // Any id other than 0 yields null, so showDialog with another id displays nothing.
        return null;
    }

    /**
     * YearMon is sent as given. Both callers pass a yyyy-MM-01 string. The request also carries
     * the group and user ids from config.
     */
    private void GetTheOutUserTogoMonth(String YearMon){
        JSONObject params = new JSONObject();
        try {
            params.put("GroupId", config.groupId);
            params.put("UserNo", config.userNo);
            params.put("YearMon", YearMon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostEx("GetTheOutUserTogoMonth", params, false, new IResponse() {
            @Override
            public void OnSucceed(String content) {
                try {
                    JSONObject res = new JSONObject(content);
                    boolean IsOK = res.getBoolean("IsOK");
                    String Msg = res.getString("Msg");

                    // A rejected reply only shows the server's Msg. Nothing is posted, so the
                    // previous labels and list stay on screen.
                    if (!IsOK) {
                        Toast.makeText(TogoMonthActivity.this, Msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The raw reply text is forwarded instead of the parsed object, so
                    // messageProcess parses it a second time.
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", content);
                    Message msg = new Message();
                    msg.what = MSG_GET_USER_TOGO_MONTH;
                    msg.setData(bundle);
                    // With no handler the reply is dropped and the screen does not update.
                    if (messageHandler != null) {
                        messageHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnFailed() {

            }
        });
    }

    @Override
    protected void messageProcess(Message msg) {
        // The base class sees every message first; only MSG_GET_USER_TOGO_MONTH is handled here.
        super.messageProcess(msg);
        switch (msg.what) {
            case MSG_GET_USER_TOGO_MONTH:
                String Result = msg.getData().getString("Result");
                JSONObject result;
                try {
                    // This branch only receives content that OnSucceed already accepted as IsOK.
                    result = new JSONObject(Result);
                    boolean IsOk = result.getBoolean("IsOK");
                    String Message = result.getString("Msg");
                    if(!IsOk){
                        Toast.makeText(TogoMonthActivity.this, Message, Toast.LENGTH_LONG).show();
                    }
                    JSONObject obj = result.getJSONObject("Obj");
                    // 外卖信息--列表
                    List<MdTogoMonth> listTogoNumMonth = new ArrayList<>();
                    String YearMon = obj.getString("YearMon");
                    int TogoNumMonth = obj.getInt("TogoNumMonth");
                    double ReceIntegerAvgMonth = obj.getDouble("ReceIntegerAvgMonth");
                    double TogoSpeedMonth = obj.getDouble("TogoSpeedMonth");

                    // The single-letter month and day fields accept both padded and unpadded
                    // input, so both 2024-3-1 and 2024-03-01 parse.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
                    Date date = simpleDateFormat.parse(YearMon);

                    String temp_str_Y = String.format("%tY", date);
                    String temp_str_m = String.format("%tm", date);
                    // %tm pads the month to two digits, so 2024-03-01 gives the heading
                    // 2024年03月订单.
                    tm_YearMon.setText(temp_str_Y + "年" + temp_str_m + "月订单");
                    tm_TogoNumMonth.setText("订单数合计:" + String.valueOf(TogoNumMonth) + "单");
                    // Rounded to two decimals, so 87.456 is shown as 87.46%.
                    tm_ReceIntegerAvgMonth.setText("当月平台订单积分领取率:" + String.format("%.2f", ReceIntegerAvgMonth) + "%");
                    tm_TogoSpeedMonth.setText("外卖平均速度:" + String.valueOf(TogoSpeedMonth) + "分/单");

                    MdTogoMonth mdTogoMonth;
                    // Each listDay entry becomes one MdTogoMonth, kept in server order. An empty
                    // array gives an empty list.
                    JSONArray listDay = obj.getJSONArray("listDay");
                    for (int i = 0; i < listDay.length(); i++) {
                        mdTogoMonth = new MdTogoMonth();
                        JSONObject tempOrder = listDay.getJSONObject(i);
                        mdTogoMonth.setDayName(tempOrder.getString("DayName"));
                        mdTogoMonth.setTogoNum(tempOrder.getInt("TogoNum"));
                        mdTogoMonth.setReceiveIntegeralAvg(tempOrder.getDouble("ReceiveIntegeralAvg"));
                        mdTogoMonth.setSpeedAvg(tempOrder.getDouble("SpeedAvg"));

                        listTogoNumMonth.add(mdTogoMonth);
                    }
                    // 加载外卖订单列表内容
                    ListView lv = (ListView) this.findViewById(R.id.togo_month_list);
                    // A new adapter is built for every reply, replacing the rows from the previous
                    // month.
                    final TogoMonthAdapter tta = new TogoMonthAdapter(listTogoNumMonth,this);
                    lv.setAdapter(tta);

                    // The listener reads from the same list the adapter was built from, so the
                    // tapped position maps to the row shown. The DayName string is passed on as
                    // BillDate.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            MdTogoMonth mdTogoMonth = listTogoNumMonth.get(position);
                            // 转向当日外卖页面
                            Intent intent = new Intent(TogoMonthActivity.this, TogoDayActivity.class);
                            // 添加参数，用于传递
                            intent.putExtra("BillDate", mdTogoMonth.getDayName());
                            // 开始转向
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    // Catches missing keys, wrong value types and a date that fails to parse.
                    // Labels set before the failure keep their new text, while the list keeps its
                    // old contents.
                    Log.e("test", "messageProcess: " +e.getMessage());
                }
                break;
        }
    }
}
