package com.melvero.saleconsumeractivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.integration.AppSpMgr;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.user.UserMgr;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the Robolectric tests (subclasses carry @RunWith(RobolectricTestRunner.class)): starts the backend
 * stand-in (stubs/server) on a free port for each test, makes it the JVM's HTTP and HTTPS proxy (the pom has the JVM
 * trust its certificate), and stops it after.
 */
public abstract class BackendTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
    }

    @After
    public void stopServer() {
        // Requests still in flight would answer into the next test's main looper, to this test's screens.
        PublicMgr.getInstance().getNetQueue().cancelAll(request -> true);
        server.stop();
    }

    /** Runs the main looper until cond holds (Volley answers are posted there) or 10 s pass; returns cond. */
    protected static boolean waitUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return cond.getAsBoolean();
    }

    /** Stores the seeded user as the app keeps a logged-in one (AppSpMgr's preferences) and has UserMgr read it. */
    protected void logIn(String adminid) {
        JsonObject user = server.find("users", "adminid", adminid), info = server.userInfo(adminid);
        assertNotNull("no seeded user " + adminid, user);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ConsumerAppConfig", Context.MODE_PRIVATE).edit()
                .putString("usermgr_lastuser_id", adminid)
                .putString("username", user.get("mobile").getAsString())
                .putString("password", user.get("password").getAsString())
                .putBoolean("isLogin", true)
                .putString("info_adminid", adminid)
                .putString("info_username", info.get("username").getAsString())
                .putString("info_mobile", info.get("mobile").getAsString())
                .putString("info_type", info.get("type").getAsString())
                .putString("info_department", info.get("department").getAsString())
                .putString("info_departmentname", info.get("departname").getAsString())
                .commit();
        AppSpMgr.getInstance().init(app);
        UserMgr.getInstance().init(app);
    }

    /** The load-more gesture as a user makes it: the list scrolled to its end, then dragged upwards on its frame. */
    protected static void pullUp(ListView list, View frame) {
        list.setSelection(list.getCount() - 1);
        shadowOf(list).populateItems();
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 150, 0));
    }
}
