/*
 * Robolectric tests for adding an order from the order list screen as user 27. @Before taps the
 * list's title option, checks that the add screen is started for a result with code 273, and
 * builds the add screen from that intent. pick runs each picker screen for real and hands its
 * result back, because Robolectric does not route results between activities. pickDate and addCar
 * drive the date dialog and the car popup. Tests submit and then check the order stored by the
 * test backend, or check that nothing was added.
 */
package com.melvero.saleconsumeractivity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AddOrderActivityTest extends BackendTestBase {
    private OrderListActivity orders;
    private AddOrderActivity add;
    /**
     * Order count before the test, so a test can check one added order or none.
     */
    private int seeded;

    @Before
    public void openAddScreen() {
        logIn("27");
        seeded = server.store().getAsJsonArray("orders").size();
        orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        orders.findViewById(R.id.rl_public_title_option_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(AddOrderActivity.class.getName(), started.intent.getComponent().getClassName());
        // The list screen's result is delivered against this request below.
        assertEquals(273, started.requestCode);
        add = Robolectric.buildActivity(AddOrderActivity.class, started.intent).setup().get();
    }

    @Test
    public void addsOrderThatTheLoadingTabShows() {
        pick(R.id.rl_ordermgr_addorder_customername, R.id.lv_customermgr_customer, "东城加油站");
        pick(R.id.rl_ordermgr_addorder_productsource, R.id.lv_ordermgr_productsource, "东港石化");
        pick(R.id.rl_ordermgr_addorder_productname, R.id.lv_ordermgr_productlist, "92#汽油");
        pickDate(0);
        add.findViewById(R.id.rl_ordermgr_addorder_type).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_ordermgr_addorder);
        // Picks the type at position 1, stored as ordertype "1".
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        ((EditText) add.findViewById(R.id.et_ordermgr_addorder_content)).setText("上午到");
        // 2.5 tons is stored as num 2500. Price is stored in hundredths: 2.5 tons at the 92# price
        // gives 1950000, that is 19,500.00.
        addCar("B12345", "2.5", "13700000009");
        add.findViewById(R.id.btn_ordermgr_addorder_submit).performClick();
        assertTrue(waitUntil(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        JsonArray all = server.store().getAsJsonArray("orders");
        JsonObject o = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(seeded + 1, all.size());
        assertEquals("110", o.get("state").getAsString());
        // pickDate(0) leaves the date at today.
        assertEquals(LocalDate.now().toString(), o.get("aptime").getAsString());
        // The customer's userid is taken from the picked customer row.
        assertEquals("501", o.get("userid").getAsString());
        assertEquals("1", o.get("ordertype").getAsString());
        assertEquals("上午到", o.get("note").getAsString());
        assertEquals("2500", o.get("num").getAsString());
        assertEquals("1950000", o.get("price").getAsString());

        // Receiving RESULT_OK must make the list reload, so the new order appears on the loading
        // tab.
        shadowOf(orders).receiveResult(new Intent(orders, AddOrderActivity.class), Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> {
            ListView list = orders.findViewById(R.id.lv_ordermgr_tobeloaded);
            // The list can be missing or hidden while the tab switches, hence the null and shown
            // checks.
            return list != null && list.isShown() && rowWith(list.getAdapter(), R.id.tv_ordermgr_tobeloaded_orderid, o.get("orderid").getAsString()) >= 0;
        }));
    }

    @Test
    public void refusesABadPlateAndAPastDate() {
        pick(R.id.rl_ordermgr_addorder_productsource, R.id.lv_ordermgr_productsource, "东港石化");
        pick(R.id.rl_ordermgr_addorder_productname, R.id.lv_ordermgr_productlist, "92#汽油");
        // A five-character plate is refused at once in the popup; B12345 passes.
        addCar("B1234", "2.5", "13700000009");
        assertEquals("车牌号不正确", ShadowToast.getTextOfLatestToast());
        // Moving the year back one gives a past date, refused on submit, so no order reaches the
        // backend.
        pickDate(-1);
        add.findViewById(R.id.btn_ordermgr_addorder_submit).performClick();
        assertEquals("时间不能早于今天", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(seeded, server.store().getAsJsonArray("orders").size());
    }

    /** A lone decimal point is no quantity; a car added before another product is picked is sent at that product's price. */
    @Test
    public void refusesALoneDecimalPointAndPricesCarsAtTheProductPickedLast() {
        pick(R.id.rl_ordermgr_addorder_customername, R.id.lv_customermgr_customer, "东城加油站");
        pick(R.id.rl_ordermgr_addorder_productsource, R.id.lv_ordermgr_productsource, "东港石化");
        pick(R.id.rl_ordermgr_addorder_productname, R.id.lv_ordermgr_productlist, "92#汽油");
        // A lone "." is refused as a quantity.
        addCar("B12345", ".", "13700000009");
        assertEquals("数量不正确", ShadowToast.getTextOfLatestToast());
        addCar("B12345", "2", "13700000009");
        // The car was added while 92# was picked. After switching to 95#, the total becomes 2 tons
        // × 8,200.00 = 16,400.00, and the car's service line carries 820000.
        pick(R.id.rl_ordermgr_addorder_productname, R.id.lv_ordermgr_productlist, "95#汽油");
        // substring(1) drops the leading currency sign.
        assertEquals("16,400.00", ((TextView) add.findViewById(R.id.tv_ordermgr_addorder_allprice)).getText().toString().substring(1));
        pickDate(0);
        add.findViewById(R.id.btn_ordermgr_addorder_submit).performClick();
        assertTrue(waitUntil(add::isFinishing));
        JsonArray all = server.store().getAsJsonArray("orders");
        JsonObject o = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("102", o.get("productid").getAsString());
        assertEquals("820000", o.getAsJsonArray("serviceInfo").get(0).getAsJsonObject().get("price").getAsString());
        assertEquals("1640000", o.get("price").getAsString());
    }

    /** Taps the row that opens a picker, runs the picker screen, taps its row showing text and hands its result back. */
    private void pick(int rowId, int listId, String text) {
        add.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        // The picker class is taken from the started intent, so one helper serves all three
        // pickers.
        Activity picker = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        ListView list = picker.findViewById(listId);
        // Id 0 matches any TextView; the rows load asynchronously, hence the wait.
        assertTrue(waitUntil(() -> list.getAdapter() != null && rowWith(list.getAdapter(), 0, text) >= 0));
        int row = rowWith(list.getAdapter(), 0, text);
        // performItemClick needs the row's view so the screen's listener gets a real row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The position of the first row holding a TextView (id, or any when 0) with that text, or -1. */
    static int rowWith(ListAdapter a, int id, String text) {
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, null);
            if (holds(v, id, text)) return i;
        }
        return -1;
    }

    private static boolean holds(View v, int id, String text) {
        // id 0 acts as a wildcard for any TextView id.
        if (v instanceof TextView && (id == 0 || v.getId() == id) && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (holds(((ViewGroup) v).getChildAt(i), id, text)) return true;
        return false;
    }

    /** Opens the date picker on today and moves the year wheel by years before confirming. */
    private void pickDate(int years) {
        add.findViewById(R.id.rl_ordermgr_addorder_time).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView year = d.findViewById(R.id.year_wv);
        // Only the year wheel moves; month and day stay on today's values.
        year.setCurrentItem(year.getCurrentItem() + years);
        d.findViewById(R.id.tv_sure).performClick();
    }

    private void addCar(String code, String tons, String phone) {
        add.findViewById(R.id.tv_ordermgr_addorder_oilextraction_info).performClick();
        // The car form opens as a popup window, so it is found through the application's latest
        // popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_code)).setText(code);
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_num)).setText(tons);
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_n)).setText(phone);
        pop.findViewById(R.id.tv_ordermgr_car_yes).performClick();
    }
}
