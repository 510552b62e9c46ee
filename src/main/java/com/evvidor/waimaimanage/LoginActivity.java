/*
 * Login screen for a delivery-management app: it checks location, storage, notification and
 * battery-exemption prerequisites, then signs in either by an 11-digit phone number or by a saved
 * group id and user number. Phone login tries each entry of arrServerUrl in turn through
 * nextPhoneLogin until one accepts. User-number login picks one server from the group id through
 * initServerUrl. On success both paths copy fields from the reply's "Obj" into config, write group
 * id, user number and password to UserInfo.json, and open MainActivity. On a later launch onCreate
 * reads that file and logs in automatically when a user number is stored.
 */
package com.evvidor.waimaimanage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.IResponse;
import com.evvidor.waimaimanage.common.RegularExpression;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on config, initGPS, httpPostEx, readFileValue and saveFileValue, which are not declared
 * in this class and so come from BasiceView's hierarchy.
 */
public class LoginActivity extends BasiceView {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int LOCATION_CODE = 1;
    /**
     * Sentinel meaning no group id is known; initServerUrl then chooses a server by index instead
     * of by group.
     */
    public static final int NON_EXISTENT = -1;

    @BindView(R.id.username_edit)
    TextView username_edit;
    @BindView(R.id.password_edit)
    TextView password_edit;
    @BindView(R.id.signin_button)
    Button signin_button;
    @BindView(R.id.fogetPasssword)
    TextView fogetPasssword;

    /**
     * Filled by readUserInfoJson; stays NON_EXISTENT while no UserInfo.json has been read
     * successfully.
     */
    private int iGroupId=NON_EXISTENT;
    /**
     * Saved credentials from UserInfo.json; an empty user number means auto-login is skipped in
     * onCreate.
     */
    private String strUserNo="";
    private String strLoginPassword="";
    /**
     * Last values typed into the form; nextPhoneLogin reuses them for each retry against the next
     * server.
     */
    private String userNameValue;
    private String passwordValue;
    private SharedPreferences sp;
    /**
     * Position in arrServerUrl of the current phone-login attempt; set to 0 before a new attempt
     * and again after every server has failed.
     */
    private int iIndex=0;
    /**
     * Four endpoints: the first three are chosen for specific group ids in initServerUrl, and the
     * last serves every other group.
     */
    private String[] arrServerUrl = {"https://member.server-a.example/WaiMaiAPP/WaiMaiService.ashx",
                                     "https://member.server-b.example/WaiMaiAPP/WaiMaiService.ashx",
                                     "https://member.server-c.example/WaiMaiAPP/WaiMaiService.ashx",
                                     "https://member.server-d.example/WaiMaiAPP/WaiMaiService.ashx"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        iGroupId = NON_EXISTENT;
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task to the front, this extra instance closes
        // at once and skips layout and auto-login.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        // Must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);

        // If any of the three permissions is missing, all three are requested together and
        // config.Init and auto-login are skipped here; onRequestPermissionsResult later calls
        // config.Init but does not attempt auto-login.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    LOCATION_CODE);
        }else {
            config.Init();
            // Auto-login needs GPS and notifications enabled; unlike the sign-in button, it does
            // not require the battery-optimization exemption.
            if (initGPS()&&isNotificationEnabled(this)) {
                readUserInfoJson();
                Log.i("strUserNo", strUserNo);
                if (!"".equals(strUserNo))
                {
                    // A known saved group id selects the server directly, so the index 0 only
                    // matters when the group id is NON_EXISTENT.
                    initServerUrl(iGroupId,0);
                    loginByUserNo(iGroupId, strUserNo, strLoginPassword);
                }
            }
        }

