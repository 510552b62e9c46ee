/*
 * Shows one courier's delivery summary for a single day and the list of that day's orders, and
 * opens DetailActivity for a tapped order. onCreate reads the BillDate extra and posts it with the
 * group and user from config. The success callback checks IsOK and forwards the raw reply in a
 * Message with what code MSG_GET_USER_TOGO_DAY. messageProcess parses the reply again, formats the
 * date, count, claim rate and speed into four TextViews, builds MdTogoDay rows for the list, and
 * installs a click listener that passes the row's BillDate and NetTogoId on.
 */
package com.evvidor.waimaimanage.Personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.Adapter.TogoDayAdapter;
import com.evvidor.waimaimanage.Detail.DetailActivity;
import com.evvidor.waimaimanage.Model.MdTogoDay;
import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.IResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses config, httpPostEx, messageHandler and the messageProcess hook, none of which are declared
 * here, so they come from BasiceView.
 */
public class TogoDayActivity extends BasiceView { //获得外卖员当日的送餐情况


    @BindView(R.id.td_BillDate)
    TextView td_BillDate;
    @BindView(R.id.td_TogoNumDay)
    TextView td_TogoNumDay;
    @BindView(R.id.td_TogoSpeedDay)
    TextView td_TogoSpeedDay;
    @BindView(R.id.td_ReceIntegerAvgDay)
    TextView td_ReceIntegerAvgDay;

    /**
     * What code that links the reply posted by GetTheOutUserTogoDay to its case in messageProcess.
     */
    public static final int MSG_GET_USER_TOGO_DAY = 0x2011; //获取用户日送餐详情Message id

