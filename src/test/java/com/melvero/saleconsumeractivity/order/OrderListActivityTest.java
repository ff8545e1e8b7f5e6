/*
 * Tests the order list screen and its four state tabs (pending confirmation, awaiting loading,
 * awaiting payment and complete) against the test backend, logged in as seller 27 unless a test
 * logs in again before start. Tests change the backend's stored orders and customers first, then
 * start the screen and poll with waitUntil until a tab's rows appear, because every tab loads
 * asynchronously. Row actions open a confirmation dialog, and confirmDialog presses its ensure
 * button. Some tests point the HTTPS proxy port at a socket that never answers or at a dead port
 * to make the network stall or fail. The static helpers (texts, text, recycle, assertBlank) are
 * shared with the detail screen's test.
 */
package com.melvero.saleconsumeractivity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.customer.CustomerEditActivity;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.fragment.CompleteFragment;
import com.melvero.saleconsumeractivity.order.fragment.PendingConfirmationFragment;
import com.melvero.saleconsumeractivity.order.fragment.TobePaidFragment;
import com.melvero.saleconsumeractivity.order.fragment.TobeloadedFragment;
import com.melvero.saleconsumeractivity.permission.PermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order list's four tabs and the row actions call, complete customer and cancel. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends BackendTestBase {
    /**
     * Set by start(). Tests that build the screen through a controller keep their own reference
     * instead.
     */
    private OrderListActivity a;

    @Before
    public void open() {
        // Runs before each test. A test that needs another seller calls logIn again before start,
        // because the screen reads the login when it loads.
        logIn("27");
    }

    private void start() {
        // Builds the screen through create, start and resume, which begins loading the pending
        // tab.
        a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
    }

    /** The texts of view textId in each row the list lays out (empty while the list is not there yet). */
    static List<String> texts(Activity a, int listId, int textId) {
        List<String> l = new ArrayList<>();
        ListView lv = a.findViewById(listId);
        // An empty list lets a waitUntil predicate keep polling before the tab's view or adapter
        // exists, instead of throwing.
        if (lv == null || lv.getAdapter() == null) return l;
        // Makes the shadow ListView lay out its adapter's items so that child views exist to read.
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) l.add(((TextView) lv.getChildAt(i).findViewById(textId)).getText().toString());
        return l;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that the latest dialog is showing and presses its ensure button, which is how every
     * call, complete or cancel action is confirmed.
     */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tv_public_cancel_ensure).performClick();
    }

    private List<String> pending() {
        return texts(a, R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_orderid);
    }

    /**
     * The index is a laid-out child, so this is valid only after pending() or texts has populated
     * the list.
     */
    private View pendingRow(int i) {
        ListView lv = a.findViewById(R.id.lv_ordermgr_pendingconfirmation);
        return lv.getChildAt(i);
    }

    /** The screen is closed while its first tab still loads (the network stalls): the tab's loading dialog goes with it. */
    @Test
    public void closingWhileATabLoadsDismissesItsLoadingDialog() throws Exception {
        // Port 0 lets the system pick a free port, and the socket is bound on loopback. Nothing
        // ever accepts or answers on it, so a request sent there stalls.
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Moving the HTTPS proxy port to the silent socket keeps the first tab's load pending
            // while its loading dialog is up.
            System.setProperty("https.proxyPort", String.valueOf(stalled.getLocalPort()));
            ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen while the request is still pending must close the dialog it
            // owns.
            screen.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void tabsListTheSellersOrdersByState() {
        start();
        // Seller 27's pending tab holds orders 1001 and 1002 in that order.
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001", "1002"))));
        View row = pendingRow(1);
        assertEquals("北岭炼厂", text(row, R.id.tv_ordermgr_pendingconfirmation_source));
        assertEquals("92#汽油", text(row, R.id.tv_ordermgr_pendingconfirmation_name));
        assertEquals("7,650.00", text(row, R.id.tv_ordermgr_pendingconfirmation_price));
        assertEquals("东城加油站", text(row, R.id.tv_ordermgr_pendingconfirmation_addr));

        a.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid)
                .equals(Arrays.asList("1003", "1004"))));
        // Row 0 of the awaiting-loading tab is order 1003. Its footer shows 18 units and
        // 124,200.00, which is 18 times a shown unit price of 6,900.
        View loaded = ((ListView) a.findViewById(R.id.lv_ordermgr_tobeloaded)).getChildAt(0);
        assertEquals("东港石化  0#柴油", text(loaded, R.id.tv_ordermgr_tobeloaded_level));
        assertEquals("西郊物流", text(loaded, R.id.tv_ordermgr_tobeloaded_name));
        assertEquals("18", text(loaded, R.id.tv_ordermgr_tobeloaded_inner_footerview_num));
        assertEquals("124,200.00", text(loaded, R.id.tv_ordermgr_tobeloaded_inner_footerview_price));
        ListView cars = loaded.findViewById(R.id.lv_ordermgr_tobeloaded_inner);
        assertEquals(2, cars.getAdapter().getCount());

        a.findViewById(R.id.btn_ordermgr_orderlist_nopay).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_orderid)
                .equals(Arrays.asList("1005"))));
        a.findViewById(R.id.btn_ordermgr_orderlist_complete).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_complete, R.id.tv_ordermgr_complete_orderid)
                .equals(Arrays.asList("1006"))));

        // back on a visited tab: reloaded from the server
        server.find("orders", "orderid", "1002").addProperty("state", "180");
        // State 180 is what a cancel stores, so order 1002 leaves the pending tab. Seeing only
        // 1001 shows that the tab asked the server again.
        a.findViewById(R.id.btn_ordermgr_orderlist_nosure).performClick();
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001"))));
    }

    @Test
    public void emptyTabShowsTheNoDataView() {
        // Seller 29 has no orders, so the pending tab swaps its list layout for the no-data view.
        logIn("29");
        start();
        View nodata = a.findViewById(R.id.page_nodata);
        assertTrue(waitUntil(() -> nodata.getVisibility() == View.VISIBLE));
        assertEquals("暂无订单", text(nodata, R.id.tv_nodata_txt));
        assertEquals(View.GONE, a.findViewById(R.id.ordermgr_pendingconfirmation_layout).getVisibility());
    }

    @Test
    public void pullingUpLoadsTheNextPageOnlyWhilePagesRemain() {
        JsonObject seed = server.find("orders", "orderid", "1002");
        // The 2 seeded pending orders plus 23 copies make 25, which is a first page of 20 and a
        // second page of 5.
        for (int i = 0; i < 23; i++) {
            JsonObject o = seed.deepCopy();
            o.addProperty("orderid", String.valueOf(2000 + i));
            server.store().getAsJsonArray("orders").add(o);
        }
        start();
        assertTrue(waitUntil(() -> pending().size() == 20));
        pullUp(a.findViewById(R.id.lv_ordermgr_pendingconfirmation), a.findViewById(R.id.ordermgr_pendingconfirmation_layout));
        assertTrue(waitUntil(() -> pending().size() == 25));
        assertEquals("1002", pending().get(24));
        // The last loading dialog is kept to tell whether the next pull starts a request.
        Dialog loading = ShadowDialog.getLatestDialog();
        pullUp(a.findViewById(R.id.lv_ordermgr_pendingconfirmation), a.findViewById(R.id.ordermgr_pendingconfirmation_layout));
        // The assertion holds only if the third pull showed no new dialog and the old one is
        // closed, meaning no page was requested after the last.
        assertFalse("no request after the last page", ShadowDialog.getLatestDialog() != loading || loading.isShowing());
    }

    @Test
    public void callAsksFirstThenDialsTheCustomer() {
        // With the permission granted the call goes straight to the dialer. Without it, as in the
        // refused test, a permission screen is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        pendingRow(0).findViewById(R.id.tv_ordermgr_pendingconfirmation_tel).performClick();
        assertEquals(a.getString(R.string.tel_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_public_cancel_title));
        confirmDialog();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number comes from customer 503, who placed order 1001 in row 0.
        assertEquals("tel:13900000503", call.getDataString());
    }

    @Test
    public void callWithoutPhoneIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Customer 503 is row 0's customer. An empty mobile makes the call fail before any Intent
        // is sent.
        server.find("customers", "userid", "503").addProperty("mobile", "");
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        pendingRow(0).findViewById(R.id.tv_ordermgr_pendingconfirmation_tel).performClick();
        confirmDialog();
        assertEquals("客户电话不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedCallPermissionReturnsToThePendingTab() {
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        pendingRow(0).findViewById(R.id.tv_ordermgr_pendingconfirmation_tel).performClick();
        confirmDialog();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // the permission screen's exit button answers RESULT_OK with no Intent
        server.find("orders", "orderid", "1002").addProperty("state", "180");
        // Returning from the permission screen reloads the pending tab, which now holds only 1001.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001"))));
    }

    @Test
    public void incompleteCustomerOpensCustomerEdit() {
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        // An empty address marks row 0's customer as incomplete, which is what the complete action
        // is for.
        assertEquals("", text(pendingRow(0), R.id.tv_ordermgr_pendingconfirmation_addr));
        pendingRow(0).findViewById(R.id.tv_ordermgr_pendingconfirmation_complete).performClick();
        confirmDialog();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The customer edit screen is started for a result with request code 555, flag 1 and the
        // customer as a serializable bean.
        assertEquals(555, started.requestCode);
        Intent edit = started.intent;
        assertEquals(CustomerEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("flag", 0));
        assertEquals("503", ((CustomerInnerBean) edit.getSerializableExtra("bean")).getUserid());
        // the customer screen saves (edituser.php) and answers flag 0: the pending tab reloads
        server.find("customers", "userid", "503").addProperty("name", "北港加油站");
        // A result with flag 0 reloads the pending tab, so the renamed customer appears in row 0's
        // address field.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("flag", 0));
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_addr).get(0).equals("北港加油站")));
    }

    @Test
    public void cancelRemovesTheOrderOnPendingAndToBeLoadedTabs() {
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        // Row 1 is order 1002. Cancelling it stores state 180, and the tab reloads without it.
        pendingRow(1).findViewById(R.id.tv_ordermgr_pendingconfirmation_cancel).performClick();
        confirmDialog();
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001"))));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("180", server.find("orders", "orderid", "1002").get("state").getAsString());

        a.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid).size() == 2));
        ((ListView) a.findViewById(R.id.lv_ordermgr_tobeloaded)).getChildAt(0).findViewById(R.id.tv_ordermgr_tobeloaded_cancel).performClick();
        confirmDialog();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid).equals(Arrays.asList("1004"))));
        assertEquals("180", server.find("orders", "orderid", "1003").get("state").getAsString());
    }

    /** Replies that are not the backend's (a proxy's error page): a cancel and a tab's list are reported as server faults. */
    @Test
    public void unreadableRepliesAreReportedAsServerFaults() {
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        server.answerEveryRequestWith("<html>502 Bad Gateway</html>");
        pendingRow(1).findViewById(R.id.tv_ordermgr_pendingconfirmation_cancel).performClick();
        confirmDialog();
        assertTrue(waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())));
        // A failed cancel leaves the pending rows as they were.
        assertEquals(2, pending().size());
        // Clearing the toast keeps the next wait from being satisfied by the cancel's toast.
        ShadowToast.reset();
        a.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())));
    }

    // ---- tab views made anew, failed pulls, recycled rows ----

    /** The tab's view destroyed and made anew with the fragment kept, as a tab pager does (detach, attach). */
    private void remakeView(Class<? extends Fragment> tab) {
        // Each fragment of the given class is detached and then attached again. commitNow runs
        // both synchronously, so its view is destroyed and rebuilt before the test polls.
        FragmentManager fm = a.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (!tab.isInstance(f)) continue;
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
    }

    @Test
    public void aTabsViewMadeAnewShowsItsOrdersAgain() {
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        remakeView(PendingConfirmationFragment.class);
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001", "1002"))));
        a.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid).size() == 2));
        remakeView(TobeloadedFragment.class);
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid)
                .equals(Arrays.asList("1003", "1004"))));
        a.findViewById(R.id.btn_ordermgr_orderlist_nopay).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_orderid).size() == 1));
        remakeView(TobePaidFragment.class);
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_orderid).equals(Arrays.asList("1005"))));
        a.findViewById(R.id.btn_ordermgr_orderlist_complete).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_complete, R.id.tv_ordermgr_complete_orderid).size() == 1));
        remakeView(CompleteFragment.class);
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_complete, R.id.tv_ordermgr_complete_orderid).equals(Arrays.asList("1006"))));
    }

    /** Points the app at a port where nothing answers (false) or back at the backend (true). */
    private void reachable(boolean on) {
        // Port 1 on the proxy makes every request fail, and the tunnel port restores the backend.
        // Clearing toasts lets the caller wait for a fresh one.
        System.setProperty("https.proxyPort", on ? String.valueOf(server.tunnelPort()) : "1");
        ShadowToast.reset();
    }

    /** 23 more orders like orderid, so that its tab has two pages. */
    private void copies(String orderid, int firstId) {
        // The copies take ids firstId to firstId + 22. They share the seed's state, so they land
        // in the same tab.
        JsonObject seed = server.find("orders", "orderid", orderid);
        for (int i = 0; i < 23; i++) {
            JsonObject o = seed.deepCopy();
            o.addProperty("orderid", String.valueOf(firstId + i));
            server.store().getAsJsonArray("orders").add(o);
        }
    }

    /** A load-more that fails with the backend out of reach, then one with it back: the second loads the next page. */
    private void failThenLoadMore(int listId, int frameId, int all) {
        reachable(false);
        // The failing pull must end its load-more indicator. Otherwise the second pull would not
        // request the next page.
        pullUp(a.findViewById(listId), a.findViewById(frameId));
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        reachable(true);
        pullUp(a.findViewById(listId), a.findViewById(frameId));
        // all is the tab's full count once the second page has arrived.
        assertTrue(waitUntil(() -> ((ListView) a.findViewById(listId)).getCount() == all));
    }

    @Test
    public void aFailedLoadMoreEndsItsIndicatorSoTheNextPullLoads() {
        // The pending tab gets 2 + 23 = 25 orders and the complete tab gets 1 + 23 = 24, so each
        // tab has a second page.
        copies("1002", 2000);
        copies("1006", 3000);
        start();
        assertTrue(waitUntil(() -> pending().size() == 20));
        failThenLoadMore(R.id.lv_ordermgr_pendingconfirmation, R.id.ordermgr_pendingconfirmation_layout, 25);
        a.findViewById(R.id.btn_ordermgr_orderlist_complete).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_complete, R.id.tv_ordermgr_complete_orderid).size() == 20));
        failThenLoadMore(R.id.lv_ordermgr_complete, R.id.ordermgr_complete_layout, 24);
    }

    /** Empties what the list rows show of an order: id, times, customer, company, product, totals and cars. */
    private void bare(String orderid) {
        JsonObject o = server.find("orders", "orderid", orderid);
        // Every field a list row shows is set to an empty string, and the cars are emptied, so a
        // row bound to this order should show nothing.
        for (String k : new String[] {"orderid", "updatetime", "aptime", "userid", "companyid", "productid", "num", "price"}) o.addProperty(k, "");
        o.add("serviceInfo", new JsonArray());
    }

    /** Row view from of the list, bound again to row to as the ListView does when it recycles a row. */
    static View recycle(ListView lv, int from, int to) {
        // Lays out the rows first so that the child at index from exists to be reused.
        shadowOf(lv).populateItems();
        // Passing an existing row as convertView reproduces a scroll, where the adapter must
        // overwrite every field the old order set.
        return lv.getAdapter().getView(to, lv.getChildAt(from), lv);
    }

    private View recycle(int listId, int from, int to) {
        return recycle((ListView) a.findViewById(listId), from, to);
    }

    static void assertBlank(View row, int... ids) {
        for (int id : ids) assertEquals("", text(row, id));
    }

    private static int cars(View row, int listId) {
        ListView lv = row.findViewById(listId);
        // An inner car list without an adapter counts as no cars.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    @Test
    public void aRecycledRowShowsNothingOfTheOrderBefore() {
        // Giving orders 1008 and 1009 to seller 27 brings the awaiting-payment and complete tabs
        // to two rows each, so each tab has a second row to recycle into.
        server.find("orders", "orderid", "1008").addProperty("sellerid", "27");
        server.find("orders", "orderid", "1009").addProperty("sellerid", "27");
        // In each tab the order bound at position 1 is one of these bared orders. Recycling row 0
        // into it must blank every field and leave no cars.
        for (String id : new String[] {"1002", "1004", "1005", "1009"}) bare(id);
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        assertBlank(recycle(R.id.lv_ordermgr_pendingconfirmation, 0, 1), R.id.tv_ordermgr_pendingconfirmation_orderid,
                R.id.tv_ordermgr_pendingconfirmation_updatetime, R.id.tv_ordermgr_pendingconfirmation_source,
                R.id.tv_ordermgr_pendingconfirmation_name, R.id.tv_ordermgr_pendingconfirmation_price);

        a.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid).size() == 2));
        View row = recycle(R.id.lv_ordermgr_tobeloaded, 0, 1);
        assertBlank(row, R.id.tv_ordermgr_tobeloaded_orderid, R.id.tv_ordermgr_tobeloaded_updatetime, R.id.tv_ordermgr_tobeloaded_level,
                R.id.tv_ordermgr_tobeloaded_time, R.id.tv_ordermgr_tobeloaded_name, R.id.tv_ordermgr_tobeloaded_inner_footerview_num,
                R.id.tv_ordermgr_tobeloaded_inner_footerview_price);
        assertEquals(0, cars(row, R.id.lv_ordermgr_tobeloaded_inner));

        a.findViewById(R.id.btn_ordermgr_orderlist_nopay).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_orderid).size() == 2));
        row = recycle(R.id.lv_ordermgr_tobepaid, 0, 1);
        assertBlank(row, R.id.tv_ordermgr_tobepaid_orderid, R.id.tv_ordermgr_tobepaid_updatetime, R.id.tv_ordermgr_tobepaid_level,
                R.id.tv_ordermgr_tobepaid_time, R.id.tv_ordermgr_tobepaid_name, R.id.tv_ordermgr_tobepaid_inner_footerview_num,
                R.id.tv_ordermgr_tobepaid_inner_footerview_price);
        assertEquals(0, cars(row, R.id.lv_ordermgr_tobepaid_inner));

        a.findViewById(R.id.btn_ordermgr_orderlist_complete).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_complete, R.id.tv_ordermgr_complete_orderid).size() == 2));
        row = recycle(R.id.lv_ordermgr_complete, 0, 1);
        assertBlank(row, R.id.tv_ordermgr_complete_orderid, R.id.tv_ordermgr_complete_updatetime, R.id.tv_ordermgr_complete_level,
                R.id.tv_ordermgr_complete_time, R.id.tv_ordermgr_complete_name, R.id.tv_ordermgr_complete_inner_footerview_num,
                R.id.tv_ordermgr_complete_inner_footerview_price);
        assertEquals(0, cars(row, R.id.lv_ordermgr_complete_inner));
    }

    /** The first row's list of cars, its car row 0 recycled for the last car (the one without quantity). */
    private View lastCar(int listId, int carsId) {
        // Row 0 of the tab, then its inner list of cars. The price-only car is appended, so it is
        // the last position.
        ListView cars = ((ListView) a.findViewById(listId)).getChildAt(0).findViewById(carsId);
        return recycle(cars, 0, cars.getCount() - 1);
    }

    @Test
    public void aCarWithPriceButNoQuantityShowsNoLineTotal() {
        // These are row 0 of the awaiting-loading, awaiting-payment and complete tabs, each given
        // a car that has only a price.
        for (String id : new String[] {"1003", "1005", "1006"}) {
            JsonObject car = new JsonObject();
            car.addProperty("price", "690000");
            server.find("orders", "orderid", id).getAsJsonArray("serviceInfo").add(car);
        }
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        a.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid).size() == 2));
        View car = lastCar(R.id.lv_ordermgr_tobeloaded, R.id.lv_ordermgr_tobeloaded_inner);
        assertBlank(car, R.id.tv_ordermgr_tobeloaded_inner_car, R.id.tv_ordermgr_tobeloaded_inner_num, R.id.tv_ordermgr_tobeloaded_inner_allprice);
        // The stored 690000 is shown as 6900, one hundredth of the stored value, while the plate,
        // quantity and total are blank.
        assertEquals("6900", text(car, R.id.tv_ordermgr_tobeloaded_inner_price));

        a.findViewById(R.id.btn_ordermgr_orderlist_nopay).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_orderid).size() == 1));
        car = lastCar(R.id.lv_ordermgr_tobepaid, R.id.lv_ordermgr_tobepaid_inner);
        assertBlank(car, R.id.tv_ordermgr_tobeloaded_inner_car, R.id.tv_ordermgr_tobeloaded_inner_num, R.id.tv_ordermgr_tobeloaded_inner_allprice);

        a.findViewById(R.id.btn_ordermgr_orderlist_complete).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_complete, R.id.tv_ordermgr_complete_orderid).size() == 1));
        car = lastCar(R.id.lv_ordermgr_complete, R.id.lv_ordermgr_complete_inner);
        assertBlank(car, R.id.tv_ordermgr_complete_inner_car, R.id.tv_ordermgr_complete_inner_num, R.id.tv_ordermgr_complete_inner_allprice);
        assertEquals("6900", text(car, R.id.tv_ordermgr_complete_inner_price));
    }

    /** Recreated (as after a rotation): the tabs the system restores are dropped, so only the new pending tab shows. */
    @Test
    public void recreatedListShowsOneTab() {
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
        assertTrue(waitUntil(() -> texts(c.get(), R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_orderid).size() == 2));
        c.get().findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(c.get(), R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid).size() == 2));
        // Recreation destroys the screen and builds a new one, as a rotation does.
        c.recreate();
        List<Fragment> shown = new ArrayList<>();
        // Counts only fragments that are not hidden. The awaiting-loading tab opened before
        // recreation must not be among them.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown.add(f);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof PendingConfirmationFragment);
    }

    /** Recreated (as after a rotation) while a tab's list is on its way: the answer to the gone tab is dropped, the new screen lists its orders. */
    @Test
    public void recreatedWhileATabLoadsShowsTheNewScreensOrders() throws Exception {
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
        assertTrue(waitUntil(() -> texts(c.get(), R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_orderid).size() == 2));
        int[] done = {0};
        // Counts every request the shared Volley queue finishes, successful or failed.
        RequestQueue.RequestFinishedListener<Object> count = r -> done[0]++;
        PublicMgr.getInstance().getNetQueue().addRequestFinishedListener(count);
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The awaiting-loading tab's request will go to the silent socket and stay open.
            System.setProperty("https.proxyPort", String.valueOf(stalled.getLocalPort()));
            c.get().findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
            assertTrue(waitUntil(() -> c.get().findViewById(R.id.lv_ordermgr_tobeloaded) != null));
            // accept blocks until the tab's request connects, so recreation happens while that
            // request is in flight. Restoring the tunnel port first lets the new screen's pending
            // load reach the backend.
            try (Socket tab = stalled.accept()) {
                System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
                c.recreate();
            } // the tab's answer: its connection closed
        }
        // Two finished requests are the stalled tab's request, ended by closing its connection,
        // and the new screen's pending load.
        assertTrue(waitUntil(() -> done[0] == 2));
        // The listener is removed, because the queue is shared and would keep counting in later
        // tests.
        PublicMgr.getInstance().getNetQueue().removeRequestFinishedListener(count);
        // The closed tab's answer must not disturb the new screen, which lists its own pending
        // orders.
        assertEquals(Arrays.asList("1001", "1002"), texts(c.get(), R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_orderid));
    }
}
