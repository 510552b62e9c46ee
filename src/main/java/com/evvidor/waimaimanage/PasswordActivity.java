/*
 * Lets the signed-in user change their login password. The confirm view reads the old, new and
 * repeated passwords and checks locally that the two new entries match. It then posts them, with
 * the group and user number from config, to the UpdateOutUserLoginPassword service through
 * httpPostEx. When the reply has IsOK true, the new password is passed to saveFileValue as
 * UserInfo.json and the screen closes; otherwise the server's Msg is shown. The action bar's home
 * arrow also closes the screen.
 */
package com.evvidor.waimaimanage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.IResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BasiceView {
    @BindView(R.id.pw_confirm) TextView pw_confirm;
    @BindView(R.id.pw_oldpassword) TextView pw_oldpassword;
    @BindView(R.id.pw_newpassword) TextView pw_newpassword;
    @BindView(R.id.pw_repassword) TextView pw_repassword;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Binding must come after setContentView, because the binding looks up the views under
        // this window's decor view; until then the four fields are null.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true); // 设置返回键可用
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        pw_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strOldpassword = pw_oldpassword.getText().toString();
                String strNewpassword = pw_newpassword.getText().toString();
                String strRepassword = pw_repassword.getText().toString();
                UpdateOutUserLoginPassword(strOldpassword, strNewpassword, strRepassword);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the home arrow as handled, so the superclass does not also process
        // it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void UpdateOutUserLoginPassword(String oldpassword, String strNewpassword, String strRepassword){
        // Only the two new entries are compared here, and the old password is not checked locally.
        // Two empty new entries also pass this check.
        if (!strNewpassword.equals(strRepassword)) {
            Toast.makeText(PasswordActivity.this, "新密码两次输入不一致", Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject jb = new JSONObject();
        try {
            jb.put("GroupId", config.groupId);
            jb.put("UserNo", config.userNo);
            jb.put("OldPassword", oldpassword);
            jb.put("NewPassword", strNewpassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostEx("UpdateOutUserLoginPassword", jb, false, new IResponse() {
            @Override
            public void OnSucceed(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // getBoolean and getString throw JSONException when IsOK or Msg is missing,
                    // which drops to the catch below and shows no message.
                    boolean isOK =  jb.getBoolean("IsOK");
                    String Msg =  jb.getString("Msg");
                    if(!isOK){
                        Toast.makeText(PasswordActivity.this, Msg, Toast.LENGTH_LONG).show();
                    }
                    else{
                        // GroupId and UserNo are written again alongside LoginPassword, so the
                        // saved record holds all three keys with the new password.
                        JSONObject jbSave = new JSONObject();

                        jbSave.put("GroupId", config.groupId);
                        jbSave.put("UserNo", config.userNo);
                        jbSave.put("LoginPassword", strNewpassword);
                        saveFileValue("UserInfo.json", jbSave.toString());

                        Toast.makeText(PasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
                        finish();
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
}
