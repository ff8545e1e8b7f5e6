/*
 * Drives the soft-update path end to end against the test backend. The first stored version record
 * is set to 227, and the start screen is opened and left. The main screen then shows an upgrade
 * dialog, and its button starts DownloadApkService. That service writes the APK to external
 * storage and then starts an activity. InstallApkActivity hands the file to a package installer
 * registered with the shadow package manager. The settings screen's upgrade label is read before
 * and after the download to check what it shows at each stage.
 */
package com.melvero.saleconsumeractivity.softupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.main.MainActivity;
import com.melvero.saleconsumeractivity.main.StartActivity;
import com.melvero.saleconsumeractivity.softupdate.ui.InstallApkActivity;
import com.melvero.saleconsumeractivity.user.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoftUpdateTest extends BackendTestBase {

    /**
     * A fresh SettingActivity is built on every call, so the label reflects the state at that
     * moment rather than that of a screen created earlier.
     */
    private static String waitingUpdate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return ((TextView) settings.findViewById(R.id.tv_minemgr_mine_about_upgrade)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The backend's first version record is changed before anything asks for it, so any
        // version check made during start-up sees 227.
        server.store().getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("version", "227");
        // The download lands on external storage, which the length check further down reads back
        // through Environment.getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("27");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the main looper's clock by two seconds, so work StartActivity posts with a
        // delay of up to that long can run before isFinishing is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(start::isFinishing));
        // Before any download the label shows the already-up-to-date text; once the APK is on disk
        // it shows the has-update text.
        assertEquals("当前已是最新版本", waitingUpdate());

        // The main screen is built from the intent the start screen fired, so it gets the same
        // extras a real launch would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Dialog offer = null;
        // Several dialogs may have been shown; the update offer is picked out as the last one that
        // holds the ensure button.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.yh_tv_softupdate_ensure) != null) offer = d;
        TextView upgrade = offer.findViewById(R.id.yh_tv_softupdate_ensure);
        assertTrue(offer.isShowing());
        assertEquals("立即升级", upgrade.getText().toString());
        upgrade.performClick();

        // The click does not download inline; it starts DownloadApkService, whose intent the test
        // then runs by hand.
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1. The service finishes on its own time, so the
        // test polls until it has started an activity on the application.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        File apk = new File(Environment.getExternalStorageDirectory(), "oilsaleApkDownload/sales.apk");
        assertTrue(apk.length() > 0);
        assertEquals("有更新", waitingUpdate());

        // An installer activity with an ACTION_VIEW filter for the APK MIME type is registered, so
        // an intent to view an APK resolves to an activity.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apks);
        // The activity is built from the intent the download service started, the one waited for
        // above.
        InstallApkActivity install = Robolectric.buildActivity(InstallApkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        install.findViewById(R.id.yh_tv_softupdate_ensure).performClick();
        Intent view = shadowOf(install).getNextStartedActivity();
        // The APK is handed over as a content URI of the app's file provider under its apk path,
        // not as a plain file path.
        assertEquals("content://com.melvero.saleconsumeractivity.fileProvider/apk/sales.apk", view.getData().toString());
    }
}
