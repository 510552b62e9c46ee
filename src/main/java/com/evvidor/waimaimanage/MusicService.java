/*
 * Runs as a foreground service for a logged-in rider. onStartCommand creates the tracking location
 * client and the polling thread once each and stores both in the shared Config, so repeated starts
 * reuse them. Every 5 s the thread calls refreshTogo, which posts the raw GetUserTodayTogo reply
 * to MainActivity through config.serviceMessageHandler and starts tracking when Config shows an
 * order out or returning. Each fix from locationListenerMore is uploaded on its own thread. Net
 * and GPS state live in Config and are reported to MainActivity only when they change.
 */
package com.evvidor.waimaimanage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evvidor.waimaimanage.Model.MdOutUserGPS;
import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.basic.Config;
import com.evvidor.waimaimanage.basic.WaiMaiApplication;
import com.evvidor.waimaimanage.common.ComFunc;
import com.evvidor.waimaimanage.common.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground service of a logged-in rider: polls today's orders for MainActivity, reports when the
 * server or GPS fails and recovers, and uploads the GPS track while orders are out or returning.
 */
public class MusicService extends Service {
    /**
     * In milliseconds; used both as the pause between polls and as the tracking client's fix
     * interval.
     */
    public static final long REFRESH_INTERVAL = 5000L;
    private static final String CHANNEL_ID = "WaiMaiService";

    private Config config;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = ((WaiMaiApplication) getApplication()).config;
        Notification.Builder builder = new Notification.Builder(this);
        // Android 8.0 and later need a notification channel; on older versions the builder made
        // above is kept without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "外卖任务", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        }
        builder.setContentTitle(getString(R.string.app_name)).setContentText("正在接收外卖任务").setSmallIcon(R.mipmap.ic_launcher_round);
        // The notification id must be non-zero for startForeground.
        startForeground(1, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created once and kept in Config; it is started only by refreshTogo, once an order is
        // out.
        if (config.locationClientMore == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(REFRESH_INTERVAL);
            config.locationClientMore = new AMapLocationClient(getApplicationContext());
            config.locationClientMore.setLocationOption(option);
            config.locationClientMore.setLocationListener(locationListenerMore);
        }
        // A thread is started only while the field is null, so a repeated start command does not
        // add a second poller.
        if (config.thGetUserTodayTogo == null) {
            config.thGetUserTodayTogo = new Thread(new Runnable() {
                @Override
                public void run() {
                    // checkAndStarMusicService clears the field, which ends this loop.
                    while (config.thGetUserTodayTogo == Thread.currentThread()) {
                        refreshTogo();
                        try {
                            Thread.sleep(REFRESH_INTERVAL);
                        } catch (InterruptedException e) {
                            // An interrupt ends the loop at once but leaves the field set.
                            return;
                        }
                    }
                }
            });
            config.thGetUserTodayTogo.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not read here.
        return START_STICKY;
    }

    private void refreshTogo() {
        // An empty userNo skips the poll. A null one does not, because equals called on the
        // literal returns false for null.
        if ("".equals(config.userNo)) return;
        String strResult;
        // Any failure while building or posting the request counts as a network error and ends
        // this round.
        try {
            JSONObject jsObject = new JSONObject();
            jsObject.put("GroupId", config.groupId);
            jsObject.put("UserNo", config.userNo);
            jsObject.put("TogoRefresh", config.togoRefresh);
            strResult = HttpHelper.HttpPost(config.serverUrl, BasiceView.builderData("GetUserTodayTogo", jsObject));
        } catch (Exception e) {
            setNetError(true);
            return;
        }
        // A completed post clears the error flag before the reply is handed on, whatever the reply
        // contains.
        setNetError(false);
        Bundle bundle = new Bundle();
        bundle.putString("Result", strResult);
        Message msg = new Message();
        msg.what = MainActivity.MSG_GET_USER_TODAY_TOGO;
        msg.setData(bundle);
        // sendToMain drops the message while no handler is set in Config.
        sendToMain(msg);

        // Track the rider while any order is out or returning.
        if (config.objTogoInfo == null) return;
        // objTogoInfo is not set in this class; until it exists nothing is tracked. For example,
        // one order in listOuting and none in listBacking gives true.
        boolean hasOrderOut = ComFunc.GetJaraySize(config.objTogoInfo, "listOuting") > 0
                || ComFunc.GetJaraySize(config.objTogoInfo, "listBacking") > 0;
        // The flag limits startLocation to one call. Stopping is left to MainActivity, and
        // MSG_LOCATIONMORE_STOP is sent on every round for as long as the flag stays true.
        if (hasOrderOut && !config.isLocationMoreStar) {
            config.locationClientMore.startLocation();
            config.isLocationMoreStar = true;
        } else if (!hasOrderOut && config.isLocationMoreStar) {
            Message stop = new Message();
            stop.what = MainActivity.MSG_LOCATIONMORE_STOP;
            sendToMain(stop);
        }
    }

    /**
     * Only a change is reported, so a long outage sends one MSG_NET_STATE_SHOW rather than one per
     * poll. The message carries no data; the new value is only in Config.
     */
    private void setNetError(boolean isNetError) {
        if (config.isNetError == isNetError) return;
        config.isNetError = isNetError;
        Message msg = new Message();
        msg.what = MainActivity.MSG_NET_STATE_SHOW;
        sendToMain(msg);
    }

    /**
     * Same change-only rule as setNetError; called from the location callback.
     */
    private void setGPSError(boolean isGPSError) {
        if (config.isGPSError == isGPSError) return;
        config.isGPSError = isGPSError;
        Message msg = new Message();
        msg.what = MainActivity.MSG_GPS_STATE_SHOW;
        sendToMain(msg);
    }

    private void sendToMain(Message msg) {
        if (config.serviceMessageHandler != null) config.serviceMessageHandler.sendMessage(msg);
    }

    /**
     * Registered on the tracking client in onStartCommand. A null location or a non-zero error
     * code marks GPS as failed and uploads nothing.
     */
    AMapLocationListener locationListenerMore = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            if (aLocation == null || aLocation.getErrorCode() != 0) {
                setGPSError(true);
                return;
            }
            setGPSError(false);
            MdOutUserGPS gps = new MdOutUserGPS();
            // The fix time is formatted in 24-hour time with seconds, in the device's time zone.
            gps.setGPSTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(aLocation.getTime())));
            gps.setLongitude(String.valueOf(aLocation.getLongitude()));
            gps.setLatitude(String.valueOf(aLocation.getLatitude()));
            gps.setSpeed(aLocation.getSpeed());
            gps.setBearing(aLocation.getBearing());
            final JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("GroupId", config.groupId);
                jsObject.put("UserNo", config.userNo);
                jsObject.put("GPSTime", gps.getGPSTime());
                jsObject.put("Longitude", gps.getLongitude());
                jsObject.put("Latitude", gps.getLatitude());
                jsObject.put("Speed", gps.getSpeed());
                jsObject.put("Bearing", gps.getBearing());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each fix gets its own upload thread, so the callback does not block on the network.
            // A failed upload sets the network error, but a successful one does not clear it;
            // clearing is left to the next poll.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpHelper.HttpPost(config.serverUrl, BasiceView.builderData("UploadOutUserGPS", jsObject));
                    } catch (Exception e) {
                        setNetError(true);
                    }
                }
            }).start();
        }
    };
}
