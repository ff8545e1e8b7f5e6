/*
 * Robolectric tests in which seller 28 opens pending order 1010 from the list into
 * PerfectActivity, adds cars through the car popup and submits. They check the popup's validation
 * toasts, the running totals and the car cards. After submit they check the order's state, car
 * list and total in the backend store, and that the list switches tab. The @Before fills list,
 * started and p, which each test and addCar rely on.
 */
package com.melvero.saleconsumeractivity.order;

import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.text;
import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.view.FlowLayout;
import com.melvero.saleconsumeractivity.order.bean.ProductSourceInnerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Confirming a pending order: PerfectActivity opened from the pending tab's "完善" button. */
@RunWith(RobolectricTestRunner.class)
public class PerfectActivityTest extends BackendTestBase {
    private OrderListActivity list;
    private ShadowActivity.IntentForResult started;
    private PerfectActivity p;

    /** Seller 28's pending order 1010 (customer 南山加油站, 东港石化 95#汽油, 10 t at 8200 yuan/t), opened for confirming. */
    @Before
    public void openPerfect() {
        logIn("28");
        list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Waits until the pending tab has loaded and holds only order 1010 before its row is
        // clicked.
        assertTrue(waitUntil(() -> texts(list, R.id.lv_ordermgr_pendingconfirmation, R.id.tv_ordermgr_pendingconfirmation_orderid)
                .equals(Arrays.asList("1010"))));
        ((ListView) list.findViewById(R.id.lv_ordermgr_pendingconfirmation)).getChildAt(0)
                .findViewById(R.id.tv_ordermgr_pendingconfirmation_complete).performClick();
        started = shadowOf(list).getNextStartedActivityForResult();
        // Checks that the button started PerfectActivity before building that screen from the same
        // Intent.
        assertEquals(PerfectActivity.class.getName(), started.intent.getComponent().getClassName());
        p = Robolectric.buildActivity(PerfectActivity.class, started.intent).setup().get();
    }

    /** Fills the car popup (plate after the default prefix 辽, tons, driver phone) and confirms it. */
    private void addCar(String plate, String tons, String phone) {
        p.findViewById(R.id.tv_ordermgr_perfectorder_oilextraction_info).performClick();
        // Each addCar reopens the popup, so the application's latest popup window is the one just
        // shown.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_code)).setText(plate);
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_num)).setText(tons);
        ((EditText) pop.findViewById(R.id.et_ordermgr_car_n)).setText(phone);
        pop.findViewById(R.id.tv_ordermgr_car_yes).performClick();
    }

    @Test
    public void confirmWithOneCarMovesTheOrderToToBeLoaded() {
        assertEquals("南山加油站", text(p.getWindow().getDecorView(), R.id.tv_ordermgr_perfectorder_customername));
        assertEquals("95#汽油", text(p.getWindow().getDecorView(), R.id.tv_ordermgr_perfectorder_productname));
        addCar("a12345", "10", "13712345678");
        // One card per accepted car.
        assertEquals(1, ((FlowLayout) p.findViewById(R.id.ll_ordermgr_perfectorder_info)).getChildCount());
        assertEquals("10", text(p.getWindow().getDecorView(), R.id.tv_ordermgr_perfectorder_all_num));
        // 10 t × 8200 yuan/t = 82,000.00.
        assertEquals("82,000.00", text(p.getWindow().getDecorView(), R.id.tv_ordermgr_perfectorder_all_price));

        p.findViewById(R.id.btn_ordermgr_perfectorder_submit).performClick();
        assertTrue(waitUntil(() -> p.isFinishing()));
        assertEquals("完善成功", ShadowToast.getTextOfLatestToast());
        JsonObject o = server.find("orders", "orderid", "1010");
        // State goes from "0" to "110", the state the 待装车 filter selects.
        assertEquals("110", o.get("state").getAsString());
        // The plate gets the 辽 prefix and is upper-cased; 10 t is stored as "10000" and 8200
        // yuan/t as "820000", in the same units as the order total "8200000".
        assertEquals("[{\"car\":\"辽A12345\",\"num\":\"10000\",\"price\":\"820000\",\"phone\":\"13712345678\"}]", o.get("serviceInfo").toString());
        assertEquals("8200000", o.get("price").getAsString());

        // Handing the result back makes the list reload and show the to-be-loaded tab, where 1010
        // now precedes 1011.
        shadowOf(list).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertTrue(waitUntil(() -> texts(list, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid)
                .equals(Arrays.asList("1010", "1011"))));
        assertTrue(list.findViewById(R.id.lv_ordermgr_tobeloaded).isShown());
        assertFalse(list.findViewById(R.id.lv_ordermgr_pendingconfirmation).isShown());
    }

    @Test
    public void refusesMissingCarsBadPlateBadPhoneAndDuplicatePlate() {
        // Submit with no car added is refused.
        p.findViewById(R.id.btn_ordermgr_perfectorder_submit).performClick();
        assertEquals("车辆信息不能为空", ShadowToast.getTextOfLatestToast());
        // Each later call corrects the previous input, so the checks are reached in turn: plate
        // length, empty phone, phone length, quantity.
        addCar("A1234", "10", "13712345678");
        assertEquals("车牌号不正确", ShadowToast.getTextOfLatestToast());
        addCar("A12345", "10", "");
        assertEquals("司机电话不能为空", ShadowToast.getTextOfLatestToast());
        // A ten-digit phone is refused.
        addCar("A12345", "10", "1371234567");
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        addCar("A12345", "0", "13712345678");
        assertEquals("数量不正确", ShadowToast.getTextOfLatestToast());
        addCar("A12345", "10", "13712345678");
        // The same plate with other tons is refused, so the card count stays at one.
        addCar("A12345", "5", "13712345678");
        assertEquals("车牌号不能重复", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((FlowLayout) p.findViewById(R.id.ll_ordermgr_perfectorder_info)).getChildCount());
        // The order is still in state "0": nothing was submitted.
        assertEquals("0", server.find("orders", "orderid", "1010").get("state").getAsString());
    }

    /** A lone decimal point is no quantity; after another source is picked the product has to be picked again. */
    @Test
    public void refusesALoneDecimalPointAndTheProductOfTheFormerSource() {
        // "." as tons is refused like zero.
        addCar("A12345", ".", "13712345678");
        assertEquals("数量不正确", ShadowToast.getTextOfLatestToast());
        addCar("A12345", "10", "13712345678");
        // Opens the source picker for result; its result is handed back by hand below.
        p.findViewById(R.id.rl_ordermgr_perfectorder_productsource).performClick();
        ShadowActivity.IntentForResult source = shadowOf(p).getNextStartedActivityForResult();
        ProductSourceInnerBean other = new ProductSourceInnerBean();
        other.setCompanyid("2");
        other.setName("北岭炼厂");
        // Returns a different company in the "source" extra, as ProductSourceActivity does.
        shadowOf(p).receiveResult(source.intent, Activity.RESULT_OK, new Intent().putExtra("source", other));
        // Changing the source clears the product picked for the former one.
        assertEquals("", text(p.getWindow().getDecorView(), R.id.tv_ordermgr_perfectorder_productname));
        p.findViewById(R.id.btn_ordermgr_perfectorder_submit).performClick();
        // With the product cleared, submit is refused although a car is present.
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.find("orders", "orderid", "1010").get("state").getAsString());
    }
}
