/*
 * Checks the network banner and the no-data overlay on the settings screen, and checks that the
 * main screen's loading dialog closes when the screen is destroyed mid-request.
 */
package com.melvero.saleconsumeractivity.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.main.MainActivity;
import com.melvero.saleconsumeractivity.user.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends BackendTestBase {

    @Test
    public void networkBannerFollowsTheConnectionAndNoDataOverlayStaysHidden() {
        logIn("27");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View banner = a.findViewById(R.id.ll_statusbar_transparent_layout);
        // Logged in and online, neither the no-data picture nor the offline banner shows.
        assertFalse(a.findViewById(R.id.iv_nodata_pic).isShown());
        assertFalse(banner.isShown());

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online info is saved so that the second half of the test can restore it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Receivers run on the main looper, so the looper is idled before the banner is checked.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(a.getMainLooper()).idle();
        assertTrue(banner.isShown());
        banner.performClick();
        // Tapping the banner opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(a.getMainLooper()).idle();
        assertFalse(banner.isShown());
    }

    /** A screen is closed while its request still runs (the network stalls): its loading dialog goes with it. */
    @Test
    public void closingWhileARequestRunsDismissesTheLoadingDialog() throws Exception {
        logIn("27");
        // This socket accepts connections into its backlog but never answers, so requests proxied
        // to it hang and stay in flight.
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("https.proxyPort", String.valueOf(stalled.getLocalPort()));
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            // Setting up the main screen starts a request, so the latest dialog is its loading
            // dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen while the request hangs must dismiss the dialog.
            screen.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }
}
