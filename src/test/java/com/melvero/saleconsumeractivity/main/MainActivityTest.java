/*
 * Robolectric tests for the main menu: user header, power locks on the tiles, navigation, exit
 * confirmation and push notifications. openMain logs in and waits until the power reply has
 * unlocked the order tile. Both users used here hold that power, so the wait always ends once the
 * powers arrive. Tests then tap tiles, press back or send JPush broadcasts, and check the started
 * intents, toasts and views.
 */
package com.melvero.saleconsumeractivity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.customer.CustomerListActivity;
import com.melvero.saleconsumeractivity.finance.FinanceActivity;
import com.melvero.saleconsumeractivity.order.OrderDetailActivity;
import com.melvero.saleconsumeractivity.order.OrderListActivity;
import com.melvero.saleconsumeractivity.order.search.OrderSearchActivity;
import com.melvero.saleconsumeractivity.order.statistics.SellStatisticsActivity;
import com.melvero.saleconsumeractivity.product.ProductsListActivity;
import com.melvero.saleconsumeractivity.user.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestBase {

    /** Seller 28 (销售二部) has powers 1, 2, 4 and 6: products (3) and finance (5) are locked; manager 30 has all. */
    private MainActivity openMain(String adminid) {
        // Login state must be set before the screen is built, as the screen loads the user and
        // powers on start.
        logIn(adminid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The order tile's lock hiding marks the power reply as applied.
        assertTrue(waitUntil(() -> main.findViewById(R.id.iv_mainmgr_ordermgr_lock).getVisibility() == View.GONE));
        return main;
    }

    /**
     * Returns the text shown in the TextView with that id.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndLocksTheTilesWithoutPower() {
        MainActivity main = openMain("28");
        assertEquals("李娜", text(main, R.id.tv_mainmgr_name));
        assertEquals("销售二部", text(main, R.id.tv_mainmgr_identity));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_mainmgr_productmgr_lock).getVisibility());
        // The start-live tile stays hidden for seller 28.
        assertEquals(View.GONE, main.findViewById(R.id.rl_mainmgr_startlive).getVisibility());

        main.findViewById(R.id.rl_mainmgr_productmgr).performClick();
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
        // A locked tile only shows the toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A page that is not the backend's (e.g. a hotspot's login page) comes back for the powers: the request ends as an error. */
    @Test
    public void aReplyThatIsNotTheBackendsEndsThePowerRequest() {
        logIn("28");
        // The HTML reply replaces the power answer. The loading dialog must still close, and the
        // tiles stay locked.
        server.answerEveryRequestWith("<html><body>Wi-Fi login</body></html>");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_mainmgr_ordermgr_lock).getVisibility());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = openMain("30");
        // tiles and screens are parallel arrays: index i pairs a tile with the screen it must
        // open.
        int[] tiles = {R.id.rl_mainmgr_ordermgr, R.id.rl_mainmgr_ordersearch, R.id.rl_mainmgr_productmgr,
                R.id.rl_mainmgr_customermgr, R.id.rl_mainmgr_financemgr, R.id.rl_mainmgr_moremgr, R.id.rl_mainmgr_setting};
        Class<?>[] screens = {OrderListActivity.class, OrderSearchActivity.class, ProductsListActivity.class,
                CustomerListActivity.class, FinanceActivity.class, SellStatisticsActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity consumes the intent, so each iteration checks only its own
            // tap.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity main = openMain("28");
        // The key event is sent straight to onKeyDown; the exit dialog appears and its confirm
        // button finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", ((TextView) ask.findViewById(R.id.yh_tv_ensuredialog_msg)).getText().toString());
        ask.findViewById(R.id.yh_tv_ensuredialog_ensure).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushRaisesTheBadgeAndOpensTheOrder() {
        MainActivity main = openMain("28");
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app's own receivers. One received notification
        // must raise the badge to 1.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        assertTrue(waitUntil(() -> main.findViewById(R.id.tv_mainmgr_point_num).getVisibility() == View.VISIBLE));
        assertEquals("1", text(main, R.id.tv_mainmgr_point_num));

        // The opened notification carries JSON whose content field is the order id 1003.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"content\":\"1003\"}"));
        // The detail screen is started from the application, not from main, so the application's
        // shadow is polled.
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", open.getStringExtra("orderid"));
    }
}
