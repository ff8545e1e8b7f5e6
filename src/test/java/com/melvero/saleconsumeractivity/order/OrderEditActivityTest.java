/*
 * Tests the order edit screen, opening it the way a seller does: the list screen's
 * awaiting-loading tab, then the row's edit button. Because of this, the screen receives exactly
 * the Intent the list builds. A test types a note, adds a car through the car popup, submits, and
 * then checks the result handed back to the list and the order as the backend now stores it. The
 * second test shows a car being refused while no product is known.
 */
package com.melvero.saleconsumeractivity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderEditActivityTest extends BackendTestBase {

    /** Opens the edit screen as the awaiting-loading tab's edit button on the order's row does. */
    private OrderEditActivity openEdit(String orderid) {
        // The order list must load and switch to the awaiting-loading tab before any row exists to
        // click.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        orders.findViewById(R.id.btn_ordermgr_orderlist_nocar).performClick();
        // A one-element array lets the polling lambda store the row index it finds.
        int[] row = {-1};
        assertTrue(waitUntil(() -> {
            ListView list = orders.findViewById(R.id.lv_ordermgr_tobeloaded);
            // The lambda assigns the row index as a side effect of the check and succeeds only
            // once the tab's list is shown and holds the order.
            return list != null && list.isShown() && (row[0] = AddOrderActivityTest.rowWith(list.getAdapter(), R.id.tv_ordermgr_tobeloaded_orderid, orderid)) >= 0;
        }));
        ListView list = orders.findViewById(R.id.lv_ordermgr_tobeloaded);
        // A fresh row view is built for that position, so the click works even if the row is not
        // laid out.
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.tv_ordermgr_tobeloaded_edit).performClick();
        // The edit button starts the edit screen for a result. Its recorded Intent builds the
        // screen under test, so the extras are the list's own.
        return Robolectric.buildActivity(OrderEditActivity.class, shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Order 1003 awaits loading (客存付, two cars, pickup in two days): a new note and a third car are kept with the rest. */
    @Test
    public void editsAnOrderAwaitingLoading() {
        logIn("27");
        // The stored object is the one the backend changes on submit. A deep copy keeps the seed's
        // values for comparison afterwards.
        JsonObject seed = server.find("orders", "orderid", "1003").deepCopy();
        OrderEditActivity edit = openEdit("1003");

        ((EditText) edit.findViewById(R.id.et_ordermgr_orderedit_content)).setText("白天装车");
        edit.findViewById(R.id.tv_ordermgr_orderedit_oilextraction_info).performClick();
        // The car form opens in a popup window, so its fields are found in the latest popup's
        // content and not in the activity.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_code)).setText("B24680");
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_num)).setText("2");
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_n)).setText("13700000010");
        pop.findViewById(R.id.tv_ordermgr_car_yes).performClick();
        edit.findViewById(R.id.btn_ordermgr_orderedit_submit).performClick();
        // Submitting is asynchronous. The screen finishes only after the backend has answered.
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen hands flag 2 back to the list that started it.
        assertEquals(2, shadowOf(edit).getResultIntent().getIntExtra("flag", 0));

        JsonObject o = server.find("orders", "orderid", "1003");
        assertEquals("110", o.get("state").getAsString());
        assertEquals("白天装车", o.get("note").getAsString());
        // Values that the edit did not touch, such as the pickup time and the order type, must
        // come back unchanged.
        assertEquals(seed.get("aptime"), o.get("aptime"));
        assertEquals(seed.get("ordertype"), o.get("ordertype"));
        assertEquals(3, o.getAsJsonArray("serviceInfo").size());
        // The list shows 18 for 1003's two cars. Adding 2 gives 20, which is stored as 20000, so
        // quantities are stored at a thousand times their shown value.
        assertEquals("20000", o.get("num").getAsString());
        // The stored total is the 20 units times the stored unit price 690000, which is 13,800,000
        // or 138,000.00 when shown.
        assertEquals(String.valueOf(690000L * 20), o.get("price").getAsString());
    }

    /** Order 1004 stored without cars: a car is refused until a product, and so a unit price, is picked. */
    @Test
    public void carOfAnOrderWithoutCarsWaitsForTheProduct() {
        logIn("27");
        // Replacing the cars with an empty array leaves the screen with no car to take a unit
        // price from.
        server.find("orders", "orderid", "1004").add("serviceInfo", new JsonArray());
        OrderEditActivity edit = openEdit("1004");

        edit.findViewById(R.id.tv_ordermgr_orderedit_oilextraction_info).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_code)).setText("B24680");
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_num)).setText("2");
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_n)).setText("13700000010");
        pop.findViewById(R.id.tv_ordermgr_car_yes).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // The refused car adds no row to the container that holds the order's cars.
        assertEquals(0, ((ViewGroup) edit.findViewById(R.id.ll_ordermgr_orderedit_info)).getChildCount());
    }
}
