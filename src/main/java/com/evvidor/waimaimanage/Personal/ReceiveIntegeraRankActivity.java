/*
 * Shows the signed-in courier's own points-claim rank and rate, plus a ranked list of couriers,
 * fetched from the server once when the screen opens. onCreate binds the views and starts the
 * request. The success callback checks the reply's IsOK flag and, only when it is true, wraps the
 * raw JSON string in a Message with what code MSG_GET_USER_TOGO_Integera_RANK. messageProcess then
 * parses that string again and fills the two TextViews and the ListView, so the view fields must
 * already be bound when it runs.
 */
package com.evvidor.waimaimanage.Personal;

import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.Adapter.ReceiveIntegeralAdapter;
import com.evvidor.waimaimanage.Model.MdReceiveIntegeral;
import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses config, httpPostEx, messageHandler and the messageProcess hook, none of which are declared
 * here, so they come from BasiceView.
 */
public class ReceiveIntegeraRankActivity extends BasiceView { //领取积分率排行榜活动

    /**
     * Set by ButterKnife.bind in onCreate; messageProcess writes the user's own rank line into it.
     */
    @BindView(R.id.ReceiveRank_ReceiveIntegeralRank)
    TextView ReceiveRank_ReceiveIntegeralRank;
    @BindView(R.id.ReceiveRank_ReceiveIntegeralAvg)
    TextView ReceiveRank_ReceiveIntegeralAvg;

    /**
     * Message what code that links the reply posted by GetReceiveIntegeralRank to its case in
     * messageProcess.
     */
    public static final int MSG_GET_USER_TOGO_Integera_RANK = 0x2015; //获取领取积分率排行榜Message id

    /**
     * OnCreate事件
     * @param savedInstanceState 上次终止Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_integera_rank); //显示布局界面
        // Binds the annotated TextViews; messageProcess writes to them, so binding comes before
        // the request below.
        ButterKnife.bind(this); //加载控件

        //获取领取积分率排行榜
        GetReceiveIntegeralRank();

        // Shows the Up arrow; pressing it reaches onOptionsItemSelected as android.R.id.home,
        // which finishes the activity.
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 主活动按扭处理事件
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
     * 获取领取积分率排行榜
     */
    private void GetReceiveIntegeralRank()
    {
        // The request body carries the group and user from the shared config; if a put throws, the
        // stack trace is printed and the request is still posted with the keys added so far.
        JSONObject jo=new JSONObject();
        try {
            jo.put("GroupId", config.groupId);
            jo.put("UserNo", config.userNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpPostEx("GetReceiveIntegeralRank", jo, false, new IResponse() {
            /**
             * 成功返回调用
             * @param s JSON Result
             */
            @Override
            public void OnSucceed(String s) {
                boolean IsOK = false;
                try {

                    // getBoolean and getString throw JSONException when IsOK or Msg is missing;
                    // that exception is only printed below, so no message is sent and the screen
                    // stays empty.
                    JSONObject jsonObject=new JSONObject(s);
                    IsOK = jsonObject.getBoolean("IsOK");
                    String Msg = jsonObject.getString("Msg"); //处理结果

                    if (!IsOK) {
                        Toast.makeText(ReceiveIntegeraRankActivity.this, Msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    //操作成功
                    Bundle bundle = new Bundle();
                    // The whole reply string, not the parsed object, travels in the Bundle, and
                    // messageProcess parses it a second time.
                    bundle.putString("Result", s);
                    Message message = new Message();
                    message.what = MSG_GET_USER_TOGO_Integera_RANK;
                    message.setData(bundle);
                    // When messageHandler is null nothing is posted and the views are never
                    // filled.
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

            case MSG_GET_USER_TOGO_Integera_RANK: //领取积分率排行榜
                // Reads back the string stored under Result in GetReceiveIntegeralRank.
                String strJsonResult = message.getData().getString("Result");
                try {
                    JSONObject jo=new JSONObject(strJsonResult);
                    boolean IsOK = jo.getBoolean("IsOK");
                    String Msg = jo.getString("Msg");

                    // A false IsOK here only shows a toast; parsing of Obj continues.
                    if (!IsOK)
                        Toast.makeText(ReceiveIntegeraRankActivity.this, Msg, Toast.LENGTH_LONG).show();

                    JSONObject jsonReceiveInteger = jo.getJSONObject("Obj");

                    List<MdReceiveIntegeral> listReceiveIntegeral = new ArrayList<MdReceiveIntegeral>();

                    MdReceiveIntegeral mdReceiveIntegeral;

                    JSONArray jsonArray = new JSONArray();
                    int ReceRank= jsonReceiveInteger.getInt("Rank"); //排名
                    double ReceiveIntegeralAvg = jsonReceiveInteger.getDouble("ReceiveIntegeralAvg"); //领取率

                    // A rank above zero is shown as a position, e.g. Rank 3 gives 我的排名：第3名; zero
                    // or a negative value gives 未排名.
                    if (ReceRank>0)
                        ReceiveRank_ReceiveIntegeralRank.setText("我的排名："+"第"+String.valueOf(ReceRank)+"名");
                    else
                        ReceiveRank_ReceiveIntegeralRank.setText("我的排名：未排名");

                    // String.valueOf prints the double unrounded, e.g. 87.5 gives 领取率：87.5%.
                    ReceiveRank_ReceiveIntegeralAvg.setText("领取率："+String.valueOf(ReceiveIntegeralAvg)+"%");

                    // Each element of listRank must have Rank, OutUserName and
                    // ReceiveIntegeralAvg, or the get call throws and the list gets no adapter.
                    jsonArray = jsonReceiveInteger.getJSONArray("listRank"); //排名列表
                    for (int i=0; i<jsonArray.length();i++)
                    {
                        mdReceiveIntegeral = new MdReceiveIntegeral();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        mdReceiveIntegeral.setRank(jsonObject.getInt("Rank"));  //排名
                        mdReceiveIntegeral.setOutUserName(jsonObject.getString("OutUserName")); //外卖员名
                        mdReceiveIntegeral.setReceiveIntegeralAvg(jsonObject.getDouble("ReceiveIntegeralAvg")); //领取率

                        listReceiveIntegeral.add(mdReceiveIntegeral);
                    }

                    // The list view is looked up by id rather than bound; each reply replaces its
                    // adapter with a new ReceiveIntegeralAdapter over the freshly parsed rows.
                    ListView listView = (ListView)findViewById(R.id.receive_integeral_rank_list);
                    listView.setAdapter(new ReceiveIntegeralAdapter(listReceiveIntegeral,ReceiveIntegeraRankActivity.this));


                } catch (Exception ex)
                {
                    // Any missing key, wrong type or missing view lands here and is reported in a
                    // toast with the exception message.
                    Toast.makeText(ReceiveIntegeraRankActivity.this,"获取个人信息错误"+ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                break;
        }
    }
}
