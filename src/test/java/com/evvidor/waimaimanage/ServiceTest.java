/*
 * Checks what MusicService does in the background after login, with no taps. It polls orders and
 * rings on a new one, shows and hides the network banner as the server goes and comes back, and
 * sends GPS fixes that show up as the out order's track. The server is queried directly through
 * HttpHelper and BasiceView.builderData to see what the app uploaded.
 */
package com.evvidor.waimaimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evvidor.waimaimanage.basic.BasiceView;
import com.evvidor.waimaimanage.common.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import host.AppHost;

/** MusicService polls, reports failures, uploads the track. */
public class ServiceTest extends AppTestBase {

    @Test
    public void listsFollowTheServerWithoutATap() throws Exception {
        MainActivity main = login();
        JSONObject d = new JSONObject(data());
        JSONArray orders = d.getJSONArray("orders");
        orders.put(new JSONObject(orders.getJSONObject(0).toString()).put("NetTogoId", 109));
        server.load(d.toString());
        until(() -> main.listNewTash.size() == 3);
        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.ring));
    }

    @Test
    public void networkBannerShowsWhileTheServerIsDown() throws Exception {
        MainActivity main = login();
        // The test waits until the polling thread exists, so that the stop is seen by it.
        until(() -> config().thGetUserTodayTogo != null);
        server.stop();
        until(() -> main.tv_NetState.getVisibility() == View.VISIBLE);
        assertEquals("和云服务通讯失败，请检查网络，请使用4G信号，不要连接WiFi", toast());
        // A new server is started; startServer points the proxy settings at its new ports.
        server = AppHost.startServer();
        until(() -> main.tv_NetState.getVisibility() == View.GONE);
        assertEquals("和云服务通讯恢复", toast());
    }

    @Test
    public void fixesReachTheServerAsTheOutOrdersTrack() throws Exception {
        MainActivity main = login();
        JSONObject request = new JSONObject().put("GroupId", 54).put("UserNo", "1001")
                .put("BillDate", new java.text.SimpleDateFormat("yyyy-M-d").format(new java.util.Date())).put("NetTogoId", 103);
        until(() -> new JSONObject(HttpHelper.HttpPost(config().serverUrl, BasiceView.builderData("GetTheTogoDetail", request)))
                .getJSONObject("Obj").getJSONObject("Outing").getJSONArray("listOutGPS").length() > 2);
        assertTrue(config().isLocationMoreStar);
        JSONObject outing = new JSONObject(HttpHelper.HttpPost(config().serverUrl, BasiceView.builderData("GetTheTogoDetail", request)))
                .getJSONObject("Obj").getJSONObject("Outing");
        // The uploaded latitude must lie within 0.001 degrees of the position the app holds.
        assertEquals(config().mapCoreLatitude, outing.getDouble("UserLatitude"), 0.001);
    }
}
