/*
 * Robolectric tests of OrderSearchActivity reached from the main menu, the finance screen or a
 * direct Intent. Expected lists are not fixed in the test: orders() rebuilds them from the backend
 * store with a predicate from is(), and shown() reads the ids on screen from the adapter to
 * compare. Helpers drive the seller popup, the filter popup's state list, the export dialog and
 * the date fields. open waits for a first page, so a screen expected to be empty is built
 * directly.
 */
package com.melvero.saleconsumeractivity.order.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.finance.FinanceActivity;
import com.melvero.saleconsumeractivity.main.MainActivity;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchSaleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest extends BackendTestBase {

    /** Ids of the stored orders that match, newest (then highest id) first, as the server lists them. */
    private List<String> orders(Predicate<JsonObject> match) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.store().getAsJsonArray("orders")) if (match.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        // Newest newtime first; on a tie the orderid strings compare in reverse, so "1011"
        // precedes "1010", and ids of unequal length order by character, "9" before "10".
        rows.sort((x, y) -> x.get("newtime").getAsLong() != y.get("newtime").getAsLong()
                ? Long.compare(y.get("newtime").getAsLong(), x.get("newtime").getAsLong())
                : y.get("orderid").getAsString().compareTo(x.get("orderid").getAsString()));
        List<String> ids = new ArrayList<>();
        for (JsonObject o : rows) ids.add(o.get("orderid").getAsString());
        return ids;
    }

    private static Predicate<JsonObject> is(String key, String... values) {
        // Matches when the field's string is any of values, so is("state", "120", "170") takes
        // both states.
        return o -> Arrays.asList(values).contains(o.get(key).getAsString());
    }

    private static List<String> shown(ListView lv) {
        List<String> ids = new ArrayList<>();
        // Reads adapter items, not child views, so rows off screen are counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) ids.add(((OrderSearchInnerBean) lv.getAdapter().getItem(i)).getOrderid());
        return ids;
    }

    /** Starts the screen the launcher's Intent names and waits for its first page. */
    private static OrderSearchActivity open(Intent started) {
        assertEquals(OrderSearchActivity.class.getName(), started.getComponent().getClassName());
        OrderSearchActivity a = Robolectric.buildActivity(OrderSearchActivity.class, started).setup().get();
        // The assertion fails unless at least one row loads, so exportWithoutRowsIsRefused builds
        // its screen itself.
        assertTrue(waitUntil(() -> shown(a.findViewById(R.id.lv_ordermgr_search)).size() > 0));
        return a;
    }

    private static OrderSearchActivity fromMainMenu(MainActivity main) {
        // The entry is clicked only once its lock icon is GONE.
        assertTrue(waitUntil(() -> main.findViewById(R.id.iv_mainmgr_ordersearch_lock).getVisibility() == View.GONE));
        main.findViewById(R.id.rl_mainmgr_ordersearch).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** The filter popup: the state list, the label picked, then 确定; waits for the reloaded list to equal want. */
    private static void filterState(OrderSearchActivity a, String label, List<String> want) {
        a.findViewById(R.id.rb_ordermgr_ordersearch_selector).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView states = pop.findViewById(R.id.lv_ordermgr_ordersearch_right);
        int i = 0;
        while (!states.getAdapter().getItem(i).equals(label)) i++;
        // Clicks with no row view, using i as both position and id.
        states.performItemClick(null, i, i);
        pop.findViewById(R.id.tv_ordermgr_ordersearch_selector_sure).performClick();
        ListView lv = a.findViewById(R.id.lv_ordermgr_search);
        // 确定 reloads the list; the wait ends when it equals want.
        assertTrue(waitUntil(() -> shown(lv).equals(want)));
    }

    /** The Intent the main menu starts the search with. */
    private static Intent search() {
        return new Intent(RuntimeEnvironment.getApplication(), OrderSearchActivity.class).putExtra("flag", "1");
    }

    private static Dialog export(OrderSearchActivity a, String email) {
        a.findViewById(R.id.tv_export_order_list).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_export_email)).setText(email);
        // Returns the dialog so a test can check that it stays open after a refused address.
        d.findViewById(R.id.tv_export_view).performClick();
        return d;
    }

    @Test
    public void filtersBySellerAndStateFromMainMenu() {
        logIn("30");
        OrderSearchActivity a = fromMainMenu(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView lv = a.findViewById(R.id.lv_ordermgr_search);
        // User 30 sees every stored order before any filter.
        assertEquals(orders(o -> true), shown(lv));

        a.findViewById(R.id.rb_ordermgr_ordersearch_sale).performClick();
        ListView sellers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_ordermgr_ordersearch_sale_pop);
        int i = 0;
        while (!((OrderSearchSaleBean) sellers.getAdapter().getItem(i)).getSeller_name().equals("张伟")) i++;
        sellers.performItemClick(null, i, i);
        // Picking 张伟 reloads with the orders of seller 27, and the button then shows the name.
        assertTrue(waitUntil(() -> shown(lv).equals(orders(is("sellerid", "27")))));
        assertEquals("张伟", ((TextView) a.findViewById(R.id.rb_ordermgr_ordersearch_sale)).getText().toString());

        // The state filter adds to the seller filter; 待装车 selects state 110.
        filterState(a, "待装车", orders(is("sellerid", "27").and(is("state", "110"))));
        // Lays out the list's rows so getChildAt can reach them.
        shadowOf(lv).populateItems();
        for (int r = 0; r < lv.getChildCount(); r++)
            assertEquals("待装车", ((TextView) lv.getChildAt(r).findViewById(R.id.tv_ordermgr_search_state)).getText().toString());
    }

    @Test
    public void financeSearchFromFinanceScreen() {
        logIn("29");
        FinanceActivity f = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        f.findViewById(R.id.rl_public_title_option_layout).performClick();
        OrderSearchActivity a = open(shadowOf(f).getNextStartedActivity());
        // From the finance screen, user 29 sees only states 120 and 170 before any filter.
        assertEquals(orders(is("state", "120", "170")), shown(a.findViewById(R.id.lv_ordermgr_search)));

        // 已完成 narrows the list to state 170.
        filterState(a, "已完成", orders(is("state", "170")));
    }

    @Test
    public void exportsTheSearchedOrdersToAValidAddressOnly() {
        logIn("30");
        OrderSearchActivity a = open(search());
        // Export takes the orders currently listed, here those in state 120.
        filterState(a, "待付款", orders(is("state", "120")));

        Dialog d = export(a, "boss@mail");
        // "boss@mail" is refused with a toast and the dialog stays open.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Dismissed so that the next export's dialog is the latest one.
        d.dismiss();

        export(a, "boss@example.com");
        // The export goes to the backend, so the test waits for its toast.
        assertTrue(waitUntil(() -> "导出成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonArray exports = server.store().getAsJsonArray("exports");
        // One export record only: the refused address made none.
        assertEquals(1, exports.size());
        JsonObject e = exports.get(0).getAsJsonObject();
        assertEquals("boss@example.com", e.get("email").getAsString());
        // adminid is the logged-in user 30.
        assertEquals("30", e.get("adminid").getAsString());
        List<String> ids = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray("orderids")) ids.add(id.getAsString());
        // The exported ids are the listed ones, in the same order.
        assertEquals(orders(is("state", "120")), ids);
    }

    @Test
    public void exportWithoutRowsIsRefused() {
        logIn("30");
        // Empties the orders before the screen loads.
        server.store().add("orders", new JsonArray());
        OrderSearchActivity a = Robolectric.buildActivity(OrderSearchActivity.class, search()).setup().get();
        // open() would wait for rows, so the screen is built directly and the test waits for the
        // no-data text.
        assertTrue(waitUntil(() -> a.findViewById(R.id.tv_nodata_txt).isShown()));
        a.findViewById(R.id.tv_export_order_list).performClick();
        assertEquals("暂无可导出订单", ShadowToast.getTextOfLatestToast());
    }

    /** Only a start date picked (the end still shows 请选择): 确定 searches, with no end-before-start toast. */
    @Test
    public void startDateAloneDoesNotBlockTheSearch() {
        logIn("30");
        OrderSearchActivity a = open(search());
        a.findViewById(R.id.rb_ordermgr_ordersearch_selector).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView left = popup.getContentView().findViewById(R.id.lv_ordermgr_ordersearch_left);
        // Picks the left list's second entry, whose panel holds the start field.
        left.performItemClick(null, 1, 1);
        popup.getContentView().findViewById(R.id.rl_ordermgr_ordersearch_start).performClick();
        // Confirms the date dialog without changing its date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        popup.getContentView().findViewById(R.id.tv_ordermgr_ordersearch_selector_sure).performClick();
        // With the end still unset, the end-before-start check does not fire.
        assertFalse("结束时间不能小于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        // The popup closes, so 确定 went on to the search.
        assertFalse(popup.isShowing());
    }
}
