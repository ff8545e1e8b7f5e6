/*
 * Robolectric test of ProductSourceActivity as seller 27: the list first shows every stored
 * company, typed text narrows it by name, and clicking the remaining row finishes with RESULT_OK
 * and the company bean in the "source" extra.
 */
package com.melvero.saleconsumeractivity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.ProductSourceInnerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductSourceActivityTest extends BackendTestBase {

    @Test
    public void filtersSourcesByTypedTextAndReturnsThePick() {
        logIn("27");
        ProductSourceActivity a = Robolectric.buildActivity(ProductSourceActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_ordermgr_productsource);
        // The unfiltered count equals the store's companies array, however many it holds.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == server.store().getAsJsonArray("companies").size()));
        ((EditText) a.findViewById(R.id.et_ordermgr_productsource_input)).setText("北岭");
        // The filter applies after the text changes, so the test waits for the count to drop to
        // one.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("北岭炼厂", row.getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Company "2" is the source PerfectActivityTest switches to.
        assertEquals("2", ((ProductSourceInnerBean) shadowOf(a).getResultIntent().getSerializableExtra("source")).getCompanyid());
    }
}
