/*
 * Lets the user edit an existing order handed over as a serialized bean under the "bean" extra,
 * then send the changes back to the server. initView reads that bean, binds the views and builds
 * two popups: one lists the order types and one is a full-screen form for adding a vehicle row.
 * init then fills the screen and one row per service entry. Every row is kept under the same
 * integer key in three places: conditions (the beans sent on submit), carInfoList (its view) and,
 * by plate, cars. The running totals allNum, number, newNum and allPrice are updated when rows are
 * added, removed or reset by a product change. setOnClickListener reads views that initView
 * creates, so initView must run first; a successful submit finishes with RESULT_OK and a "flag"
 * extra of 2.
 */
package com.melvero.saleconsumeractivity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.CancelDialog;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.A2bigA;
import com.melvero.saleconsumeractivity.base.utils.CheckUtils;
import com.melvero.saleconsumeractivity.base.utils.DataUtils;
import com.melvero.saleconsumeractivity.base.utils.JsonUtils;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.FlowLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.adapter.UserListAdapter;
import com.melvero.saleconsumeractivity.order.bean.CarInfoBean;
import com.melvero.saleconsumeractivity.order.bean.OrderListOtherInnerBean;
import com.melvero.saleconsumeractivity.order.bean.ProductSourceInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.ProductListInnerBean;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NumUtils;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the order state for this screen and handles every click itself through one onClick switch
 * on view ids.
 */
