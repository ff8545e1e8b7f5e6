/*
 * Tests the settings screen for logged-in user 27. It covers changing the password through
 * UpdatePwdActivity and checking the backend's stored user record, and refusing an empty password.
 * It also covers an HTML reply that ends the request, logging out to LoginActivity, and sharing to
 * a QQ activity registered with the shadow package manager while WeChat is reported missing. The
 * last case clears the Volley request cache. changePassword is the shared path: it opens the
 * password screen from the intent settings started for a result and submits the two fields.
 */
package com.melvero.saleconsumeractivity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.volley.Cache;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.integration.PublicMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends BackendTestBase {
    private SettingActivity settings;

    @Before
    public void openSettings() {
        logIn("27");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Settings starts the password screen for a result, so its intent is taken from
     * getNextStartedActivityForResult. The returned screen may still be waiting for the server.
     */
    private UpdatePwdActivity changePassword(String oldPwd, String newPwd) {
        settings.findViewById(R.id.rl_usermgr_setting_update_pwd).performClick();
        UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_usermgr_update_oldpwd)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.et_usermgr_update_newpwd)).setText(newPwd);
        screen.findViewById(R.id.btn_usermgr_update_submit).performClick();
        return screen;
    }

    @Test
    public void changesThePasswordOnTheServer() {
        UpdatePwdActivity screen = changePassword("123456", "abcdef");
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The backend's users record for adminid 27 now holds the new password, so the change
        // reached the server.
        assertEquals("abcdef", server.find("users", "adminid", "27").get("password").getAsString());
        // The password screen's result code is handed back to settings by hand, and settings
        // finishes on receiving it.
        shadowOf(settings).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void emptyPasswordFieldIsRefused() {
        UpdatePwdActivity screen = changePassword("123456", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The stored password is still the old one after the refusal.
        assertEquals("123456", server.find("users", "adminid", "27").get("password").getAsString());
    }

    /** A page that is not the backend's (e.g. a hotspot's login page) comes back: the request ends as an error. */
    @Test
    public void aReplyThatIsNotTheBackendsEndsTheRequest() {
        server.answerEveryRequestWith("<html><body>Wi-Fi login</body></html>");
        UpdatePwdActivity screen = changePassword("123456", "abcdef");
        // The latest dialog closing is the sign that the request ended; the screen stays open
        // because the request did not succeed.
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logsOutBackToLogin() {
        // Logout needs no wait: the login state, the LoginActivity start and finishing are all
        // checked right after the click.
        settings.findViewById(R.id.btn_minemgr_mine_setting_exit).performClick();
        assertFalse(UserMgr.getInstance().getIsLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void sharesToQqAndTellsThatWeChatIsMissing() throws Exception {
        // Only QQ is made to resolve a text/plain ACTION_SEND. Nothing is registered for WeChat,
        // and the WeChat link's isWXAppInstalled answers false.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(qq, send);

        settings.findViewById(R.id.rl_public_title_option_layout).performClick();
        // The share board is a PopupWindow, reached through the application's shadow.
        PopupWindow board = shadowOf(settings.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.rl_wechat).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        board.getContentView().findViewById(R.id.rl_qq).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getPackage());
        // The shared text must end with the app's package name as a pkgname parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=com.melvero.saleconsumeractivity"));
        // Picking QQ also dismisses the board.
        assertFalse(board.isShowing());
    }

    @Test
    public void clearCacheEmptiesTheRequestCache() {
        // A one-byte entry is written into the shared Volley queue's cache, so clearing has
        // something to remove.
        Cache cache = PublicMgr.getInstance().getNetQueue().getCache();
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[] {1};
        cache.put("http://api.example/cached", entry);
        settings.findViewById(R.id.rl_usermgr_setting_clear).performClick();
        assertNull(cache.get("http://api.example/cached"));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
