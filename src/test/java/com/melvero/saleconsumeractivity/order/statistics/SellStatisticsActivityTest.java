/*
 * Checks the monthly sales statistics screen by recomputing its figures from the backend store.
 * month() picks this month's orders of the given sellers, sums() turns them into the four strings
 * the screen shows, and each test compares screen text to those strings. Tests log in, start the
 * activity and poll until the asynchronous loads have filled the views before reading them. One
 * test adds nameless records to the store before opening, to exercise row recycling. Another
 * changes the month through the picker dialog and reloads.
 */
package com.melvero.saleconsumeractivity.order.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.view.wheel.WheelView;
import com.melvero.saleconsumeractivity.order.bean.DepartmentBean;
import com.melvero.saleconsumeractivity.order.bean.UnderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SellStatisticsActivityTest extends BackendTestBase {

    /** Seller 27 of 销售一部 under 销售部 (with 销售二部: 28, and 30 at the top): this month's orders but the cancelled ones. */
    @Test
    public void showsThisMonthsSumsOfTheSellerTheDepartmentsAndTheRanking() {
        logIn("27");
        Activity a = Robolectric.buildActivity(SellStatisticsActivity.class).setup().get();
        // Waits for both the fourth panel to show and the ranking list to hold three sellers, so
        // every later read sees loaded data.
        assertTrue(waitUntil(() -> a.findViewById(R.id.fl_ordermgr_statistic_four).getVisibility() == View.VISIBLE
                && ((ListView) a.findViewById(R.id.lv_ordermgr_sttistics_sells)).getAdapter().getCount() == 3));

        // The seller's own panel shows all four sums for seller 27 alone: orders, customers, tons
        // and amount.
        String[] me = sums("27");
        assertEquals(me[0], text(a, R.id.tv_ordermgr_statistic_selfinfo_ordernum));
        assertEquals(me[1], text(a, R.id.tv_ordermgr_statistic_selfinfo_customer));
        assertEquals(me[2], text(a, R.id.tv_ordermgr_statistic_selfinfo_stongnum));
        assertEquals(me[3], text(a, R.id.tv_ordermgr_statistic_selfinfo_price));

        // Department totals cover sellers 27, 28 and 30 together; only the order count and the
        // amount are checked.
        String[] all = sums("27", "28", "30");
        assertEquals("销售部", text(a, R.id.tv_ordermgr_statisticfcs_department));
        assertEquals(all[0], text(a, R.id.tv_ordermgr_statistic_department_all_num));
        assertEquals(all[3], text(a, R.id.tv_ordermgr_statistic_department_all_price));

        ListView departments = a.findViewById(R.id.lv_ordermgr_sttistics_sell);
        assertEquals(2, departments.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so this reads only what it
        // binds for position 1.
        View second = departments.getAdapter().getView(1, null, departments);
        assertEquals("销售二部", text(second, R.id.tv_ordermgr_statisticfcs_sell));
        assertEquals(sums("28")[0], text(second, R.id.tv_ordermgr_statistic_department_sell_all_num));

        ListView sellers = a.findViewById(R.id.lv_ordermgr_sttistics_sells);
        // Starting at the largest long lets the first row always pass. Each later row's summed
        // price must not exceed the one before, so the ranking runs in non-increasing order of
        // amount.
        long previous = Long.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            View row = sellers.getAdapter().getView(i, null, sellers);
            // The row shows only a name, so the seller id is found by matching that name against
            // the stored users.
            String id = server.find("users", "username", text(row, R.id.tv_ordermgr_statistic_sells_name)).get("adminid").getAsString();
            // The rank column is 1-based: row 0 shows "1".
            assertEquals(String.valueOf(i + 1), text(row, R.id.tv_ordermgr_statistic_sells_id));
            assertEquals(sums(id)[0], text(row, R.id.tv_ordermgr_statistic_sells_ordernum));
            long fen = fen(id);
            assertTrue(fen <= previous);
            previous = fen;
        }
    }

    /** A seller and a department stored without a name: a row recycled for either shows no other one's name. */
    @Test
    public void recycledRowsShowNoStaleNames() {
        // The copy of seller 27 is appended, so get(4) reaches it only while the seeded users
        // array has four entries; the same holds for departments below. The store is changed
        // before logIn and before the activity opens, so the first load already sees the changes.
        server.store().getAsJsonArray("users").add(server.find("users", "adminid", "27").deepCopy());
        server.store().getAsJsonArray("users").get(4).getAsJsonObject().addProperty("adminid", "31");
        server.store().getAsJsonArray("users").get(4).getAsJsonObject().addProperty("username", "");
        server.store().getAsJsonArray("departments").add(server.find("departments", "departid", "3").deepCopy());
        server.store().getAsJsonArray("departments").get(4).getAsJsonObject().addProperty("departid", "5");
        server.store().getAsJsonArray("departments").get(4).getAsJsonObject().addProperty("departname", "");
        logIn("27");
        Activity a = Robolectric.buildActivity(SellStatisticsActivity.class).setup().get();
        ListView sellers = a.findViewById(R.id.lv_ordermgr_sttistics_sells), departments = a.findViewById(R.id.lv_ordermgr_sttistics_sell);
        // The extra seller and department raise the counts from 3 to 4 and from 2 to 3.
        assertTrue(waitUntil(() -> sellers.getAdapter().getCount() == 4 && departments.getAdapter().getCount() == 3));

        // Finds the first seller and the first department with an empty name; both loops rely on
        // such an item being listed.
        int s = 0, d = 0;
        while (!((UnderBean) sellers.getAdapter().getItem(s)).getSell_name().isEmpty()) s++;
        while (!((DepartmentBean) departments.getAdapter().getItem(d)).getDepartname().isEmpty()) d++;
        // Each nameless item is drawn into a view first bound for another position, so a name left
        // over from that row would fail.
        assertEquals("", text(sellers.getAdapter().getView(s, sellers.getAdapter().getView(s == 0 ? 1 : 0, null, sellers), sellers),
                R.id.tv_ordermgr_statistic_sells_name));
        assertEquals("", text(departments.getAdapter().getView(d, departments.getAdapter().getView(d == 0 ? 1 : 0, null, departments), departments),
                R.id.tv_ordermgr_statisticfcs_sell));
    }

    /** Another month picked in the year-month dialog, then reloaded: that month's sums show (none, as the seeded orders are recent). */
    @Test
    public void refreshAsksForTheMonthPickedInTheDialog() {
        logIn("27");
        Activity a = Robolectric.buildActivity(SellStatisticsActivity.class).setup().get();
        assertTrue(waitUntil(() -> text(a, R.id.tv_ordermgr_statistic_selfinfo_ordernum).equals(sums("27")[0])));
        // Tapping the title area opens the year-month dialog, fetched as the latest dialog; its
        // month wheel has the id minute_wv.
        a.findViewById(R.id.rl_statistic_title_option_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView month = dialog.findViewById(R.id.minute_wv);
        // On a twelve-item wheel, adding 6 modulo 12 always picks a different month: item 3
        // becomes 9, and item 8 becomes 2.
        month.setCurrentItem((month.getCurrentItem() + 6) % 12);
        dialog.findViewById(R.id.tv_dialog_date_sure).performClick();

        // The reload a pull to refresh makes (the pull gesture itself does not settle under Robolectric).
        ((SellStatisticsActivity) a).processLogic();
        // No seeded order falls in the chosen month, so the count drops to "0"; waiting for that
        // value also shows that the reload finished.
        assertTrue(waitUntil(() -> text(a, R.id.tv_ordermgr_statistic_selfinfo_ordernum).equals("0")));
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** The orders of this month by these sellers, cancelled ones left out. */
    private List<JsonObject> month(String... sellers) {
        // The range runs from the first instant of this month, inclusive, to the first instant of
        // next month, exclusive, in the JVM default zone, and is compared with newtime as epoch
        // seconds. An order stamped exactly at the start of next month is left out.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        long from = first.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long to = first.plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        Set<String> who = new HashSet<>(Arrays.asList(sellers));
        List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonElement e : server.store().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            long t = o.get("newtime").getAsLong();
            // Orders whose state is "180" are skipped, as are orders of other sellers.
            if (t >= from && t < to && who.contains(o.get("sellerid").getAsString()) && !o.get("state").getAsString().equals("180")) l.add(o);
        }
        return l;
    }

    private long fen(String... sellers) {
        // Sums the raw price of the same orders; the ranking test compares these totals directly,
        // while sums() scales them for display.
        return month(sellers).stream().mapToLong(o -> o.get("price").getAsLong()).sum();
    }

    /** {orders, customers, tons, 10k yuan} as the screen shows them. */
    private String[] sums(String... sellers) {
        List<JsonObject> l = month(sellers);
        // num is summed as a whole number and shown with three decimal places shifted in: 12500
        // gives 12.5, and 20000 gives 20, because toPlainString avoids the 2E+1 that
        // stripTrailingZeros leaves.
        long kg = l.stream().mapToLong(o -> o.get("num").getAsLong()).sum();
        // Customers are distinct userid values, so two orders by one customer count once.
        long clients = l.stream().map(o -> o.get("userid").getAsString()).distinct().count();
        // The amount is the price total divided by 1,000,000, shown with two decimals and
        // grouping: 1234500000 gives 1,234.50.
        return new String[]{String.valueOf(l.size()), String.valueOf(clients), BigDecimal.valueOf(kg, 3).stripTrailingZeros().toPlainString(),
                new DecimalFormat("#,##0.00").format(fen(sellers) / 1e6)};
    }
}
