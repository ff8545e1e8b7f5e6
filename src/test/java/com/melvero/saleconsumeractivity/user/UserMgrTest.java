/*
 * Checks that UserMgr.autologin logs the stored user in. After user 29 is logged in, the isLogin
 * flag in ConsumerAppConfig is set to false and UserMgr is re-initialised. The test then checks
 * that the callback ran, that the manager reports a login, and that the stored flag is true again.
 */
package com.melvero.saleconsumeractivity.user;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvero.saleconsumeractivity.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UserMgrTest extends BackendTestBase {

    @Test
    public void autoLoginLogsTheStoredUserIn() {
        Context app = RuntimeEnvironment.getApplication();
        logIn("29");
        app.getSharedPreferences("ConsumerAppConfig", Context.MODE_PRIVATE).edit().putBoolean("isLogin", false).commit();
        UserMgr.getInstance().init(app);
        AtomicBoolean called = new AtomicBoolean();
        // The callback may run after this call returns, so an AtomicBoolean records it and the
        // test polls it.
        UserMgr.getInstance().autologin(app, () -> called.set(true));
        assertTrue(waitUntil(called::get));
        assertTrue(UserMgr.getInstance().getIsLogin());
        assertTrue(app.getSharedPreferences("ConsumerAppConfig", Context.MODE_PRIVATE).getBoolean("isLogin", false));
    }
}
