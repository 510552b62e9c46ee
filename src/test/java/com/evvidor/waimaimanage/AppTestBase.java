/*
 * Shared setup and helpers for Robolectric tests of the rider app. Before each test a WaiMaiServer
 * is started through AppHost and the device is prepared. After each test the polling-thread field
 * in Config, the gps system property and the server are cleared. The helpers act as a user would:
 * typing a login, waiting for the next started activity, reading toasts and dialogs, answering
 * dialogs, and selecting a tab and laying out its list. until polls its condition with
 * AppHost.run(100) between checks.
 */
package com.evvidor.waimaimanage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvidor.waimaimanage.Items.BackingFragment;
import com.evvidor.waimaimanage.Items.FinishFragment;
import com.evvidor.waimaimanage.Items.NewTashFragment;
import com.evvidor.waimaimanage.Items.OutingFragment;
import com.evvidor.waimaimanage.basic.Config;
import com.evvidor.waimaimanage.basic.WaiMaiApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.WaiMaiServer;

/** The server stand-in behind the proxy setting, the phone's settings, and the rider's gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WaiMaiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.prepareDevice();
    }

    @After
    public void stopServer() {
        // MusicService's polling loop runs only while this field is its own thread, so clearing it
        // ends that loop and no poller carries into the next test.
        config().thGetUserTodayTogo = null;
        // Some tests set gps to off; clearing it keeps that setting out of later tests.
        System.clearProperty("gps");
        server.stop();
    }

    protected static Config config() {
        return ((WaiMaiApplication) RuntimeEnvironment.getApplication()).config;
    }

    /** Runs the phone until the condition holds, by default at most 20 s. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        until(20000, condition);
    }

    /**
     * The condition is checked before each wait, so one that already holds returns at once. The
     * assert fails only when a check is false after the wall-clock deadline has passed.
     */
    protected static void until(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.run(100);
        }
    }

    protected static LoginActivity typeLogin(String name, String password) {
        // setup() runs create, start and resume, so the bound login fields exist before they are
        // typed into.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.username_edit.setText(name);
        login.password_edit.setText(password);
        login.signin_button.performClick();
        return login;
    }

    /** The activity that the given one starts next, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Peeking waits without consuming. getNextStartedActivity then takes the intent off the
        // queue, so a later call sees the activity started after it.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent's text becomes the failure message, showing what was started instead.
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Rider 1001's phone login, once the main screen's first refresh has come back. */
    protected static MainActivity login() throws Exception {
        MainActivity main = next(typeLogin("13800000001", "123456"), MainActivity.class);
        until(() -> "刷新订单成功".equals(toast()));
        // Clearing the toasts makes later toast() calls in the test see only their own toasts.
        ShadowToast.reset();
        return main;
    }

    protected static String toast() {
        // Idling the main looper first lets pending toasts be posted. The result is null if no
        // toast has appeared since the last reset.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void answerDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the click's follow-up work on the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String userInfo() throws Exception {
        // The file under config.filePath is decoded as GBK.
        return new String(Files.readAllBytes(Paths.get(config().filePath + "UserInfo.json")), "GBK");
    }

    /** The list on the given top tab (0 new, 1 out, 2 returning, 3 finished), shown. */
    protected static ListView list(MainActivity main, int tab) {
        // The activity's first fragment is taken to be MainFragment; the cast fails otherwise.
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        mainFragment.top_tablayout.getTabAt(tab).select();
        // Idling lets the pager attach the selected page before its fragment is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // The array index equals the tab number, in the same order as the tab titles in
        // MainFragment.
        Class<?> pageClass = new Class<?>[]{NewTashFragment.class, OutingFragment.class,
                BackingFragment.class, FinishFragment.class}[tab];
        Fragment page = mainFragment.getChildFragmentManager().getFragments().stream()
                .filter(pageClass::isInstance).findFirst().get();
        return laidOut((ListView) page.getView());
    }

    /** The list with its rows made, as on a screen. */
    protected static ListView laidOut(ListView listView) {
        // An exact 480 by 2000 pixel layout makes the ListView create child views for its rows;
        // before layout, getChildAt returns null.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 2000);
        return listView;
    }

    protected static String texts(View view) {
        return AppHost.texts(view);
    }

    protected static String data() throws Exception {
        return WaiMaiServer.dataFile();
    }
}