public class OrderEditActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mProductSourceLayout;
    private TextView mProductSourceTxt;
    private RelativeLayout mProductNameLayout;
    private TextView mProductNameTxt;
    private TextView mAddCarInfoTxt;
    private RelativeLayout mOilextractinTimeLayout;
    private TextView mOilExtractionTimeTxt;
    private EditText mNoteEt;
    private Button mSubmitBtn;
    private TextView mCustomerNameTxt;
    private TextView mOrderidTxt;
    /**
     * Request code for the product-source picker, matched in onActivityResult.
     */
    private final int REQUEST_CODE_SOURCE = 333;
    /**
     * Request code for the product picker, matched in onActivityResult.
     */
    private final int REQUEST_CODE_PRODUCT = 555;
    /**
     * Passed to the edit request and matched against the flag in onFinish, so the success path
     * runs only for this request.
     */
    private final int REQUEST_CODE_EDIT = 432;
    private String companyid;
    private String productid;
    private LinearLayout mCarInfoHeader;
    private LinearLayout mCarInfoFooter;
    private TextView mSinglePriceTxt;
    private TextView mNumTxt;
    private TextView mEndPriceTxt;
    private RelativeLayout mClearImg;
    private String orderid;
    /**
     * Filled with three labels by getList and shown by the order-type popup's adapter.
     */
    private ArrayList<String> orderTypes = new ArrayList<>();
    private PopupWindow mCarInfoPop;
    private View carInfo;
    private TextView mCarCodeTxt;
    private LinearLayout mCarCodeLy;
    private EditText mCarCodeEt;
    private EditText mCarNumEt;
    private TextView mNoTxt;
    private TextView mYesTxt;
    private FlowLayout mAutoWrapLayout;
    private String carCode;
    private String carNum;
    private RelativeLayout mOrderTypeLayout;
    private TextView mOrderTypeTxt;
    /**
     * Label text of the chosen order type, starting as the first label. requestEditOrder maps the
     * first label to "0", the second to "1" and any other text to "2".
     */
    private String type = "装车付";
    private PopupWindow mOrderTypePop;
    private ListView mOrderTypeListView;
    private UserListAdapter mAdapter;
    private TextView mFooterNum;
    private TextView mFooterPrice;
    /**
     * Quantity of the whole order in display units, seeded from the bean; initFooter copies it
     * into allNum and number, and resetData lowers it when a row is deleted.
     */
    private double newNum;
    private double price;
    /**
     * Parsed from carPrice, both when rows are loaded and when a product is picked; used for the
     * totals of new rows and for the amount taken off on deletion.
     */
    private double singlePrice;
    /**
     * Quantity shown in the footer by resetFooter; set to number after each added row.
     */
    private double allNum;
    /**
     * Money total: each row's line total is added when the row is built and subtracted in
     * resetData.
     */
    private double allPrice;
    /**
     * Running quantity that follows both additions and deletions; resetData shows it in the
     * footer.
     */
    private double number;
    private OrderListOtherInnerBean orderListInnerBean;
    /**
     * Captured from the date text at the start of every onClick, so a submit sends the text shown
     * when the button was tapped.
     */
    private String aptime;
    /**
     * Raw price string of the last loaded row or of the chosen product. New rows store it in their
     * beans, and a product with a different price string clears all rows.
     */
    private String carPrice;
    /**
     * Beans of the current rows, keyed by the row index; getTempList turns them into the list that
     * is submitted.
     */
    private HashMap<Integer, CarInfoBean> conditions = new HashMap<>();
    /**
     * Rebuilt from conditions by getTempList; requestEditOrder serializes whatever it holds at
     * that point.
     */
    private List<CarInfoBean> tempList = new ArrayList<>();
    /**
     * Row views under the same keys as conditions, so a deletion can find and remove the right
     * view.
     */
    private HashMap<Integer, View> carInfoList = new HashMap<>();
    /**
     * Full plate strings of the current rows, used to refuse a duplicate plate.
     */
    private List<String> cars = new ArrayList<>();
    /**
     * Increased before each row is built and never lowered, so keys start at 1 and stay unique
     * after deletions.
     */
    private int index = 0;
    private EditText driverPhone;
    private String carTelNum;
    private View activityRootView;
    private TextView mCodeTxt;
    private TextView mCarTelTxt;
    private View mInfoView;
    private FlowLayout mInfoLayout;
    /**
     * Plate prefix picked in the prefix grid; it is put in front of the typed code for validation,
     * for the duplicate check and for storage.
     */
    private String carCodeSign = "辽";


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view becomes the content of this screen.
        return inflater.inflate(R.layout.ordermgr_orderedit_act, container, false);
    }

    @Override
    protected void initView() {
        // When the extra is missing, the whole block is skipped and no view is bound.
        orderListInnerBean = (OrderListOtherInnerBean) getIntent().getSerializableExtra("bean");
        if (orderListInnerBean != null) {
            // The server stores quantities at 1000 times the displayed amount, so a num of "2500"
            // shows as 2.5. The rows added through the car popup are converted back to this unit
            // by multiplying by 1000.
            newNum = Double.parseDouble(orderListInnerBean.getNum()) / 1000f;
            // Parsed from the bean's price string with WzPrice.
            price = WzPrice.getDoublePrice(orderListInnerBean.getPrice());
            orderid = orderListInnerBean.getOrderid();
            companyid = orderListInnerBean.getCompanyid();
            productid = orderListInnerBean.getProductid();
            carTelNum = orderListInnerBean.getPhone();
            // Title and back button belong to the base activity's header.
            m_TitleTxt.setText(getResources().getString(R.string.order_edit_title));
            m_TitleBackLayout.setVisibility(View.VISIBLE);
            activityRootView = getViewById(R.id.rl_rootview);
            mOrderidTxt = (TextView) getViewById(R.id.tv_ordermgr_orderedit_orderid);
            mInfoLayout = (FlowLayout) getViewById(R.id.ll_ordermgr_orderedit_info);
            mOrderTypeTxt = (TextView) getViewById(R.id.tv_ordermgr_orderedit_type);
            mOrderTypeLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_orderedit_type);
            mProductSourceLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_orderedit_productsource);
            mOilextractinTimeLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_orderedit_time);
            mProductNameLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_orderedit_productname);
            mProductSourceTxt = (TextView) getViewById(R.id.tv_ordermgr_orderedit_productsource);
            mProductNameTxt = (TextView) getViewById(R.id.tv_ordermgr_orderedit_productname);
            mCustomerNameTxt = (TextView) getViewById(R.id.tv_ordermgr_orderedit_customername);
            mOilExtractionTimeTxt = (TextView) getViewById(R.id.tv_ordermgr_orderedit_time);
            mAddCarInfoTxt = (TextView) getViewById(R.id.tv_ordermgr_orderedit_oilextraction_info);
            mCarInfoHeader = (LinearLayout) getViewById(R.id.ll_ordermgr_orderedit_carinfo_header);
            mCarInfoFooter = (LinearLayout) getViewById(R.id.ll_ordermgr_orderedit_carinfo_footer);
            mFooterNum = (TextView) getViewById(R.id.tv_ordermgr_orderedit_all_num);
            mFooterPrice = (TextView) getViewById(R.id.tv_ordermgr_orderedit_all_price);
            mSubmitBtn = (Button) getViewById(R.id.btn_ordermgr_orderedit_submit);
            mNoteEt = (EditText) getViewById(R.id.et_ordermgr_orderedit_content);
            // The type popup is built once here and shown again with each tap on the type row.
            View mOrderTypePopView = LayoutInflater.from(this).inflate(R.layout.ordermgr_addorder_type_pop, null);
            mOrderTypeListView = (ListView) mOrderTypePopView.findViewById(R.id.lv_ordermgr_addorder);
            mAdapter = new UserListAdapter(this, R.layout.ordermgr_addorder_type_item, getList());
            mOrderTypeListView.setAdapter(mAdapter);
            // Width is the app's inner width minus 210 pixels, e.g. 1080 gives 870; height follows
            // the list.
            mOrderTypePop = new PopupWindow(mOrderTypePopView, (DeviceMgr.getAppInnerWidth(this) - 210), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The vehicle form is inflated once and reused; closePopwindow empties its inputs each
            // time it closes.
            carInfo = LayoutInflater.from(this).inflate(R.layout.ordermgr_addorder_newcar_pop, null);
            driverPhone = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_n);
            mCarCodeTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_cord);
            mCarCodeLy = (LinearLayout) carInfo.findViewById(R.id.ll_order_car_cord);
            mCarCodeEt = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_code);
            // The transformation changes only how the code is displayed; the text read on confirm
            // is upper-cased separately.
            mCarCodeEt.setTransformationMethod(new A2bigA());
            mCarNumEt = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_num);
            mNoTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_no);
            mYesTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_yes);
            mAutoWrapLayout = (FlowLayout) carInfo.findViewById(R.id.ll_orderpaymgr_car_content);
            mBottomLayout = (RelativeLayout) carInfo.findViewById(R.id.rl_ordermgr_car_bottom);
            // Prefix choices come from the carcode string array and become one button each in the
            // grid.
            String[] items = getResources().getStringArray(R.array.carcode);
            showHotWord(items);
            // Full-screen popup so the form covers the order screen while a row is entered.
            mCarInfoPop = new PopupWindow(carInfo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            init();
        }
    }

    private RelativeLayout mBottomLayout;

    /**
     * Rebuilds the prefix grid from the given strings, removing old buttons first so a second call
     * does not duplicate them. A tap sets carCodeSign and the prefix label to that string and
     * hides the bottom panel holding the grid.
     */
    private void showHotWord(final String[] list) {
        mAutoWrapLayout.removeAllViews();
        if (list != null && list.length >= 0) {
            for (int i = 0; i < list.length; i++) {
                final String tag = list[i];
                final Button tagView = (Button) getLayoutInflater().inflate(R.layout.ordermgr_car_code_item_pop, mAutoWrapLayout, false);
                tagView.setText(tag);
                // The position is stored as a string and parsed back on click to index into the
                // same array.
                tagView.setTag("" + i);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectPos = Integer.valueOf((String) v.getTag());
                        carCodeSign = list[selectPos];
                        mCarCodeTxt.setText(list[selectPos]);
                        mBottomLayout.setVisibility(View.GONE);
                    }
                });
                mAutoWrapLayout.addView(tagView);
            }
        }
    }

    /**
     * Appends to the field orderTypes instead of building a new list. Its only call is in initView.
     */
    private ArrayList<String> getList() {
        orderTypes.add(getResources().getString(R.string.ordermgr_type_one));
        orderTypes.add(getResources().getString(R.string.ordermgr_type_two));
        orderTypes.add(getResources().getString(R.string.ordermgr_type_three));
        return orderTypes;
    }

    /**
     * Copies each non-empty bean field into its view, so empty fields keep the layout's defaults.
     * It returns before building rows when the bean has no service entries, and in that case
     * initFooter is not called.
     */
    private void init() {
        if (!TextUtils.isEmpty(orderListInnerBean.getOrderid())) {
            mOrderidTxt.setText(orderListInnerBean.getOrderid());//订单id
        }
        if (!TextUtils.isEmpty(orderListInnerBean.getCompany_name())) {
            mProductSourceTxt.setText(orderListInnerBean.getCompany_name());//客户名称
        }
        if (!TextUtils.isEmpty(orderListInnerBean.getMarket_name())) {
            mCustomerNameTxt.setText(orderListInnerBean.getMarket_name());//营销商名称
        }
        if (!TextUtils.isEmpty(orderListInnerBean.getProduct_name())) {
            mProductNameTxt.setText(orderListInnerBean.getProduct_name());//商品
        }
        if (!TextUtils.isEmpty(orderListInnerBean.getAptime())) {
            mOilExtractionTimeTxt.setText(orderListInnerBean.getAptime());//时间
        }
        if (!TextUtils.isEmpty(orderListInnerBean.getNote())) {
            mNoteEt.setText(orderListInnerBean.getNote());//备注
        }
        // Codes other than "0", "1" and "2" leave the view's text unchanged, and type is then set
        // to that text.
        if (!TextUtils.isEmpty(orderListInnerBean.getOrdertype())) {
            switch (orderListInnerBean.getOrdertype()) {//订单类型
                case "0":
                    mOrderTypeTxt.setText("装车付");
                    break;
                case "1":
                    mOrderTypeTxt.setText("客存付");
                    break;
                case "2":
                    mOrderTypeTxt.setText("预付款");
                    break;
            }
            type = mOrderTypeTxt.getText().toString();
        }
        if (orderListInnerBean.getServiceInfo() == null || orderListInnerBean.getServiceInfo().size() == 0) {
            return;
        }
        mCarInfoHeader.setVisibility(View.VISIBLE);
        mCarInfoFooter.setVisibility(View.VISIBLE);
        // Each service entry becomes one row view; the shared m... view fields end up pointing at
        // the last row built.
        for (int i = 0; i < orderListInnerBean.getServiceInfo().size(); i++) {
            index++;
            carPrice = orderListInnerBean.getServiceInfo().get(i).getPrice();
            singlePrice = WzPrice.getDoublePrice(carPrice);
            mInfoView = LayoutInflater.from(this).inflate(R.layout.ordermgr_orderedit_carinfo, null);
            mCodeTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_carcode);
            mCarTelTxt = (TextView) mInfoView.findViewById(R.id.tv_order_edit_driver_num);
            mSinglePriceTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_singleprice);
            mNumTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_num);
            mEndPriceTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_allprice);
            mClearImg = (RelativeLayout) mInfoView.findViewById(R.id.iv_ordermgr_orderedit_cancel);
            mCodeTxt.setText(orderListInnerBean.getServiceInfo().get(i).getCar());
            // The server quantity is divided by 1000 and given three decimals before
            // NumUtils.getNum, e.g. "2500" becomes "2.500".
            String str = NumUtils.getNum(String.format("%.3f", Double.parseDouble(orderListInnerBean.getServiceInfo().get(i).getNum()) / 1000f));
            mNumTxt.setText(str);
            mCarTelTxt.setText(orderListInnerBean.getServiceInfo().get(i).getPhone());
            // Unit price is shown with no decimal places.
            mSinglePriceTxt.setText(String.format("%.0f", singlePrice));
            // Line total is unit price times quantity in display units, e.g. 800 × 2500 / 1000 =
            // 2000.
            double singleAllPrice = (singlePrice * (Double.parseDouble(orderListInnerBean.getServiceInfo().get(i).getNum()) / 1000f));
            mEndPriceTxt.setText("￥" + WzPrice.qianweifenge(singleAllPrice));
            allPrice += singleAllPrice;
            // The row's key is stored on its clear button; cancelDialog reads it to find the row
            // in every map.
            mClearImg.setTag(index);
            mInfoLayout.setTag(mInfoView);
            CarInfoBean infoBean = new CarInfoBean();
            infoBean.setCar(orderListInnerBean.getServiceInfo().get(i).getCar());
            // The bean keeps the server's raw quantity string, so loaded rows are submitted in the
            // server's unit without conversion.
            infoBean.setNum(orderListInnerBean.getServiceInfo().get(i).getNum());
            infoBean.setPrice(orderListInnerBean.getServiceInfo().get(i).getPrice());
            infoBean.setPhone(orderListInnerBean.getServiceInfo().get(i).getPhone());
            conditions.put(index, infoBean);
            carInfoList.put(index, mInfoView);
            mInfoLayout.addView(mInfoView);
            // Loaded plates are recorded so a new row cannot repeat them.
            cars.add(orderListInnerBean.getServiceInfo().get(i).getCar());
            mClearImg.setOnClickListener(this);
        }
        // The footer quantity comes from the order's own quantity (newNum) while the price comes
        // from the sum of row totals.
        initFooter();

    }

    /**
     * A background is set together with focus and outside touch so the popup takes input and a tap
     * outside can close it.
     */
    private void showCarPop() {
        mCarInfoPop.setBackgroundDrawable(new BitmapDrawable());
        mCarInfoPop.setFocusable(true);
        mCarInfoPop.setOutsideTouchable(true);
        mCarInfoPop.showAtLocation(carInfo, Gravity.CENTER, 0, 0);
        mCarInfoPop.update();
    }

    private int screenHeight = 0;
    /**
     * Threshold for how far the root's bottom edge must rise to count as the keyboard appearing;
     * at 0 any rise counts.
     */
    private int keyHeight = 0;

    @Override
    protected void setOnClickListener() {
        // When the keyboard opens, the prefix grid is hidden so the grid and keyboard are not
        // shown together.
        activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                //oldBottom是软键盘没有弹出的左上右下的坐标,bottom是软键盘弹出之后左上右下的坐标
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight){
                    mBottomLayout.setVisibility(View.GONE);
                }

                    }
                }

        );
        // All these views route to onClick below, which tells them apart by id.
        mCarCodeLy.setOnClickListener(this);
        mCarCodeTxt.setOnClickListener(this);
        // Switches the plate code's text size between empty and filled.
        mCarCodeEt.addTextChangedListener(textWatcher);
        mSubmitBtn.setOnClickListener(this);
        mAddCarInfoTxt.setOnClickListener(this);
        mProductSourceLayout.setOnClickListener(this);
        mOilextractinTimeLayout.setOnClickListener(this);
        mProductNameLayout.setOnClickListener(this);
        mYesTxt.setOnClickListener(this);
        mNoTxt.setOnClickListener(this);
        mOrderTypeLayout.setOnClickListener(this);
        // Picking a type updates the row's text and colour and closes the popup.
        mOrderTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type holds the label text, not the code. requestEditOrder turns it into the
                // code.
                type = (String) parent.getItemAtPosition(position);
                mOrderTypeTxt.setText(type);
                mOrderTypeTxt.setTextColor(getResources().getColor(R.color.login_phone));
                closeTypePopWindow();
            }
        });

    }

    /**
     * Dismisses the type popup only if it exists and is showing.
     */
    private void closeTypePopWindow() {
        if (mOrderTypePop != null) {
            if (mOrderTypePop.isShowing()) {
                mOrderTypePop.dismiss();
            }
        }
    }

    /**
     * Shows the type list right under the type row.
     */
    private void showTypePop() {
        mOrderTypePop.setBackgroundDrawable(new BitmapDrawable());
        mOrderTypePop.setFocusable(true);
        mOrderTypePop.setOutsideTouchable(true);
        mOrderTypePop.showAsDropDown(mOrderTypeLayout);
        mOrderTypePop.update();
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Rebuilds tempList from the values of conditions. HashMap iteration decides the order, so
     * rows need not be sent in the order they appear on screen.
     */
    private List<CarInfoBean> getTempList() {
        tempList.clear();
        Set<Map.Entry<Integer, CarInfoBean>> items = conditions.entrySet();
        for (Iterator<Map.Entry<Integer, CarInfoBean>> iterator = items.iterator(); iterator.hasNext(); ) {
            Map.Entry<Integer, CarInfoBean> entry = iterator.next();
            CarInfoBean bean = entry.getValue();
            tempList.add(bean);
        }
        return tempList;
    }

    /**
     * Empties the phone, code and quantity inputs before dismissing; the chosen prefix stays for
     * the next row.
     */
    private void closePopwindow() {
        if (mCarInfoPop != null) {
            if (mCarInfoPop.isShowing()) {
                driverPhone.setText("");
                mCarCodeEt.setText("");
                mCarNumEt.setText("");
                mCarInfoPop.dismiss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        aptime = mOilExtractionTimeTxt.getText().toString();
        switch (v.getId()) {
            // Hides the keyboard from the prefix label and shows the prefix grid.
            case R.id.ll_order_car_cord:
                closeInput(mCarCodeTxt);
                mBottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ordermgr_car_no:
                closePopwindow();
                closeInputMethod();
                break;
            case R.id.tv_ordermgr_car_yes:
                // The code is trimmed and upper-cased before it is joined to the prefix.
                carCode = mCarCodeEt.getText().toString().trim().toUpperCase();
                carNum = mCarNumEt.getText().toString().trim();
                // singlePrice is the unit price new rows are stored with: the last loaded row's or
                // the chosen product's. price is the order's total, not a unit price.
                if (singlePrice <= 0) {
                    ToastUtils.showToast(this, "请选择商品", Toast.LENGTH_LONG);
                    break;
                }
                // Checks run in a fixed order: product price, both fields filled, quantity above
                // zero, plate format, duplicate plate, then the driver phone. The first failure
                // shows its toast and adds nothing.
                if (!TextUtils.isEmpty(carNum) && !TextUtils.isEmpty(carCode)) {
                    double tons;
                    try {
                        tons = Double.parseDouble(carNum);
                    } catch (NumberFormatException e) {
                        // A lone decimal point is no quantity.
                        tons = 0;
                    }
                    if (tons <= 0) {
                        ToastUtils.showToast(this, "数量不正确", Toast.LENGTH_LONG);
                        break;
                    } else if (!isCarnumberNO(carCodeSign + carCode)) {
                        ToastUtils.showToast(this, "车牌号不正确", Toast.LENGTH_LONG);
                        break;
                    } else if (cars.contains(carCodeSign + carCode)) {
                        ToastUtils.showToast(this, "车牌号不能重复", Toast.LENGTH_LONG);
                        break;
                    } else {
                        carTelNum = driverPhone.getText().toString().trim();
                        if (TextUtils.isEmpty(carTelNum)) {
                            ToastUtils.showToast(this, "司机电话不能为空", Toast.LENGTH_LONG);
                            break;
                        } else if (!CheckUtils.isPhoneLegal(carTelNum)) {
                            ToastUtils.showToast(this, "电话格式不正确", Toast.LENGTH_LONG);
                            break;
                        }
                        // The plate is recorded before the row is built, so the next entry sees
                        // it.
                        cars.add(carCodeSign + carCode);
                        closeInputMethod();
                        mCarInfoHeader.setVisibility(View.VISIBLE);
                        mCarInfoFooter.setVisibility(View.VISIBLE);
                        closePopwindow();
                        // The loop body runs once per confirmed form.
                        for (int i = 0; i < 1; i++) {
                            index++;
                            MyLogUtil.i("====添加后的索引======" + index);
                            mInfoView = LayoutInflater.from(this).inflate(R.layout.ordermgr_orderedit_carinfo, null);
                            mCodeTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_carcode);
                            mSinglePriceTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_singleprice);
                            mNumTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_num);
                            mEndPriceTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_orderedit_allprice);
                            TextView mTelNumTv = (TextView) mInfoView.findViewById(R.id.tv_order_edit_driver_num);
                            mClearImg = (RelativeLayout) mInfoView.findViewById(R.id.iv_ordermgr_orderedit_cancel);
                            mCodeTxt.setText(carCodeSign + carCode);
                            // The typed quantity is already in display units, so unlike loaded
                            // rows it is not divided by 1000.
                            String str = NumUtils.getNum(String.format("%.3f", Double.parseDouble(carNum)));
                            mNumTxt.setText(str);
                            mSinglePriceTxt.setText(String.format("%.0f", singlePrice));
                            // Line total for the new row, e.g. unit price 800 × 2.5 gives 2000.
                            double all_price = (singlePrice * Double.parseDouble(carNum));
                            allPrice += all_price;
                            mEndPriceTxt.setText("￥" + WzPrice.qianweifenge(all_price));
                            mTelNumTv.setText(carTelNum);
                            mClearImg.setTag(index);
                            mInfoLayout.setTag(mInfoView);
                            CarInfoBean infoBean = new CarInfoBean();
                            infoBean.setCar(carCodeSign + carCode);
                            // Stored in the server unit by multiplying by 1000 with no decimals,
                            // e.g. 2.5 becomes "2500".
                            infoBean.setNum(String.format("%.0f", Double.parseDouble(carNum) * 1000));
                            infoBean.setPrice(carPrice);
                            infoBean.setPhone(carTelNum);
                            conditions.put(index, infoBean);
                            carInfoList.put(index, mInfoView);
                            mInfoLayout.addView(mInfoView);
                            mClearImg.setOnClickListener(this);
                        }
                        // number began at the order quantity in initFooter, so an order of 5 plus
                        // a row of 2.5 gives 7.5, which resetFooter then shows.
                        number += Double.parseDouble(carNum);
                        allNum = number;
                        resetFooter();
                    }
                } else {
                    ToastUtils.showToast(this, "信息不完善", Toast.LENGTH_LONG);
                }
                break;
            case R.id.rl_ordermgr_orderedit_type:
                showTypePop();
                break;
            case R.id.rl_ordermgr_orderedit_productsource:
                // The source picker opens only when a network connection is present.
                if (NetConnection.checkConnection(this)) {
                    Intent source = new Intent(this, ProductSourceActivity.class);
                    startActivityForResult(source, REQUEST_CODE_SOURCE);
                }
                break;
            case R.id.rl_ordermgr_orderedit_productname:
                // The product list is filtered by company, so it cannot open without a company id.
                if (TextUtils.isEmpty(companyid)) {
                    ToastUtils.showToast(this, "客户id不能为空", Toast.LENGTH_LONG);
                    return;
                }
                Intent products = new Intent(this, ProductListActivity.class);
                products.putExtra("company_id", companyid);
                startActivityForResult(products, REQUEST_CODE_PRODUCT);
                break;
            case R.id.rl_ordermgr_orderedit_time:
                // The date picker is handed the date text view, which the submit step reads back.
                new DataUtils(this, mOilExtractionTimeTxt).pickDateDialog();
                break;
            case R.id.tv_ordermgr_orderedit_oilextraction_info:
                showCarPop();
                break;
            case R.id.btn_ordermgr_orderedit_submit:
                if (NetConnection.checkConnection(this)) {
                    //检查时间是否合法
                    Date d = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateNowStr = sdf.format(d);
                    String apTime = mOilExtractionTimeTxt.getText().toString().trim();
                    long lastTime = DateTimeUtil.getChangeTime(apTime);
                    long nowTime = DateTimeUtil.getChangeTime(dateNowStr);
                    long daynum = lastTime - nowTime;
                    if (daynum < 0) {
                        ToastUtils.showToast(this, "时间不能早于今天", Toast.LENGTH_SHORT);
                        break;
                    }
                    // Fills tempList, which the empty check and requestEditOrder both read.
                    getTempList();
                    if (tempList.size() == 0) {
                        ToastUtils.showToast(this, "车辆信息不能为空", Toast.LENGTH_LONG);
                    } else if (TextUtils.isEmpty(companyid) || TextUtils.isEmpty(productid)||TextUtils.isEmpty(type)) {
                        ToastUtils.showToast(this, "信息不完整", Toast.LENGTH_LONG);
                    } else {
                        requestEditOrder();
                    }
                }
                break;
            case R.id.iv_ordermgr_orderedit_cancel:
                // Deleting a row asks for confirmation first.
                cancelDialog(v);
                break;
        }
    }


    /**
     * On confirm, reads the row key from the clear button's tag and removes that row's view, its
     * entry in carInfoList, its plate from cars and its bean from conditions. It hides header and
     * footer when no rows are left, then calls resetData with the removed view so the totals lose
     * that row's quantity.
     */
    private void cancelDialog(final View view) {
        final CancelDialog mDialog = new CancelDialog(this, getResources().getString(R.string.clear_car), 1);
        mDialog.show(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             mDialog.dismiss();
                             // The tag was set to the row's Integer key when the row was built.
                             int itemId = (int) view.getTag();
                             // The view is kept because resetData reads the quantity from its text
                             // after it leaves the layout.
                             View deleteView = carInfoList.get(itemId);
                             mInfoLayout.removeView(carInfoList.get(itemId));
                             carInfoList.remove(itemId);//根据id删除
                             // Removing the plate lets the same vehicle be added again.
                             cars.remove(conditions.get(itemId).getCar());
                             conditions.remove(itemId);//根据id删除
                             if (carInfoList.size() == 0) {
                                 mCarInfoHeader.setVisibility(View.GONE);
                                 mCarInfoFooter.setVisibility(View.GONE);
                             }
                             resetData(deleteView);
                         }
                     }, new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             mDialog.dismiss();
                         }
                     }
        );
    }

    /**
     * Takes the deleted row's shown quantity off the totals and redraws the footer. newNum is
     * reduced from allNum when that is non-zero and from itself otherwise, and allNum drops to 0
     * once newNum reaches exactly 0. Example: number 7.5 and a deleted row of 2.5 leave 5, and the
     * price falls by singlePrice × 2.5.
     */
    private void resetData(View deleteView) {
        TextView deleteNum = (TextView) deleteView.findViewById(R.id.tv_ordermgr_orderedit_num);
        if (allNum == 0) {
            newNum = newNum - Double.parseDouble(deleteNum.getText().toString());
        } else {
            newNum = allNum - Double.parseDouble(deleteNum.getText().toString());
        }
        if (newNum == 0) {
            allNum = 0;
        }
        number = number - Double.parseDouble(deleteNum.getText().toString());
        // The amount taken off uses the current unit price times the row's shown quantity.
        double delete_price = singlePrice * Double.parseDouble(deleteNum.getText().toString());
        allPrice = allPrice - delete_price;
        String footerNum = NumUtils.getNum(String.format("%.3f", number));
        mFooterNum.setText(footerNum);
        mFooterPrice.setText(WzPrice.qianweifenge(allPrice));
    }

    /**
     * Builds the edit request from the saved ids, the date, the note, the mapped order type and
     * the JSON of tempList, so getTempList must run first. The request runs only when the bean's
     * filter check passes, and its success arrives in onFinish under REQUEST_CODE_EDIT.
     */
    private void requestEditOrder() {
        OrderListEditRequestBean orderEdit = new OrderListEditRequestBean();
        orderEdit.adminid = OrderMgr.getInstance().getAdminid();
        orderEdit.orderid = orderid;
        orderEdit.state = "110";
        orderEdit.companyid = companyid;
        orderEdit.productid = productid;
        // If the date text still equals the picker's prompt text, an empty date is sent.
        orderEdit.aptime = aptime.equals("请选择提油时间") ? "" : aptime;
        // The note is sent trimmed, or empty when blank.
        orderEdit.note = TextUtils.isEmpty(mNoteEt.getText().toString().trim()) ? "" : mNoteEt.getText().toString().trim();
        if (type.equals("装车付")) {
            orderEdit.ordertype = "0";
        } else if (type.equals("客存付")) {
            orderEdit.ordertype = "1";
        } else {
            orderEdit.ordertype = "2";
        }
        // Each row bean is serialized with its quantity in the server unit.
        orderEdit.serviceInfo = JsonUtils.changeArrayDateToJson(tempList);
        HttpRequestBaseFilter tRbf = orderEdit.fillter();
        if (tRbf.bFilterFlag) {
            OrderListEditRequest editRequest = new OrderListEditRequest(this, PublicMgr.getInstance().getNetQueue(), this, orderEdit, "orderEdit", REQUEST_CODE_EDIT);
            editRequest.run();
        }
    }

    /**
     * Footer after an added row: quantity from allNum with three decimals, price from allPrice.
     */
    private void resetFooter() {
        String footerNum = NumUtils.getNum(String.format("%.3f", allNum));
        mFooterNum.setText(footerNum);
        mFooterPrice.setText(WzPrice.qianweifenge(allPrice));
    }

    /**
     * Footer after loading: shows the order quantity and seeds allNum and number with it, so later
     * additions build on the loaded total.
     */
    private void initFooter() {
        String footerNum = NumUtils.getNum(String.format("%.3f", newNum));
        mFooterNum.setText(footerNum);
        allNum = newNum;
        number = allNum;
        mFooterPrice.setText(WzPrice.qianweifenge(allPrice));
    }

    public static boolean isCarnumberNO(String carnumber) {
        String carnumRegex = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}";
        if (TextUtils.isEmpty(carnumber)) {
            return false;
        } else {
            return carnumber.matches(carnumRegex);
        }

    }


    /**
     * Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SOURCE:
                    ProductSourceInnerBean sourceInnerBean = (ProductSourceInnerBean) data.getSerializableExtra("source");
                    if (sourceInnerBean != null) {
                        // A product of the former source is not sold by the new one: it is picked again.
                        if (!TextUtils.equals(companyid, sourceInnerBean.getCompanyid())) {
                            productid = null;
                            mProductNameTxt.setText("");
                        }
                        companyid = sourceInnerBean.getCompanyid();
                        mProductSourceTxt.setText(sourceInnerBean.getName());
                    }
                    break;
                // A product carries its own price, which decides whether the current rows can
                // stay.
                case REQUEST_CODE_PRODUCT:
                    ProductListInnerBean listInnerBean = (ProductListInnerBean) data.getSerializableExtra("list");
                    if (listInnerBean != null) {
                        productid = listInnerBean.getProductid();
                        mProductNameTxt.setText(listInnerBean.getName());
                        // Rows are priced with the old unit price, so a different price string
                        // clears every row and zeroes all totals. An equal string, e.g. "800" to
                        // "800", keeps the rows and only refreshes the price.
                        if (!TextUtils.equals(carPrice, listInnerBean.getPrice())) {
                            conditions.clear();
                            carInfoList.clear();
                            cars.clear();
                            mInfoLayout.removeAllViews();
                            mCarInfoHeader.setVisibility(View.GONE);
                            mCarInfoFooter.setVisibility(View.GONE);
                            carPrice = listInnerBean.getPrice();
                            singlePrice = WzPrice.getDoublePrice(carPrice);
                            allNum = 0;
                            allPrice = 0;
                            number = 0;
                            newNum = 0;
                        } else {
                            carPrice = listInnerBean.getPrice();
                            singlePrice = WzPrice.getDoublePrice(carPrice);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 关闭输入法键盘
     */
    private void closeInputMethod() {
        // Hides the keyboard through the popup's window token, taken from its cancel label, when
        // the input method reports it is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(mNoTxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        switch (flag) {
            case REQUEST_CODE_EDIT:
                ToastUtils.showToast(OrderEditActivity.this, "提交成功", Toast.LENGTH_LONG);
                Intent intent = new Intent();
                intent.putExtra("flag", 2);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        return super.onRequestErr(threadName, flag, nRCode, strMsg);
    }

    /**
     * Hides the keyboard using the window of the given view.
     */
    public void closeInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uses the smaller text size while the code field is empty and the larger one once it has
     * text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(mCarCodeEt.getText().toString().trim())) {
                mCarCodeEt.setTextSize(12);
            } else {
                mCarCodeEt.setTextSize(14);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
