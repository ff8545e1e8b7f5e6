/*
 * Robolectric tests for customer search, reached from the list screen's search button in browse
 * mode (flag 0) and picker mode (flag 1). openSearch builds the list screen, taps its search
 * button and builds the search screen from the intent the list started. It keeps that list and
 * intent in fields so the picker test can hand the search result back up through the list. Tests
 * type into the search field and poll with waitUntil, because answers come from the test backend
 * asynchronously. The last test counts finished network requests to check that a reply to an
 * earlier query does not overwrite a later one.
 */
package com.melvero.saleconsumeractivity.customer;

import static com.melvero.saleconsumeractivity.customer.CustomerListActivityTest.rowName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.integration.PublicMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching customers by name, from the list screen's search button (browse and picker mode). */
@RunWith(RobolectricTestRunner.class)
public class SearchCustomerActivityTest extends BackendTestBase {
    /**
     * Set by openSearch; the picker test reads it after the search screen returns.
     */
    private CustomerListActivity list;
    /**
     * The intent the list started for the search screen, kept so the result can be delivered
     * against the same request.
     */
    private Intent started;

    @Before
    public void logInAndOpen() {
        // Expected rows depend on which customers belong to seller 27, for example 南山加油站 is left
        // out.
        logIn("27");
    }

    @Test
    public void searchesByNameAndEmptyQueryHidesList() {
        SearchCustomerActivity a = openSearch(0);
        ListView lv = a.findViewById(R.id.lv_customermgr_customer);
        ((EditText) a.findViewById(R.id.et_customermgr_searchcustomer_input)).setText("加油");
        assertTrue(waitUntil(() -> lv.getCount() == 1));   // 南山加油站 is another seller's customer
        assertEquals("东城加油站", rowName(lv, 0));

        // Clearing the query empties the list at once and hides the whole result layout, with no
        // wait.
        a.findViewById(R.id.iv_customermgr_searchcustomer_search_clear_icon).performClick();
        assertEquals(0, lv.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.customermgr_customer_layout).getVisibility());
    }

    @Test
    public void pickerPassesSearchedCustomerUpThroughList() {
        SearchCustomerActivity a = openSearch(1);
        ListView lv = a.findViewById(R.id.lv_customermgr_customer);
        ((EditText) a.findViewById(R.id.et_customermgr_searchcustomer_input)).setText("西郊");
        assertTrue(waitUntil(() -> lv.getCount() == 1));
        // In picker mode a row tap must set RESULT_OK on the search screen itself.
        lv.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Robolectric does not route results between activities, so the search result is delivered
        // to the list by hand; the list must then finish and pass the same customer bean on.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertTrue(list.isFinishing());
        CustomerInnerBean bean = (CustomerInnerBean) shadowOf(list).getResultIntent().getSerializableExtra("bean");
        assertEquals("502", bean.getMarketid());
        assertEquals("西郊物流", bean.getName());
    }

    @Test
    public void answerToAnEarlierQueryIsDropped() {
        // Adds 21 copies of the first customer, userids 600 to 620, named 客户0 to 客户20, so a query
        // for 客 spans more than one page.
        JsonArray all = server.store().getAsJsonArray("customers");
        for (int i = 0; i < 21; i++) {
            JsonObject c = all.get(0).getAsJsonObject().deepCopy();
            c.addProperty("userid", String.valueOf(600 + i));
            c.addProperty("name", "客户" + i);
            all.add(c);
        }
        SearchCustomerActivity a = openSearch(0);
        // The list screen's first page holds 20 rows; waiting for it keeps that load out of the
        // request count below.
        assertTrue(waitUntil(() -> ((ListView) list.findViewById(R.id.lv_customermgr_customer)).getCount() == 20));
        // An array so the listener lambda can increment it.
        int[] done = {0};
        RequestQueue.RequestFinishedListener<Object> count = r -> done[0]++;
        PublicMgr.getInstance().getNetQueue().addRequestFinishedListener(count);
        EditText input = a.findViewById(R.id.et_customermgr_searchcustomer_input);
        input.setText("客");       // 21 customers, two pages
        input.setText("客户1");    // typed on before that answer: 客户1 and 客户10 to 客户19
        // Both queries must finish before checking; if the 客 reply were applied, rows such as 客户2
        // would show and the count would not be 11.
        assertTrue(waitUntil(() -> done[0] == 2));
        PublicMgr.getInstance().getNetQueue().removeRequestFinishedListener(count);
        ListView lv = a.findViewById(R.id.lv_customermgr_customer);
        assertEquals(11, lv.getCount());
        for (int i = 0; i < 11; i++) assertTrue(rowName(lv, i).startsWith("客户1"));
    }

    /** Opens the list screen with the flag and taps its search button. */
    private SearchCustomerActivity openSearch(int flag) {
        // setup() runs the full create, start and resume cycle before the search button is tapped.
        list = Robolectric.buildActivity(CustomerListActivity.class, new Intent().putExtra("flag", flag)).setup().get();
        list.findViewById(R.id.rl_customermgr_customer_search).performClick();
        started = shadowOf(list).getNextStartedActivity();
        // The search screen must get the same flag as the list, or picker mode would be lost.
        assertEquals(flag, started.getIntExtra("flag", -1));
        return Robolectric.buildActivity(SearchCustomerActivity.class, started).setup().get();
    }
}
