/*
 * Drives the order detail screen from each of the four top tabs of the main screen and from the
 * day screen, checking the fields it shows and the confirm step that moves an order on to the next
 * list. openDetail taps the first row of a tab, captures the intent the list started, builds
 * DetailActivity from it and waits until the order number is filled. confirmInDetail then answers
 * the confirm dialog and passes the detail's result back to MainActivity. The list counts checked
 * after a confirm are only read after that hand-back.
 */
package com.evvidor.waimaimanage.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.evvidor.waimaimanage.AppTestBase;
import com.evvidor.waimaimanage.MainActivity;
import com.evvidor.waimaimanage.R;
import com.evvidor.waimaimanage.Personal.TogoDayActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The order detail, the confirms from the detail screen, and the day screen. */
public class DetailTest extends AppTestBase {

    /** Taps a row of a top tab's list and shows the detail that it opens, once loaded. */
    private static DetailActivity openDetail(MainActivity main, int tab, Intent[] started) throws Exception {
        ListView list = list(main, tab);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // started is a one-slot array so the caller gets the intent back beside the returned
        // activity; the same intent is needed later to route the result to main.
        started[0] = shadowOf(main).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started[0]).setup().get();
        // The detail fills in after setup returns, so the test waits for a non-empty order number
        // before any field is read.
        until(() -> detail.detail_TogoId.getText().length() > 0);
        return detail;
    }

    /** Confirms in the detail screen and hands its result back to the list, as Android does. */
    private static void confirmInDetail(MainActivity main, DetailActivity detail, Intent started, String question) {
        detail.detail_confirm.performClick();
        // The dialog's message tells which step the button stands for; the caller passes the
        // question expected for the order's state.
        assertEquals(question, shadowOf((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric records the result on the detail but does not pass it to main; this call
        // delivers it with the intent main started, as Android would on finish.
        shadowOf(main).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void newOrderDetailThenConfirmSendsItOut() throws Exception {
        MainActivity main = login();
        Intent[] started = new Intent[1];
        DetailActivity detail = openDetail(main, 0, started);
        // Month and day are unpadded in this pattern, so the ninth day is written 9, not 09; the
        // formatter must match the extra exactly.
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date()), started[0].getStringExtra("BillDate"));
        assertEquals(101, started[0].getIntExtra("NetTogoId", 0));
        assertEquals("新任务", detail.detail_DeliveryState.getText().toString());
        assertEquals("#1", detail.detail_TogoId.getText().toString());
        assertEquals("东城区步行街12号", detail.detail_Address.getText().toString());
        assertEquals("确认已送出", detail.detail_confirm.getText().toString());
        String food = texts(laidOut(detail.detail_food_list));
        assertTrue(food, food.contains("烧鹅饭") && food.contains("x2") && food.contains("28"));

        // The navigation data string is URL-encoded, so it is decoded before the coordinates and
        // address are compared.
        detail.item3.performClick();
        Intent navigation = shadowOf(detail).getNextStartedActivity();
        assertTrue(navigation.getDataString(), Uri.decode(navigation.getDataString()).startsWith(
                "http://uri.amap.com/navigation?to=113.7352,23.0411,东城区步行街12号"));

        confirmInDetail(main, detail, started[0], "你是否确认已送出？");
        // Outing held one order after login, so the confirmed new order makes two.
        until(() -> main.listOuting.size() == 2);
    }

    @Test
    public void outOrderDetailCallsAndConfirmsArrival() throws Exception {
        MainActivity main = login();
        Intent[] started = new Intent[1];
        DetailActivity detail = openDetail(main, 1, started);
        assertEquals("配送中", detail.detail_DeliveryState.getText().toString());
        assertEquals("黄先生 13700000103", detail.detail_Member.getText().toString());
        assertEquals(View.VISIBLE, detail.detail_Call.getVisibility());
        detail.detail_Call.performClick();
        assertEquals("tel:13700000103", shadowOf(detail).getNextStartedActivity().getDataString());

        config().WaiMaiConfirmDistance = 0;
        confirmInDetail(main, detail, started[0], "你是否确认已送达？");
        // Backing held one order after login, so the arrival makes two.
        until(() -> main.listBacking.size() == 2);
    }

    @Test
    public void returningOrderDetailConfirmsTheReturn() throws Exception {
        MainActivity main = login();
        Intent[] started = new Intent[1];
        DetailActivity detail = openDetail(main, 2, started);
        assertEquals("返店中", detail.detail_DeliveryState.getText().toString());
        assertEquals("确认已返回至门店", detail.detail_confirm.getText().toString());
        confirmInDetail(main, detail, started[0], "你是否确认已返回至门店？");
        // Finished held two orders after login, so the return makes three.
        until(() -> main.listFinish.size() == 3);
    }

    @Test
    public void finishedOrderDetailShowsItsTimesAndNoConfirm() throws Exception {
        MainActivity main = login();
        DetailActivity detail = openDetail(main, 3, new Intent[1]);
        assertEquals("已完成", detail.detail_DeliveryState.getText().toString());
        assertEquals(View.GONE, detail.detail_confirm.getVisibility());
        // The 25 minutes out and 15 back add up to the 40 minutes of the subtotal.
        assertEquals("送餐：08:00-08:25 (25.0分钟 ) ", detail.detail_OutTime.getText().toString());
        assertEquals("返回：08:25-08:40 (15.0分钟) ", detail.detail_BackTime.getText().toString());
        assertEquals("小计：08:00-08:40 (40.0分钟 正常) 1.8km", detail.detail_Subtotal.getText().toString());
        assertEquals("客人已领取积分", detail.detail_ReceiveIntegral.getText().toString());
        // The outgoing and the return track are corrected into overlays of their own.
        Field overlays = DetailActivity.class.getDeclaredField("mOverlayList");
        overlays.setAccessible(true);
        assertEquals(2, new HashSet<>(((Map<?, ?>) overlays.get(detail)).values()).size());
    }

    @Test
    public void dayScreenOpensAnOrderOfThatDay() throws Exception {
        login();
        // 86400000 ms is one day; the date uses the same unpadded pattern as the BillDate extra.
        String yesterday = new SimpleDateFormat("yyyy-M-d").format(new Date(System.currentTimeMillis() - 86400000L));
        TogoDayActivity day = Robolectric.buildActivity(TogoDayActivity.class,
                new Intent().putExtra("BillDate", yesterday)).setup().get();
        until(() -> text(day, R.id.td_TogoNumDay).length() > 0);
        assertEquals("订单数合计:1单", text(day, R.id.td_TogoNumDay));
        assertEquals("平均外卖速度:20.0分/单", text(day, R.id.td_TogoSpeedDay));
        ListView list = laidOut(day.findViewById(R.id.togo_day_list));
        assertTrue(texts(list).contains("东城区新城路9号"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(day).getNextStartedActivity();
        // The day screen passes its own date on, so the detail looks the order up on that day
        // rather than today.
        assertEquals(yesterday, open.getStringExtra("BillDate"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        until(() -> detail.detail_TogoId.getText().length() > 0);
        assertEquals("东城区新城路9号", detail.detail_Address.getText().toString());
    }
}
