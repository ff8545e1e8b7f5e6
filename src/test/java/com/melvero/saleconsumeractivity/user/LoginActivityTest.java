package com.melvero.saleconsumeractivity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestBase {

    @Test
    public void logsInAndOpensMain() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_usermgr_login_contact)).setText("13800000027");
        ((EditText) a.findViewById(R.id.et_usermgr_login_pwd)).setText("123456");
        a.findViewById(R.id.btn_usermgr_login_submit).performClick();
        assertTrue(waitUntil(() -> shadowOf(a).getNextStartedActivity() != null || UserMgr.getInstance().getIsLogin()));
        assertTrue(UserMgr.getInstance().getIsLogin());
    }
}
