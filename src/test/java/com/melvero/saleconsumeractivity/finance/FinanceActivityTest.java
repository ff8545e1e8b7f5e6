/*
 * Robolectric tests for the finance screen, which lists orders in state 120 and lets user 29
 * confirm payment or call the salesperson. awaiting() computes the expected order from the backend
 * store, and shown() reads order ids from the screen's adapter. row() lays out the list so a row's
 * views can be tapped. Tests change the store or the backend's replies, then poll the screen with
 * waitUntil. Confirming an action always goes through the latest dialog's confirm button
 * (confirmDialog).
 */
package com.melvero.saleconsumeractivity.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.main.MainActivity;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;
import com.melvero.saleconsumeractivity.permission.PermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest extends BackendTestBase {

    @Before
    public void logInFinance() {
        // The confirm test expects financeid 29 on the collected order, so the login user matters.
        logIn("29");
    }

    /** The order ids in state 120, newest (then highest id) first. */
    private List<String> awaiting() {
        // Mirrors the list order the screen must show. Rows are sorted by newtime, descending;
        // ties are broken by comparing orderid strings, descending. For example, copies 2000 and
        // 2019 of one order share a newtime, so 2019 comes first.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.store().getAsJsonArray("orders"))
            if (e.getAsJsonObject().get("state").getAsString().equals("120")) rows.add(e.getAsJsonObject());
        rows.sort((x, y) -> y.get("newtime").getAsLong() != x.get("newtime").getAsLong()
                ? Long.compare(y.get("newtime").getAsLong(), x.get("newtime").getAsLong())
                : y.get("orderid").getAsString().compareTo(x.get("orderid").getAsString()));
        List<String> ids = new ArrayList<>();
        for (JsonObject o : rows) ids.add(o.get("orderid").getAsString());
        return ids;
    }

    private static List<String> shown(FinanceActivity a) {
        ListView lv = a.findViewById(R.id.lv_financemgr_finance);
        List<String> ids = new ArrayList<>();
        // Reads the adapter items, not the views, so rows that are not laid out are counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) ids.add(((OrderSearchInnerBean) lv.getAdapter().getItem(i)).getOrderid());
        return ids;
    }

    private FinanceActivity open() {
        FinanceActivity a = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        // Waits until the first page has arrived.
        assertTrue(waitUntil(() -> shown(a).size() > 0));
        return a;
    }

    /** The row of the order, laid out by the screen's list. */
    private static View row(FinanceActivity a, String orderid) {
        ListView lv = a.findViewById(R.id.lv_financemgr_finance);
        // populateItems lays the rows out so getChildAt can return them. The child index equals
        // the adapter position here because the list has not been scrolled.
        shadowOf(lv).populateItems();
        return lv.getChildAt(shown(a).indexOf(orderid));
    }

    private static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // tv_public_cancel_ensure is the confirm button of the dialog.
        d.findViewById(R.id.tv_public_cancel_ensure).performClick();
    }

    @Test
    public void listsOrdersAwaitingCollectionFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The finance tile's lock hides once the powers have loaded; tapping earlier would hit the
        // locked tile.
        assertTrue(waitUntil(() -> main.findViewById(R.id.iv_mainmgr_financemgr_lock).getVisibility() == View.GONE));
        main.findViewById(R.id.rl_mainmgr_financemgr).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FinanceActivity.class.getName(), started.getComponent().getClassName());

        FinanceActivity a = Robolectric.buildActivity(FinanceActivity.class, started).setup().get();
        assertTrue(waitUntil(() -> shown(a).size() > 0));
        assertEquals(awaiting(), shown(a));
        View row = row(a, "1008");
        assertEquals("1008", ((TextView) row.findViewById(R.id.tv_financemgr_finance_orderid)).getText().toString());
        // The level text joins the product source and product name with two spaces.
        assertEquals("南湾油品  95#汽油", ((TextView) row.findViewById(R.id.tv_financemgr_finance_level)).getText().toString());
        assertEquals("红星机械厂", ((TextView) row.findViewById(R.id.tv_financemgr_finance_name)).getText().toString());
        assertEquals("李娜", ((TextView) row.findViewById(R.id.tv_finance_seller_name)).getText().toString());
        // The amount is shown with thousands separators and two decimals.
        assertEquals("161,000.00", ((TextView) row.findViewById(R.id.tv_ordermgr_tobeloaded_inner_footerview_price)).getText().toString());
    }

    @Test
    public void pagesOnPullUpAndShowsNoDataWhenNothingAwaits() {
        // With the 20 copies, ids 2000 to 2019, there are 22 awaiting orders: 20 on the first page
        // and 2 after the pull-up.
        JsonObject seed = server.find("orders", "orderid", "1005");
        for (int i = 0; i < 20; i++) {
            JsonObject o = seed.deepCopy();
            o.addProperty("orderid", String.valueOf(2000 + i));
            server.store().getAsJsonArray("orders").add(o);
        }
        FinanceActivity a = open();
        assertEquals(20, shown(a).size());
        ListView lv = a.findViewById(R.id.lv_financemgr_finance);
        pullUp(lv, a.findViewById(R.id.financemgr_finance_layout));
        assertTrue(waitUntil(() -> shown(a).size() == 22));
        assertEquals(awaiting(), shown(a));

        // Moves every awaiting order to state 170, so a freshly opened screen gets nothing. It
        // must show the no-data text and hide the list layout.
        for (JsonElement e : server.store().getAsJsonArray("orders"))
            if (e.getAsJsonObject().get("state").getAsString().equals("120")) e.getAsJsonObject().addProperty("state", "170");
        FinanceActivity empty = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        TextView noData = empty.findViewById(R.id.tv_nodata_txt);
        assertTrue(waitUntil(() -> noData.isShown()));
        assertEquals(empty.getString(R.string.finance_nodate), noData.getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.financemgr_finance_layout).getVisibility());
    }

    @Test
    public void failedLoadMoreCanBeTriedAgain() throws IOException {
        addAwaiting();
        FinanceActivity a = open();
        ListView lv = a.findViewById(R.id.lv_financemgr_finance);
        // With the backend stopped, the load-more request fails and a toast reports it.
        server.stop();
        pullUp(lv, a.findViewById(R.id.financemgr_finance_layout));
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));   // the failure is shown
        // The copies are added again after the restart, so the second pull-up has a second page to
        // fetch. Reaching 22 means the failed attempt did not block a retry.
        startServer();
        addAwaiting();
        pullUp(lv, a.findViewById(R.id.financemgr_finance_layout));
        assertTrue(waitUntil(() -> shown(a).size() == 22));
    }

    /** Twenty more orders awaiting collection (copies of 1005): two pages with the seeded two. */
    private void addAwaiting() {
        JsonObject seed = server.find("orders", "orderid", "1005");
        for (int i = 0; i < 20; i++) {
            JsonObject o = seed.deepCopy();
            o.addProperty("orderid", String.valueOf(2000 + i));
            server.store().getAsJsonArray("orders").add(o);
        }
    }

    @Test
    public void recycledRowClearsWhatTheOrderLacks() {
        // Gives 1008 a note and strips 1005 of its seller and service lines. 1005's row is then
        // built on top of 1008's laid-out row, so each field must be cleared rather than keep
        // 1008's values.
        server.find("orders", "orderid", "1008").addProperty("note", "走北门");
        JsonObject bare = server.find("orders", "orderid", "1005");
        bare.addProperty("sellerid", "");
        bare.add("serviceInfo", new JsonArray());
        FinanceActivity a = open();
        ListView lv = a.findViewById(R.id.lv_financemgr_finance);
        View r = lv.getAdapter().getView(shown(a).indexOf("1005"), row(a, "1008"), lv);
        assertEquals("", ((TextView) r.findViewById(R.id.tv_order_detail_note)).getText().toString());
        assertEquals("", ((TextView) r.findViewById(R.id.tv_finance_seller_name)).getText().toString());
        assertNull(((ListView) r.findViewById(R.id.lv_financemgr_finance_inner)).getAdapter());
    }

    @Test
    public void unreadableBillReplyKeepsTheOrder() {
        FinanceActivity a = open();
        // Every reply is an HTML page, so the bill reply cannot be parsed. The progress dialog
        // must still close and the order must stay listed.
        server.answerEveryRequestWith("<html>502 Bad Gateway</html>");
        row(a, "1005").findViewById(R.id.tv_financemgr_finance_ok).performClick();
        confirmDialog();
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(shown(a).contains("1005"));
    }

    @Test
    public void confirmsBillAndTheOrderLeavesTheList() {
        FinanceActivity a = open();
        row(a, "1005").findViewById(R.id.tv_financemgr_finance_ok).performClick();
        confirmDialog();
        // After a good reply the row leaves the list, the backend records state 170 and financeid
        // 29, and the list again matches awaiting().
        assertTrue(waitUntil(() -> !shown(a).contains("1005")));
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("170", server.find("orders", "orderid", "1005").get("state").getAsString());
        assertEquals("29", server.find("orders", "orderid", "1005").get("financeid").getAsString());
        assertEquals(awaiting(), shown(a));
    }

    @Test
    public void billOfAnOrderCollectedMeanwhileIsRefused() {
        FinanceActivity a = open();
        // The order is collected on the backend after the list loaded. The backend refuses the
        // bill with its message, and the row stays.
        server.find("orders", "orderid", "1005").addProperty("state", "170");
        row(a, "1005").findViewById(R.id.tv_financemgr_finance_ok).performClick();
        confirmDialog();
        assertTrue(waitUntil(() -> "该订单不是待付款订单".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shown(a).contains("1005"));
    }

    @Test
    public void callsTheSalespersonWhenPermitted() {
        FinanceActivity a = open();
        // With CALL_PHONE granted, the confirmed call goes straight to ACTION_CALL with the
        // salesperson's number for 1008.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(a, "1008").findViewById(R.id.tv_financemgr_finance_tel).performClick();
        confirmDialog();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800000028"), call.getData());
    }

    @Test
    public void callWithoutPermissionAsksForIt() {
        FinanceActivity a = open();
        // Without the permission, the same tap opens the permissions screen instead of calling.
        row(a, "1008").findViewById(R.id.tv_financemgr_finance_tel).performClick();
        confirmDialog();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
    }
}
