package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvidor.waimaimanage.LoginActivity;
import com.evvidor.waimaimanage.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.WaiMaiServer;

/**
 * STAND-IN for the phone that hosts the app: Robolectric plays Android. It starts the server
 * stand-in and trusts its certificate, grants the location and storage permissions, turns GPS on
 * and feeds fixes at the setting -Dgps=longitude,latitude, lets the app ignore battery
 * optimisation, starts the services and activities that the app asks for, and opens LoginActivity. With -Dphone and -Dpassword it
 * types them and taps the sign-in button, as a rider would. After -Dseconds it saves the screen to
 * target/screen.png and prints the texts shown. Run: mvn test-compile exec:exec@start
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        System.exit(JUnitCore.runClasses(Device.class).getFailureCount() == 0 ? 0 : 1);
    }

    /**
     * The server stand-in on free ports of 127.0.0.1, with the proxy settings pointing at it and
     * the phone trusting its certificate.
     */
    public static WaiMaiServer startServer() throws Exception {
        WaiMaiServer server = WaiMaiServer.fromSettings();
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls(false).getSocketFactory());
        return server;
    }

    /** The phone's settings that the app asks the rider for. */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((PowerManager) app.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** A GPS fix at -Dgps (default: the shop of the data file); none while it is "off". */
    public static void feedFix() {
        if ("off".equals(System.getProperty("gps"))) return;
        String[] gps = System.getProperty("gps", "113.7285,23.0369").split(",");
        feedFix(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
    }

    public static void feedFix(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /**
     * Runs the phone for a while: GPS fixes and main-looper time every 50 ms, the app's HTTP
     * threads in real time, and each service that the app starts created and started.
     */
    public static void run(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            feedFix();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && MusicService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the app started from the given one, created and shown, or null. */
    public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The texts shown on screen, one a line. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        @Test
        public void start() throws Exception {
            // Inside the sandbox, so that the server and the phone use the TLS that Android has.
            WaiMaiServer server = startServer();
            prepareDevice();
            Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
            String phone = System.getProperty("phone", "");
            if (!phone.isEmpty()) {
                ((TextView) screen.findViewById(com.evvidor.waimaimanage.R.id.username_edit)).setText(phone);
                ((TextView) screen.findViewById(com.evvidor.waimaimanage.R.id.password_edit)).setText(System.getProperty("password", ""));
                screen.findViewById(com.evvidor.waimaimanage.R.id.signin_button).performClick();
            }
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 8);
            while (System.currentTimeMillis() < end) {
                run(500);
                ActivityController<? extends Activity> next = follow(screen);
                if (next != null) screen = next.get();
            }
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + screen.getClass().getSimpleName() + " (target/screen.png) ==");
            System.out.print(texts(root));
            server.stop();
        }
    }
}
