package com.melvero.saleconsumeractivity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Listing (first page, pull-down refresh, load-more, no-data view) and picking on CustomerListActivity. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest extends BackendTestBase {

    @Test
    public void listsFirstPageLoadsMoreWhilePagesRemainAndRefreshes() {
        logIn("27");
        for (int i = 0; i < 21; i++) addCustomer("27", "客户" + i);   // 3 seeded + 21 = 24 rows: 2 pages of 20
        CustomerListActivity a = open(0);
        ListView lv = a.findViewById(R.id.lv_customermgr_customer);
        assertTrue(waitUntil(() -> lv.getCount() == 20));
        // The newest customer comes first, since 客户20 was added last.
        assertEquals("客户20", rowName(lv, 0));

        pullUp(lv, a.findViewById(R.id.customermgr_customer_layout));
        assertTrue(waitUntil(() -> lv.getCount() == 24));
        // The last of the 24 rows is a seeded customer, so seeded customers come after the added
        // ones.
        assertEquals("东城加油站", rowName(lv, 23));
        pullUp(lv, a.findViewById(R.id.customermgr_customer_layout));                                   // the last page is loaded: load-more is off, nothing is asked
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        addCustomer("27", "新客户");
        a.processLogic();                            // what the pull-down handler runs
        // A refresh goes back to one page of 20 rows, with the newest customer at the top.
        assertTrue(waitUntil(() -> lv.getCount() == 20 && "新客户".equals(rowName(lv, 0))));
    }

    @Test
    public void failedLoadMoreCanBeTriedAgain() throws IOException {
        logIn("27");
        for (int i = 0; i < 21; i++) addCustomer("27", "客户" + i);
        CustomerListActivity a = open(0);
        ListView lv = a.findViewById(R.id.lv_customermgr_customer);
        assertTrue(waitUntil(() -> lv.getCount() == 20));
        // With the server stopped, the load-more request fails and a toast reports it.
        server.stop();
        pullUp(lv, a.findViewById(R.id.customermgr_customer_layout));
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));   // the failure is shown
        startServer();
        for (int i = 0; i < 21; i++) addCustomer("27", "客户" + i);
        pullUp(lv, a.findViewById(R.id.customermgr_customer_layout));
        // A second pull after the failure loads the remaining 4 rows, so the failure did not turn
        // load-more off.
        assertTrue(waitUntil(() -> lv.getCount() == 24));
    }

    @Test
    public void unreadableReplyShowsNoDataView() {
        logIn("27");
        server.answerEveryRequestWith("<html>502 Bad Gateway</html>");
        CustomerListActivity a = open(0);
        assertTrue(waitUntil(() -> a.findViewById(R.id.tv_nodata_txt).isShown()));
        // The list frame is hidden while the no-data text shows.
        assertEquals(View.GONE, a.findViewById(R.id.customermgr_customer_layout).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataView() {
        // User 29 has no customers, so the first page comes back empty.
        logIn("29");
        CustomerListActivity a = open(0);
        View frame = a.findViewById(R.id.customermgr_customer_layout);
        assertTrue(waitUntil(() -> frame.getVisibility() == View.GONE));
        TextView txt = a.findViewById(R.id.tv_nodata_txt);
        assertTrue(txt.isShown());
        assertEquals("暂无客户", txt.getText().toString());
    }

    @Test
    public void pickerReturnsTappedCustomer() {
        logIn("27");
        // Flag 1 opens the list as a picker, so a tap closes it with the customer in the result.
        CustomerListActivity a = open(1);
        ListView lv = a.findViewById(R.id.lv_customermgr_customer);
        assertTrue(waitUntil(() -> lv.getCount() == 3));
        int row = rowOf(lv, "西郊物流");
        lv.performItemClick(null, row, row);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CustomerInnerBean bean = (CustomerInnerBean) shadowOf(a).getResultIntent().getSerializableExtra("bean");
        assertEquals("502", bean.getMarketid());
        assertEquals("西郊物流", bean.getName());
    }

    private CustomerListActivity open(int flag) {
        Intent i = new Intent().putExtra("flag", flag);
        return Robolectric.buildActivity(CustomerListActivity.class, i).setup().get();
    }

    private void addCustomer(String adminid, String name) {
        // Each id is 600 plus the store's current size, so every added customer gets a new id, and
        // that id also forms its phone number.
        String id = String.valueOf(600 + server.store().getAsJsonArray("customers").size());
        JsonObject c = new JsonObject();
        for (String[] kv : new String[][]{{"userid", id}, {"marketid", id}, {"adminid", adminid}, {"name", name},
                {"contact", "联系人"}, {"mobile", "137" + id}, {"address", "地址"}, {"usertype", "1"}, {"level", "1"}})
            c.addProperty(kv[0], kv[1]);
        server.store().getAsJsonArray("customers").add(c);
    }

    /** The name the row at position i shows. */
    static String rowName(ListView lv, int i) {
        // A null convertView makes the adapter build a fresh row for position i.
        View row = lv.getAdapter().getView(i, null, lv);
        return ((TextView) row.findViewById(R.id.tv_customermgr_customer_name)).getText().toString();
    }

    static int rowOf(ListView lv, String name) {
        // Matching stops at the first row with that name, and when no row has the name the test
        // fails with an AssertionError.
        for (int i = 0; i < lv.getCount(); i++) if (name.equals(rowName(lv, i))) return i;
        throw new AssertionError("no row " + name);
    }
}
