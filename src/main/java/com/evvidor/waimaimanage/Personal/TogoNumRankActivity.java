/*
 * Shows the configured user's order-count ranking: their own rank, their order total and a ranked
 * list of users. onCreate calls GetTogoNumRank once, which posts GroupId and UserNo to the
 * GetTogoNumRank endpoint. An IsOK reply is forwarded as raw JSON to messageHandler under
 * MSG_GET_USER_TOGO_NUM_RANK, and messageProcess parses it again, sets the two labels and builds
 * the list adapter. The data loads only at creation, and this screen has no refresh path.
 */
package com.evvidor.waimaimanage.Personal;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.Adapter.TogoNumRankAdapter;
import com.evvidor.waimaimanage.Model.MdTogoNumRank;
import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TogoNumRankActivity extends BasiceView {
    @BindView(R.id.NumRank_TogoNumRank)
    TextView NumRank_TogoNumRank;

    @BindView(R.id.NumRank_TogoNumTotal)
    TextView NumRank_TogoNumTotal;

    /**
     * The what code that links OnSucceed's posted message to its branch in messageProcess. It
     * differs from the month screen's 8208 and the speed screen's 8212.
     */
    public static final int MSG_GET_USER_TOGO_NUM_RANK = 8211;  // 获取订单数量排名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togo_num_rank);
        // Binding happens before the request, so the labels that messageProcess writes are already
        // assigned when the reply is handled.
        ButterKnife.bind(this);

        // 初始化排行信息
        GetTogoNumRank();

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
                // The home arrow closes the screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }




    /**
     * Sends only the group and user ids. Unlike the month screen, there is no period parameter.
     */
    private void GetTogoNumRank(){
        JSONObject params = new JSONObject();
        try {
            params.put("GroupId", config.groupId);
            params.put("UserNo", config.userNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostEx("GetTogoNumRank", params, false, new IResponse() {
            @Override
            public void OnSucceed(String content) {
                try {
                    JSONObject res = new JSONObject(content);
                    boolean IsOK = res.getBoolean("IsOK");
                    String Msg = res.getString("Msg");

                    // A rejected reply shows Msg and posts nothing, so the labels keep their
                    // layout text.
                    if (!IsOK) {
                        Toast.makeText(TogoNumRankActivity.this, Msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The raw reply text is passed on, and messageProcess parses it again.
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", content);
                    Message msg = new Message();
                    msg.what = MSG_GET_USER_TOGO_NUM_RANK;
                    msg.setData(bundle);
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
        // The base class handles the message first; this override only reacts to
        // MSG_GET_USER_TOGO_NUM_RANK.
        super.messageProcess(msg);
        switch (msg.what) {
            case MSG_GET_USER_TOGO_NUM_RANK:
                String Result = msg.getData().getString("Result");
                JSONObject result;
                MdTogoNumRank mdTogoNumRank;
                try {
                    // Only content that passed the IsOK check in OnSucceed reaches here.
                    result = new JSONObject(Result);

                    boolean IsOk = result.getBoolean("IsOK");
                    String Message = result.getString("Msg");

                    if(!IsOk){
                        Toast.makeText(TogoNumRankActivity.this, Message, Toast.LENGTH_LONG).show();
                    }

                    JSONObject obj = result.getJSONObject("Obj");
                    // 外卖信息--列表
                    List<MdTogoNumRank> list_MdTogoNumRank = new ArrayList<>();
                    int TogoNumRank = obj.getInt("TogoNumRank");
                    int TogoNumTotal = obj.getInt("TogoNumTotal");

                    // A positive rank is shown as a position, so 3 becomes 我的排名：第3名. A rank of 0
                    // or below shows the unranked text.
                    if(TogoNumRank > 0)
                        NumRank_TogoNumRank.setText("我的排名：第" + String.valueOf(TogoNumRank) + "名");
                    else
                        NumRank_TogoNumRank.setText("我的排名：未排名");
                    NumRank_TogoNumTotal.setText("订单数：" + String.valueOf(TogoNumTotal) + "单");

                    // 排名列表
                    JSONArray listRank = obj.getJSONArray("listRank");
                    // Each listRank entry becomes one MdTogoNumRank in server order. Rank is read
                    // from the entry, not taken from the loop index.
                    for (int i = 0; i < listRank.length(); i++) {
                        mdTogoNumRank = new MdTogoNumRank();
                        JSONObject tempOrder = listRank.getJSONObject(i);
                        mdTogoNumRank.setRank(tempOrder.getInt("Rank"));
                        mdTogoNumRank.setOutUserName(tempOrder.getString("OutUserName"));
                        mdTogoNumRank.setTogoNum(tempOrder.getInt("TogoNum"));

                        list_MdTogoNumRank.add(mdTogoNumRank);
                    }

                    // 加载列表内容
                    ListView lv = (ListView) this.findViewById(R.id.togo_num_rank_list);
                    // Each reply gets a fresh adapter built from the new list.
                    final TogoNumRankAdapter bta = new TogoNumRankAdapter(list_MdTogoNumRank,this);
                    lv.setAdapter(bta);
                } catch (Exception e) {
                    // Any parse or type error is only logged under the tag test. Labels set before
                    // the failure keep their new text.
                    Log.e("test", "messageProcess: " + e.getMessage());
                }
                break;
        }
    }
}
