package com.melvero.saleconsumeractivity.customer;

import static com.melvero.saleconsumeractivity.customer.CustomerListActivityTest.rowName;
import static com.melvero.saleconsumeractivity.customer.CustomerListActivityTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a customer and viewing one on CustomerEditActivity, opened from the list screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditActivityTest extends BackendTestBase {
    private CustomerListActivity list;
    private ListView rows;

    @Before
    public void openList() {
        logIn("27");
        list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        rows = list.findViewById(R.id.lv_customermgr_customer);
        // User 27 is seeded with three customers, and the list loads them asynchronously, so the
        // test waits for them.
        assertTrue(waitUntil(() -> rows.getCount() == 3));
    }

    @Test
    public void addsCustomerAndListShowsItAfterReload() {
        list.findViewById(R.id.rl_customermgr_customer_add_layout).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        CustomerEditActivity a = Robolectric.buildActivity(CustomerEditActivity.class, started).setup().get();
        fill(a, "北湖建材", "李雷", "13700000001", "北湖路1号");
        // Picking index 1 shows 经销商 and is stored as usertype 2, and level index 2 shows 三级会员 and
        // is stored as 3, so each stored value is the index plus one.
        pick(a, R.id.rl_customermgr_customeradd_type, 1);
        assertEquals("经销商", text(a, R.id.tv_customermgr_customeradd_type));
        pick(a, R.id.rl_ocustomermgr_customeradd_level, 2);
        assertEquals("三级会员", text(a, R.id.tv_customermgr_customeradd_level));
        a.findViewById(R.id.btn_customermgr_customeradd_sure).performClick();

        // The screen finishes only after the backend accepts the customer.
        assertTrue(waitUntil(a::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject c = server.find("customers", "mobile", "13700000001");
        assertEquals("北湖建材", c.get("name").getAsString());
        assertEquals("27", c.get("adminid").getAsString());
        assertEquals("2", c.get("usertype").getAsString());
        assertEquals("3", c.get("level").getAsString());   // 三级会员
        assertEquals("北湖路1号", c.get("address").getAsString());

        // The list is handed the result by hand and reloads, showing four rows with the new
        // customer first.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertTrue(waitUntil(() -> rows.getCount() == 4));
        assertEquals("北湖建材", rowName(rows, 0));
    }

    @Test
    public void refusesMissingFieldsBeforeAnyRequest() {
        list.findViewById(R.id.rl_customermgr_customer_add_layout).performClick();
        CustomerEditActivity a = Robolectric.buildActivity(CustomerEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View sure = a.findViewById(R.id.btn_customermgr_customeradd_sure);
        fill(a, "北湖建材", "李雷", "13700000001", "北湖路1号");
        sure.performClick();                                   // no customer type picked yet
        assertEquals("信息不完善", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.rl_customermgr_customeradd_type, 0);
        // The fields are refilled before each press so that only one value is missing at a time.
        // An empty contact gives the same toast as a missing type, and an empty phone gives its
        // own toast.
        fill(a, "北湖建材", "", "13700000001", "北湖路1号");
        sure.performClick();
        assertEquals("信息不完善", ShadowToast.getTextOfLatestToast());
        fill(a, "北湖建材", "李雷", "", "北湖路1号");
        sure.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // no request was started
        // Without a successful submit the screen stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void viewShowsCustomerReadOnlyWithItsType() {
        // The row is found by name, since the test does not fix its position in the list.
        int row = rowOf(rows, "西郊物流");
        rows.performItemClick(null, row, row);
        Intent started = shadowOf(list).getNextStartedActivity();
        CustomerEditActivity a = Robolectric.buildActivity(CustomerEditActivity.class, started).setup().get();
        assertEquals("客户详情", text(a, R.id.tv_public_title_titlename));
        // In view mode every text field loses focusability and the submit button is gone.
        for (int id : new int[]{R.id.et_customermgr_customeradd_name, R.id.et_customermgr_customeradd_contacts,
                R.id.et_customermgr_customeradd_phone, R.id.et_customermgr_customeradd_addr})
            assertFalse(a.findViewById(id).isFocusable());
        assertEquals("西郊物流", text(a, R.id.et_customermgr_customeradd_name));
        assertEquals("13900000502", text(a, R.id.et_customermgr_customeradd_phone));
        assertEquals(View.GONE, a.findViewById(R.id.btn_customermgr_customeradd_sure).getVisibility());
        // The type label is filled by a later request, so the test waits for it rather than
        // reading it at once.
        assertTrue(waitUntil(() -> "经销商".equals(text(a, R.id.tv_customermgr_customeradd_type))));   // usertype 2

        a.findViewById(R.id.rl_customermgr_customeradd_type).performClick();
        // Tapping the type row in view mode opens no pop-up.
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void unreadableRepliesAreReportedAsFailures() {
        // Every request now gets an HTML page, which cannot be read as the app's reply.
        server.answerEveryRequestWith("<html>502 Bad Gateway</html>");
        int row = rowOf(rows, "西郊物流");
        rows.performItemClick(null, row, row);
        CustomerEditActivity view = Robolectric.buildActivity(CustomerEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The view screen closes its dialog without filling the type, so the type keeps its
        // placeholder.
        assertEquals("请选择", text(view, R.id.tv_customermgr_customeradd_type));

        list.findViewById(R.id.rl_customermgr_customer_add_layout).performClick();
        CustomerEditActivity add = Robolectric.buildActivity(CustomerEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        fill(add, "北湖建材", "李雷", "13700000001", "北湖路1号");
        pick(add, R.id.rl_customermgr_customeradd_type, 1);
        add.findViewById(R.id.btn_customermgr_customeradd_sure).performClick();
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The failed add leaves the screen open with the form as typed.
        assertFalse(add.isFinishing());
    }

    /**
     * Fills the four text fields in form order; an empty string clears a field.
     */
    private static void fill(Activity a, String name, String contact, String phone, String addr) {
        ((EditText) a.findViewById(R.id.et_customermgr_customeradd_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_customermgr_customeradd_contacts)).setText(contact);
        ((EditText) a.findViewById(R.id.et_customermgr_customeradd_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_customermgr_customeradd_addr)).setText(addr);
    }

    /** Taps the row that opens a pop-up, then the pop-up's item at position i. */
    private static void pick(Activity a, int layout, int i) {
        a.findViewById(layout).performClick();
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        // The pop-up must open on the tap and close once an item is chosen.
        assertTrue(pop.isShowing());
        ((ListView) pop.getContentView().findViewById(R.id.lv_ordermgr_addorder)).performItemClick(null, i, i);
        assertFalse(pop.isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
