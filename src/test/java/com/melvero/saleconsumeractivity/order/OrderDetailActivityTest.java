/*
 * Tests the order detail screen against the test backend, as seller 27 as the login hook logs in
 * before every test. Each test starts the screen with an order id and a type, then polls with
 * waitUntil until the header's order id shows, because the detail loads asynchronously. After that
 * it checks the header, the car rows and the state timeline that the reply fills in. Helpers for
 * reading text, collecting list rows and recycling a row come from the list screen's test.
 */
package com.melvero.saleconsumeractivity.order;

import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.assertBlank;
import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.recycle;
import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.text;
import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The order detail: header by the int extra "type", cars, and the state timeline newest first. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends BackendTestBase {

    @Before
    public void login() {
        logIn("27");
    }

    /**
     * Starts the screen through its full lifecycle with the two extras it reads. Type 1 selects
     * the pending header and type 2 selects the other header, as the two header tests show.
     */
    private OrderDetailActivity open(String orderid, int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderid", orderid).putExtra("type", type);
        return Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
    }

    @Test
    public void pendingOrderShowsTheFirstHeader() {
        OrderDetailActivity a = open("1001", 1);
        View d = a.getWindow().getDecorView();
        // Waiting on the order id shows that the reply has been bound, so every later assertion
        // sees loaded data.
        assertTrue(waitUntil(() -> text(d, R.id.tv_ordermgr_detail_orderid).equals("1001")));
        assertEquals(View.GONE, a.findViewById(R.id.ll_ordermgr_otherdetail_header).getVisibility());
        assertEquals("东港石化", text(d, R.id.tv_ordermgr_detail_source));
        assertEquals("92#汽油", text(d, R.id.tv_ordermgr_detail_name));
        // The price is shown with thousands separators and two decimals.
        assertEquals("7,800.00", text(d, R.id.tv_ordermgr_detail_price));
        // A pending order has a one-step timeline.
        assertEquals(Arrays.asList("【已下单】"), texts(a, R.id.lv_ordermgr_detail_list, R.id.tv_ordermgr_detail_state));
    }

    @Test
    public void completedOrderShowsCarsAndTheTimelineNewestFirst() {
        OrderDetailActivity a = open("1006", 2);
        View d = a.getWindow().getDecorView();
        assertTrue(waitUntil(() -> text(d, R.id.tv_ordermgr_otherdetail_orderid).equals("1006")));
        assertEquals(View.GONE, a.findViewById(R.id.ll_ordermgr_detail_header).getVisibility());
        assertEquals("东港石化  95#汽油", text(d, R.id.tv_ordermgr_orderdetail_level));
        // The appointment time is shown exactly as the backend stores it, so the test reads the
        // stored value instead of repeating it.
        assertEquals(server.find("orders", "orderid", "1006").get("aptime").getAsString(), text(d, R.id.tv_ordermgr_otherdetail_time));
        assertEquals("东城加油站", text(d, R.id.tv_ordermgr_otherdetail_name));
        // Order 1006's total is 15 units and 123,000.00, which is a unit price of 8,200.00.
        assertEquals("15", text(d, R.id.tv_ordermgr_tobeloaded_inner_footerview_num));
        assertEquals("123,000.00", text(d, R.id.tv_ordermgr_tobeloaded_inner_footerview_price));
        assertEquals("暂无备注信息", text(d, R.id.tv_order_detail_note));
        assertEquals(Arrays.asList("辽A33333"), texts(a, R.id.lv_ordermgr_otherdetail_inner, R.id.tv_ordermgr_detail_inner_car));
        // The four states come in reverse order: the newest, payment received, is first and the
        // order placed is last.
        assertEquals(Arrays.asList("【已收款】", "【已装车】", "【已确认】", "【已下单】"),
                texts(a, R.id.lv_ordermgr_detail_list, R.id.tv_ordermgr_detail_state));
        assertEquals(Arrays.asList("财务“王芳”已确认收款", "销售“张伟”已确认装车", "销售“张伟”已确认订单", "客户“东城加油站”已下单"),
                texts(a, R.id.lv_ordermgr_detail_list, R.id.tv_ordermgr_detail_state_title));
    }

    @Test
    public void unknownOrderShowsTheServersMessage() {
        open("9999", 2);
        assertTrue(waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void unreadableReplyIsReportedAsAServerFault() {
        // Every reply becomes an HTML error page that cannot be parsed, so the screen reports a
        // server fault instead of binding anything.
        server.answerEveryRequestWith("<html>502 Bad Gateway</html>");
        open("1001", 1);
        assertTrue(waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aCarWithPriceButNoQuantityShowsNoLineTotal() {
        // The car added here has only a price, so it has no plate, no quantity and no line total.
        JsonObject car = new JsonObject();
        car.addProperty("price", "690000");
        server.find("orders", "orderid", "1003").getAsJsonArray("serviceInfo").add(car);
        OrderDetailActivity a = open("1003", 2);
        View d = a.getWindow().getDecorView();
        assertTrue(waitUntil(() -> text(d, R.id.tv_ordermgr_otherdetail_orderid).equals("1003")));
        // car row 0 recycled for the third car, as the list does when it scrolls
        View row = recycle((ListView) a.findViewById(R.id.lv_ordermgr_otherdetail_inner), 0, 2);
        // The recycled view held car 0's plate, quantity and total. Binding the price-only car
        // must clear all three and not leave car 0's values behind.
        assertBlank(row, R.id.tv_ordermgr_detail_inner_car, R.id.tv_ordermgr_detail_inner_num, R.id.tv_ordermgr_detail_inner_allprice);
        // A stored price of 690000 is shown as 6900, so the car row shows one hundredth of the
        // stored value.
        assertEquals("6900", text(row, R.id.tv_ordermgr_detail_inner_price));
    }
}
