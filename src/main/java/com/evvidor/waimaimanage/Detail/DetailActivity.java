/*
 * Shows one takeaway delivery order on a map screen and lets the rider confirm the order's next
 * step. onCreate sets up the map and its location layer, then posts the order's date and id to the
 * server. The reply becomes a handler message, and messageProcess fills the text views and the
 * food list and sets the start and end points of a ride route according to the delivery state.
 * searchRouteResult sends that route query and onRideRouteSearched draws the first path returned.
 * SetTrace sends stored GPS trails in numbered chunks, and the trace callbacks update the overlays
 * kept in mOverlayList. Confirming returns the order id to the calling screen, and tapping the
 * route area passes the coordinates to a navigation app or a web page.
 */
package com.evvidor.waimaimanage.Detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.evvidor.waimaimanage.Adapter.InfoWinAdapter;
import com.evvidor.waimaimanage.Adapter.TogoFoodAdapter;
import com.evvidor.waimaimanage.Model.MdTogoFood;
import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.AMapUtil;
import com.evvidor.waimaimanage.common.IResponse;
import com.evvidor.waimaimanage.common.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own route-search, trace-correction, location-source and location listener, so every
 * map SDK callback lands on this activity and works on its fields.
 */
public class DetailActivity extends BasiceView implements
        RouteSearch.OnRouteSearchListener,
        TraceListener,
        LocationSource,
        AMapLocationListener{

/**
 * Handler message codes that messageProcess dispatches on. A successful detail reply carries its
 * raw JSON under "Result", and a failure carries its text under "Message".
 */
public static final int MSG_GET_TOGO_DETAIL = 32 * 256 + 32;
public static final int MSG_GET_FAIL= 32 * 256 + 33;
    public static final int LOCATION_CODE = 1;

    /**
     * Navigation destination as latitude (X) and longitude (Y). It is set together with the start
     * fields in the new-task and delivering states, which are the only states in which item3
     * starts navigation.
     */
    private double locationX;//终点

    private double locationY;

    /**
     * Navigation start, latitude then longitude. openGaodeMapToGuide leaves the start out of the
     * URI while either value is still 0.
     */
    private double currLocationX;//起点

    private double currLocationY;

    /**
     * Created on first use by showProgressDialog and reused after that; onRideRouteSearched
     * dismisses it if it exists.
     */
    private ProgressDialog progDialog = null;
    private RouteSearch mRouteSearch;
    private RideRouteResult mRideRouteResult;

    /**
     * Endpoints of the ride route query, filled by messageProcess for each delivery state.
     * searchRouteResult does nothing while mStartPoint is null.
     */
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;//结束位置

    private static final int OUTING = 1000;
    private static final int BACKING = 2000;

    @BindView(R.id.item3)
    LinearLayout item3;

    @BindView(R.id.detail_confirm)
    Button detail_confirm;//按钮
    @BindView(R.id.detail_DeliveryState)
    TextView detail_DeliveryState;//状态
    @BindView(R.id.detail_Time)
    LinearLayout detail_Time;
    @BindView(R.id.detail_ShowTime)
    TextView detail_ShowTime;//剩余时间显示
    @BindView(R.id.detail_Member)
    TextView detail_Member;//顾客小姓名
    @BindView(R.id.detail_Address)
    TextView detail_Address;//顾客地址

    @BindView(R.id.detail_OutTime)
    TextView detail_OutTime;//送餐时间

    @BindView(R.id.detail_BackTime)
    TextView detail_BackTime;//返回时间

    @BindView(R.id.detail_Subtotal)
    TextView detail_Subtotal;//小计

    @BindView(R.id.detail_TogoId)
    TextView detail_TogoId;//外卖订单
    @BindView(R.id.detail_TogoTypeName)
    TextView detail_TogoTypeName;//外卖订单名称
    @BindView(R.id.detail_ReceiveIntegral)//发放积分
            TextView detail_ReceiveIntegral;
    @BindView(R.id.detail_OutRange)//定位可能不准确提示
            TextView detail_OutRange;
    @BindView(R.id.detail_food_list)
    ListView detail_food_list;//菜品列表
    @BindView(R.id.detail_Call)
    TextView detail_Call;

    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards results only while it
     * is set.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient; //定位客户端
    private AMapLocationClientOption mLocationOption;
    private PackageManager mPackageManager;

    MapView mMapView = null;
    AMap aMap = null;

    private String startName;//起点名称
    private String endName;

    /**
     * Route type selector passed to searchRouteResult; only this value sends a query.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    private UiSettings mUiSettings;

    /**
     * Extra marker handed to the route overlay: the shop while delivering, the customer while
     * returning, and null in every other state.
     */
    private LatLng otherlatLng; //路线之外另一标记点的位置
    private TextView mLocationErrText;
    /**
     * Package name of the map app; haveGaodeMap looks for the data directory with this name.
     */
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
    private static List<String> mPackageNames = new ArrayList<String>();
    private Context mContext;

    private String strDistance = "";

    /**
     * Delivery state from the last detail reply, and 0 until a reply arrives. It picks the confirm
     * prompt, decides whether item3 navigates, and is passed to the route overlay.
     */
    private int iDeliveryState = 0;

    /**
     * Maps each trace request id to the overlay its callbacks update. Its size is the next free
     * id, so ids keep counting up across SetTrace calls.
     */
    private ConcurrentMap<Integer, TraceOverlay> mOverlayList = new ConcurrentHashMap<Integer, TraceOverlay>();

    /**
     * Order id from the launching intent, 0 if the extra is absent. It is sent to the server and
     * handed back in the confirm result.
     */
    int iNetTogoId = 0;

    /**
     * Binds the views, sets up the map, then requests the order detail. The map, its location
     * source and the route listener are all wired before GetTheTogoDetail runs. The reply leads to
     * searchRouteResult and SetTrace, which need aMap, mRouteSearch and this activity as listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        // The confirm button stays hidden until a detail reply arrives. messageProcess shows it,
        // then hides it again for finished orders.
        detail_confirm.setVisibility(View.GONE);
        mContext = this.getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        mUiSettings.setAllGesturesEnabled(true);

        LatLng mapCore = new LatLng(config.mapCoreLatitude, config.mapCoreLogitude);
        // Starts the camera at the configured centre with zoom 14, tilt 30 and bearing 0. Once a
        // route is found, its overlay zooms to its own span.
        CameraPosition cameraPosition = new CameraPosition(mapCore, 14, 30, 0);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        mLocationErrText = (TextView) findViewById(R.id.location_errInfo_text);
        mLocationErrText.setVisibility(View.GONE);

        // Locate-once style with a transparent accuracy circle and the location marker turned off,
        // so nothing is drawn at the device position.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);

        //设置定位资源
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);

        // The listener must be set before any query, or ride results would not reach
        // onRideRouteSearched.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

        // Both extras identify the order in the server request.
        String BillDate = getIntent().getStringExtra("BillDate");
        iNetTogoId = getIntent().getIntExtra("NetTogoId",0);

        GetTheTogoDetail(BillDate, iNetTogoId);

        InfoWinAdapter infoAdapter = new InfoWinAdapter(this);
        aMap.setInfoWindowAdapter(infoAdapter);



        // Asks for confirmation with a prompt matched to state 1, 4, or 5 and 6. OK returns
        // RESULT_OK with the order id and closes the screen, so the caller applies the status
        // change. Cancel only closes the dialog, and because the dialog is not cancelable, the
        // back key cannot dismiss it.
        detail_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                builder.setIcon(R.mipmap.ic_launcher_round);  //设置对话框图标
                builder.setTitle("提示");

                //根据送餐状态 变动信息提示
                if(iDeliveryState ==  1){
                    builder.setMessage("你是否确认已送出？");
                }else if(iDeliveryState ==  4){
                    builder.setMessage("你是否确认已送达？");
                }else if(iDeliveryState ==  5 || iDeliveryState ==  6){
                    builder.setMessage("你是否确认已返回至门店？");
                }

                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent intent = new Intent();
                        intent.putExtra("NetTogoId",iNetTogoId);
                        // 设置结果，并进行传送
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                //添加取消
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                //显示对话框
                builder.show();
            }
        });

        // Navigation is offered only while the order is new or out for delivery (states 0, 1 and
        // 4). In the returning and finished states the tap does nothing, so those branches need
        // not set the navigation fields.
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((iDeliveryState ==  0)
                        || (iDeliveryState ==  1)
                        || (iDeliveryState ==  4 )) {
                    if (haveGaodeMap()) {
                        openGaodeMapToGuide();									//调高德地图的方法
                    } else {
                        openBrowserToGuide();								//调浏览器的方法
                    }
                }
            }
        });

    }

    /**
     * The Up arrow enabled in onCreate just closes this screen without setting a result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only ride routes are ever requested, so the bus, drive and walk callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {}

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {}

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {}

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive every activity lifecycle call to pause, resume, save and
        // release its map.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        try {
            // Results that arrive before activate or after deactivate are dropped. Error code 0
            // means success: the fix goes to the map and any earlier error text is hidden. Any
            // other code is logged and shown in mLocationErrText together with its message.
            if (mListener != null && aMapLocation != null) {
                if (aMapLocation != null
                        && aMapLocation.getErrorCode() == 0) {
                    mLocationErrText.setVisibility(View.GONE);
                    mListener.onLocationChanged(aMapLocation);// 将定位结果交给地图
                } else {

                    String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
                    Log.e("AmapErr",errText);
                    mLocationErrText.setVisibility(View.VISIBLE);
                    mLocationErrText.setText(errText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("test", e.getMessage());
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this when the location layer is enabled. The listener is replaced on every
        // call, but a client is built and started only if none exists, so repeated activation
        // never starts a second client.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();

        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops, destroys and clears the client, so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 6.0以上系统动态申请权限
     */
    public boolean showCheckPermissions() {
        // Returns true only on Android 6.0 (API 23) and later, where permissions are granted at
        // run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // The dialog is dismissed first so that it closes whatever the outcome.
        dissmissProgressDialog();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // 显示路线
            if (result != null && result.getPaths() != null) {
                // Only the first returned path is drawn. A null result, a null path list and an
                // empty path list all show the same no-result toast.
                if (result.getPaths().size() > 0) {
                    mRideRouteResult = result;
                    RidePath ridePath = mRideRouteResult.getPaths().get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap,
                            ridePath, mRideRouteResult.getStartPos(),
                            mRideRouteResult.getTargetPos());

                    // The path length in metres is cut to an int and formatted by
                    // AMapUtil.getFriendlyLength to label the overlay. The overlay also receives
                    // the delivery state and otherlatLng.
                    int dis = (int) ridePath.getDistance();
                    String distance = AMapUtil.getFriendlyLength(dis);

                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap(iDeliveryState,distance,otherlatLng);
                    rideRouteOverlay.zoomToSpan();

                } else {
                    ToastUtil.show(mContext, R.string.no_result);
                }
            } else {
                ToastUtil.show(mContext, R.string.no_result);
            }
        } else {
            // Any error code other than success is passed to ToastUtil.showerror to be shown.
            ToastUtil.showerror(this.getApplicationContext(), errorCode);
        }
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Without a start point no query is sent and no route appears. mEndPoint is not checked
        // here, but every branch of messageProcess sets it together with the start point.
        if (mStartPoint == null) {
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // Only ROUTE_TYPE_RIDE is handled. The query is asynchronous and its result arrives later
        // in onRideRouteSearched.
        if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
            mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // Reuses one dialog across calls and resets its style and message every time before
        // showing it.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索");
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    //请求外卖详情，结果交给 messageProcess 处理
    private void GetTheTogoDetail(String BillDate,int iNetTogoId) {
        // Request body holds the group and user from config plus the order's date and id. A
        // JSONException here is only logged, and the request is still sent with the keys added up
        // to that point.
        JSONObject data = new JSONObject();
        try {
            data.put("GroupId", config.groupId);
            data.put("UserNo", config.userNo);
            data.put("BillDate", BillDate);
            data.put("NetTogoId", iNetTogoId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpPostBack("GetTheTogoDetail", data, new IResponse() {
            @Override
            public void OnSucceed(String info) {
                try {
                    // The reply must hold IsOK and Msg. If either is missing, the exception is
                    // logged and no message is sent, so the screen keeps its hidden confirm button
                    // and empty fields.
                    JSONObject obj = new JSONObject(info);
                    boolean isOK = obj.getBoolean("IsOK");
                    String msg = obj.getString("Msg");

                    // When IsOK is false, MSG_GET_FAIL is sent with the server's Msg, which closes
                    // the screen. Otherwise the whole reply text is forwarded and messageProcess
                    // parses it again.
                    if (!isOK) {
                        Bundle bun = new Bundle();
                        bun.putString("Message", msg);
                        Message message = new Message();
                        message.what = MSG_GET_FAIL;
                        message.setData(bun);

                        messageHandler.sendMessage(message);
                    } else {
                        Bundle bun = new Bundle();
                        bun.putString("Result", info);
                        Message message = new Message();
                        message.what = MSG_GET_TOGO_DETAIL;
                        message.setData(bun);

                        if (messageHandler != null)
                            messageHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("test", "send" + e.getMessage());
                }
            }

            @Override
            public void OnFailed() {
                // A transport failure is reported as a fixed network-error text and, like a
                // refused request, ends the activity.
                Bundle bun = new Bundle();
                bun.putString("Message", "网络通讯错误");
                Message message = new Message();
                message.what = MSG_GET_FAIL;
                message.setData(bun);

                messageHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void messageProcess(Message msg) {
        super.messageProcess(msg);
        // A missing key or bad number anywhere in the reply throws into the catch at the end,
        // which only logs. Views set before the failure keep their values, and everything after
        // it, including the food list, stays empty.
        if (msg.what == MSG_GET_TOGO_DETAIL) {
            Bundle bun = msg.getData();
            String result = bun.getString("Result");

            try {
                // Shown before parsing so that it appears in every state except finished, where it
                // is hidden again.
                detail_confirm.setVisibility(View.VISIBLE);
                JSONObject obj = new JSONObject(result);
                JSONObject objData = obj.getJSONObject("Obj");
                JSONArray array = new JSONArray();

                int NetTogoId = objData.getInt("NetTogoId");                                //外卖id
                int TogoId = objData.getInt("TogoId");                                      //外卖id
                String TogoTypeName = objData.getString("TogoTypeName");                    //外卖订单名称

                // Coordinates arrive as strings and are converted with Double.valueOf when the
                // route points are built; a non-numeric value throws at that point.
                String ShopLogitude = objData.getString("ShopLogitude");                    //店的经度
                String ShopLatitude = objData.getString("ShopLatitude");                    //店的纬度
                String MemberAddress = objData.getString("MemberAddress");                  //顾客地址
                String MemberLongitude = objData.getString("MemberLongitude");              //顾客经度
                String MemberLatitude = objData.getString("MemberLatitude");                //顾客纬度
                boolean IsOutRange = objData.getBoolean("IsOutRange");
                iDeliveryState = objData.getInt("DeliveryState");

                strDistance = objData.getString("Distance");
                String strReceiveIntegral = objData.getString("strReceiveIntegral");      //发放积分

                detail_ReceiveIntegral.setText(strReceiveIntegral);//发放积分
                // An empty points string hides the line rather than leaving it blank.
                if("".equals(strReceiveIntegral) ){
                    detail_ReceiveIntegral.setVisibility(View.GONE);
                }

                // The warning only ever turns on here; the TextView keeps its default visibility
                // when IsOutRange is false.
                if(IsOutRange ){
                    detail_OutRange.setVisibility(View.VISIBLE);
                    detail_OutRange.setText("客人定位信息可能不准确");
                }
                // Each state reads its own nested object and sets its own route. New orders ride
                // from the shop to the customer. Deliveries ride from the rider's reported
                // position to the customer, with the shop as the extra marker. Returns ride from
                // the rider back to the shop, with the customer as the extra marker. Finished
                // orders show shop to customer plus both GPS trails. States 2 and 3 match no
                // branch, so they get no route and no time.
                if(iDeliveryState == 0 || iDeliveryState == 1){//新任务：NewTash
                    detail_confirm.setText("确认已送出");

                    objData = objData.getJSONObject("NewTash");

                    double RequireToTime = objData.getDouble("RequireToTime");          //要求送达时间
                    String MemberName = objData.getString("MemberName");                //顾客名字
                    String MemberPhone = objData.getString("MemberPhone");              //顾客电话

                    detail_DeliveryState.setText("新任务");
                    detail_ShowTime.setText(GetShowTime(RequireToTime));
                    detail_Member.setText(MemberName);
                    detail_Address.setText(MemberPhone);

                    detail_Address.setText(MemberAddress);
                    detail_TogoId.setText("#" + String.valueOf(TogoId));
                    detail_TogoTypeName.setText(TogoTypeName);

                    mStartPoint = new LatLonPoint(Double.valueOf(ShopLatitude), Double.valueOf(ShopLogitude));
                    mEndPoint = new LatLonPoint(Double.valueOf(MemberLatitude), Double.valueOf(MemberLongitude));

                    searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);

                    // For a new order, navigation starts at the shop and ends at the customer's
                    // address.
                    currLocationX = mStartPoint.getLatitude();
                    currLocationY = mStartPoint.getLongitude();

                    locationX = mEndPoint.getLatitude();
                    locationY = mEndPoint.getLongitude();

                    startName = "店位置";
                    endName = MemberAddress;

                } else if(iDeliveryState == 4){//配送中：Outing
                    // The call link is shown only while the order is being delivered.
                    detail_Call.setVisibility(View.VISIBLE);
                    detail_confirm.setText("确认已送达");


                    objData = objData.getJSONObject("Outing");
                    double RequireToTime =  objData.getDouble("RequireToTime");
                    String MemberName = objData.getString("MemberName");
                    String MemberPhone = objData.getString("MemberPhone");
                    String UserLogitude = objData.getString("UserLongitude");
                    String UserLatitude = objData.getString("UserLatitude");
                    array = objData.getJSONArray("listOutGPS");

                    detail_DeliveryState.setText("配送中");
                    detail_ShowTime.setText(GetShowTime(RequireToTime));
                    detail_Member.setText(MemberName + " " + MemberPhone);
                    detail_Address.setText(MemberAddress);
                    detail_TogoId.setText("#" + String.valueOf(TogoId));
                    detail_TogoTypeName.setText(TogoTypeName);

                    // ACTION_DIAL opens the dialer with the number filled in but places no call,
                    // so no call permission is used.
                    detail_Call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MemberPhone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });


                    // The start is the rider's last reported position rather than the shop.
                    mStartPoint = new LatLonPoint(Double.valueOf(UserLatitude),Double.valueOf(UserLogitude));
                    mEndPoint = new LatLonPoint(Double.valueOf(MemberLatitude), Double.valueOf(MemberLongitude));

                    otherlatLng = new LatLng(Double.valueOf(ShopLatitude), Double.valueOf(ShopLogitude));

                    searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
                    // The outbound GPS trail is sent for correction in chunks of up to 30 points.
                    SetTrace(array);

                    currLocationX = mStartPoint.getLatitude();
                    currLocationY = mStartPoint.getLongitude();

                    locationX = mEndPoint.getLatitude();
                    locationY = mEndPoint.getLongitude();

                    startName = "我的位置";
                    endName = MemberAddress;

                } else if(iDeliveryState == 5 || iDeliveryState == 6 ){//返店中：Backing
                    detail_confirm.setText("确认已返回至门店");

                    objData = objData.getJSONObject("Backing");
                    double RequireBackTime =  objData.getDouble("RequireBackTime");
                    String UserLogitude = objData.getString("UserLongitude");
                    String UserLatitude = objData.getString("UserLatitude");
                    array = objData.getJSONArray("listBackGPS");

                    detail_DeliveryState.setText("返店中");
                    detail_ShowTime.setText(GetShowTime(RequireBackTime));
                    detail_Member.setVisibility(View.GONE);
                    detail_Address.setText(MemberAddress);

                    detail_TogoId.setText("#" + String.valueOf(TogoId));
                    detail_TogoTypeName.setText(TogoTypeName);

                    // On the way back the route runs from the rider to the shop, and the customer
                    // becomes the extra marker.
                    mStartPoint = new LatLonPoint(Double.valueOf(UserLatitude),Double.valueOf(UserLogitude));
                    mEndPoint = new LatLonPoint(Double.valueOf(ShopLatitude), Double.valueOf(ShopLogitude));

                    otherlatLng = new LatLng(Double.valueOf(MemberLatitude),Double.valueOf(MemberLongitude));

                    searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
                    SetTrace(array);
                } else if(iDeliveryState >= 7){//已完成：Finish

                    detail_confirm.setVisibility(View.GONE);
                    objData = objData.getJSONObject("Finish");
                    String OutDate = objData.getString("OutDate");
                    String ArriveDate = objData.getString("ArriveDate");
                    double OutMinute = objData.getDouble("OutMinute");
                    double OutOver = objData.getDouble("OutOver");
                    String ShopFinishTime  = objData.getString("ShopFinishTime");
                    double SpendMinute =objData.getDouble("SpendMinute");
                    boolean IsExtrem = objData.getBoolean("IsExtrem");
                    double OutKilometre = objData.getDouble("OutKilometre");
                    double BackKilometre = objData.getDouble("BackKilometre");


                    JSONArray arrayBackGPS = objData.getJSONArray("listBackGPS");
                    JSONArray arrayOutGPS = objData.getJSONArray("listOutGPS");

                    detail_DeliveryState.setText("已完成");
                    detail_Time.setVisibility(View.GONE);
                    detail_Member.setVisibility(View.GONE);
                    detail_Address.setText(MemberAddress);
                    detail_TogoId.setText("#" + String.valueOf(TogoId));
                    detail_TogoTypeName.setText(TogoTypeName);

                    String ShowSendTime     = "";
                    String OverTime         = "";
                    String ShowBackTime     = "";
                    String Extream          = "";
                    String SpendTime        = "";
                    String TotalKilometre   = "";

                    String SendStr          = "";
                    String BackStr          = "";
                    String SubtotalStr      = "";

                    // An OutMinute of exactly -1 means no delivery time; any other value is shown
                    // with one decimal.
                    if(OutMinute == -1){
                        ShowSendTime =  "无送达时间";
                    } else {
                        ShowSendTime =  String.format("%.1f",OutMinute) + "分钟";
                    }

                    // Overtime text appears only for a positive OutOver, for example 4.0 gives
                    // 超时4.0分钟; otherwise it stays empty.
                    if(OutOver > 0){
                        OverTime =  "超时"+String.format("%.1f",OutOver) + "分钟" ;
                    }

                    // The return time is SpendMinute minus OutMinute: 45.0 spent and 28.5 out
                    // gives 16.5分钟. Any negative OutMinute shows no return time instead.
                    if(OutMinute < 0) {
                        ShowBackTime    = "无返回时间";
                    }else{
                        ShowBackTime = String.format("%.1f",(SpendMinute - OutMinute)) + "分钟";
                    }
                    if(IsExtrem){
                        Extream =  "异常" ;
                    }else{
                        Extream =  "正常" ;
                    }
                    SpendTime       = String.format("%.1f",SpendMinute) + "分钟" + " " + Extream;
                    // Total distance is the outbound plus the return kilometres; 3.2 and 3.0 give
                    // 6.2km.
                    TotalKilometre  = String.format("%.1f",(OutKilometre + BackKilometre)) + "km";

                    // Each line shows the start and end times exactly as the server sent them,
                    // followed by the duration in brackets.
                    SendStr         = "送餐："+ OutDate + "-" + ArriveDate+ " (" + ShowSendTime + " "+ OverTime +") ";
                    BackStr         = "返回："+ ArriveDate  + "-" + ShopFinishTime+ " (" + ShowBackTime + ") ";
                    SubtotalStr     = "小计："+ OutDate  + "-" + ShopFinishTime+ " (" + SpendTime + ") "+ TotalKilometre;
                    //送餐时间
                    detail_OutTime.setVisibility(View.VISIBLE);
                    detail_BackTime.setVisibility(View.VISIBLE);
                    detail_Subtotal.setVisibility(View.VISIBLE);

                    detail_OutTime.setText(SendStr);
                    detail_BackTime.setText(BackStr);
                    detail_Subtotal.setText(SubtotalStr);

                    mStartPoint = new LatLonPoint(Double.valueOf(ShopLatitude), Double.valueOf(ShopLogitude));
                    mEndPoint = new LatLonPoint(Double.valueOf(MemberLatitude), Double.valueOf(MemberLongitude));

                    // Both trails go through SetTrace in turn, and the second call's ids continue
                    // after the first's. For example, 65 outbound points take ids 0 to 2, so the
                    // return trail starts at id 3.
                    searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
                    SetTrace(arrayOutGPS);
                    SetTrace(arrayBackGPS);

                }

                //外卖清单
                JSONArray arrayTogoFood =obj.getJSONObject("Obj").getJSONArray("listTogoFood");
                // Built for every state after the state branch, from Obj.listTogoFood; each entry
                // supplies name, amount and money.
                List<MdTogoFood> lstTogoFood = new ArrayList<>();

                for (int i = 0; i < arrayTogoFood.length(); i++) {
                    MdTogoFood togoFood = new MdTogoFood();
                    JSONObject objTogoFood = arrayTogoFood.getJSONObject(i);
                    togoFood.setFoodName(objTogoFood.getString("FoodName"));
                    togoFood.setAmount(objTogoFood.getDouble("Amount"));
                    togoFood.setFoodAmt(objTogoFood.getDouble("FoodAmt"));


                    lstTogoFood.add(togoFood);
                }
                ListView listView = (ListView) findViewById(R.id.detail_food_list);
                TogoFoodAdapter adapter =
                        new TogoFoodAdapter(lstTogoFood,DetailActivity.this);
                listView.setAdapter(adapter);

            }catch (Exception e){
                Log.e("test", "messageProcess: " + e.getMessage());
            }
        } else if (msg.what == MSG_GET_FAIL) {
            // Shows the failure text and closes the screen without setting a result.
            Bundle bun = msg.getData();
            String Message = bun.getString("Message");

            Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
            finish();// 关闭activity
        }
    }

    //轨迹点按每30个一组提交纠偏，请求号接着上次调用的往下编
    private void SetTrace( JSONArray array){
        // An empty or unparsable trail sends nothing. One client and one overlay serve every chunk
        // of a call, so all of its request ids point to the same overlay, and that overlay's
        // status follows whichever chunk reported last.
        List<TraceLocation> TraceLists = GetTraceList(array);
        if (TraceLists.isEmpty()) return;

        LBSTraceClient mTraceClient = new LBSTraceClient(mContext);
        TraceOverlay mTraceOverlay = new TraceOverlay(aMap);

        // Requests are numbered on from the ids that earlier calls took, one per 30 points or
        // fewer. Each one carries the first 30 or fewer points still left. With 65 points in a
        // first call, requests 0, 1 and 2 carry 30, 30 and 5 points; 60 points take 0 and 1.
        int lastRequestTime = mOverlayList.size() + (TraceLists.size() - 1) / 30;

        int mRequestTime = mOverlayList.size();
        do {
            int listsize = 30 > TraceLists.size() ? TraceLists
                    .size() : 30;
            List<TraceLocation> mTracelocationlist = new ArrayList<TraceLocation>();
            for (int i = 0; i < listsize; i++) {
                mTracelocationlist.add(TraceLists.get(i));
            }

            // Registered before the query is sent, so the callbacks for this id can find the
            // overlay.
            mOverlayList.put(mRequestTime, mTraceOverlay);

            mTraceClient.queryProcessedTrace(mRequestTime, mTracelocationlist,
                    LBSTraceClient.TYPE_AMAP, this);
            // Removing the chunk just sent makes the next pass start at the following point. The
            // loop test stops after the request that carries the last point.
            TraceLists.removeAll(mTracelocationlist);
        } while (++mRequestTime <= lastRequestTime);
    }

    private static List<TraceLocation> GetTraceList(JSONArray array)
    {
        // Each point needs Longitude, Latitude, Speed, Bearing and GPSTime as strings. GPSTime is
        // parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone and stored in
        // milliseconds. The first bad point ends the loop, and the points read before it are still
        // returned.
        List<TraceLocation> TraceLists = new ArrayList<TraceLocation>();

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                TraceLocation mTraceLocation = new TraceLocation();
                String strLongitude =  obj.getString("Longitude");
                String strLatitude = obj.getString("Latitude");
                String strSpeed = obj.getString("Speed");
                String strGPSTime = obj.getString("GPSTime");
                Date GPSTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strGPSTime);

                mTraceLocation.setLongitude(Double.valueOf(strLongitude));
                mTraceLocation.setLatitude(Double.valueOf(strLatitude));
                mTraceLocation.setSpeed(Float.valueOf(strSpeed));
                mTraceLocation.setBearing(Float.valueOf(obj.getString("Bearing")));
                mTraceLocation.setTime(GPSTime.getTime());
                TraceLists.add(mTraceLocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TraceLists;
    }

    /**
     * Takes a deadline in minutes after midnight and compares it with the device's local clock. A
     * deadline of 750 is 12 h 30 min, shown as 12:30, and at 12:05 (725 minutes) the result is
     * 剩余25.0分钟(12:30前到达). Minutes under 10 get a leading zero (545 gives 9:05), hours do not, and
     * a deadline already past gives a negative count.
     */
    public static String GetShowTime(double RequireToTime){

        int RequireToHours      = (int)(RequireToTime / 60); //发货要求时
        int RequireToMinute     = (int)(RequireToTime %  60);//发货要求分
        String strMinute        = RequireToMinute + "";

        if(RequireToMinute < 10){
            strMinute = "0" + RequireToMinute;
        }

        Date date = new Date();

        //当前的分钟数
        int CurMinute =  date.getHours() * 60 + date.getMinutes();
        //剩余分钟数
        double DefMinute = RequireToTime - CurMinute;

        return "剩余"+ DefMinute + "分钟(" + (RequireToHours + ":" + strMinute) + "前到达)";
    }

    @Override
    public void onRequestFailed(int requestId, String errorInfo) {
        // Request ids are the chunk numbers from SetTrace, unique across its calls. Ids not in the
        // map are ignored.
        if(mOverlayList.containsKey(requestId)){
            TraceOverlay mTraceOverlay = mOverlayList.get(requestId);
            mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FAILURE);
        }
    }

    @Override
    public void onTraceProcessing(int requestId, int index, List<LatLng> segments) {
        // Partial results without segments are skipped. Otherwise the corrected segment is
        // appended to the overlay for that request, and the overlay is marked as processing.
        if(segments == null){
            return;
        }
        if(mOverlayList.containsKey(requestId)){
            TraceOverlay mTraceOverlay = mOverlayList.get(requestId);
            mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_PROCESSING);
            mTraceOverlay.add(segments);
        }
    }

    @Override
    public void onFinished(int requestId, List<LatLng> linepoints, int distance, int waitingtime) {
        // Marks the request's overlay finished and stores the corrected distance and waiting time
        // reported by the trace service.
        if(mOverlayList.containsKey(requestId)){
            TraceOverlay mTraceOverlay = mOverlayList.get(requestId);
            mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
            mTraceOverlay.setDistance(distance);
            mTraceOverlay.setWaitTime(waitingtime);
        }
    }

    /**
     * 启动高德App进行导航
     */
    private void openGaodeMapToGuide() {
        // Builds a route URI for the installed map app from the navigation fields, latitude first.
        // The start point and its name are added only when both start coordinates are nonzero.
        // Names are URI-encoded because they hold Chinese text and may contain spaces.
        StringBuffer stringBuffer = new StringBuffer().append("androidamap://route?sourceApplication=amap");

        if( (currLocationX != 0) && (currLocationY != 0) ){
            stringBuffer.append("&slat=").append(currLocationX)
                    .append("&slon=").append(currLocationY)
                    .append("&sname=").append(Uri.encode(startName));
        }
        stringBuffer.append("&dlat=").append(locationX)
                .append("&dlon=").append(locationY)
                .append("&dname=").append(Uri.encode(endName))
                .append("&dev=").append("0")
                .append("&t=").append("3")
                .append("&rideType=").append("elebike");
        // Sent without a chooser, so whichever app handles this URI scheme opens the route.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(stringBuffer.toString()));
        startActivity(intent);
    }

    private void openBrowserToGuide() {
        // Web fallback: the destination is sent as longitude, latitude, name, the reverse of the
        // app URI's order, and no start point is included.
        StringBuffer stringBuffer = new StringBuffer().append("http://uri.amap.com/navigation?");

        stringBuffer.append("to=").append(locationY)
                .append(",").append(locationX)
                .append(",").append(Uri.encode(endName))
                .append("&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        startActivity(intent);

    }

    /**
     * 是否安装高德地图  true 已安装，false 未安装
     * @return boolean true/false
     */
    public boolean haveGaodeMap() {
        // Decides by whether the app's data directory exists under /data/data. Any exception
        // during the check counts as not installed.
        boolean isHave = false;
        try {
            File file = new File("/data/data/" + GAODE_PACKAGE_NAME);
            if (file.exists()) {
                isHave = true;
            } else {
                isHave = false;
            }
        } catch (Exception e) {
            isHave = false;
        }
        return isHave;
    }

}
