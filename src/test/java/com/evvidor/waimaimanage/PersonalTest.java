/*
 * Checks the personal tab of MainActivity and the screens reached from it: rider info and monthly
 * ranks, the password change, logout and the version label. personalTab selects the second bottom
 * tab and waits until the name is filled, because the page fills its fields after the tab is
 * shown.
 */
package com.evvidor.waimaimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The personal tab, the password, logging out and the version label. */
public class PersonalTest extends AppTestBase {

    private static View personalTab(MainActivity main) throws Exception {
        main.bottom_tablayout.getTabAt(1).select();
        // The personal page is taken as the second fragment of the manager.
        View page = main.getSupportFragmentManager().getFragments().get(1).getView();
        until(() -> text(page, R.id.personname).length() > 0);
        return page;
    }

    @Test
    public void personalTabShowsTheRidersMonth() throws Exception {
        View page = personalTab(login());
        assertEquals("工号：1001", text(page, R.id.personuserno));
        assertEquals("张三", text(page, R.id.personname));
        assertEquals("电话：13800000001", text(page, R.id.personphone));
        assertEquals("50.00%", text(page, R.id.receIntegerAvgMonth));
        assertEquals("第2名", text(page, R.id.togonumrank));
        assertEquals("第2名", text(page, R.id.togospeedrank));
        assertEquals("第2名", text(page, R.id.receiveIntegeraRank));
    }

    @Test
    public void changePassword() throws Exception {
        login();
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        password.pw_oldpassword.setText("123456");
        password.pw_newpassword.setText("abc123");
        password.pw_repassword.setText("abc124");
        password.pw_confirm.performClick();
        // A mismatched repeat is refused before any request, so the toast is there at once.
        assertEquals("新密码两次输入不一致", toast());

        password.pw_repassword.setText("abc123");
        password.pw_confirm.performClick();
        until(() -> "修改密码成功".equals(toast()));
        // The new password is saved in the user info and also accepted by the server on the next
        // phone login.
        assertEquals("abc123", new JSONObject(userInfo()).getString("LoginPassword"));
        next(typeLogin("13800000001", "abc123"), MainActivity.class);
    }

    @Test
    public void logoutClearsTheSavedRider() throws Exception {
        MainActivity main = login();
        personalTab(main).findViewById(R.id.logout).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // Logout blanks UserNo both in the saved info and in config.
        assertEquals("", new JSONObject(userInfo()).getString("UserNo"));
        assertEquals("", config().userNo);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionLabelAsksWeChatForTheMiniProgram() throws Exception {
        View page = personalTab(login());
        assertEquals("版本号：2021050609", text(page, R.id.txt_Version));
        // Logs are cleared so only a request sent by this click can match.
        ShadowLog.clear();
        page.findViewById(R.id.txt_Version).performClick();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
    }
}
