/*
 * Drives the row confirm buttons of the task lists against the test server, each test starting
 * from login(). The tests confirm a new order, confirm an arrival (declined once, then accepted,
 * at the far-from-customer warning) and confirm a return. They also check the dial intent from an
 * out row and two location failures. The expected counts assume the server starts with two new
 * orders, one out, one returning and two finished.
 */
package com.evvidor.waimaimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

/** The confirms from the list rows: each takes a GPS fix and moves the order on. */
public class ConfirmTest extends AppTestBase {

    /**
     * The app switches the top tab after a confirm, so this is read to check which list it moved
     * to.
     */
    private static int selectedTab(MainActivity main) {
        return ((MainFragment) main.getSupportFragmentManager().getFragments().get(0)).top_tablayout.getSelectedTabPosition();
    }

    @Test
    public void confirmOutFromTheNewList() throws Exception {
        MainActivity main = login();
        list(main, 0).getChildAt(0).findViewById(R.id.bnt_Confirm).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The first new order now being 102 shows that the confirmed row left the list.
        until(() -> main.listOuting.size() == 2);
        assertEquals(102, main.listNewTash.get(0).getNetTogoId());
        assertEquals(1, selectedTab(main));
        assertTrue(texts(list(main, 1)).contains("东城区步行街12号"));
    }

    @Test
    public void confirmArrivedFarFromTheCustomerAsksFirst() throws Exception {
        MainActivity main = login();
        // The first round declines the distance warning, so the order stays out; the second round
        // accepts it.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // Resetting makes the latest-dialog lookups below refer to this round's dialogs only.
            ShadowAlertDialog.reset();
            list(main, 1).getChildAt(0).findViewById(R.id.out_Confirm).performClick();
            answerDialog(AlertDialog.BUTTON_POSITIVE);
            // Waits until the confirm question, whose text starts with 你是否, has been followed by
            // the next dialog after the fix.
            until(() -> !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("你是否"));
            String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            // Any whole number of metres is accepted; only the wording and the 500 m limit are
            // fixed.
            assertTrue(message, message.matches("目前距离客人：\\d+米，大于500米,你真的要确认送达吗？"));
            answerDialog(button);
            // After half a second the declined round must still have one order out, and the
            // accepted round none.
            AppHost.run(500);
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 1 : 0, main.listOuting.size());
        }
        until(() -> main.listBacking.size() == 2);
        assertEquals(0, main.listOuting.size());
        assertEquals(2, selectedTab(main));
    }

    @Test
    public void confirmReturnedFromTheReturningList() throws Exception {
        MainActivity main = login();
        list(main, 2).getChildAt(0).findViewById(R.id.back_Confirm).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        until(() -> main.listFinish.size() == 3);
        assertEquals(0, main.listBacking.size());
        assertEquals(3, selectedTab(main));
    }

    @Test
    public void callTheCustomerFromAnOutRow() throws Exception {
        MainActivity main = login();
        list(main, 1).getChildAt(0).findViewById(R.id.out_Call).performClick();
        // ACTION_DIAL opens the dialer without calling, and the number comes from the server's
        // data for that order.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000103", dial.getDataString());
    }

    @Test
    public void aFailedFixReEnablesTheButtonAndPostsNothing() throws Exception {
        MainActivity main = login();
        // With gps set to off the fix is expected to fail. The button is disabled while the fix is
        // pending, and the toast carries the location error code.
        System.setProperty("gps", "off");
        View confirm = list(main, 0).getChildAt(0).findViewById(R.id.bnt_Confirm);
        confirm.performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(confirm.isEnabled());
        until(() -> toast() != null && toast().startsWith("定位失败，请重试，错误代码：13"));
        assertTrue(confirm.isEnabled());
        assertFalse(config().isLocationOneing);
        assertEquals(2, main.listNewTash.size());
    }

    @Test
    public void aFixThatNeverComesShowsProgressThenTimesOut() throws Exception {
        MainActivity main = login();
        // With MainActivity's listener removed no fix ever arrives, so only the timeouts can end
        // the wait: the progress dialog within 7 s, then the failure message within a further 17
        // s.
        config().locationClientOne.unRegisterLocationListener(main.locationListenerOne);
        View confirm = list(main, 0).getChildAt(0).findViewById(R.id.bnt_Confirm);
        confirm.performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        until(7000, () -> "正在定位中...".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        until(17000, () -> "定位失败，请你重试".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Both failure paths must re-enable the button, clear isLocationOneing and leave both new
        // orders in place.
        assertTrue(confirm.isEnabled());
        assertFalse(config().isLocationOneing);
        assertEquals(2, main.listNewTash.size());
    }
}