    /**
     * OnCreate事件
     * @param savedInstanceState 上次终止Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togo_day); //显示布局界面
        // Binds the four TextViews that messageProcess fills, before the request is made.
        ButterKnife.bind(this); //加载控件

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent(); //获取传递过来的数据

        // getStringExtra returns null when the caller passed no BillDate extra.
        String strHistoryDate = intent.getStringExtra("BillDate"); //订单日期
        GetTheOutUserTogoDay(strHistoryDate);


    }

    /**
     * 主活动按钮事件处理
     * @param item MenuItem
     * @return 是否操作成功
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 创建View事件
     * @param name View Name
     * @param context 上下文
     * @param attrs AttributeSet
     * @return View
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Only delegates to the superclass and adds no behaviour.
        return super.onCreateView(name,context,attrs);
    }

    /**
     * 获取外卖员当天送餐信息
     * @param BillDate 送餐日期
     */
    private void GetTheOutUserTogoDay(String BillDate)
    {
        JSONObject jo=new JSONObject();
        try {
            jo.put("GroupId", config.groupId);
            jo.put("UserNo", config.userNo);
            // With a null BillDate, org.json's put removes the key instead of storing null, so the
            // request goes without a date.
            jo.put("BillDate", BillDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpPostEx("GetTheOutUserTogoDay", jo, false, new IResponse() {
            /**
             * 成功返回调用
             * @param s JSON Result
             */
            @Override
            public void OnSucceed(String s) {
                boolean IsOK = false;
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // A missing IsOK or Msg throws here; the exception is only printed and nothing
                    // is posted.
                    IsOK = jsonObject.getBoolean("IsOK");
                    String Msg = jsonObject.getString("Msg"); //处理信息

                    if (!IsOK) {
                        Toast.makeText(TogoDayActivity.this, Msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    //处理成功
                    Bundle bundle = new Bundle();
                    // The raw reply string is passed on and parsed again in messageProcess.
                    bundle.putString("Result", s);
                    Message message = new Message();
                    message.what = MSG_GET_USER_TOGO_DAY;
                    message.setData(bundle);
                    // Nothing is posted when messageHandler is null, so the screen stays empty.
                    if (messageHandler != null)
                        messageHandler.sendMessage(message); //生成消息

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 失败返回调用
             */
            @Override
            public void OnFailed() {

            }
        });
    }

    /**
     * 处理所有消息事件
     * @param message 消息Message
     */
    @Override
    protected void messageProcess(Message message) {
        super.messageProcess(message);

        switch (message.what)
        {

            case MSG_GET_USER_TOGO_DAY: //获取用户日送餐详情
                String strJsonResult = message.getData().getString("Result");
                try {
                    JSONObject jo=new JSONObject(strJsonResult);
                    boolean IsOK = jo.getBoolean("IsOK");
                    String Msg = jo.getString("Msg");

                    // A false IsOK only shows a toast; the code still goes on to read Obj.
                    if (!IsOK)
                        Toast.makeText(TogoDayActivity.this, Msg, Toast.LENGTH_LONG).show();

                    JSONObject jsonObject = jo.getJSONObject("Obj");

                    final List<MdTogoDay> listTogoDay = new ArrayList<MdTogoDay>();
                    MdTogoDay mdTogoDay;

                    JSONArray jsonArray = new JSONArray();

                    // All four summary keys are required; a missing one throws before any TextView
                    // is set.
                    String ShowBillDate = jsonObject.getString("ShowBillDate"); //订单日期
                    int TogoNumDay =jsonObject.getInt("TogoNumDay"); //订单数
                    double ReceIntegerAvgDay = jsonObject.getDouble("ReceIntegerAvgDay"); //积分领取率
                    double TogoSpeedDay= jsonObject.getDouble("TogoSpeedDay"); //送餐速度

                    // The pattern yyyy-M-d accepts one- or two-digit month and day; a string that
                    // does not match throws ParseException, which the catch below only logs.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

                    /**
                     * 设置日期格式
                     */
                    Date date = sdf.parse(ShowBillDate);
                    // %tm and %td pad month and day to two digits, so month 5 prints as 05 in the
                    // header line.
                    String strYear = String.format("%tY",date); //年
                    String strMonth = String.format("%tm", date); //月
                    String strDay = String.format("%td", date); //日

                    td_BillDate.setText(strYear+"年"+strMonth+"月"+strDay+"日订单列表");
                    td_TogoNumDay.setText("订单数合计:"+String.valueOf(TogoNumDay)+"单");
                    // The rate is rounded to two decimals, e.g. 91.666 shows as 91.67%; the speed
                    // below uses String.valueOf, so 12.0 stays 12.0.
                    td_ReceIntegerAvgDay.setText("平台订单积分领取率:"+String.format("%.2f",ReceIntegerAvgDay)+"%");
                    td_TogoSpeedDay.setText("平均外卖速度:"+String.valueOf(TogoSpeedDay)+"分/单");

                    jsonArray = jsonObject.getJSONArray("listTogo");
                    for (int i=0; i<jsonArray.length();i++)
                    {
                        mdTogoDay = new MdTogoDay();
                        JSONObject jsonTogoDay = jsonArray.getJSONObject(i);

                        // Every field is required; one missing key in any row throws and leaves
                        // the list without an adapter, after the header texts have already been
                        // set.
                        mdTogoDay.setNetTogoId(jsonTogoDay.getInt("NetTogoId")); //订单Id
                        mdTogoDay.setTogoId(jsonTogoDay.getInt("TogoId")); //外卖日志Id
                        mdTogoDay.setBillDate(jsonTogoDay.getString("BillDate")); //订单日期
                        mdTogoDay.setTogoTypeName(jsonTogoDay.getString("TogoTypeName")); //订单类型
                        mdTogoDay.setMemberAddress(jsonTogoDay.getString("MemberAddress")); //客户地址
                        mdTogoDay.setOutDate(jsonTogoDay.getString("OutDate")); //送餐日期
                        mdTogoDay.setSpendMinute(jsonTogoDay.getDouble("SpendMinute")); //用时
                        mdTogoDay.setExtrem(jsonTogoDay.getBoolean("IsExtrem")); //是否是极限挑战
                        mdTogoDay.setOtherUser(jsonTogoDay.getBoolean("IsOtherUser")); //是否为其他外卖员送餐
                        mdTogoDay.setStrReceiveIntegral(jsonTogoDay.getString("strReceiveIntegral")); //获取积分情况

                        listTogoDay.add(mdTogoDay);
                    }

                    // Looked up by id instead of bound; each reply installs a fresh TogoDayAdapter
                    // over the new rows.
                    ListView listView = (ListView)findViewById(R.id.togo_day_list);
                    listView.setAdapter(new TogoDayAdapter(listTogoDay,TogoDayActivity.this));


                    //listView添加事件响应
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            MdTogoDay mdTogoDaySelected = listTogoDay.get(position);

                            Intent intent = new Intent(view.getContext(), DetailActivity.class);
                            intent.putExtra("BillDate",mdTogoDaySelected.getBillDate());
                            intent.putExtra("NetTogoId",mdTogoDaySelected.getNetTogoId());
                            startActivity(intent);
                        }
                    });

                } catch (Exception ex)
                {
                    // Parse, date-format or missing-view errors are only logged, with nothing
                    // shown to the user.
                    Log.e("test","messageProcess: " +ex.getMessage());
                }

                break;
        }
    }
}
