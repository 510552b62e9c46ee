/*
 * Runs the main screen of a delivery task app. It shows a two-tab pager and keeps four task lists
 * (new, outing, backing, finished) parsed from config.objTogoInfo. A courier action becomes a
 * one-shot location fix that is then posted to the server. Network replies, location callbacks and
 * a once-a-minute timer thread all send coded messages through messageHandler, and messageProcess
 * turns each code into list refreshes, tab changes, dialogs or server calls. Each confirm method
 * sets config.isLocationOneing, config.locationNetTogoId and config.locationDeliveryState before
 * starting the client; the listener copies the id and state into its message, and
 * locationSuccessProcess picks the endpoint from the state. MusicService is started whenever it is
 * not found running and receives messageHandler through config.
 */
package com.evvidor.waimaimanage;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.evvidor.waimaimanage.Adapter.BackingAdapter;
import com.evvidor.waimaimanage.Adapter.FinishAdapter;
import com.evvidor.waimaimanage.Adapter.IndexFragmentAdapter;
import com.evvidor.waimaimanage.Adapter.NewTashAdapter;
import com.evvidor.waimaimanage.Adapter.OutingAdapter;
import com.evvidor.waimaimanage.Model.MdBacking;
import com.evvidor.waimaimanage.Model.MdFinish;
import com.evvidor.waimaimanage.Model.MdNewTash;
import com.evvidor.waimaimanage.Model.MdOuting;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.basic.Config;
import com.evvidor.waimaimanage.common.IResponse;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BasiceView {

    /**
     * Message codes for messageHandler; each value is distinct, so messageProcess can tell its
     * branches apart by msg.what.
     */
    public static final int MSG_LOCATION_FAIL = 0x00040001;
    public static final int MSG_LOCATION_SUCCESS = 0x00050001;
    public static final int MSG_AUTO_OUT = 0x00070004;
    public static final int MSG_LOCATION_TIMEOUT = 0x00004002;
    public static final int MSG_LOCATIONMORE_STOP = 0x00060001;
    public static final int MSG_RERESH_SHOW = 0x00070001;
    public static final int MSG_NET_STATE_SHOW = 0x00070002;
    public static final int MSG_GPS_STATE_SHOW = 0x00070003;
    public static final int MSG_GET_USER_TODAY_TOGO = 0x00020001;
    public static final int MSG_GET_OUT_USER_INFO = 0x00020002;
    /**
     * Request codes, one per task list, in the order new, outing, backing, finished.
     */
    public static final int NewTashRequestCode = 1;
    public static final int OutingRequestCode = 2;
    public static final int BackingRequestCode = 3;
    public static final int FinishRequestCode = 4;
    /**
     * The button last passed to a confirm method; viewToEnable re-enables it and paints it green
     * when a locate or a post does not complete.
     */
    View view;

    //配置Tab
    private final int[] TAB_TITLES = new int[]{R.string.menu_msg,  R.string.menu_contact};
    /**
     * Parallel to TAB_TITLES: setTabs loops over this array and reads both with the same index, so
     * TAB_TITLES needs at least as many entries.
     */
    private final int[] TAB_IMGS = new int[]{R.drawable.tab_main_msg_selector, R.drawable.tab2_main_msg_selector};

    /**
     * WeChat API handle created in regToWx; the receiver registered there calls registerApp on it
     * again on each refresh broadcast.
     */
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Filled by ButterKnife.bind in onCreate, so these stay null until that call.
     */
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_GPSState) TextView tv_GPSState;
    @BindView(R.id.tv_NetState) TextView tv_NetState;

    //Tabs
    @BindView(R.id.bottom_tablayout) TabLayout bottom_tablayout;
    @BindView(R.id.index_viewpager) ViewPager index_viewpager;
    /**
     * Pager adapter built from the support fragment manager in initPager.
     */
    private PagerAdapter adapter;

    /**
     * Each list is created once in onCreate and then refilled in place by its Getlist method, so
     * the adapters below, which are built on these same list objects, see the new content.
     */
    public List<MdNewTash> listNewTash;
    public List<MdOuting> listOuting;
    public List<MdBacking> listBacking;
    public  List<MdFinish> listFinish;
    /**
     * Adapters over the four lists; UpdateListView calls notifyDataSetChanged on all four after
     * each refill.
     */
    public NewTashAdapter pNewTashAdapter;
    public OutingAdapter pOutingAdapter;
    public BackingAdapter pBackingAdapter;
    public FinishAdapter pFinishAdapter;

    /**
     * Built by loadSound with one stream and one loaded sample; played when new tasks appear and
     * released in onDestroy.
     */
    SoundPool soundPool;

    /**
     * Sets up the screen in a fixed order. The layout comes first, then ButterKnife.bind, because
     * initPager and setTabs use the bound ViewPager and TabLayout. The task lists must exist
     * before the adapters are built on them. Location and MusicService start last, and then a
     * timer thread is started unless config.isReshShowThead is already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        regToWx();
        // A screen-dim wake lock acquired without a timeout; it stays held until onDestroy
        // releases it.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Main:Test");
        wakeLock.acquire();
        ButterKnife.bind( this);
        tv_title.setText("外卖员管理");
        tv_title.setGravity(Gravity.CENTER);

        // Loads the ring sound once; the new-task alert in messageProcess plays it.
        loadSound(R.raw.ring);

        initPager();
        setTabs(bottom_tablayout,getLayoutInflater(),TAB_TITLES, TAB_IMGS);

        // The empty list is needed because GetlistNewTash begins by calling clear() on this field.
        // The call then fills and returns that same list object, so the reassignment keeps it. The
        // next three pairs work the same way.
        listNewTash = new ArrayList<>();
        listNewTash = GetlistNewTash();
        listOuting=new ArrayList<>();
        listOuting = GetlistOuting();
        listBacking=new ArrayList<>();
        listBacking = GetlistBacking();
        listFinish=new ArrayList<>();
        listFinish=GetlistFinish();

        // Each adapter receives the list object built above; later refills change the list's
        // content but not its identity.
        pNewTashAdapter=new NewTashAdapter( this, listNewTash);
        pOutingAdapter=new OutingAdapter( this, listOuting);
        pBackingAdapter=new BackingAdapter( this, listBacking);
        pFinishAdapter=new FinishAdapter( this, listFinish);



        // Builds the single-shot location client and starts a first fix. config.locationNetTogoId
        // is not set here, so unless it already holds a positive id, the MSG_LOCATION_SUCCESS
        // branch stops at its iNetTogoId<1 check and only the map centre fields change.
        initLocationOne(true);
        checkAndStarMusicService();

        // The flag is kept in config rather than in this activity, so while it stays true a later
        // onCreate does not start a second timer.
        if(!config.isReshShowThead) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        while (true) {
                            // Every 60000 ms (one minute) the thread posts MSG_RERESH_SHOW, which
                            // reparses the lists and rechecks MusicService. The loop ends only if
                            // an exception, such as an interrupt during the sleep, escapes it.
                            Thread.sleep(60000L);
                            Message message = new Message();
                            message.what = MSG_RERESH_SHOW;
                            if (messageHandler != null)
                                messageHandler.sendMessage(message);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
            // Set on the calling thread right after start(), before the thread's first tick.
            config.isReshShowThead=true;
        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same receiver instance.
     */
    private BroadcastReceiver wxReceiver;
    /**
     * Creates the WeChat API with APP_ID, registers the app, and registers it again whenever the
     * WeChat refresh broadcast arrives.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Restarts MusicService only when isServiceRunning does not find it. Before starting, it
     * clears config.thGetUserTodayTogo, stops and destroys config.locationClientMore, clears its
     * started flag, and hands this activity's messageHandler to the service through
     * config.serviceMessageHandler. It is called from onCreate, onResume and every timer tick, and
     * after a confirm when no continuous client exists.
     */
    public void checkAndStarMusicService(){
        if(isServiceRunning(getApplicationContext(), "com.evvidor.waimaimanage.MusicService")){
            return;
        }
        config.thGetUserTodayTogo=null;
        if(config.locationClientMore!=null){
            config.locationClientMore.stopLocation();
            config.locationClientMore.onDestroy();
            config.locationClientMore=null;
        }
        config.isLocationMoreStar=false;
        config.serviceMessageHandler=messageHandler;
        // From API 26, a service started while the app may be in the background has to go through
        // startForegroundService; older releases use plain startService.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Intent service = new Intent(MainActivity.this, MusicService.class);
            startForegroundService(service);
        }
        else {
            Intent service = new Intent(this, MusicService.class);
            startService(service);
        }
        Log.e("MainActivity","Music服务启动");
    }

    /**
     * Each return to the foreground rechecks MusicService. It opens LoginActivity while
     * config.userNo is empty, which is what the rejected-refresh path sets after clearing the
     * saved login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAndStarMusicService();
        if(config.userNo.equals(""))
            startActivity(new Intent(this, LoginActivity.class));
    }

    //检测服务是否在运行
    public boolean isServiceRunning(Context context, String serviceName) {
        // Scans up to 200 running services for an exact class-name match; an empty list returns
        // false at once. From API 26, getRunningServices reports only the caller's own services,
        // which still covers this package's MusicService.
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(200);
        int serviceSize = runningServices.size();
        if (serviceSize <= 0) {
            return false;
        }
        boolean isRunning = false;
        for (int i = 0; i < runningServices.size(); i++) {
            String className = runningServices.get(i).service.getClassName();
            if (className.equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Leaves an existing client untouched apart from clearing the busy flag, so the options are
     * applied only once. With isStar false, the client is rebuilt idle, as the timeout branch
     * needs, until the next confirm calls startLocation.
     */
    private void initLocationOne(boolean isStar) {
        // Cleared before the early return, so even with a live client this call releases the
        // one-locate-at-a-time guard.
        config.isLocationOneing=false;
        if (config.locationClientOne != null) return;
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        // Single-shot, high-accuracy mode with address lookup and a 14000 ms network timeout; each
        // startLocation leads to one result on locationListenerOne.
        mOption.setHttpTimeOut(14000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);                   //是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        config.locationClientOne = new AMapLocationClient(getApplicationContext());
        config.locationClientOne.setLocationOption(mOption);
        config.locationClientOne.setLocationListener(locationListenerOne);
        if(isStar) config.locationClientOne.startLocation();
    }

    /**
     * Stops and destroys the client, clears the busy flag and sets locationNetTogoId to -1, so a
     * later fix stops at the iNetTogoId<1 check. Does nothing when no client exists.
     */
    private void destroyLocationOne() {
        if (config.locationClientOne != null) {
            config.locationClientOne.stopLocation();
            config.locationClientOne.onDestroy();
            config.locationClientOne =null;
            config. isLocationOneing =false;
            config.locationNetTogoId=-1;
        }
    }

    //单次定位回调，结果转交消息处理
    AMapLocationListener locationListenerOne = new AMapLocationListener() {
        // Runs once per fix. Error code 0 means success: the coordinates become the map centre in
        // config, and the task id and delivery state are read from config at that moment and sent
        // with the fix, so messageProcess acts on the task that was set when the fix came back. A
        // non-zero code sends MSG_LOCATION_FAIL with the code and its text. A null location is
        // treated as a timeout.
        @Override
        public void onLocationChanged(AMapLocation aLocation)
        {
            if (aLocation != null) {
                if (aLocation.getErrorCode() == 0) {
                    double dbLongitude = aLocation.getLongitude();
                    double dbLatitude = aLocation.getLatitude();
                    double dbAccuracy = aLocation.getAccuracy();
                    double dbSpeed = aLocation.getSpeed();
                    double dbBearing = aLocation.getBearing();
                    String strAddress = aLocation.getAddress();
                    int iGpsAccuracyStatus = aLocation.getGpsAccuracyStatus();
                    int iLocationType = aLocation.getLocationType();

                    config.mapCoreLogitude=dbLongitude;
                    config.mapCoreLatitude=dbLatitude;
                    //用于传递的bundle
                    Bundle bundle = new Bundle();
                    bundle.putInt("NetTogoId", config.locationNetTogoId);
                    bundle.putInt("DeliveryState", config.locationDeliveryState);
                    //位置更新返回值集合
                    bundle.putDouble("Longitude", dbLongitude);
                    bundle.putDouble("Latitude", dbLatitude);
                    bundle.putDouble("Accuracy", dbAccuracy);
                    bundle.putDouble("Speed", dbSpeed);
                    bundle.putDouble("Bearing", dbBearing);
                    bundle.putString("Address", strAddress);
                    bundle.putInt("GpsAccuracyStatus", iGpsAccuracyStatus);
                    bundle.putInt("LocationType", iLocationType);
                    Message msg = new Message();
                    msg.what = MSG_LOCATION_SUCCESS;
                    msg.setData(bundle);
                    if (messageHandler != null) messageHandler.sendMessage(msg);
                }//定位错误信息
                else {
                    Bundle bundle = new Bundle();

                    bundle.putString("ErrorCode", String.valueOf(aLocation.getErrorCode()));
                    bundle.putString("ErrorInfo", aLocation.getErrorInfo());

                    Message msg = new Message();
                    msg.what = MSG_LOCATION_FAIL;
                    msg.setData(bundle);
                    if (messageHandler != null) messageHandler.sendMessage(msg);
                }
            }
            //超时处理
            else {
                Message msg = new Message();
                msg.what = MSG_LOCATION_TIMEOUT;
                if (messageHandler != null) messageHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Builds one custom tab per image from item_main_menu, with the title and icon taken from the
     * same index. Tabs are added in array order, so index 0 is the first tab.
     */
    private void setTabs(TabLayout tabLayout, LayoutInflater inflater, int[] tabTitles, int[] tabImgs) {
        for (int i = 0; i < tabImgs.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = inflater.inflate(R.layout.item_main_menu, null);
            tab.setCustomView(view);
            TextView txt_tab = (TextView) view.findViewById(R.id.txt_tab);
            txt_tab.setText(tabTitles[i]);
            ImageView img_tab = (ImageView) view.findViewById(R.id.img_tab);
            img_tab.setImageResource(tabImgs[i]);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Links pager and tabs both ways: swiping moves the tab indicator through
     * TabLayoutOnPageChangeListener, and choosing a tab jumps the pager without animation.
     */
    private void initPager() {
        adapter = new IndexFragmentAdapter(getSupportFragmentManager());
        index_viewpager.setAdapter(adapter);
        index_viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(bottom_tablayout));
        bottom_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                index_viewpager.setCurrentItem(tab.getPosition(), false);
                // Selecting tab 0 forces a task refresh, and tab 1 fetches the user's monthly
                // figures. Reselecting tab 0 refreshes again, so tapping the current tab gives a
                // manual refresh.
                if (tab.getPosition() == 0) {
                    ForeRefreshTogo();
                }
                if (tab.getPosition() == 1) {
                    GetOutUserInfo();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    ForeRefreshTogo();
                }
            }
        });
    }

    /**
     * Dispatches on msg.what after the base class has handled the message; each branch handles one
     * of the codes this class sends through messageHandler.
     */
    @Override
    protected void messageProcess(Message msg) {
        super.messageProcess(msg);
        // Reply to GetUserTodayTogo. Only ForeRefreshTogo puts IsForeRefresh in the bundle; for
        // RefreshTogo the key is absent and getBoolean yields false, so no success toast is shown.
        if (msg.what == MSG_GET_USER_TODAY_TOGO) {
            boolean IsForeRefresh=msg.getData().getBoolean("IsForeRefresh");
            String strObject = msg.getData().getString("Result");
            boolean IsOK;
            String Msg;
            try {
                JSONObject jsonObject = new JSONObject(strObject);
                IsOK = jsonObject.getBoolean("IsOK");
                Msg = jsonObject.getString("Msg");
                // A rejected refresh logs the user out. The saved UserInfo.json is overwritten
                // with GroupId -1 and empty credentials, userNo and togoRefresh are cleared, and
                // LoginActivity is opened.
                if (!IsOK) {
                    Toast.makeText(MainActivity.this, Msg, Toast.LENGTH_LONG).show();
                    JSONObject LoginObject =new  JSONObject();
                    LoginObject.put("GroupId",-1);
                    LoginObject.put("UserNo","");
                    LoginObject.put("LoginPassword", "");
                    saveFileValue("UserInfo.json",LoginObject.toString());
                    config. userNo = "";
                    config. togoRefresh = "";
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    return;
                }
                // NotRefresh leaves the lists as they are; a Msg other than NotRefresh or
                // NeedRefresh is ignored as well.
                if (Msg.equals("NotRefresh")) {
                    return;
                }

                // NeedRefresh carries Obj with three parts: a new TogoRefresh token, which later
                // refresh requests send back; the full objTogoInfo, which the Getlist methods
                // parse; and AppVersion.
                if (Msg.equals("NeedRefresh")) {
                    JSONObject objObject = jsonObject.getJSONObject("Obj");
                    String strTogoRefresh = objObject.getString("TogoRefresh");
                    JSONObject objTogoInfo = objObject.getJSONObject("objTogoInfo");
                    long APPVersion=objObject.getLong("AppVersion");

                    config.togoRefresh = strTogoRefresh;
                    config.objTogoInfo = objTogoInfo;
                    // The copy is needed because UpdateListView clears and refills listNewTash in
                    // place. Without it, the comparison below would check the list against itself
                    // and always find it unchanged.
                    List<MdNewTash> listNewTashOld=new ArrayList<>(listNewTash);
                    UpdateListView();

                    // compare is true when every new task id was already in the old list, so only
                    // added tasks count as a change.
                    boolean isSameList=compare(listNewTashOld,listNewTash);

                    // The alert is suppressed while config.isWaiMaiAppPhoneOperate is set and any
                    // task is outing or backing, and it never fires on an empty new-task list.
                    // Example: old ids [3,5] and new ids [5,6] with nothing outing give compare
                    // false, so the sound plays.
                    boolean isCanPeakReTaskNum=!isSameList;
                    if(config.isWaiMaiAppPhoneOperate && (listOuting.size()>0 || listBacking.size()>0)) isCanPeakReTaskNum=false;    //外卖员正在手机操作处理中，不提示听任务
                    if (isCanPeakReTaskNum && listNewTash.size() > 0) {
                        // Plays sample 1, the one sound loaded by loadSound in onCreate, at full
                        // volume on both channels, with no loop and at normal rate.
                        soundPool.play(1, 1, 1, 0, 0, 1);

                        //判断是否自动出单
                        int iPage=0;
                        // With auto-out on, the top tab switches to index 1 and MSG_AUTO_OUT
                        // starts a locate in state 41; otherwise index 0 is selected. The tab
                        // lookup casts the first fragment in the support manager to MainFragment.
                        if(config.isWaiMaiAppAutoOut){
                            iPage=1;
                            Message msg_auto_Out = new Message();
                            msg_auto_Out.what = MSG_AUTO_OUT;
                            if (messageHandler != null) messageHandler.sendMessage(msg_auto_Out);
                        }
                        ((MainFragment)getSupportFragmentManager().getFragments().get(0)).top_tablayout.getTabAt(iPage).select();

                    }
                    // The toast is shown only for refreshes forced by a tab tap.
                    if(IsForeRefresh){
                        Toast.makeText( this, "刷新订单成功", Toast.LENGTH_SHORT).show();
                    }

                    // A server AppVersion above Config.VERSION shows a prompt that cannot be
                    // dismissed by back. Its confirm button opens the browser on a URL built from
                    // config.serverUrl by swapping WaiMaiService.ashx for Download.aspx and the
                    // host prefix member. for cdn.
                    if(APPVersion>Config.VERSION){
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setTitle("APP版本更新提示");
                        alert.setMessage("最新APP版本号："+APPVersion+"，点击确定后请在浏览器中下载更新");
                        alert.setCancelable(false);
                        alert.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String strUrl=config.serverUrl;
                                strUrl=strUrl.replace("WaiMaiService.ashx","Download.aspx");
                                strUrl=strUrl.replace("member.","cdn.");
                                Intent intent=new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(strUrl);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        });
                        alert.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (msg.what == MSG_GET_OUT_USER_INFO) {
            // Reply to GetOutUserInfo; fills the profile views with the user's number, name,
            // phone, monthly figures and three ranks.
            String strObject = msg.getData().getString("Result");
            boolean IsOK;
            String Msg;

            try {
                JSONObject jsonObject = new JSONObject(strObject);
                IsOK = jsonObject.getBoolean("IsOK");
                Msg = jsonObject.getString("Msg");
                if (!IsOK) {
                    Toast.makeText(MainActivity.this, Msg, Toast.LENGTH_LONG).show();
                    return;
                }

                JSONObject objObject = jsonObject.getJSONObject("Obj");
                String strOutUserNo = objObject.getString("OutUserNo");
                String strOutUserName = objObject.getString("OutUserName");
                String strOutPhone = objObject.getString("OutPhone");
                int iTogoNumMonth = objObject.getInt("TogoNumMonth");
                double dbTogoSpeedMonth = objObject.getDouble("TogoSpeedMonth");
                double dbReceIntegerAvgMonth = objObject.getDouble("ReceIntegerAvgMonth");
                int iTogoNumRank = objObject.getInt("TogoNumRank");
                int iTogoSpeedRank = objObject.getInt("TogoSpeedRank");
                int iReceiveIntegeraRank = objObject.getInt("ReceiveIntegeraRank");

                // Each view is looked up again in the view of the fragment that the manager finds
                // under the pager's id.
                TextView personuserno = (TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.personuserno);
                TextView personname = (TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.personname);
                TextView personphone=(TextView)getSupportFragmentManager(). findFragmentById( R.id.index_viewpager).getView().findViewById(R.id.personphone);
                TextView togonummonth= (TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.togonummonth);
                TextView togospeedmonth= (TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.togospeedmonth);
                TextView receIntegerAvgMonth= (TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.receIntegerAvgMonth);
                TextView togonumrank= (TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.togonumrank);
                TextView togospeedrank=(TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.togospeedrank);
                TextView receiveIntegeraRank= (TextView) getSupportFragmentManager().findFragmentById(R.id.index_viewpager).getView().findViewById(R.id.receiveIntegeraRank);
                personuserno.setText("工号："+strOutUserNo);
                personname.setText(strOutUserName);
                personphone.setText("电话："+strOutPhone);
                togonummonth.setText(String.valueOf(iTogoNumMonth)+"单");
                // Speed is shown with one decimal and the average with two; for example, 12.36
                // becomes 12.4分/单 and 98.5 becomes 98.50%. String.format uses the default locale
                // here.
                togospeedmonth.setText(String.format("%.1f",dbTogoSpeedMonth)+"分/单");
                receIntegerAvgMonth.setText(String.format("%.2f",dbReceIntegerAvgMonth)+"%");
                // A rank of zero or below is shown as 未排名, and a rank of 3 becomes 第3名. The other
                // two ranks follow the same rule.
                if(iTogoNumRank>0){
                    togonumrank.setText("第"+String.valueOf(iTogoNumRank)+"名");
                }
                else{
                    togonumrank.setText("未排名");
                }
                if(iTogoSpeedRank>0){
                    togospeedrank.setText("第"+String.valueOf(iTogoSpeedRank)+"名");
                }
                else{
                    togospeedrank.setText("未排名");
                }
                if(iReceiveIntegeraRank>0){
                    receiveIntegeraRank.setText("第"+String.valueOf(iReceiveIntegeraRank)+"名");
                }
                else{
                    receiveIntegeraRank.setText("未排名");
                }

            } catch (Exception e) {
                e.printStackTrace( );
            }
        }
        else if (msg.what == MSG_LOCATION_FAIL)
        {
            // Stopping the client and clearing the busy flag also ends the checkLocationState
            // loop, which then dismisses its dialog. The button is re-enabled only when a task id
            // above 0 was set.
            config.locationClientOne.stopLocation();
            config.isLocationOneing=false;
            if(config.locationNetTogoId>0){
                viewToEnable();
            }
            Toast.makeText( this, "定位失败，请重试，错误代码：" + msg.getData().getString("ErrorCode") + "，说明：" + msg.getData().getString("ErrorInfo"), Toast.LENGTH_LONG).show();
        }
        else if (msg.what == MSG_LOCATION_TIMEOUT)
        {
            try {
                // Rebuilds the client from scratch without starting it, pausing 500 ms on the
                // handling thread between teardown and rebuild. destroyLocationOne sets
                // locationNetTogoId to -1, so any later fix for the old request stops at the
                // iNetTogoId<1 check.
                destroyLocationOne();
                Thread.sleep(500L);
                initLocationOne(false);
                viewToEnable();
                showDialog("定位","定位失败，请你重试");
            }
            catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        else if (msg.what == MSG_AUTO_OUT){
            boolean isGPSOK=initGPS();
            if(!isGPSOK) return;
            if(config.isLocationOneing) {
                Toast.makeText( this, "正在定位中，请稍后再试", Toast.LENGTH_LONG).show();
                return;
            }
            config.isLocationOneing =true;
            config.locationNetTogoId =999999;
            config.locationDeliveryState =41;
            config.locationClientOne.startLocation();
            checkLocationState();
        }
        else if (msg.what == MSG_LOCATION_SUCCESS)
        {
            // Stops the client and clears the busy flag first, which also ends the timeout
            // watcher.
            config.locationClientOne.stopLocation();
            config.isLocationOneing =false;
            try {
                int iNetTogoId = msg.getData().getInt("NetTogoId");
                int iDeliveryState = msg.getData().getInt("DeliveryState");
                double dbLongitude = msg.getData().getDouble("Longitude");
                double dbLatitude = msg.getData().getDouble("Latitude");
                double dbAccuracy = msg.getData().getDouble("Accuracy");
                double dbSpeed = msg.getData().getDouble("Speed");
                double dbBearing = msg.getData().getDouble("Bearing");
                String strAddress = msg.getData().getString("Address");
                int iGpsAccuracyStatus = msg.getData().getInt("GpsAccuracyStatus");
                int iLocationType = msg.getData().getInt("LocationType");

                // Fixes with no task attached (id below 1) end here, for example after
                // destroyLocationOne has set the id to -1.
                if(iNetTogoId<1){
                    return;
                }

                // Only the arrive state (5) gets a distance check; every other state is posted at
                // once.
                if(iDeliveryState!=5){
                    locationSuccessProcess(iNetTogoId, dbLongitude, dbLatitude, dbAccuracy, dbSpeed, dbBearing, strAddress, iGpsAccuracyStatus,iLocationType,iDeliveryState);
                    return;
                }

                // Member coordinates come from the outing task with the same id. With several
                // matches the last one wins. With no match, or an empty coordinate, the fix is
                // posted without a check.
                String strMemberLongitude="";
                String strMemberLatitude="";
                for(int i=0;i<listOuting.size();i++){
                    if(listOuting.get(i).getNetTogoId()==iNetTogoId){
                        strMemberLongitude=listOuting.get(i).getMemberLongitude();
                        strMemberLatitude=listOuting.get(i).getMemberLatitude();
                    }
                }

                if("".equals(strMemberLongitude) || "".equals(strMemberLatitude))
                {
                    locationSuccessProcess(iNetTogoId, dbLongitude, dbLatitude, dbAccuracy, dbSpeed, dbBearing, strAddress, iGpsAccuracyStatus,iLocationType,iDeliveryState);
                    return;
                }
                // A coordinate string that is not a number throws here, and the outer catch drops
                // the fix without posting it.
                double dbMemberLongitude=Double.valueOf(strMemberLongitude);
                double dbMemberLatitude=Double.valueOf(strMemberLatitude);
                LatLng posgps1 = new LatLng( dbLatitude,dbLongitude);
                LatLng posgps2 = new LatLng(dbMemberLatitude,dbMemberLongitude);
                // calculateLineDistance gives the distance in metres between the fix and the
                // member point.
                double distance = AMapUtils.calculateLineDistance(posgps1, posgps2);
                // A configured distance of 1 or less turns the check off. Example: with a limit of
                // 500, a distance of 812.4 asks for confirmation with the text 812米 and 500米,
                // while a distance of 300 posts directly.
                if(distance>config.WaiMaiConfirmDistance  && config.WaiMaiConfirmDistance>1){
                    // The pattern has no fraction digits, so values print as whole metres.
                    DecimalFormat decimalFormat=new DecimalFormat("###################");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setTitle("提示");
                    builder.setMessage("目前距离客人："+decimalFormat.format(distance)+"米，大于"+decimalFormat.format(config.WaiMaiConfirmDistance)+"米,你真的要确认送达吗？");
                    builder.setCancelable(false);
                    // Confirm posts the arrival anyway; cancel only closes the dialog.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    locationSuccessProcess(iNetTogoId, dbLongitude, dbLatitude, dbAccuracy, dbSpeed, dbBearing, strAddress, iGpsAccuracyStatus,iLocationType,iDeliveryState);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {}
                    });
                    builder.show();
                    return;
                }
                locationSuccessProcess(iNetTogoId, dbLongitude, dbLatitude, dbAccuracy, dbSpeed, dbBearing, strAddress, iGpsAccuracyStatus,iLocationType,iDeliveryState);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (msg.what == MSG_LOCATIONMORE_STOP)
        {
            // Pauses continuous location without destroying the client, so a later confirm reply
            // can restart it.
            if(config.locationClientMore!=null){
                config.locationClientMore.stopLocation();
            }
            config.isLocationMoreStar=false;
        }
        else if (msg.what == MSG_RERESH_SHOW)
        {
            // The minute timer's tick reparses config.objTogoInfo into the lists and restarts
            // MusicService if it has stopped; it does not contact the server itself.
            UpdateListView();
            checkAndStarMusicService();
        }
        else if (msg.what == MSG_NET_STATE_SHOW)
        {
            // Shows or hides the banner from config.isNetError as read when the message is
            // handled, with a toast for that state.
            if(config.isNetError){
                tv_NetState.setVisibility(View.VISIBLE);
                Toast.makeText( this, "和云服务通讯失败，请检查网络，请使用4G信号，不要连接WiFi", Toast.LENGTH_LONG).show();
            }
            else{
                tv_NetState.setVisibility(View.GONE);
                Toast.makeText( this, "和云服务通讯恢复", Toast.LENGTH_LONG).show();
            }
        }
        else if (msg.what == MSG_GPS_STATE_SHOW)
        {
            // Same pattern for config.isGPSError and the GPS banner.
            if(config.isGPSError){
                tv_GPSState.setVisibility(View.VISIBLE);
                Toast.makeText( this, "GPS定位失败，请检查GPS信号", Toast.LENGTH_LONG).show();
            }
            else{
                tv_GPSState.setVisibility(View.GONE);
                Toast.makeText( this, "GPS定位恢复正常", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts one location fix for a task. States 4 and 41 go to TogoConfirmOut, with IsAutoOut true
     * for 41 and false for 4; state 5 goes to TogoConfirmArrive and state 7 to TogoConfirmFinish.
     * GroupId and UserNo come from config.
     */
    public void locationSuccessProcess(int iNetTogoId,double dbLongitude,double dbLatitude,double dbAccuracy,double dbSpeed,double dbBearing,String strAddress,int iGpsAccuracyStatus,int iLocationType,int iDeliveryState) throws JSONException {
        JSONObject jsObject = new JSONObject();
        jsObject.put("GroupId", config.groupId);
        jsObject.put("NetTogoId",iNetTogoId);
        jsObject.put("UserNo", config.userNo);
        jsObject.put("Longitude",dbLongitude);
        jsObject.put("Latitude",dbLatitude);
        jsObject.put("Accuracy",dbAccuracy);
        jsObject.put("Speed",dbSpeed);
        jsObject.put("Bearing", dbBearing);
        jsObject.put("Address",strAddress);
        jsObject.put("GpsAccuracyStatus",iGpsAccuracyStatus);
        jsObject.put("LocationType",iLocationType);
        String strURL="";
        if(iDeliveryState==4 || iDeliveryState==41)
        {
            if(iDeliveryState==41) {
                jsObject.put("IsAutoOut",true);
            }
            else{
                jsObject.put("IsAutoOut",false);
            }
            strURL="TogoConfirmOut";
        }
        else if(iDeliveryState==5)
        {
            strURL="TogoConfirmArrive";
        }
        else if(iDeliveryState==7){
            strURL="TogoConfirmFinish";
        }
        // A successful reply with IsOK carries a new TogoRefresh token and objTogoInfo, so the
        // lists are refreshed from the confirm reply itself without a separate refresh call.
        httpPostEx(strURL, jsObject, true, new IResponse() {
            @Override
            public void OnSucceed(String strObject) {
                try {
                    JSONObject jsonObject = new JSONObject(strObject);
                    boolean IsOK =jsonObject.getBoolean("IsOK");
                    String Msg = jsonObject.getString("Msg");
                    // A server refusal shows its message and re-enables the tapped button so the
                    // user can try again.
                    if (!IsOK){
                        Toast.makeText(MainActivity.this,Msg,Toast.LENGTH_LONG).show();
                        viewToEnable();
                        return;
                    }
                    JSONObject objObject = jsonObject.getJSONObject("Obj");
                    String strTogoRefresh = objObject.getString("TogoRefresh");
                    JSONObject objTogoInfo = objObject.getJSONObject("objTogoInfo");
                    config. togoRefresh = strTogoRefresh;
                    config. objTogoInfo = objTogoInfo;
                    UpdateListView();
                    Toast.makeText( MainActivity.this, "操作成功，若显示未刷新，请点击任务", Toast.LENGTH_SHORT).show();

                    //有配送中或返回中的任务时启动多次定位，否则停止
                    if(listOuting.size()==0 && listBacking.size()==0){
                        // Continuous location runs only while some task is outing or backing. When
                        // both lists are empty it stops, and the started flag keeps start and stop
                        // from repeating.
                        if(config.isLocationMoreStar){
                            if(config.locationClientMore!=null){
                                config.locationClientMore.stopLocation();
                            }
                            config.isLocationMoreStar=false;
                        }
                    }
                    else{
                        if(listOuting.size()>0 || listBacking.size()>0){
                            if(!config.isLocationMoreStar){
                                if(config.locationClientMore!=null){
                                    config.locationClientMore.startLocation();
                                    config.isLocationMoreStar=true;
                                }
                                else{
                                    // Without a continuous client, MusicService is rechecked;
                                    // checkAndStarMusicService acts only when the service is not
                                    // running.
                                    checkAndStarMusicService();
                                }
                            }
                        }
                    }

                    // Moves the top tabs to the list the task went to: state 4 selects index 1,
                    // state 5 index 2 and state 7 index 3. Auto-out (state 41) leaves the tab
                    // unchanged.
                    int iPageTabSelect=0;
                    MainFragment mainFragment=(MainFragment)getSupportFragmentManager().getFragments().get(0);
                    if(iDeliveryState==4){
                        iPageTabSelect=1;
                        mainFragment.top_tablayout.getTabAt(iPageTabSelect).select();
                    }
                    else if(iDeliveryState==5){
                        iPageTabSelect=2;
                        mainFragment.top_tablayout.getTabAt(iPageTabSelect).select();
                    }
                    else if(iDeliveryState==7){
                        iPageTabSelect=3;
                        mainFragment.top_tablayout.getTabAt(iPageTabSelect).select();
                    }

                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void OnFailed() {
                // On network failure only the button is restored; the busy flag was already
                // cleared when the fix arrived.
                Toast.makeText(MainActivity.this,"网络通讯错误，请稍后再试",Toast.LENGTH_LONG).show();
                viewToEnable();
            }
        });

    }

    //刷新指定，只用于前台刷新
    private void ForeRefreshTogo(){
        // Forced refresh from a tab tap. It sends the current TogoRefresh token with IsForeRefresh
        // true and marks the reply so the handler shows a success toast. A failed call is silent.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("GroupId", config. groupId);
            jsObject.put("UserNo", config.userNo);
            jsObject.put("TogoRefresh", config.togoRefresh);
            jsObject.put("IsForeRefresh", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostBack("GetUserTodayTogo", jsObject, new IResponse() {
            @Override
            public void OnSucceed(String strObject) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsForeRefresh",true);
                bundle.putString("Result", strObject);
                Message msg = new Message();
                msg.what = MSG_GET_USER_TODAY_TOGO;
                msg.setData(bundle);
                if(messageHandler!=null) messageHandler.sendMessage(msg);
            }
            @Override
            public void OnFailed() {
            }
        });
    }

    //获取外卖员信息
    public void GetOutUserInfo() {
        // Fetches the user's monthly figures; the reply is handled in the MSG_GET_OUT_USER_INFO
        // branch. A failed call is silent.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("GroupId", config. groupId);
            jsObject.put("UserNo", config.userNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostEx("GetOutUserInfo", jsObject, false, new IResponse() {
            @Override
            public void OnSucceed(String strObject) {
                Bundle bundle = new Bundle();
                bundle.putString("Result", strObject);
                Message msg = new Message();
                msg.what = MSG_GET_OUT_USER_INFO;
                msg.setData(bundle);
                if(messageHandler!=null) messageHandler.sendMessage(msg);
            }

            @Override
            public void OnFailed() {
            }
        });
    }

    //更新任务到界面
    private void UpdateListView(){
        // Each Getlist call clears and refills the field's own list and returns it, so these
        // assignments keep the objects the adapters hold; the notify calls afterwards redraw all
        // four lists.
        listNewTash=GetlistNewTash();
        listOuting=GetlistOuting();
        listBacking=GetlistBacking();
        listFinish=GetlistFinish();

        pNewTashAdapter.notifyDataSetChanged();
        pOutingAdapter.notifyDataSetChanged();
        pBackingAdapter.notifyDataSetChanged();
        pFinishAdapter.notifyDataSetChanged();

    }

    /**
     * Parses listNewTash from config.objTogoInfo into the same list. A missing key or a bad field
     * throws JSONException, which is logged and leaves the items parsed before it; a missing array
     * leaves the list empty.
     */
    public List<MdNewTash> GetlistNewTash(){
        listNewTash.clear();
        try {
            JSONArray jsonArray = config.objTogoInfo.getJSONArray("listNewTash");

                for (int i = 0; i < jsonArray.length(); i++) {
                    MdNewTash newTask = new MdNewTash();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    newTask.setNetTogoId(jsonObject.getInt("NetTogoId"));
                    newTask.setTogoId(jsonObject.getInt("TogoId"));
                    newTask.setTogoTypeName(jsonObject.getString("TogoTypeName"));
                    newTask.setRequireToTime(jsonObject.getDouble("RequireToTime"));
                    newTask.setMemberAddress(jsonObject.getString("MemberAddress"));
                    newTask.setMemberName(jsonObject.getString("MemberName"));
                    newTask.setMemberPhone(jsonObject.getString("MemberPhone"));
                    listNewTash.add(newTask);
                }
            }catch (JSONException e) {
                    e.printStackTrace();
                }
                return listNewTash;
    }

    /**
     * Same as GetlistNewTash for listOuting, which also reads the member coordinates as strings
     * that the arrive check later parses.
     */
    public List<MdOuting> GetlistOuting(){
        listOuting.clear();
        JSONObject jsonTogoInfo = config.objTogoInfo;
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = jsonTogoInfo.getJSONArray("listOuting");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MdOuting outingTask = new MdOuting();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    outingTask.setNetTogoId(jsonObject.getInt("NetTogoId"));
                    outingTask.setTogoId(jsonObject.getInt("TogoId"));
                    outingTask.setTogoTypeName(jsonObject.getString("TogoTypeName"));
                    outingTask.setRequireToTime(jsonObject.getDouble("RequireToTime"));
                    outingTask.setMemberAddress(jsonObject.getString("MemberAddress"));
                    outingTask.setMemberName(jsonObject.getString("MemberName"));
                    outingTask.setMemberPhone(jsonObject.getString("MemberPhone"));
                    outingTask.setMemberLongitude(jsonObject.getString("MemberLongitude"));
                    outingTask.setMemberLatitude(jsonObject.getString("MemberLatitude"));
                    listOuting.add(outingTask);
                }
            }catch (JSONException e) {
                    e.printStackTrace();
                }
                return listOuting;
    }

    /**
     * Same pattern for listBacking, which reads RequireBackTime and ShopName in place of the
     * member name and phone.
     */
    public List<MdBacking> GetlistBacking(){
        listBacking.clear();
        JSONObject jsonTogoInfo = config.objTogoInfo;
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = jsonTogoInfo.getJSONArray("listBacking");
            for (int i = 0; i < jsonArray.length(); i++) {
                MdBacking backingTask = new MdBacking();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                backingTask.setNetTogoId(jsonObject.getInt("NetTogoId"));
                backingTask.setTogoId(jsonObject.getInt("TogoId"));
                backingTask.setTogoTypeName(jsonObject.getString("TogoTypeName"));
                backingTask.setRequireBackTime(jsonObject.getDouble("RequireBackTime"));
                backingTask.setMemberAddress(jsonObject.getString("MemberAddress"));
                backingTask.setShopName(jsonObject.getString("ShopName"));
                listBacking.add(backingTask);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return listBacking;
    }

    /**
     * Same pattern for listFinish; a missing IsExtrem key, like any other missing key, stops the
     * parse at that item.
     */
    public  List<MdFinish> GetlistFinish(){
        listFinish.clear();
        JSONObject jsonObject=config.objTogoInfo;
        JSONArray jsonArray=new JSONArray();
        try{
            jsonArray=jsonObject.getJSONArray("listFinish");
            for(int i=0;i<jsonArray.length();i++){
                MdFinish mdFinish=new MdFinish();
                JSONObject json=jsonArray.getJSONObject(i);
                mdFinish.setNetTogoId(json.getInt("NetTogoId"));
                mdFinish.setTogoId(json.getInt("TogoId"));
                mdFinish.setTogoTypeName(json.getString("TogoTypeName"));
                mdFinish.setMemberAddress(json.getString("MemberAddress"));
                mdFinish.setOutDate(json.getString("OutDate"));
                mdFinish.setArriveDate(json.getString("ArriveDate"));
                mdFinish.setOutMinute(json.getDouble("OutMinute"));
                mdFinish.setOutOver(json.getDouble("OutOver"));
                mdFinish.setShopFinishTime(json.getString("ShopFinishTime"));
                mdFinish.setSpendMinute(json.getDouble("SpendMinute"));
                mdFinish.setExtrem (json.getBoolean("IsExtrem"));
                listFinish.add(mdFinish);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return listFinish;
    }

    /**
     * Returns true when every NetTogoId in newList appears in oldList; removals are ignored, and
     * an empty newList gives true. Example: old [3,5] with new [5] is true, while new [5,6] is
     * false at 6. The cost is the old size times the new size.
     */
    public static boolean compare(List<MdNewTash> oldList,List<MdNewTash>newList) {
        boolean issame = false;
        for (int i = 0; i < newList.size(); i++) {
            issame=false;
            for (int j = 0; j < oldList.size(); j++) {
                if (newList.get(i).getNetTogoId() == oldList.get(j).getNetTogoId()) {
                    issame=true;
                    break;
                }
            }
            // One missing id settles the answer, so the scan stops there.
            if(issame==false) return false;
        }
        return true;
    }

    /**
     * Builds a pool that plays at most one sound at a time on the music stream and loads the given
     * resource into it. Loading is asynchronous, so a play call made before loading finishes
     * produces no sound.
     */
    public void loadSound(int soundResId)
    {
        SoundPool.Builder builder = new SoundPool.Builder();
        //传入音频数量
        builder.setMaxStreams(1);
        //AudioAttributes是一个封装音频各种属性的方法
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        //设置音频流的合适的属性
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        //加载一个AudioAttributes
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
        //第一个参数Context
        //第二个参数资源Id
        //第三个参数优先级
        soundPool.load(this, soundResId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });
    }

    /**
     * Same request as ForeRefreshTogo, sent through httpPostThread. IsForeRefresh goes to the
     * server but is not put in the reply bundle.
     */
    private void RefreshTogo(boolean IsForeRefresh){
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("GroupId", config.groupId);
            jsObject.put("UserNo", config.userNo);
            jsObject.put("TogoRefresh", config.togoRefresh);
            jsObject.put("IsForeRefresh", IsForeRefresh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostThread("GetUserTodayTogo", jsObject,  new IResponse() {
            @Override
            public void OnSucceed(String strObject) {
                Bundle bundle = new Bundle();
                bundle.putString("Result", strObject);
                Message msg = new Message();
                msg.what = MSG_GET_USER_TODAY_TOGO;
                msg.setData(bundle);
                if (messageHandler != null) messageHandler.sendMessage(msg);
            }
            @Override
            public void OnFailed() {
            }
        });
    }

    //确认出单
    public void TogoConfirmOut(int locationNetTogoId, View view){
        // Stores the tapped button for viewToEnable, then starts a tracked locate in state 4. A
        // failed GPS check re-enables the button; an id below 1 or a locate already in progress
        // only shows a toast.
        this.view=view;
        boolean isGPSOK=initGPS();
        if(!isGPSOK){
            viewToEnable();
            return;
        }
        if(locationNetTogoId<1) {
            Toast.makeText( this, "订单Id错误，请刷新订单之后，再点击", Toast.LENGTH_LONG).show();
            return;
        }
        if(config.isLocationOneing) {
            Toast.makeText( this, "正在定位中，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }
        // The busy flag is set before startLocation, so a second tap is rejected, and the id and
        // state are stored where the listener reads them.
        config.isLocationOneing =true;
        config.locationNetTogoId =locationNetTogoId;
        config.locationDeliveryState =4;
        config.locationClientOne.startLocation();
        // Starts the watcher, which shows a progress dialog and, if the flag is still set after
        // about 20 seconds, posts MSG_LOCATION_TIMEOUT.
        checkLocationState();
    }

    //我到送达
    public void TogoConfirmArrive(int locationNetTogoId, View view) {
        // Same as TogoConfirmOut, but with state 5, which goes through the distance check, and
        // without the id check.
        this.view = view;
        boolean isGPSOK=initGPS();
        if(!isGPSOK){
            viewToEnable();
            return;
        }
        if(config.isLocationOneing) {
            Toast.makeText( this, "正在定位中", Toast.LENGTH_LONG).show();
            return;
        }
        config.isLocationOneing =true;
        config.locationNetTogoId =locationNetTogoId;
        config.locationDeliveryState =5;
        config.locationClientOne.startLocation();
        checkLocationState();
    }

    //确认完成
    public void TogoConfirmFinish(int locationNetTogoId, View view) {
        // Same as TogoConfirmArrive, but with state 7, which is posted to TogoConfirmFinish.
        this.view = view;
        boolean isGPSOK=initGPS();
        if(!isGPSOK){
            viewToEnable();
            return;
        }
        if(config.isLocationOneing) {
            Toast.makeText( this, "正在定位中", Toast.LENGTH_LONG).show();
            return;
        }
        config.isLocationOneing =true;
        config.locationNetTogoId =locationNetTogoId;
        config.locationDeliveryState =7;
        config.locationClientOne.startLocation();
        checkLocationState();
    }

    /**
     * Watches one locate on a worker thread, polling config.isLocationOneing every second. After 5
     * seconds it shows a cancelable progress dialog whose cancel button clears the flag and
     * re-enables the button. At 20 seconds it posts MSG_LOCATION_TIMEOUT and stops. Whenever the
     * loop ends, the dialog is dismissed on the UI thread.
     */
    private void checkLocationState() {  //定位超时处理
        // With no locate in progress there is nothing to watch.
        if(config.isLocationOneing==false)
            return;

        new Thread(new Runnable() {
            ProgressDialog mProgressDialog=null;
            @Override
            public void run() {
                int i=0;
                try {
                    while(config.isLocationOneing)
                    {
                        Thread.sleep(1000L);
                        i=i+1;
                        // The dialog is made and shown on the main thread, as Android requires.
                        if(i==5) runOnUiThread(new Runnable() { @Override public void run()
                        {
                            mProgressDialog = new ProgressDialog(MainActivity.this);
                            mProgressDialog.setCancelable(true);
                            mProgressDialog.setTitle("正在定位中...");
                            mProgressDialog.setButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    config.isLocationOneing =false;
                                    viewToEnable();
                                    dialog.dismiss();
                                }
                            });
                            mProgressDialog.show();
                        }});
                        // Example: a fix that never arrives brings up the dialog at tick 5 and the
                        // timeout message at tick 20, about 20 seconds after the start.
                        if(i>=20) {
                            Message msg = new Message();
                            msg.what = MSG_LOCATION_TIMEOUT;
                            if (messageHandler != null) messageHandler.sendMessage(msg);
                            break;
                        }
                    }
                    // Runs after a normal end, a cancel or a timeout; the dialog exists only if
                    // tick 5 was reached, hence the null check.
                    runOnUiThread(new Runnable() { @Override public void run() {
                        if(mProgressDialog!=null){
                            mProgressDialog.dismiss();
                        }
                    }});
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Acquired in onCreate and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Does nothing until a confirm method has stored a view.
     */
    private void viewToEnable(){
        if(view!=null) {
            view.setEnabled(true);
            view.setBackgroundColor(getResources().getColor(R.color.btn_green));
        }
    }
    @Override
    public void onDestroy() {
        // Releases the wake lock, sound pool, one-shot location client and WeChat receiver taken in
        // onCreate.
        super.onDestroy();
        if(wakeLock!=null)
            wakeLock.release();

        soundPool.release();
        destroyLocationOne();
        unregisterReceiver(wxReceiver);
    }

    /**
     * Sends the user to the home screen instead of running the default back action, which would
     * finish this activity; back therefore leaves the activity, its timer thread and its handler
     * in place.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
}
