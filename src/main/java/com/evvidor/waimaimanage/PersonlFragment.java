/*
 * Personal page fragment of MainActivity: it inflates its layout, binds eight clickable rows and a
 * version label, and sends every click through one onClick. The rows open statistics and ranking
 * screens, and the password row opens PasswordActivity. The logout row asks for confirmation
 * before clearing the stored login and returning to LoginActivity. The version label launches a
 * WeChat mini program through the WeChat SDK. The host reference set in onAttach is shared with
 * the logout handler, which reads its config and calls its saveFileValue.
 */
package com.evvidor.waimaimanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.Personal.ReceiveIntegeraRankActivity;
import com.evvidor.waimaimanage.Personal.TogoMonthActivity;
import com.evvidor.waimaimanage.Personal.TogoNumRankActivity;
import com.evvidor.waimaimanage.Personal.TogoSpeedRankActivity;
import com.evvidor.waimaimanage.basic.Config;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PersonlFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.personitem1)
    ViewGroup personitem1;
    @BindView(R.id.personitem2)
    ViewGroup personitem2;
    @BindView(R.id.personitem3)
    ViewGroup personitem3;
    @BindView(R.id.personitem4)
    ViewGroup personitem4;
    @BindView(R.id.personitem5)
    ViewGroup personitem5;
    @BindView(R.id.personitem6)
    ViewGroup personitem6;
    @BindView(R.id.personpassword)
    ViewGroup personpassword;
    @BindView(R.id.logout)
    ViewGroup logout;

    @BindView(R.id.txt_Version)
    TextView txtVersion;

    MainActivity mainActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personl, container, false);

        // Binding has to happen before the listeners below are set, since the fields stay null
        // until then.
        ButterKnife.bind(this, view);

        personitem1.setOnClickListener(this);
        personitem2.setOnClickListener(this);
        personitem3.setOnClickListener(this);
        personitem4.setOnClickListener(this);
        personitem5.setOnClickListener(this);
        personitem6.setOnClickListener(this);
        personpassword.setOnClickListener(this);
        logout.setOnClickListener(this);

        // The label shows the prefix followed by Config.VERSION, and it also serves as the click
        // target for the mini program launch.
        txtVersion.setText("版本号："+Config.VERSION);
        txtVersion.setOnClickListener(this);


        return view;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the fragment is attached to any host other than
        // MainActivity.
        mainActivity = (MainActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment does not keep the activity; the logout handler needs
        // this field to be non-null when the dialog button is pressed.
        mainActivity = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personpassword) {
            Intent in = new Intent(v.getContext(), PasswordActivity.class);
            startActivity(in);
        }
        // The password check above is a separate if, so for that id this chain is still evaluated
        // but none of its branches match.
        if (id == R.id.logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setIcon(R.mipmap.ic_launcher_round);
            builder.setTitle("提示");
            builder.setMessage("你是否确认退出登录？");
            // The dialog is not cancelable, so it closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        JSONObject jbSave = new JSONObject();
                        // GroupId is kept, while UserNo and LoginPassword are saved as empty
                        // strings, so the stored record keeps the group but holds no user or
                        // password.
                        jbSave.put("GroupId", mainActivity.config.groupId);
                        jbSave.put("UserNo", "");
                        jbSave.put("LoginPassword", "");
                        mainActivity.saveFileValue("UserInfo.json", jbSave.toString());

                        // The in-memory config is cleared as well, so code that reads userNo or
                        // togoRefresh after this sees empty values.
                        mainActivity.config.userNo = "";
                        mainActivity.config.togoRefresh = "";
                        Intent in = new Intent();
                        in.setClass(v.getContext(), LoginActivity.class);
                        startActivity(in);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        else if (id == R.id.personitem1) {
            // Rows 1, 2 and 5 all open TogoMonthActivity. Rows 3, 4 and 6 open
            // TogoNumRankActivity, TogoSpeedRankActivity and ReceiveIntegeraRankActivity.
            Intent in = new Intent(v.getContext(), TogoMonthActivity.class);
            startActivity(in);
        }
        else if (id == R.id.personitem2) {
            Intent in = new Intent(v.getContext(), TogoMonthActivity.class);
            startActivity(in);
        }
        else if (id == R.id.personitem3) {
            Intent in = new Intent(v.getContext(), TogoNumRankActivity.class);
            startActivity(in);
        }
        else if (id == R.id.personitem4) {
            Intent in = new Intent(v.getContext(), TogoSpeedRankActivity.class);
            startActivity(in);
        }
        else if (id == R.id.personitem5) {
            Intent in = new Intent(v.getContext(), TogoMonthActivity.class);
            startActivity(in);
        }
        else if (id == R.id.personitem6) {
            Intent in = new Intent(v.getContext(), ReceiveIntegeraRankActivity.class);
            startActivity(in);
        }
        else if (id == R.id.txt_Version) {
            //第一步：获取微信api
            IWXAPI wxAPI = WXAPIFactory.createWXAPI(v.getContext(), "YOUR_WECHAT_APP_ID");
            //第二步，获取请求对象
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //需要跳转小程序的原始id
            req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
            //小程序端界面路径
            req.path = "pages/foodList/foodList?shopId=2233&eatMode=wm";

            //小程序版本类型
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxAPI.sendReq(req);
        }
    }
}
