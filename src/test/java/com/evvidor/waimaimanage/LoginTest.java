/*
 * Signs in through LoginActivity in its different ways and checks where each attempt ends: main
 * with its four lists, a toast, or no next screen. Phone login tries the configured servers in
 * turn until one knows the number, and the chosen URL stays in config().serverUrl. Rider-number
 * login and auto-login rely on the group saved in the user info by an earlier phone login.
 */
package com.evvidor.waimaimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Phone login with its server fallback, rider-number login, auto-login, forgot password. */
public class LoginTest extends AppTestBase {

    @Test
    public void phoneLoginOpensMainWithTodaysLists() throws Exception {
        MainActivity main = login();
        // These counts, 2 new, 1 out, 1 returning and 2 finished, are the starting points that the
        // detail and main-screen tests add to after a confirm.
        assertEquals(2, main.listNewTash.size());
        assertEquals(1, main.listOuting.size());
        assertEquals(1, main.listBacking.size());
        assertEquals(2, main.listFinish.size());
        JSONObject saved = new JSONObject(userInfo());
        assertEquals(54, saved.getInt("GroupId"));
        assertEquals("1001", saved.getString("UserNo"));
        assertEquals("123456", saved.getString("LoginPassword"));
    }

    @Test
    public void phoneLoginTriesTheNextServerUntilOneKnowsThePhone() throws Exception {
        MainActivity main = next(typeLogin("13900000001", "654321"), MainActivity.class);
        // The second server is the one that accepts this phone, so its service URL is kept for
        // later calls.
        assertEquals("https://member.server-b.example/WaiMaiAPP/WaiMaiService.ashx", config().serverUrl);
        assertEquals(401, main.listNewTash.get(0).getNetTogoId());
    }

    @Test
    public void aSignInAfterARejectedOneStartsAgainFromTheFirstServer() throws Exception {
        LoginActivity login = typeLogin("13900000001", "wrong");
        until(() -> "密码错误".equals(toast()));
        // Half a second of looper time, GPS fixes and HTTP threads passes so the failed attempt
        // settles before the retry.
        AppHost.run(500);
        login.password_edit.setText("654321");
        login.signin_button.performClick();
        next(login, MainActivity.class);
    }

    @Test
    public void phoneLoginMistakes() throws Exception {
        typeLogin("13800000001", "wrong");
        until(() -> "密码错误".equals(toast()));

        LoginActivity unknown = typeLogin("13812345678", "123456");
        until(() -> "账号或密码错误".equals(toast()));
        assertEquals(null, shadowOf(unknown).peekNextStartedActivity());

        // With no group saved yet, a rider number is refused at once, so the toast is read without
        // waiting.
        typeLogin("1001", "123456");
        assertEquals("您是第一次使用，请用手机号码登录", toast());
    }

    @Test
    public void riderNumberLoginAndAutoLoginUseTheSavedGroup() throws Exception {
        login();
        // Only config().userNo is cleared; the saved user info stays, so both the number login and
        // the auto-login below must work from that saved group.
        config().userNo = "";
        MainActivity byNumber = next(typeLogin("1001", "123456"), MainActivity.class);
        assertEquals("1001", config().userNo);
        assertEquals(2, byNumber.listNewTash.size());

        config().userNo = "";
        // Built with no typing, the login screen signs in alone from the saved info.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next(start, MainActivity.class);
        assertEquals("1001", config().userNo);
    }

    @Test
    public void riderNumberLoginAfterAFailedPhoneLoginGoesToTheGroupsServer() throws Exception {
        LoginActivity first = typeLogin("13900000001", "654321");
        until(() -> shadowOf(first).getNextStartedActivity() != null);
        // The password in the data changes, so the saved one fails and the auto-login at start
        // reports a wrong number or password.
        server.load(data().replace("\"654321\"", "\"111111\""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        until(() -> "工号或密码错误".equals(toast()));
        // This phone is unknown to every server; the rider number 2001 tried next must then be
        // looked up on the group's server found by the first phone login.
        login.username_edit.setText("13812345678");
        login.password_edit.setText("111111");
        login.signin_button.performClick();
        until(() -> "账号或密码错误".equals(toast()));
        login.username_edit.setText("2001");
        login.signin_button.performClick();
        next(login, MainActivity.class);
        assertEquals("2001", config().userNo);
    }

    @Test
    public void forgotPasswordTellsToAskTheShop() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.fogetPasssword.performClick();
        assertEquals("请联系店长处理", toast());
        // The forgot-password tap only shows a toast and leaves sign-in usable.
        assertTrue(login.signin_button.isEnabled());
    }
}
