/*
 * Base activity that screens extend to send signed JSON POST requests in the background and get
 * the results back on the main thread. httpPostEx stores each request in respMap under a key that
 * is also its worker thread's name. The worker posts a result message, and messageProcess looks up
 * that key, calls the IResponse and removes the entry. onCreate must run before any request,
 * because it creates the map, the Handler and the config reference. Dialog, cache-file and GPS
 * helpers use the same Config.
 */
package com.evvidor.waimaimanage.basic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.common.ComFunc;
import com.evvidor.waimaimanage.common.HttpHelper;
import com.evvidor.waimaimanage.common.IDialogResult;
import com.evvidor.waimaimanage.common.IResponse;
import com.evvidor.waimaimanage.common.MD5Helper;
import com.evvidor.waimaimanage.common.RequestInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BasiceView extends AppCompatActivity {

    protected WaiMaiApplication app;
    public Config config;

    /**
     * Pending requests keyed by cmd plus creation time in ms; once an entry is removed (cancel or
     * a matching Id), its result produces no callback.
     */
    protected ConcurrentHashMap<String, RequestInfo> respMap;
    /**
     * Message codes posted by httpPostEx workers and switched on in messageProcess.
     */
    public static final int MSG_HTTP_RESPONSE = 0x30000;
    public static final int MSG_HTTP_FAILED = 0x30001;
    public static final int MSG_TRY_COLOSE_DIALOG = 0x30002;
    protected Handler messageHandler;
    protected String lastHttpMethod;     //上次调用的方法名
    protected long lastHttpTime;         //上次调用的时间

    /**
     * Holds only the dialog of the latest hasDialog request; a newer request replaces the
     * reference, and messageProcess dismisses whichever one is held.
     */
    protected ProgressDialog dialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.app = (WaiMaiApplication) this.getApplication();
        this.config = this.app.config;
        this.respMap = new ConcurrentHashMap<String, RequestInfo>();
        this.lastHttpMethod = "";
        this.lastHttpTime = 0;
        this.dialog = null;

        // The callback returns false, so Handler still goes on to its own handleMessage after
        // messageProcess.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                messageProcess(msg);
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Later success and failure sends from workers check for this null and drop their message.
        messageHandler = null;
        dialog = null;
        super.onDestroy();
    }

    /**
     * Same cmd within 500 ms of the last accepted call is ignored: accepted at t=1000, a repeat at
     * t=1400 returns, one at t=1600 passes. Time only updates on acceptance.
     */
    protected void httpPostEx(String cmd, JSONObject params, Boolean hasDialog, IResponse response) {

        long currentTimeMillis = System.currentTimeMillis();

        if ( this.lastHttpMethod.equals(cmd) == true && currentTimeMillis - this.lastHttpTime < 500 )
        {
            return;
        } else {
            this.lastHttpMethod = cmd;
            this.lastHttpTime = currentTimeMillis;
        }

        final String strData = builderData(cmd, params);//生成新的JSON格式的数据
        // For example cmd "GetTogo" at ms 12345 gives key "GetTogo12345"; the 500 ms throttle
        // keeps the same cmd from reusing a millisecond.
        final String key = cmd + new Date().getTime();//key用于查询respMap，同时也是请求线程的名字
        // Captures config.requestId now, but the counter only advances when a worker finishes, so
        // requests issued before any completes share one Id.
        final RequestInfo info = new RequestInfo(this.config.requestId, response);//RequestInfo存放requestId和response，将requestId与请求后的后继动作绑定
        this.respMap.put(key, info);

        // If the dialog cannot be built, the exception is swallowed and the request still runs
        // without it.
        if(hasDialog) {
            try {
                this.dialog = new ProgressDialog(this);
                this.dialog.setCancelable(true);
                this.dialog.setTitle("处理中...");
                this.dialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Removing the entry makes the worker find no info later, so it only posts
                        // MSG_TRY_COLOSE_DIALOG and no callback fires.
                        RequestInfo info = respMap.get(key);
                        if(info != null)
                            respMap.remove(key); //点击取消时，map中去除这次尝试请求
                        dialog.dismiss();
                    }
                });
                this.dialog.show();
            } catch (Exception ex) {
                this.dialog = null;
            }
        }

        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Reads its key from the thread name set before start, not from the captured
                // variable.
                String key = Thread.currentThread().getName();//获取这个线程的名字的key

                try {
                    String respData = HttpHelper.HttpPost(config.serverUrl, strData);//获得http请求的返回值
                    // Advanced after every finished call, success or exception, so requests issued
                    // later get a new Id.
                    config.requestId++;
                    RequestInfo info = respMap.get(key);//取得是有前面所初始化的respMap的requestId和response
                    if(info == null) {
                        messageHandler.sendEmptyMessage(BasiceView.MSG_TRY_COLOSE_DIALOG);
                        return;
                    }

                    //去除其他具有相同requestId的请求
                    Iterator<Map.Entry<String, RequestInfo>> it = respMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, RequestInfo> entry = it.next();
                        // If A and B both hold Id 100 and A finishes first, B's entry is removed
                        // here and B's later result fires no callback.
                        if( entry.getKey().equals(key) == false &&
                                entry.getValue().Id == info.Id) {
                            it.remove();
                        }
                    }

                    // An empty body counts as failure; the key goes in obj here, while success
                    // carries it in a Bundle.
                    if (respData == "") {//如果数据为空
                        Message m = new Message();
                        m.what = BasiceView.MSG_HTTP_FAILED;
                        m.obj = key;
                        if (messageHandler != null) //由于有的页面主动调用onDestroy方法，导致消息循环核心对象为空，所以要判断一下
                            messageHandler.sendMessage(m);
                    } else {
                        //将Key和值放入一个Bundle中
                        Bundle B = new Bundle();
                        B.putString("key", key);
                        B.putString("Content", respData);
                        Message m = new Message();
                        m.what = MSG_HTTP_RESPONSE;     //这个只是what的一个量，先前什么量还不知道（简而言之就是发送一个what的量，然后数据放在bundle里面放在messgae里面）
                        m.setData(B);
                        if (messageHandler != null)
                            messageHandler.sendMessage(m);
                    }
                } catch (Exception e) {
                    config.requestId++;
                    Message m = new Message();
                    m.what = MSG_HTTP_FAILED;
                    m.obj = key;
                    if (messageHandler != null)
                        messageHandler.sendMessage(m);
                }
            }
        });
        // Must be set before start, because run() takes its respMap key from the thread name.
        thread.setName(key);
        thread.start();
    }

    /**
     * Runs the POST on the calling thread and calls the response there; no throttle, dialog,
     * respMap or Handler is involved.
     */
    protected void httpPostThread(String cmd, JSONObject params, IResponse response) {
        String strData = builderData(cmd, params);
        String respData = "";
        try {
            respData = HttpHelper.HttpPost(this.config.serverUrl, strData);
            if(respData == "")
                response.OnFailed();
            else
                response.OnSucceed(respData);

        } catch (Exception ex) {
            response.OnFailed();
        }
    }

    /**
     * 构造WEB请求数据
     *
     * @param cmd
     * @param params
     * @return String
     */
    public static String builderData(String cmd, JSONObject params) {
        // Stays empty if a JSONException is thrown while building.
        String rtnValue = "";
        try {
            String uts = System.currentTimeMillis() + "";
            String js = params.toString();
            // The sign is MD5 of cmd, params JSON, timestamp and secret joined with no separators;
            // params goes in as a string, not a nested object.
            String sig = MD5Helper.stringToMD5(cmd + js + uts + Config.HttpSecretKey);

            JSONObject rq = new JSONObject();
            rq.put("method", cmd);
            rq.put("params", js);
            rq.put("timeStamp", uts);
            rq.put("sign", sig);
            rtnValue = rq.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtnValue;
    }

    /**
     * Runs on the main thread through messageHandler; each handled entry fires one callback and is
     * then removed.
     */
    protected void messageProcess(Message m) {
        switch (m.what) {
            case MSG_HTTP_RESPONSE:
                // Dismissed on both outcomes, even if the held dialog belongs to a different
                // request.
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }

                Bundle b = m.getData();
                // Defaults to "" so a missing key finds no entry and nothing fires.
                String key = b.getString("key", "");
                String content = b.getString("Content", "");

                RequestInfo info = this.respMap.get(key);
                if (info != null) {
                    // The callback runs before removal, on the main thread, so it can update
                    // views.
                    info.response.OnSucceed(content);
                    this.respMap.remove(key);
                }
                break;
            case MSG_HTTP_FAILED:
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }

                key = m.obj.toString();
                info = this.respMap.get(key);
                if (info != null) {
                    info.response.OnFailed();
                    this.respMap.remove(key);
                }
                break;
            // Sent when a finished request had no entry; only the dialog is closed.
            case MSG_TRY_COLOSE_DIALOG:
                if (this.dialog != null)
                    this.dialog.dismiss();
            default:
                break;
        }
    }

    protected void showDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * aButton reports true and bButton false after dismissing; cancelling by back or outside touch
     * reports nothing.
     */
    protected void showQustion(String title, String content, String aButton, String bButton, final IDialogResult dialogResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(aButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogResult.OnDialogResult(true);
            }
        });
        builder.setNegativeButton(bButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogResult.OnDialogResult(false);
            }
        });
        builder.show();
    }

    /**
     * Fire-and-forget: no throttle, dialog or respMap, and the callbacks run on the worker thread,
     * so they must not touch views directly.
     */
    protected void httpPostBack(String cmd, JSONObject params, IResponse response) {
        final String strData = builderData(cmd, params);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String respData = HttpHelper.HttpPost(config.serverUrl, strData);        // Get the server response data

                    if (respData == "")
                        response.OnFailed();
                    else
                        response.OnSucceed(respData);

                } catch (Exception e) {
                    response.OnFailed();
                }
            }
        });
        thread.start();
    }

    /**
     * 保存缓存文件
     *
     * @param name:  缓存数据位置与名称
     * @param value: 要保存的内容
     * @return :void
     */
    public void saveFileValue(String name ,String value){
        // filePath is set by Config.Init and ends with a slash, so name is appended as is.
        String str = this.config.filePath+name;

        //创建文件
        File destFile = new File(str);
        // Deleted first because RandomAccessFile "rw" does not truncate, and a shorter value would
        // otherwise leave old trailing bytes.
        if (destFile.exists())
            destFile.delete();
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            Log.e("LCS File", str + " Create Error");
            // Failures return without notice; the caller cannot tell that nothing was saved.
            return;
        }

        RandomAccessFile rafile;
        try {
            rafile = new RandomAccessFile(destFile,"rw");
        } catch (FileNotFoundException e) {
            return;
        }

        // Encoded with ComFunc.strToByteArray; readFileValue decodes with the matching
        // byteArrayToStr.
        byte[] c = ComFunc.strToByteArray(null, value);
        try {
            rafile.write(c,0,c.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            rafile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存文件
     *
     * @param name:  缓存数据位置与名称
     * @return :String
     */
    public String readFileValue(String name)
    {
        byte[] record_head;
        String record_head_v;
        RandomAccessFile rafile;

        String str = this.config.filePath+name;

        File f = new File(str);
        // A missing file, open failure or read failure all return "", the same as an empty saved
        // value.
        if (!f.exists())
        {
            return "";
        }

        try {
            rafile = new RandomAccessFile(f, "rw");
        } catch (FileNotFoundException e) {
            Log.e("LCS File", str + " Open Error");
            return "";
        }

        // The whole file is read into one buffer sized from its length, cast to int.
        int len = (int) f.length();
        record_head = new byte[len];
        try {
            rafile.seek(0);
            rafile.read(record_head, 0, record_head.length);
        } catch (IOException e) {
            Log.e("Dbf File", str + " Read Error");
            try {
                rafile.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return "";
        }

        record_head_v = ComFunc.byteArrayToStr(record_head, 0, len);
        try {
            rafile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return record_head_v;
    }

    /**
     * 检查GPS是否开启
     * @return boolean
     */
    public boolean initGPS() {
        // Returns false at once when GPS is off; it does not wait for the user's choice in the
        // prompt.
        boolean result = true;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            result = true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(BasiceView.this);
            builder.setTitle("提示：");
            builder.setMessage("为了更好的为您服务，请您打开您的GPS!");
            // Not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings with request code 0.
                    startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            result = false;
        }
        return result;
    }

}
