/*
 * Shows the configured user's delivery-speed ranking: their own rank, their average speed and a
 * ranked list of users with their speeds. onCreate calls GetTogoSpeedRank once, which posts
 * GroupId and UserNo to the GetTogoSpeedRank endpoint. An IsOK reply is forwarded as raw JSON
 * through messageHandler under MSG_GET_USER_TOGO_SPEED_RANK, and messageProcess parses it again,
 * sets the labels and builds the list adapter. Parse failures show a toast here, where the other
 * two screens only write to the log.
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

import com.evvidor.waimaimanage.Adapter.TogoSpeedRankAdapter;
import com.evvidor.waimaimanage.Model.MdTogoSpeedRank;
import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TogoSpeedRankActivity extends BasiceView {
    /**
     * Shows the speed rank from TogoSpeedRank, not an order-count rank.
     */
    @BindView(R.id.SpeedRank_TogoNumRank)
    TextView SpeedRank_TogoNumRank;

    @BindView(R.id.SpeedRank_TogoSpeedAvg)
    TextView SpeedRank_TogoSpeedAvg;

    /**
     * The what code that links OnSucceed's posted message to its branch in messageProcess. It is
     * distinct from 8208 and 8211 used by the sibling screens.
     */
    public static final int MSG_GET_USER_TOGO_SPEED_RANK = 8212;  // 获取外卖速度排名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togo_speed_rank);
        // Must come before GetTogoSpeedRank and after setContentView, so that the labels
        // messageProcess writes are bound.
        ButterKnife.bind(this);

        // 初始化排行信息
        GetTogoSpeedRank();

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Sends only the group and user ids, so the ranking covers whatever period the server chooses.
     */
    private void GetTogoSpeedRank(){
        JSONObject params = new JSONObject();
        try {
            params.put("GroupId", config.groupId);
            params.put("UserNo", config.userNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostEx("GetTogoSpeedRank", params, false, new IResponse() {
            @Override
            public void OnSucceed(String content) {
                try {
                    JSONObject res = new JSONObject(content);
                    boolean IsOK = res.getBoolean("IsOK");
                    String Msg = res.getString("Msg");

                    // A rejected reply shows Msg and posts nothing, so the labels keep their
                    // layout text.
                    if (!IsOK) {
                        Toast.makeText(TogoSpeedRankActivity.this, Msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Result", content);
                    Message msg = new Message();
                    msg.what = MSG_GET_USER_TOGO_SPEED_RANK;
                    msg.setData(bundle);
                    // With no handler the reply is dropped and the labels stay unset.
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
        // The base class handles the message first; only MSG_GET_USER_TOGO_SPEED_RANK is handled
        // below.
        super.messageProcess(msg);
        switch (msg.what) {
            case MSG_GET_USER_TOGO_SPEED_RANK:
                String Result = msg.getData().getString("Result");
                JSONObject result;
                MdTogoSpeedRank mdTogoSpeedRank;
                try {
                    // Only replies that OnSucceed accepted as IsOK reach this branch.
                    result = new JSONObject(Result);

                    boolean IsOk = result.getBoolean("IsOK");
                    String Message = result.getString("Msg");

                    if(!IsOk){
                        Toast.makeText(TogoSpeedRankActivity.this, Message, Toast.LENGTH_LONG).show();
                    }

                    JSONObject obj = result.getJSONObject("Obj");
                    // 外卖信息--列表
                    List<MdTogoSpeedRank> list_MdTogoSpeedRank = new ArrayList<>();
                    int TogoSpeedRank = obj.getInt("TogoSpeedRank");
                    double TogoSpeedAvg = obj.getDouble("TogoSpeedAvg");

                    // A positive rank shows the position, so 5 becomes 我的排名：第5名. A rank of 0 or
                    // below shows the unranked text.
                    if(TogoSpeedRank > 0)
                        SpeedRank_TogoNumRank.setText("我的排名：第" + String.valueOf(TogoSpeedRank) + "名");
                    else
                        SpeedRank_TogoNumRank.setText("我的排名：未排名");
                    // String.valueOf on a double keeps one or more decimals, so 12.5 shows as
                    // 速度：12.5单 and a whole 12 shows as 12.0.
                    SpeedRank_TogoSpeedAvg.setText("速度：" + String.valueOf(TogoSpeedAvg) + "单");

                    // 排名列表
                    JSONArray listRank = obj.getJSONArray("listRank");
                    // One MdTogoSpeedRank per listRank entry, in server order. Rank comes from the
                    // entry itself. An empty array gives an empty list.
                    for (int i = 0; i < listRank.length(); i++) {
                        mdTogoSpeedRank = new MdTogoSpeedRank();
                        JSONObject tempOrder = listRank.getJSONObject(i);
                        mdTogoSpeedRank.setRank(tempOrder.getInt("Rank"));
                        mdTogoSpeedRank.setOutUserName(tempOrder.getString("OutUserName"));
                        mdTogoSpeedRank.setSpeedAvg(tempOrder.getDouble("SpeedAvg"));

                        list_MdTogoSpeedRank.add(mdTogoSpeedRank);
                    }

                    // 加载列表内容
                    ListView lv = (ListView) this.findViewById(R.id.togo_speed_rank_list);
                    // A fresh adapter is created per reply, replacing any earlier rows.
                    final TogoSpeedRankAdapter bta = new TogoSpeedRankAdapter(list_MdTogoSpeedRank,this);
                    lv.setAdapter(bta);
                } catch (Exception e) {
                    // Any missing key or wrong value type shows this fixed message. The exception
                    // text is not shown, and labels set before the failure keep their values.
                    Toast.makeText(TogoSpeedRankActivity.this, "获取个人信息错误", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
