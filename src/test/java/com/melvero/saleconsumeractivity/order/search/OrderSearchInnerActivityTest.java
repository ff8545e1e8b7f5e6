/*
 * Drives the order search screen against the test backend: each test logs in, starts the activity,
 * types into the search box and polls until the list adapter holds rows, then checks those rows
 * against the orders the backend stores. The second test grows the store before the screen opens,
 * so that paging and row recycling can be seen.
 */
package com.melvero.saleconsumeractivity.order.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchInnerActivityTest extends BackendTestBase {

    @Test
    public void searchesOrdersByCustomerName() {
        logIn("30");
        OrderSearchInnerActivity a = Robolectric.buildActivity(OrderSearchInnerActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_ordermgr_searchorder_customer);
        ((EditText) a.findViewById(R.id.et_ordermgr_searchorder_input)).setText("东城");
        // Typing alone starts the search, and the reply arrives asynchronously; the poll's result
        // is asserted, so a search that never fills the list fails here.
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() > 0));

        Set<String> want = new HashSet<>(), got = new HashSet<>();
        // The expected ids are the stored orders of customer 501. The search for 东城 must return
        // exactly those orders, compared as sets so that their order does not matter.
        for (JsonElement e : server.store().getAsJsonArray("orders"))
            if (e.getAsJsonObject().get("userid").getAsString().equals("501")) want.add(e.getAsJsonObject().get("orderid").getAsString());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) got.add(((OrderSearchInnerBean) lv.getAdapter().getItem(i)).getOrderid());
        assertEquals(want, got);
        // Without populateItems the ListView gets no laid-out children under Robolectric, so
        // getChildAt(0) would have nothing to return.
        shadowOf(lv).populateItems();
        assertEquals("东城加油站", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_ordermgr_search_addr)).getText().toString());
    }

    /** 25 orders of 东城加油站: pulling up loads the second page; a row recycled for an order without company or known state shows neither. */
    @Test
    public void pullingUpLoadsTheNextPageAndRecycledRowsShowNoStaleValues() {
        logIn("30");
        JsonObject seed = server.find("orders", "orderid", "1002");
        // 22 copies of order 1002, with ids 2000 to 2021, plus the seeded matches make the 25
        // expected below. The counts assume three seeded orders already match: a first page of 20,
        // then 5 more after the pull-up.
        for (int i = 0; i < 22; i++) {
            JsonObject o = seed.deepCopy();
            o.addProperty("orderid", String.valueOf(2000 + i));
            server.store().getAsJsonArray("orders").add(o);
        }
        // Order 1006 gets a company id and a state that its row must show as empty text, so any
        // text there can only be left over from another row.
        server.find("orders", "orderid", "1006").addProperty("companyid", "9");
        server.find("orders", "orderid", "1006").addProperty("state", "150");
        OrderSearchInnerActivity a = Robolectric.buildActivity(OrderSearchInnerActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_ordermgr_searchorder_customer);
        ((EditText) a.findViewById(R.id.et_ordermgr_searchorder_input)).setText("东城");
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 20));
        pullUp(lv, a.findViewById(R.id.ordermgr_searchorder_layout));
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 25));

        // Finds the position of order 1006; the loop relies on that order being listed.
        int at = 0;
        while (!((OrderSearchInnerBean) lv.getAdapter().getItem(at)).getOrderid().equals("1006")) at++;
        // A row is first drawn for another position (1 when 1006 sits at 0) and passed back in as
        // convertView, so the adapter must clear the company and state fields it filled for that
        // other order.
        View row = lv.getAdapter().getView(at, lv.getAdapter().getView(at == 0 ? 1 : 0, null, lv), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_ordermgr_search_companyname)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_ordermgr_search_state)).getText().toString());
    }
}
