/*
 * Exercises the product list screen and the two edit screens it opens, all against the test
 * backend, whose stored companies and products the helpers read and change. Each test logs in
 * first, then openList starts the list, so a test can alter the store before the first load. Edit
 * flows go through edit(), which taps a row button and starts the requested screen from the Intent
 * the list sent. backToList() then returns that screen's result to the list so that it reloads.
 * Rows are checked through the adapter's getView, sometimes with another product's view passed in
 * to catch values left behind by recycling.
 */
package com.melvero.saleconsumeractivity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.view.wheel.WheelView;
import com.melvero.saleconsumeractivity.product.bean.ProductInnerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The list with filters and paging; the state and price edits, started from a row, and the list after their reload. */
@RunWith(RobolectricTestRunner.class)
public class ProductsListActivityTest extends BackendTestBase {
    /**
     * Set by openList and used by every row and edit helper; it stays null until openList runs.
     */
    private ProductsListActivity list;
    private ListView lv;
    /**
     * The Intent of the last edit screen started, kept so backToList can answer that same request.
     */
    private Intent started;

    @Before
    public void open() {
        logIn("27");
    }

    private void openList() {
        list = Robolectric.buildActivity(ProductsListActivity.class).setup().get();
        lv = list.findViewById(R.id.lv_productmgr_customer);
        // Waits until the first load has filled at least one row, so a store with no listed
        // products fails here.
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() > 0));
    }

    /** The row view the adapter shows for the product, or null when it is not listed. */
    private View row(String productid) {
        return row(productid, null);
    }

    /** The same, drawn into a row view the list recycles. */
    private View row(String productid, View recycled) {
        // Matches by product id rather than position, since filters and paging move positions. The
        // view returned is bound for the matching position, with recycled passed as convertView.
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (((ProductInnerBean) lv.getAdapter().getItem(p)).getProductid().equals(productid))
                return lv.getAdapter().getView(p, recycled, lv);
        return null;
    }

    /** The product as the server stores it. */
    private JsonObject stored(String productid) {
        // Searches every company's products array and returns the stored object itself. Changes
        // made to it are what the server serves afterwards and what later asserts read.
        for (JsonElement c : server.store().getAsJsonArray("companies"))
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products"))
                if (p.getAsJsonObject().get("productid").getAsString().equals(productid)) return p.getAsJsonObject();
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's button and starts the edit screen from the Intent the list sent. */
    private <T extends Activity> T edit(String productid, int button, Class<T> screen) {
        row(productid).findViewById(button).performClick();
        // getNextStartedActivityForResult takes the next recorded start, so calling edit twice
        // consumes the two starts in turn.
        started = shadowOf(list).getNextStartedActivityForResult().intent;
        // Fails early if the button opened a different screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building the screen with that Intent hands it whatever extras the list put there.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Waits for the edit screen to finish and hands its result to the list, which reloads. */
    private void backToList(Activity edit) {
        // The edit screen saves asynchronously, so the test waits for it to finish and then checks
        // that it set RESULT_OK.
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not route results back on its own. This delivers RESULT_OK with no data
        // for the saved request, which is what makes the list reload.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
    }

    @Test
    public void rowsShowPriceRangeAndState() {
        openList();
        // The seeded store lists seven products for this login.
        assertEquals(7, lv.getAdapter().getCount());
        View r = row("103");
        assertEquals("0#柴油", text(r, R.id.tv_productmgr_productslist_level));
        assertEquals("来源：东港石化", text(r, R.id.tv_productmgr_productslist_source));
        // Product 103 shows its price as a whole number here, while the second price field shows
        // two decimals.
        assertEquals("6900", text(r, R.id.tv_productmgr_productslist_price));
        assertEquals("100.00", text(r, R.id.tv_productmgr_productslist_coupon_price));
        assertEquals("状态：定时展示", text(r, R.id.tv_productmgr_productslist_state));
        // Product 102's second price field shows the 持平 text instead of an amount.
        assertEquals("--持平", text(row("102"), R.id.tv_productmgr_productslist_coupon_price));
        // Drawing 202 into the view bound for 103 checks that the field is cleared: no text, and
        // no left drawable, which is index 0 of getCompoundDrawables.
        TextView noChange = row("202", r).findViewById(R.id.tv_productmgr_productslist_coupon_price);
        assertEquals("", noChange.getText().toString());
        assertNull(noChange.getCompoundDrawables()[0]);
    }

    @Test
    public void recycledRowsClearWhatTheProductLacks() {
        JsonObject bare = stored("202");
        // With these four fields blanked, the four views checked below must end up empty.
        for (String k : new String[]{"price", "flag", "updatetime", "companyid"}) bare.addProperty(k, "");
        stored("301").remove("sign");                          // a range without its sign
        openList();
        // The 202 row is drawn into a view first bound for 103, which filled every field, so any
        // leftover text fails.
        View r = row("202", row("103"));
        for (int id : new int[]{R.id.tv_productmgr_productslist_price, R.id.tv_productmgr_productslist_source,
                R.id.tv_productmgr_productslist_date, R.id.tv_productmgr_productslist_state})
            assertEquals("", text(r, id));
        assertEquals("", text(row("301", row("103")), R.id.tv_productmgr_productslist_coupon_price));
    }

    @Test
    public void companyFilterShowsOnlyItsProducts() {
        openList();
        list.findViewById(R.id.rb_productmgr_company).performClick();
        // The filter opens a popup window, and its list is reached through the application's
        // latest popup.
        ListView pop = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_productmgr_company_pop);
        assertEquals("全部", pop.getAdapter().getView(0, null, pop).<TextView>findViewById(R.id.tv_productmgr_company_pop_name).getText().toString());
        pop.performItemClick(null, 2, 2); // 全部, 东港石化, 北岭炼厂, 南湾油品
        // Choosing a company reloads from the server; company 2 has three products.
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 3));
        for (int p = 0; p < 3; p++)
            assertEquals("2", ((ProductInnerBean) lv.getAdapter().getItem(p)).getCompanyid());
        // The filter button takes the chosen company's name.
        assertEquals("北岭炼厂", ((TextView) list.findViewById(R.id.rb_productmgr_company)).getText().toString());
    }

    @Test
    public void stateFilterSendsTheLabelsFlag() {
        openList();
        list.findViewById(R.id.rb_productmgr_state).performClick();
        ListView pop = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_productmgr_state_pop);
        pop.performItemClick(null, 4, 4); // 全部, 展示, 定时展示, 不展示, 下架
        // Only product 203 carries that state.
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 1));
        assertEquals("状态：下架", text(row("203"), R.id.tv_productmgr_productslist_state));
    }

    @Test
    public void pullUpLoadsTheNextPage() {
        JsonArray products = server.find("companies", "companyid", "3").getAsJsonArray("products");
        // 20 copies of company 3's first product, with ids 400 to 419, bring the total to 27: a
        // first page of 20, then 7 more after the pull-up.
        for (int n = 0; n < 20; n++) {
            JsonObject p = products.get(0).getAsJsonObject().deepCopy();
            p.addProperty("productid", String.valueOf(400 + n));
            products.add(p);
        }
        openList();
        assertEquals(20, lv.getAdapter().getCount());
        pullUp(lv, list.findViewById(R.id.productmgr_product_layout));
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 27));
    }

    @Test
    public void changedPriceShowsInTheList() {
        openList();
        UpdatePriceActivity edit = edit("101", R.id.btn_productmgr_productslist_updateprice, UpdatePriceActivity.class);
        EditText price = edit.findViewById(R.id.et_productmgr_productprice_price);
        // The field shows the stored 780000 scaled down with two decimals, which gives 7800.00.
        assertEquals("7800.00", price.getText().toString());
        price.setText("7650");
        edit.findViewById(R.id.btn_productmgr_productprice_save).performClick();
        backToList(edit);
        // The list reloads after the result. Product 101 then shows 7650, and the second field
        // shows 150.00, the step from 7800 to 7650.
        assertTrue(waitUntil(() -> "7650".equals(text(row("101"), R.id.tv_productmgr_productslist_price))));
        assertEquals("150.00", text(row("101"), R.id.tv_productmgr_productslist_coupon_price));
    }

    @Test
    public void emptyPriceIsRefused() {
        openList();
        UpdatePriceActivity edit = edit("101", R.id.btn_productmgr_productslist_updateprice, UpdatePriceActivity.class);
        ((EditText) edit.findViewById(R.id.et_productmgr_productprice_price)).setText(" ");
        edit.findViewById(R.id.btn_productmgr_productprice_save).performClick();
        assertEquals("价格不能为空！", ShadowToast.getTextOfLatestToast());
        // The screen stays open, and the stored price is still 780000, so no change was saved.
        assertFalse(edit.isFinishing());
        assertEquals("780000", stored("101").get("price").getAsString());
    }

    @Test
    public void unreadableRepliesAreReportedAsFailures() {
        openList();
        // Both screens are opened while the server still answers normally; started ends up holding
        // the price screen's Intent.
        UpdateStateActivity state = edit("101", R.id.btn_productmgr_productslist_updatestate, UpdateStateActivity.class);
        UpdatePriceActivity price = edit("101", R.id.btn_productmgr_productslist_updateprice, UpdatePriceActivity.class);
        // From here on, every request gets an HTML page instead of the expected reply.
        server.answerEveryRequestWith("<html>502 Bad Gateway</html>");
        state.findViewById(R.id.btn_productmgr_updatestate_save).performClick();
        // The progress dialog closing marks the failed request as handled; the screen staying open
        // shows that nothing was taken as saved.
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(state.isFinishing());
        ((EditText) price.findViewById(R.id.et_productmgr_productprice_price)).setText("7650");
        price.findViewById(R.id.btn_productmgr_productprice_save).performClick();
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(price.isFinishing());

        // A fresh list under the same broken server shows no rows once its loading dialog closes.
        ProductsListActivity again = Robolectric.buildActivity(ProductsListActivity.class).setup().get();
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(0, again.<ListView>findViewById(R.id.lv_productmgr_customer).getAdapter().getCount());
    }

    /** Rolls the picker the time label opens to hour:minute and confirms. */
    private static void pickTime(UpdateStateActivity edit, int label, int hour, int minute) {
        // The label opens the time dialog; the wheels are set by item index, and the confirm
        // button then applies them.
        edit.findViewById(label).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.hour_wv)).setCurrentItem(hour);
        ((WheelView) d.findViewById(R.id.minute_wv)).setCurrentItem(minute);
        d.findViewById(R.id.tv_dialog_date_sure).performClick();
    }

    @Test
    public void changedStateShowsInTheList() {
        openList();
        UpdateStateActivity edit = edit("101", R.id.btn_productmgr_productslist_updatestate, UpdateStateActivity.class);
        View times = edit.findViewById(R.id.rl_productmgr_updatestate_time);
        // For product 101 the time row starts hidden.
        assertEquals(View.GONE, times.getVisibility());
        ((Spinner) edit.findViewById(R.id.sp_productmgr_updatestate_state)).setSelection(2); // 定时展示
        // The time row appears only after the spinner's selection has been handled.
        assertTrue(waitUntil(() -> times.getVisibility() == View.VISIBLE));
        pickTime(edit, R.id.tv_productmgr_updatestate_starttime, 8, 30);
        pickTime(edit, R.id.tv_productmgr_updatestate_endtime, 17, 0);
        edit.findViewById(R.id.btn_productmgr_updatestate_save).performClick();
        backToList(edit);
        assertTrue(waitUntil(() -> "状态：定时展示".equals(text(row("101"), R.id.tv_productmgr_productslist_state))));
        JsonObject p = stored("101");
        // Times are stored as hour:minute, with no leading zero on the hour.
        assertEquals("8:30", p.get("start_time").getAsString());
        assertEquals("17:00", p.get("end_time").getAsString());
    }

    @Test
    public void unchangedSpinnerKeepsTheState() {
        // The spinner's first selection sets the label that is sent: a product not shown stays so.
        openList();
        UpdateStateActivity edit = edit("202", R.id.btn_productmgr_productslist_updatestate, UpdateStateActivity.class);
        edit.findViewById(R.id.btn_productmgr_updatestate_save).performClick();
        backToList(edit);
        // Saving without touching anything keeps flag "3".
        assertEquals("3", stored("202").get("flag").getAsString());
    }

    @Test
    public void endBeforeStartIsRefused() {
        openList();
        UpdateStateActivity edit = edit("103", R.id.btn_productmgr_productslist_updatestate, UpdateStateActivity.class);
        // Product 103 is already in the timed state, so the time row is visible on opening.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_productmgr_updatestate_time).getVisibility());
        // An end of 7:00 lies before the product's start time, so saving must be refused.
        pickTime(edit, R.id.tv_productmgr_updatestate_endtime, 7, 0);
        edit.findViewById(R.id.btn_productmgr_updatestate_save).performClick();
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The stored end time stays 18:00.
        assertEquals("18:00", stored("103").get("end_time").getAsString());
    }
}
