/*
 * Robolectric tests for the splash screen of a user who has logged out. After the splash plays,
 * the screen asks for storage and location permissions, checks network and app version, and opens
 * login. playSplash builds the screen and advances the main looper 2 seconds so the animation's
 * delayed steps run. assertOpensLogin waits for the splash to finish and checks that login was
 * started. Tests vary the permissions, the version data, the backend's state and the network to
 * check that each path still ends at login or exits.
 */
package com.melvero.saleconsumeractivity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.permission.PermissionsActivity;
import com.melvero.saleconsumeractivity.user.LoginActivity;
import com.melvero.saleconsumeractivity.user.UserMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends BackendTestBase {
    /**
     * The two permissions the splash requests, in the order the refusal message lists them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
    private StartActivity start;

    /** A user who logged out earlier starts the app; the splash animation plays to its end. */
    @Before
    public void splash() {
        // Logging in and then out leaves a logged-out user, which sends the splash to login.
        logIn("27");
        UserMgr.getInstance().logoutSucees();
    }

    private void playSplash() {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Robolectric's main looper does not run time-delayed work by itself; 2 seconds covers the
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void assertOpensLogin() {
        // The version check is asynchronous, so the finish is polled.
        assertTrue(waitUntil(start::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksPermissionsThenChecksTheVersionAndOpensLogin() {
        playSplash();
        ShadowActivity.IntentForResult ask = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        // Permissions are granted before the screen is built, so the permission screen returns
        // success without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        // The result is passed back by hand, since Robolectric does not route it.
        shadowOf(start).receiveResult(ask.intent, shadowOf(screen).getResultCode(), null);
        assertOpensLogin();
    }

    /** The update check lists no entry for this app, fails (backend gone), or gets JSON that is not the backend's: the splash goes on to login. */
    @Test
    public void updateCheckWithoutAnEntryForTheAppOrFailingStillOpensLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Renames the first version entry so no entry matches this app's package.
        server.store().getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("name", "com.example.other");
        playSplash();
        assertOpensLogin();
        // A stopped backend makes the check fail outright; the splash must still go on.
        server.stop();
        playSplash();
        assertOpensLogin();
        startServer();
        // A JSON reply without the expected fields must be handled like a failure.
        server.answerEveryRequestWith("{\"error\": \"login required\"}");
        playSplash();
        assertOpensLogin();
    }

    @Test
    public void refusingPermissionsExits() {
        playSplash();
        Intent ask = shadowOf(start).getNextStartedActivityForResult().intent;
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // Both permissions are reported denied for request code 2, so the dialog names both.
        screen.onRequestPermissionsResult(2, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("缺少SD卡写入数据的权限，定位权限，请点击设置开启",
                ((TextView) screen.findViewById(R.id.yh_tv_ensuredialog_msg)).getText().toString());
        screen.findViewById(R.id.yh_tv_ensuredialog_exit).performClick();
        // The exit button's result is passed back to the splash. The splash must then finish
        // without opening login.
        shadowOf(start).receiveResult(ask, shadowOf(screen).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(start.isFinishing());
    }

    @Test
    public void offlineStartOffersNetworkSettingsThenGoesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved so it can be restored after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        playSplash();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals("网络未连接，请检查网络设置", ((TextView) offline.findViewById(R.id.yh_tv_ensuredialog_msg)).getText().toString());
        offline.findViewById(R.id.yh_tv_ensuredialog_ensure).performClick();
        // Accepting the offline dialog opens system settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Returning from settings, even with RESULT_CANCELED, must resume the flow once online.
        shadowOf(start).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertOpensLogin();
    }
}
