/*
 * Checks MainActivity after login: the tab labels, the rows of its four lists, and what a tap on
 * the task tab does after the server's data changes. Tests change the data with server.load and
 * then tap the task tab, which refreshes the orders. A ring plays, and the top tab jumps back to
 * the first, only when a new order arrives. The same refresh also carries the rider check,
 * auto-out and the app version prompt.
 */
package com.evvidor.waimaimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.evvidor.waimaimanage.basic.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The lists, the refresh by the task tab, auto-out, and back. */
public class MainScreenTest extends AppTestBase {

    private static MainFragment tasks(MainActivity main) {
        // The task page is taken as the first fragment of the manager; the cast relies on that
        // order.
        return (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The data file with one more new order of rider 1001 today. */
    private String dataWithNewOrder(int netTogoId) throws Exception {
        JSONObject d = new JSONObject(data());
        JSONArray orders = d.getJSONArray("orders");
        // The first order is copied through its JSON text so the original stays as it was; only
        // NetTogoId and TogoId differ, so rider and date match that order.
        orders.put(new JSONObject(orders.getJSONObject(0).toString()).put("NetTogoId", netTogoId).put("TogoId", 9));
        return d.toString();
    }

    private static void tapTaskTab(MainActivity main) {
        // Clearing toasts first lets the wait see the refresh's own toast rather than one left
        // from login.
        ShadowToast.reset();
        main.bottom_tablayout.getTabAt(0).select();
    }

    @Test
    public void mainScreenShowsTheFourListsUnderTheTopTabs() throws Exception {
        MainActivity main = login();
        String screen = texts(main.getWindow().getDecorView());
        for (String label : new String[]{"新任务", "配送中", "返店中", "已完成", "任务", "我的"}) {
            assertTrue(label, screen.contains(label));
        }
        assertTrue(texts(list(main, 0)).contains("陈先生13700000101"));
        assertTrue(texts(list(main, 1)).contains("东城区东纵路66号"));
        assertTrue(texts(list(main, 2)).contains("前返回东城店"));
        String finished = texts(list(main, 3));
        assertTrue(finished, finished.contains("送达:07:30 (30分钟)"));
        assertTrue(finished, finished.contains("完成:07:50 (50分钟 异常)"));
    }

    @Test
    public void taskTabRefreshRingsOnlyForANewOrder() throws Exception {
        MainActivity main = login();
        server.load(dataWithNewOrder(109));
        // Selecting the finished tab first shows whether the refresh moves the selection back to
        // tab 0.
        tasks(main).top_tablayout.getTabAt(3).select();
        tapTaskTab(main);
        until(() -> main.listNewTash.size() == 3);
        assertEquals("刷新订单成功", toast());
        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.ring));
        assertEquals(0, tasks(main).top_tablayout.getSelectedTabPosition());

        // Played sounds are cleared so the second refresh, with no new order, is judged on its
        // own.
        shadowOf(main.soundPool).clearPlayed();
        tasks(main).top_tablayout.getTabAt(3).select();
        tapTaskTab(main);
        until(() -> "刷新订单成功".equals(toast()));
        assertFalse(shadowOf(main.soundPool).wasResourcePlayed(R.raw.ring));
        assertEquals(3, tasks(main).top_tablayout.getSelectedTabPosition());
    }

    @Test
    public void autoOutSendsEveryNewOrderOut() throws Exception {
        server.group(54).autoOut = true;
        MainActivity main = login();
        // Both the group and the data file turn auto-out on; the added order and the two earlier
        // new ones all go out, so outing grows from one to four and new tasks drop to none.
        server.load(dataWithNewOrder(109).replace("\"IsWaiMaiAppAutoOut\":false", "\"IsWaiMaiAppAutoOut\":true"));
        tapTaskTab(main);
        until(() -> main.listOuting.size() == 4);
        assertEquals(0, main.listNewTash.size());
    }

    @Test
    public void aRejectedRiderIsLoggedOut() throws Exception {
        MainActivity main = login();
        // The rider number in the data changes, so the server no longer knows rider 1001.
        server.load(data().replace("\"UserNo\": \"1001\"", "\"UserNo\": \"9999\""));
        tapTaskTab(main);
        until(() -> "外卖员不存在，请重新登录".equals(toast()));
        assertEquals("", new JSONObject(userInfo()).getString("UserNo"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerAppVersionAsksToDownloadIt() throws Exception {
        MainActivity main = login();
        server.group(54).appVersion = Config.VERSION + 1;
        tapTaskTab(main);
        until(() -> ShadowAlertDialog.getLatestDialog() != null);
        // The neutral button is the download choice and opens the download page.
        answerDialog(AlertDialog.BUTTON_NEUTRAL);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals("https://cdn.server-a.example/WaiMaiAPP/Download.aspx", download.getDataString());

        server.group(54).appVersion = Config.VERSION;
        // Dialogs are reset so the final check sees only a dialog raised by the second refresh.
        ShadowAlertDialog.reset();
        tapTaskTab(main);
        until(() -> "刷新订单成功".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backGoesToTheHomeScreen() throws Exception {
        MainActivity main = login();
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Back starts the home screen and leaves main running instead of finishing it.
        assertFalse(main.isFinishing());
    }
}
