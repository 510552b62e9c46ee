/*
 * Opens the month statistics screen and the three ranking screens after login and checks their
 * totals, ranks and rows. Each screen is built and then waited on until one field it fills is
 * non-empty. Counts and speeds depend on whether yesterday's order falls in this month, which
 * firstOfMonth decides: on the 1st the month shows 2 orders at 27.5 minutes instead of 3 at 25.0.
 */
package com.evvidor.waimaimanage.Personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evvidor.waimaimanage.AppTestBase;
import com.evvidor.waimaimanage.R;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Month statistics and the three rankings of rider 1001's group. */
public class StatisticsTest extends AppTestBase {
    /** On the 1st, yesterday's orders belong to last month. */
    private final boolean firstOfMonth = LocalDate.now().getDayOfMonth() == 1;

    /**
     * Each test starts with a signed-in rider.
     */
    @Before
    public void signIn() throws Exception {
        login();
    }

    private static <T extends Activity> T open(Class<T> cls, int loadedId) throws Exception {
        T activity = Robolectric.buildActivity(cls).setup().get();
        // The screen fills in after setup, so reading waits until loadedId has text.
        until(() -> text(activity, loadedId).length() > 0);
        return activity;
    }

    @Test
    public void monthScreenShowsTheMonthAndOpensADay() throws Exception {
        TogoMonthActivity month = open(TogoMonthActivity.class, R.id.tm_TogoNumMonth);
        // %tY and %<tm format the same date twice, as a four-digit year and a zero-padded month.
        assertEquals(String.format("%tY年%<tm月订单", new java.util.Date()), text(month, R.id.tm_YearMon));
        assertEquals("订单数合计:" + (firstOfMonth ? 2 : 3) + "单", text(month, R.id.tm_TogoNumMonth));
        assertEquals("当月平台订单积分领取率:50.00%", text(month, R.id.tm_ReceIntegerAvgMonth));
        // Three orders at 25.0 make 75 minutes; taking away yesterday's 20-minute order leaves 55
        // over two, which is 27.5.
        assertEquals("外卖平均速度:" + (firstOfMonth ? 27.5 : 25.0) + "分/单", text(month, R.id.tm_TogoSpeedMonth));

        ListView days = laidOut(month.findViewById(R.id.togo_month_list));
        // The list's last row is today, written unpadded like the BillDate extra.
        String lastDay = LocalDate.now().getYear() + "-" + LocalDate.now().getMonthValue() + "-" + LocalDate.now().getDayOfMonth();
        int last = days.getCount() - 1;
        assertEquals(lastDay, text(days.getChildAt(last), R.id.togomonth_DayName));
        assertEquals("2单", text(days.getChildAt(last), R.id.togomonth_TogoNum));
        days.performItemClick(days.getChildAt(last), last, 0);
        Intent day = shadowOf(month).getNextStartedActivity();
        assertEquals(TogoDayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(lastDay, day.getStringExtra("BillDate"));
    }

    @Test
    public void monthPickerLoadsTheChosenMonth() throws Exception {
        TogoMonthActivity month = open(TogoMonthActivity.class, R.id.tm_TogoNumMonth);
        LocalDate earlier = LocalDate.now().minusDays(35);
        month.findViewById(R.id.choseeDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one; 35 days back always lands in an
        // earlier month, since no month is longer than 31 days.
        picker.updateDate(earlier.getYear(), earlier.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait checks the month digits, since the label keeps the old month until the new load
        // arrives.
        until(() -> text(month, R.id.tm_YearMon).endsWith("月订单")
                && text(month, R.id.tm_YearMon).contains(String.format("%02d月", earlier.getMonthValue())));
        assertEquals("订单数合计:1单", text(month, R.id.tm_TogoNumMonth));
        assertEquals("当月平台订单积分领取率:0.00%", text(month, R.id.tm_ReceIntegerAvgMonth));
    }

    @Test
    public void orderCountRanking() throws Exception {
        TogoNumRankActivity rank = open(TogoNumRankActivity.class, R.id.NumRank_TogoNumRank);
        assertEquals("我的排名：第2名", text(rank, R.id.NumRank_TogoNumRank));
        assertEquals("订单数：" + (firstOfMonth ? 2 : 3) + "单", text(rank, R.id.NumRank_TogoNumTotal));
        View first = laidOut(rank.findViewById(R.id.togo_num_rank_list)).getChildAt(0);
        assertEquals("李四", text(first, R.id.togonumrank_OutUserName));
        // On the first row the plain rank text is hidden and the rank layout is shown in its
        // place.
        assertEquals(View.GONE, first.findViewById(R.id.togonumrank_Rank).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.togonumrank_Rank_ly).getVisibility());
    }

    @Test
    public void speedRanking() throws Exception {
        TogoSpeedRankActivity rank = open(TogoSpeedRankActivity.class, R.id.SpeedRank_TogoNumRank);
        assertEquals("我的排名：第2名", text(rank, R.id.SpeedRank_TogoNumRank));
        // The speed matches the month screen's average, including the same first-of-month switch.
        assertEquals("速度：" + (firstOfMonth ? 27.5 : 25.0) + "单", text(rank, R.id.SpeedRank_TogoSpeedAvg));
        View last = laidOut(rank.findViewById(R.id.togo_speed_rank_list)).getChildAt(2);
        assertEquals("王五", text(last, R.id.speedrank_OutUserName));
        // The third row is the slowest rider, at 40 minutes an order.
        assertEquals("40.0分/单", text(last, R.id.speedrank_SpeedAvg));
    }

    @Test
    public void claimRateRanking() throws Exception {
        ReceiveIntegeraRankActivity rank = open(ReceiveIntegeraRankActivity.class, R.id.ReceiveRank_ReceiveIntegeralRank);
        assertEquals("我的排名：第2名", text(rank, R.id.ReceiveRank_ReceiveIntegeralRank));
        assertEquals("领取率：50.0%", text(rank, R.id.ReceiveRank_ReceiveIntegeralAvg));
        String rows = texts(laidOut(rank.findViewById(R.id.receive_integeral_rank_list)));
        // Rows run from the highest claim rate down to the lowest.
        assertTrue(rows, rows.startsWith("李四\n100.0%\n张三\n50.0%\n王五\n0.0%"));
    }
}
