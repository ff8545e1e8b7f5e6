/*
 * Checks the product search screen: typed text starts a search whose results fill the list. The
 * second test shows that a reply to an earlier query cannot replace a later one. The shared Volley
 * queue from PublicMgr is watched with a finished-request listener, so the test knows when both
 * searches are done.
 */
package com.melvero.saleconsumeractivity.product.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.product.bean.ProductInnerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text typed is matched against product and company names. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductActivityTest extends BackendTestBase {

    @Test
    public void typedTextListsMatchingProducts() {
        logIn("27");
        SearchProductActivity a = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_productmgr_searchproduct_customer);
        ((EditText) a.findViewById(R.id.et_productmgr_searchproduct_input)).setText("柴油");
        // Three seeded products have names ending in 柴油, and each row's name field is checked.
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 3));
        for (int p = 0; p < 3; p++) {
            TextView name = lv.getAdapter().getView(p, null, lv).findViewById(R.id.tv_productmgr_productslist_level);
            assertTrue(name.getText().toString().endsWith("柴油"));
        }
        ((EditText) a.findViewById(R.id.et_productmgr_searchproduct_input)).setText("南湾");
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 1));
        assertEquals("来源：南湾油品", ((TextView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.tv_productmgr_productslist_source)).getText().toString());
    }

    @Test
    public void answerToAnEarlierQueryIsDropped() {
        logIn("27");
        // Twenty copies of company 1's first product, with ids 400 to 419, make the 汽油 search span
        // two pages, unlike the later single-product one.
        JsonArray products = server.find("companies", "companyid", "1").getAsJsonArray("products");
        for (int n = 0; n < 20; n++) {
            JsonObject p = products.get(0).getAsJsonObject().deepCopy();
            p.addProperty("productid", String.valueOf(400 + n));
            products.add(p);
        }
        SearchProductActivity a = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        // The count is held in an array so the listener lambda can change it.
        int[] done = {0};
        RequestQueue.RequestFinishedListener<Object> count = r -> done[0]++;
        PublicMgr.getInstance().getNetQueue().addRequestFinishedListener(count);
        EditText input = a.findViewById(R.id.et_productmgr_searchproduct_input);
        input.setText("汽油");    // 24 products, two pages
        input.setText("南湾");    // typed on before that answer: one product
        // Both requests must finish before the list is read, so neither reply can arrive after the
        // check.
        assertTrue(waitUntil(() -> done[0] == 2));
        // The queue is shared through PublicMgr, so the listener is removed once it has done its
        // job.
        PublicMgr.getInstance().getNetQueue().removeRequestFinishedListener(count);
        ListView lv = a.findViewById(R.id.lv_productmgr_searchproduct_customer);
        // Only the 南湾 result remains, whichever reply came back last.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("301", ((ProductInnerBean) lv.getAdapter().getItem(0)).getProductid());
    }
}
