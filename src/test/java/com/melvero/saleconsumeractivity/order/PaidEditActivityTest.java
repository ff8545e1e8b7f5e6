/*
 * Robolectric tests that open OrderListActivity as seller 27, click a row button to launch
 * PaidEditActivity, edit quantity and unit price, and submit. They then check the order in the
 * backend store and the list once the result is handed back. openFromRow fills the shared fields
 * started and p, so it must run before enter or any read of p. The store keeps tons in thousandths
 * and money in hundredths, so 11.5 t is "11500" and 93,150.00 yuan is "9315000".
 */
package com.melvero.saleconsumeractivity.order;

import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.text;
import static com.melvero.saleconsumeractivity.order.OrderListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Loading the truck from 待装车 and editing an unpaid order from 待付款: PaidEditActivity flags 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class PaidEditActivityTest extends BackendTestBase {
    private OrderListActivity list;
    /**
     * Intent the list started for result, kept so the editor's result can be routed back with
     * receiveResult, which Robolectric does not do by itself.
     */
    private ShadowActivity.IntentForResult started;
    private PaidEditActivity p;

    @Before
    public void openList() {
        // logIn runs before the list is built, so the list's first load is made as seller 27.
        logIn("27");
        list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
    }

    /** Clicks button buttonId of row index of the tab's list, then opens the PaidEditActivity it starts. */
    private void openFromRow(int tabId, int listId, int orderidId, int index, int buttonId) {
        list.findViewById(tabId).performClick();
        // Rows arrive from the backend after the tab click, so this waits for more than index
        // rows; getChildAt returns null for a row not yet there.
        assertTrue(waitUntil(() -> texts(list, listId, orderidId).size() > index));
        ((ListView) list.findViewById(listId)).getChildAt(index).findViewById(buttonId).performClick();
        started = shadowOf(list).getNextStartedActivityForResult();
        p = Robolectric.buildActivity(PaidEditActivity.class, started.intent).setup().get();
    }

    /**
     * Searches the editor's whole window, so where several car rows share ids it reaches the first
     * match.
     */
    private void enter(int id, String value) {
        ((EditText) p.getWindow().getDecorView().findViewById(id)).setText(value);
    }

    private View row(int listId, int index) {
        // getChildAt counts laid-out rows only, so index must be a row on screen.
        return ((ListView) list.findViewById(listId)).getChildAt(index);
    }

    @Test
    public void loadingMovesTheOrderToToBePaidWithTheNewTotals() {
        // Row 1 of the to-be-loaded tab is order 1004, which the test reads back from the store.
        openFromRow(R.id.btn_ordermgr_orderlist_nocar, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid, 1,
                R.id.tv_ordermgr_tobeloaded_car);
        View d = p.getWindow().getDecorView();
        assertEquals("装车", text(d, R.id.tv_public_title_titlename));
        assertEquals("辽A11111", text(d, R.id.tv_ordermgr_paidedit_carcord));
        assertEquals("12", text(d, R.id.tv_ordermgr_paidedit_num));
        enter(R.id.tv_ordermgr_paidedit_num, "11.5");
        enter(R.id.tv_ordermgr_paidedit_singprice, "8100");
        assertEquals("11.5", text(d, R.id.tv_paidedit_footerview_allnum));
        // 11.5 t × 8100 yuan/t = 93,150 yuan, shown grouped with two decimals; the totals follow
        // the typed values before any submit.
        assertEquals("93,150.00", text(d, R.id.tv_paidedit_footerview_allprice));
        ViewGroup amount = (ViewGroup) d.findViewById(R.id.tv_ordermgr_paidedit_allprice).getParent();
        // The label is the first child of the amount value's parent, so both are joined to check
        // the text as read.
        assertEquals("金额：￥93,150.00", ((TextView) amount.getChildAt(0)).getText() + text(amount, R.id.tv_ordermgr_paidedit_allprice));

        d.findViewById(R.id.btn_ordermgr_paidedit_submit).performClick();
        // Submit goes to the backend, so the store is read only once the editor is finishing.
        assertTrue(waitUntil(() -> p.isFinishing()));
        JsonObject o = server.find("orders", "orderid", "1004");
        // "120" is the state the 待付款 filter selects in OrderSearchActivityTest, so the loaded
        // order moves to that tab.
        assertEquals("120", o.get("state").getAsString());
        assertEquals("11500", o.get("num").getAsString());
        assertEquals("9315000", o.get("price").getAsString());

        // Passes the editor's result code and Intent to the list; the list reloads and switches
        // tab from this.
        shadowOf(list).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // 1004 now heads the tab, ahead of order 1005 that was already there.
        assertTrue(waitUntil(() -> texts(list, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_orderid)
                .equals(Arrays.asList("1004", "1005"))));
        assertTrue(list.findViewById(R.id.lv_ordermgr_tobepaid).isShown());
        assertEquals("11.5", text(row(R.id.lv_ordermgr_tobepaid, 0), R.id.tv_ordermgr_tobepaid_inner_footerview_num));
        assertEquals("93,150.00", text(row(R.id.lv_ordermgr_tobepaid, 0), R.id.tv_ordermgr_tobepaid_inner_footerview_price));
    }

    @Test
    public void payEditRecomputesTheTotalsAndStaysOnToBePaid() {
        // Row 0 of the 待付款 tab is order 1005.
        openFromRow(R.id.btn_ordermgr_orderlist_nopay, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_orderid, 0,
                R.id.tv_ordermgr_tobepaid_edit);
        View d = p.getWindow().getDecorView();
        // The same activity titles itself by the button that opened it: "装车" from the loading row,
        // this from the edit row.
        assertEquals("付款单编辑", text(d, R.id.tv_public_title_titlename));
        enter(R.id.tv_ordermgr_paidedit_singprice, "7700");
        d.findViewById(R.id.btn_ordermgr_paidedit_submit).performClick();
        assertTrue(waitUntil(() -> p.isFinishing()));
        JsonObject o = server.find("orders", "orderid", "1005");
        assertEquals("120", o.get("state").getAsString());
        // 75,460.00 yuan in hundredths; at 7700 yuan/t that is 9.8 t, the quantity left as stored.
        assertEquals("7546000", o.get("price").getAsString());

        shadowOf(list).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // Order 1005 is the tab's only row, so the footer price list has one entry.
        assertTrue(waitUntil(() -> texts(list, R.id.lv_ordermgr_tobepaid, R.id.tv_ordermgr_tobepaid_inner_footerview_price)
                .equals(Arrays.asList("75,460.00"))));
    }

    /** Order 1003 with two cars of one plate, the first at 6900.50 yuan/t: a lone decimal point counts as nothing, the cents and each row's edits are kept. */
    @Test
    public void loadingKeepsTheCentsAndEachRowsOwnValues() {
        JsonArray cars = server.find("orders", "orderid", "1003").getAsJsonArray("serviceInfo");
        // 690050 hundredths is 6900.50 yuan/t, shown below as "6900.5".
        cars.get(0).getAsJsonObject().addProperty("price", "690050");
        cars.get(1).getAsJsonObject().addProperty("car", "辽B12345");
        openFromRow(R.id.btn_ordermgr_orderlist_nocar, R.id.lv_ordermgr_tobeloaded, R.id.tv_ordermgr_tobeloaded_orderid, 0,
                R.id.tv_ordermgr_tobeloaded_car);
        // The info container's first child is the first car's row; its fields are set directly,
        // because enter searches the whole window.
        View first = ((ViewGroup) p.findViewById(R.id.ll_ordermgr_paidedit_info)).getChildAt(0);
        assertEquals("6900.5", text(first, R.id.tv_ordermgr_paidedit_singprice));
        ((EditText) first.findViewById(R.id.tv_ordermgr_paidedit_num)).setText(".");
        // A total of ￥0, not an error or the earlier total.
        assertEquals("￥0", text(first, R.id.tv_ordermgr_paidedit_allprice));
        ((EditText) first.findViewById(R.id.tv_ordermgr_paidedit_num)).setText("9");
        p.findViewById(R.id.btn_ordermgr_paidedit_submit).performClick();
        assertTrue(waitUntil(() -> p.isFinishing()));
        cars = server.find("orders", "orderid", "1003").getAsJsonArray("serviceInfo");
        // Only the first car took the typed 9 t (stored 9000) and kept 690050; the second car's
        // 8000/690000 stay as stored.
        assertEquals("9000/690050 8000/690000", cars.get(0).getAsJsonObject().get("num").getAsString() + "/" + cars.get(0).getAsJsonObject().get("price").getAsString()
                + " " + cars.get(1).getAsJsonObject().get("num").getAsString() + "/" + cars.get(1).getAsJsonObject().get("price").getAsString());
    }
}
