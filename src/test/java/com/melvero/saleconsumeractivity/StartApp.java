/*
 * Runs the app's start flow by building each screen by hand from the intent the previous screen
 * started, because Robolectric does not launch started activities itself. waitUntil covers the
 * steps that wait on the backend, and show prints what the user would see at each stop.
 */
package com.melvero.saleconsumeractivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.main.MainActivity;
import com.melvero.saleconsumeractivity.main.StartActivity;
import com.melvero.saleconsumeractivity.permission.PermissionsActivity;
import com.melvero.saleconsumeractivity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command of the README (not a test: the suite skips it): starts the backend stand-in, runs the app in
 * Robolectric from MyApplication and StartActivity through the start flow (splash, permissions granted, version
 * check, log in as seeded user 27, main menu) and prints each screen it reaches.
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BackendTestBase {

    @Test
    public void start() {
        StartActivity start = show(Robolectric.buildActivity(StartActivity.class).setup().get());
        // Moves the main looper's clock 2 seconds, so work StartActivity posted with a delay runs
        // and it starts the permission screen for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent ask = shadowOf(start).getNextStartedActivityForResult().intent;
        PermissionsActivity permissions = show(Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get());
        String[] wanted = ask.getStringArrayExtra("extra_permission");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        // Answers as the system would for request code 2 with two grants, so wanted is expected to
        // list two permissions.
        permissions.onRequestPermissionsResult(2, wanted, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        System.out.println("(permissions granted)");
        // The permission screen's result code is handed back to the start screen by hand, which
        // lets the start flow go on.
        shadowOf(start).receiveResult(ask, shadowOf(permissions).getResultCode(), null);

        // The start screen finishes after answers that are posted to the main looper, so waitUntil
        // idles the looper until then before the login intent is read.
        waitUntil(start::isFinishing);
        LoginActivity login = show(Robolectric.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get());
        ((EditText) login.findViewById(R.id.et_usermgr_login_contact)).setText("13800000027");
        ((EditText) login.findViewById(R.id.et_usermgr_login_pwd)).setText("123456");
        // Submitting sends the login request; the login screen finishes once the answer arrives,
        // and it starts the main screen.
        login.findViewById(R.id.btn_usermgr_login_submit).performClick();
        System.out.println("(log in as 13800000027)");

        waitUntil(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The main screen is printed only after its lock icon is gone, which is taken here as the
        // sign that its data has loaded.
        waitUntil(() -> main.findViewById(R.id.iv_mainmgr_ordermgr_lock).getVisibility() == View.GONE);
        show(main);
    }

    /** Prints the activity's class and the texts the user sees on it. */
    private static <A extends Activity> A show(A a) {
        StringBuilder texts = new StringBuilder();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + a.getClass().getName() + " ==" + texts);
        return a;
    }

    private static void collect(View v, StringBuilder texts) {
        // Views that are not shown add nothing, and neither do any of their children.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint instead, so a hint is printed in place of empty text.
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) texts.append("\n  ").append(shown);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
