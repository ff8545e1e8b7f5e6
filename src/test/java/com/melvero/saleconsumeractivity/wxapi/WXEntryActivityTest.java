/*
 * Checks that WXEntryActivity shows the share result it is handed and closes. The intent carries
 * errCode 0, which the WeChat link's handleIntent turns into a response passed to onResp.
 */
package com.melvero.saleconsumeractivity.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvero.saleconsumeractivity.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends BackendTestBase {

    @Test
    public void toastsTheShareResultItIsHanded() {
        // errCode 0 is ERR_OK, the success case.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("errCode", 0);
        // Only create is run, so both the toast and the finish call happen within onCreate.
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertTrue(a.isFinishing());
    }
}
