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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.customer.CustomerEditActivity;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.order.fragment.PendingConfirmationFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order list's four tabs (J1, J2, J10, J13, J15) and the row actions call, complete customer and cancel (J3, J4, J6). */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends BackendTestBase {
    private OrderListActivity a;

    @Before
    public void open() {
        logIn("27");
    }

    private void start() {
        a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
    }

    /** The texts of view textId in each row the list lays out (empty while the list is not there yet). */
    static List<String> texts(Activity a, int listId, int textId) {
        List<String> l = new ArrayList<>();
        ListView lv = a.findViewById(listId);
        if (lv == null || lv.getAdapter() == null) return l;
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) l.add(((TextView) lv.getChildAt(i).findViewById(textId)).getText().toString());
        return l;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tv_public_cancel_ensure).performClick();
    }

    private List<String> pending() {
        return texts(a, R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_orderid);
    }

    private View pendingRow(int i) {
        ListView lv = a.findViewById(R.id.lv_ordermgr_pendingconfirmation);
        return lv.getChildAt(i);
    }

    @Test
    public void tabsListTheSellersOrdersByState() {
        start();
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001", "1002"))));
        View row = pendingRow(1);
        assertEquals("北岭炼厂", text(row, R.id.tv_ordermgr_pendingconfirmation_source));
        assertEquals("92#汽油", text(row, R.id.tv_ordermgr_pendingconfirmation_name));
        assertEquals("7,650.00", text(row, R.id.tv_ordermgr_pendingconfirmation_price));
        assertEquals("东城加油站", text(row, R.id.tv_ordermgr_pendingconfirmation_addr));

        a.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid)
                .equals(Arrays.asList("1003", "1004"))));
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
        a.findViewById(R.id.btn_ordermgr_orderlist_nosure).performClick();
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001"))));
    }

    @Test
    public void emptyTabShowsTheNoDataView() {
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
        Dialog loading = ShadowDialog.getLatestDialog();
        pullUp(a.findViewById(R.id.lv_ordermgr_pendingconfirmation), a.findViewById(R.id.ordermgr_pendingconfirmation_layout));
        assertFalse("no request after the last page", ShadowDialog.getLatestDialog() != loading || loading.isShowing());
    }

    @Test
    public void callAsksFirstThenDialsTheCustomer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        pendingRow(0).findViewById(R.id.tv_ordermgr_pendingconfirmation_tel).performClick();
        assertEquals(a.getString(R.string.tel_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_public_cancel_title));
        confirmDialog();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000503", call.getDataString());
    }

    @Test
    public void callWithoutPhoneIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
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
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> pending().equals(Arrays.asList("1001"))));
    }

    @Test
    public void incompleteCustomerOpensCustomerEdit() {
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
        assertEquals("", text(pendingRow(0), R.id.tv_ordermgr_pendingconfirmation_addr));
        pendingRow(0).findViewById(R.id.tv_ordermgr_pendingconfirmation_complete).performClick();
        confirmDialog();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(555, started.requestCode);
        Intent edit = started.intent;
        assertEquals(CustomerEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("flag", 0));
        assertEquals("503", ((CustomerInnerBean) edit.getSerializableExtra("bean")).getUserid());
        // the customer screen saves (edituser.php) and answers flag 0: the pending tab reloads
        server.find("customers", "userid", "503").addProperty("name", "北港加油站");
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("flag", 0));
        assertTrue(waitUntil(() -> texts(a, R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_addr).get(0).equals("北港加油站")));
    }

    @Test
    public void cancelRemovesTheOrderOnPendingAndToBeLoadedTabs() {
        start();
        assertTrue(waitUntil(() -> pending().size() == 2));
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

    /** Recreated (as after a rotation): the tabs the system restores are dropped, so only the new pending tab shows. */
    @Test
    public void recreatedListShowsOneTab() {
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
        assertTrue(waitUntil(() -> texts(c.get(), R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_orderid).size() == 2));
        c.get().findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        assertTrue(waitUntil(() -> texts(c.get(), R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid).size() == 2));
        c.recreate();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown.add(f);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof PendingConfirmationFragment);
    }
}
