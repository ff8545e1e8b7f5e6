/*
 * Exercises the login screen against the test backend. Each test starts logged out, fills the
 * contact and password fields and clicks submit. It then checks the toast, whether MainActivity is
 * started, and what UserMgr and the ConsumerAppConfig preferences hold afterwards. The cases are a
 * valid login, a wrong password, an HTML reply instead of the backend's own, and empty fields
 * refused on the screen.
 */
package com.melvero.saleconsumeractivity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestBase {
    /**
     * Rebuilt before every test, so each test works on a fresh screen.
     */
    private LoginActivity a;

    @Before
    public void loggedOut() {
        // Logging in and then straight out again leaves UserMgr in the logged-out state every test
        // starts from.
        logIn("28");
        UserMgr.getInstance().logoutSucees();
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets both fields and clicks submit. Where the server answers, callers wait on a condition,
     * because the reply is not there when the click returns.
     */
    private void submit(String name, String pwd) {
        ((EditText) a.findViewById(R.id.et_usermgr_login_contact)).setText(name);
        ((EditText) a.findViewById(R.id.et_usermgr_login_pwd)).setText(pwd);
        a.findViewById(R.id.btn_usermgr_login_submit).performClick();
    }

    @Test
    public void logsInKeepsTheUserAndOpensMain() {
        // These credentials belong to the backend user whose adminid is 27, as the check further
        // down confirms.
        submit("13800000027", "123456");
        assertTrue(waitUntil(a::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("27", UserMgr.getInstance().getAdminid());
        // The user's name is also persisted, under info_username in the ConsumerAppConfig
        // preferences.
        assertEquals("张伟", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ConsumerAppConfig", Context.MODE_PRIVATE).getString("info_username", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        submit("13800000027", "654321");
        // Waits for any toast at all, since the error text comes from the server's reply.
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserMgr.getInstance().getIsLogin());
    }

    /** A page that is not the backend's (e.g. a hotspot's login page) comes back: it is reported as an error. */
    @Test
    public void aReplyThatIsNotTheBackendsIsReportedAsAnError() {
        server.answerEveryRequestWith("<html><body>Wi-Fi login</body></html>");
        submit("13800000027", "123456");
        assertTrue(waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserMgr.getInstance().getIsLogin());
    }

    @Test
    public void emptyNameOrPasswordIsRefused() {
        // No wait is used here, so both refusals happen during the click. The name is checked
        // first, then the password.
        submit("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        submit("13800000027", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity or logged anyone in.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(UserMgr.getInstance().getIsLogin());
    }
}
