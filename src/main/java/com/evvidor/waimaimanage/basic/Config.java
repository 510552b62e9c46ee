/*
 * Holds the app-wide mutable state that every BasiceView reads from WaiMaiApplication: server
 * address, request counter, user data, location clients and flags, and the cache folder. Init must
 * be called before the file helpers, because until then filePath is empty.
 */
package com.evvidor.waimaimanage.basic;

import android.os.Environment;
import android.os.Handler;

import com.amap.api.location.AMapLocationClient;

import java.io.File;

import org.json.JSONObject;

//创建Config类
public class Config {
    /**
     * Static secret appended in BasiceView.builderData when computing each request's sign.
     */
    public static String HttpSecretKey = "YOUR_HTTP_SECRET_KEY";

    //发布版本号
    public static long VERSION = 2021050609;

    public String serverUrl = "http://192.168.1.17/WaiMaiServer/WaiMaiService.ashx";
    /**
     * Seeded with the current time in ms so Ids differ between launches; BasiceView adds one per
     * finished request.
     */
    public long requestId = System.currentTimeMillis();
    public int groupId = -1;
    public String userNo = "";

    public JSONObject objTogoInfo;
    public String togoRefresh = "";
    public Handler serviceMessageHandler;

    //线程定义
    public Thread thGetUserTodayTogo = null;        //提货单加载线程

    public AMapLocationClient locationClientOne = null;
    public boolean isLocationOneing = false;        //是否正在进行单次的定位(单次的定位不释放最好)
    public int locationNetTogoId  = -1;
    public int locationDeliveryState  = -1;

    //外卖app的配置参数
    public boolean isWaiMaiAppAutoOut = false;
    public  boolean isWaiMaiAppPhoneOperate = false;
    public double WaiMaiConfirmDistance = 0;


    public AMapLocationClient locationClientMore = null;
    public boolean isLocationMoreStar = false;

    public double mapCoreLogitude = 113.7285368;   //这个经度和纬度使刚开始初始化的时候使用的
    public double mapCoreLatitude = 23.03693471;

    //网络联通检测
    public boolean isReshShowThead = false;
    public boolean isNetError = false;
    public boolean isGPSError = false;
    /**
     * Empty until Init fills it with the cache folder path ending in a slash.
     */
    public String filePath = "";

    public void Init(){
        //创建缓存文件夹
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        sdcardPath = sdcardPath +"/WaiMaiAPP/";
        //如果不存在，则建立目录
        createDir(sdcardPath);
        this.filePath = sdcardPath;
    }

    /**
     * 创建缓存目录
     *
     * @param path:  目录名称
     * @return :void
     */
    public void createDir(String path) {
        File fileDir = new File(path);
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!fileDir.exists()) fileDir.mkdirs();
    }



}