        // Each prerequisite check may open a prompt and return false, which ends this click; the
        // user must tap again after fixing the setting.
        signin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!initGPS())
                    return;
                if(!isNotificationEnabled(LoginActivity.this))
                    return;
                if(!ignoreBatteryOptimization(LoginActivity.this))
                    return;
                userNameValue = username_edit.getText().toString();
                passwordValue = password_edit.getText().toString();
                // Eleven characters that pass isInteger take the phone path, e.g. "13800000000";
                // anything else, such as "A1001", is treated as a user number.
                if ((userNameValue.length() ==11)&&(RegularExpression.isInteger(userNameValue)))
                {
                    readUserInfoJson();
                    iIndex=0;
                    // Phone login ignores any saved group and starts from the first server.
                    initServerUrl(NON_EXISTENT,0);
                    phoneLogin(userNameValue, passwordValue);

                } else  {
                    //账号不是手机号
                    readUserInfoJson();
                    if (strUserNo=="")
                    {
                        // Tells the user to sign in by phone number, the path that creates
                        // UserInfo.json and so provides the saved group id.
                        Toast.makeText(LoginActivity.this, "您是第一次使用，请用手机号码登录", Toast.LENGTH_LONG).show();
                    }
                    else {
                        initServerUrl(iGroupId,0);
                        // Uses the typed user number and password with the saved group id; the
                        // saved password is not used on this path.
                        loginByUserNo(iGroupId, userNameValue, passwordValue);
                    }
                }
            }
        });
        fogetPasssword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot-password link only shows a toast asking the user to contact the store
                // manager.
                Toast.makeText(LoginActivity.this, "请联系店长处理", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_CODE: {
                // Granted results re-run config.Init; otherwise the live permission state is
                // checked again, and if any of the three is still denied the activity shows a
                // toast and closes.
                if ((grantResults.length > 0)&&(grantResults[0] == PackageManager.PERMISSION_GRANTED)&&(grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    config.Init();
                }
                else if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        ||ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请去手机设置页面打开GPS服务，并允许此程序使用GPS，允许此程序使用外部存储卡", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                break;
            }
        }
    }
    private void readUserInfoJson(){
        // An empty string from readFileValue means nothing was saved, and the fields keep their
        // previous values.
        String strFileValue = readFileValue("UserInfo.json");
        if (!strFileValue.equals(""))
        {
            try {
                JSONObject jsonObj = new JSONObject(strFileValue);
                // A missing key throws JSONException, which is only logged: fields assigned before
                // the failing key keep their new values and later ones keep their old ones.
                iGroupId = jsonObj.getInt("GroupId");
                strUserNo = jsonObj.getString("UserNo");
                strLoginPassword = jsonObj.getString("LoginPassword");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initServerUrl(int iGroupId,int iIndex){
        // A known group id overrides iIndex: 54 selects entry 0, 66 entry 1, 72 entry 2, and any
        // other id entry 3. With NON_EXISTENT, iIndex indexes the array directly and must be
        // between 0 and 3.
        if (iGroupId!=NON_EXISTENT)
        {
            switch (iGroupId)
            {
                case 54:
                    config.serverUrl = arrServerUrl[0];
                    break;
                case 66:
                    config.serverUrl = arrServerUrl[1];
                    break;
                case 72:
                    config.serverUrl = arrServerUrl[2];
                    break;
                default:
                    config.serverUrl = arrServerUrl[3];
                    break;
            }
        }
        else {
            config.serverUrl = arrServerUrl[iIndex];
        }

    }

    private void phoneLogin(final String strOutPhone,final String strLoginPassword) {
        final JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("OutPhone", strOutPhone);
            jsonParam.put("LoginPassword", strLoginPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs config.serverUrl, set by initServerUrl just before, so each retry shows which
        // server is being tried.
        Log.i("Test","url:"+config.serverUrl);
        httpPostEx("LoginByPhone", jsonParam, false, new IResponse() {
            @Override
            public void OnSucceed(String strJson) {
                try
                {
                    JSONObject jsonResult = new JSONObject(strJson);
                    boolean isOk = jsonResult.getBoolean("IsOK");
                    String strMsg = jsonResult.getString("Msg");
                    // When IsOK is false, an Obj of true shows the server's Msg and stops; false
                    // moves on to the next server.
                    if (!isOk)
                    {
                        boolean bObj = jsonResult.getBoolean("Obj");
                        if(bObj==true)
                        {
                            Toast.makeText(LoginActivity.this, strMsg, Toast.LENGTH_LONG).show();
                        }
                        else {
                            nextPhoneLogin();
                        }
                        return;
                    }
                    JSONObject jsonObj = jsonResult.getJSONObject("Obj");
                    config.groupId = jsonObj.getInt("GroupId");
                    config.userNo = jsonObj.getString("UserNo");
                    config.togoRefresh = jsonObj.getString("TogoRefresh");

                    // Optional settings overwrite config only when present and non-null; otherwise
                    // earlier values remain.
                    if (!jsonObj.isNull("IsWaiMaiAppAutoOut")) {
                        config.isWaiMaiAppAutoOut = jsonObj.getBoolean("IsWaiMaiAppAutoOut");
                    }
                    if (!jsonObj.isNull("IsWaiMaiAppPhoneOperate")) {
                        config.isWaiMaiAppPhoneOperate = jsonObj.getBoolean("IsWaiMaiAppPhoneOperate");
                    }
                    if (!jsonObj.isNull("WaiMaiConfirmDistance")) {
                        config.WaiMaiConfirmDistance = jsonObj.getDouble("WaiMaiConfirmDistance");
                    }

                    config.objTogoInfo = jsonObj.getJSONObject("objTogoInfo");
                    // Saves the group id and user number from the server's reply with the typed
                    // password, so later launches can use loginByUserNo.
                    JSONObject jsonParam = new JSONObject();
                    try {
                        jsonParam.put("GroupId", config.groupId);
                        jsonParam.put("UserNo", config.userNo);
                        jsonParam.put("LoginPassword", strLoginPassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    saveFileValue("UserInfo.json", jsonParam.toString());
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack after MainActivity
                    // starts.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is handled like a failed server, moving to the
                    // next entry.
                    nextPhoneLogin();
                }
            }

            @Override
            public void OnFailed() {
                nextPhoneLogin();
            }

        });
    }

    /**
     * With four servers, attempts use indexes 0 to 3; after the fourth failure iIndex becomes 4,
     * is reset to 0 and the wrong-credentials toast is shown.
     */
    private void nextPhoneLogin(){
        iIndex++;
        Log.i("Test","index:"+iIndex);
        if(iIndex<arrServerUrl.length){
            try{
                //稍等后再尝试下一个服务器
                Thread.sleep(500);
            }
            catch (Exception e){

            }
            // Passing NON_EXISTENT forces initServerUrl to choose by iIndex rather than by group.
            initServerUrl(NON_EXISTENT,iIndex);
            phoneLogin(userNameValue, passwordValue);
        }
        else {
            iIndex=0;
            Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Signs in against the single server chosen from the group id, with no retry across servers.
     */
    private void loginByUserNo(final int iGroupId,final String strUserNo,final String strLoginPassword){
        final JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("GroupId", iGroupId);
            jsonParam.put("UserNo", strUserNo);
            jsonParam.put("LoginPassword", strLoginPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostEx("LoginByUserNo", jsonParam, true, new IResponse() {
            @Override
            public void OnSucceed(String strJson) {
                try
                {
                    JSONObject jsonResult = new JSONObject(strJson);
                    boolean isOk = jsonResult.getBoolean("IsOK");
                    String strMsg = jsonResult.getString("Msg");
                    // A rejected login only shows the server's Msg.
                    if (!isOk)
                    {
                        Toast.makeText(LoginActivity.this, strMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Writes the request parameters before Obj is parsed, so the file is updated
                    // even if parsing below then fails.
                    saveFileValue("UserInfo.json", jsonParam.toString());
                    JSONObject jsonObj = jsonResult.getJSONObject("Obj");
                    config.groupId = jsonObj.getInt("GroupId");
                    config.userNo = jsonObj.getString("UserNo");
                    config.togoRefresh = jsonObj.getString("TogoRefresh");

                    if (!jsonObj.isNull("IsWaiMaiAppAutoOut")) {
                        config.isWaiMaiAppAutoOut = jsonObj.getBoolean("IsWaiMaiAppAutoOut");
                    }
                    if (!jsonObj.isNull("IsWaiMaiAppPhoneOperate")) {
                        config.isWaiMaiAppPhoneOperate = jsonObj.getBoolean("IsWaiMaiAppPhoneOperate");
                    }
                    if (!jsonObj.isNull("WaiMaiConfirmDistance")) {
                        config.WaiMaiConfirmDistance = jsonObj.getDouble("WaiMaiConfirmDistance");
                    }

                    config.objTogoInfo = jsonObj.getJSONObject("objTogoInfo");
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reuses the network-failure toast.
                    OnFailed();
                }
            }

            @Override
            public void OnFailed() {
                Toast.makeText(LoginActivity.this, "网络通讯失败，请重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
        忽略电池优化
     */
    private boolean ignoreBatteryOptimization(Activity activity) {
        // Before Android M there is no such exemption, so the method returns true.
        boolean hasIgnored = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            if (!hasIgnored) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // Opens the system exemption prompt only if an activity can handle it; either way
                // false is returned so the click stops here.
                if (intent.resolveActivity(getPackageManager())!=null){
                    startActivity(intent);
                }
                hasIgnored = false;
            }
            else {
                android.util.Log.d("ignoreBattery","hasIgnored");
            }
        }
        return hasIgnored;
    }

    /*
    判断通知权限是否打开
     */
    private boolean isNotificationEnabled(Context context)
    {
        // The notification app-op is looked up by reflection, reading the OP_POST_NOTIFICATION
        // field and invoking checkOpNoThrow with uid and package name.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (int)opPostNotificationValue.get(Integer.class);
            // When the op is not allowed, a dialog is shown whose confirm button opens settings
            // through goToSet.
            if((int)(checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg)) != AppOpsManager.MODE_ALLOWED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("为了更好的为您服务，请您打开通知设置");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                goToSet();

                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }

            // Queries the op again; because the dialog does not block, this returns false while
            // the dialog is still showing.
            return ((int)(checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg)) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure falls back to NotificationManagerCompat's own check.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private void goToSet() {
        // Both branches open the general system Settings screen rather than an app-specific page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }
}
