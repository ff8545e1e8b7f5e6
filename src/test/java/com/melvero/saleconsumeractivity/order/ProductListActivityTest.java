/*
 * Robolectric test that opens ProductListActivity for company "2" as seller 27 and waits for its
 * three products. It checks how the second row shows name and unit price, then that clicking it
 * finishes with RESULT_OK and that product in the "list" extra.
 */
package com.melvero.saleconsumeractivity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.protocol.ProductListInnerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest extends BackendTestBase {

    @Test
    public void listsTheSourcesProductsAndReturnsThePick() {
        logIn("27");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("company_id", "2");
        ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.lv_ordermgr_productlist);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 3));
        // Builds row 1 straight from the adapter, so the check does not depend on laid-out
        // children.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("-10#柴油", ((TextView) row.findViewById(R.id.tv_ordermgr_productlist_name)).getText().toString());
        // The unit price shows with ￥, two decimals and the per-ton suffix.
        assertEquals("￥7100.00/吨", ((TextView) row.findViewById(R.id.tv_ordermgr_productlist_price)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The returned bean is the second product, id "202".
        assertEquals("202", ((ProductListInnerBean) shadowOf(a).getResultIntent().getSerializableExtra("list")).getProductid());
    }
}
