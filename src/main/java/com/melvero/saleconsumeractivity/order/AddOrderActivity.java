/*
 * Collects the parts of a new order and sends them as one create request: customer, upstream
 * company, product with its price, pick-up date, order type, note and a list of cars. Customer,
 * company and product come from other activities started for a result, and onActivityResult stores
 * their ids and the price in fields. Cars are entered in a full-screen popup. Each accepted car
 * adds a row view and a CarInfoBean under the same integer key in carInfoList and conditions, adds
 * its plate to cars, and adds its quantity to number, which drives the footer totals; deleting a
 * row undoes all four. Submit checks the date, the car list and the ids, then serializes tempList
 * into the request, and onFinish closes the screen with RESULT_OK once the request succeeds.
 */
package com.melvero.saleconsumeractivity.order;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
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
import com.melvero.saleconsumeractivity.customer.CustomerListActivity;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.adapter.UserListAdapter;
import com.melvero.saleconsumeractivity.order.bean.CarInfoBean;
import com.melvero.saleconsumeractivity.order.bean.ProductSourceInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.AddOrderInfoRequest;
import com.melvero.saleconsumeractivity.order.protocol.AddOrderInfoRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.ProductListInnerBean;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NumUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述:添加订单
 */
public class AddOrderActivity extends BaseActivity implements View.OnClickListener {

    /* 客户名 */
    private RelativeLayout mCustomerNameLayout;
    private TextView mCustomerNameTxt;
    /**
     * Each picker has its own request code so onActivityResult can tell which screen answered; a
     * result with any other code is ignored there.
     */
    private final int REQUEST_CODE_CUSTOMER_NAME = 245;

    /* 上游公司 */
    private RelativeLayout mProductSourceLayout;
    private TextView mProductSourceTxt;
    private final int REQUEST_CODE_SOURCE = 333;

    /* 产品名称 */
    private RelativeLayout mProductNameLayout;
    private TextView mProductNameTxt;
    private final int REQUEST_CODE_PRODUCT = 555;
    /**
     * Not used to start an activity: it is the flag handed to the create request and matched again
     * in onFinish.
     */
    private final int REQUEST_CODE_ADD = 432;

    /* 提油时间 */
    private RelativeLayout mOilextractinTimeLayout;
    private TextView mOilExtractionTimeTxt;
    /* 车辆信息 */
    private TextView mAddCarInfoTxt;
    private LinearLayout mCarInfoHeader;
    private RelativeLayout mCarInfoFooter;
    private TextView mFooterNum, mFooterPrice;
    /* 提交 */
    private Button mSubmitBtn;
    /* 订单类型 */
    private TextView mOrderTypeTxt;
    private RelativeLayout mOrderTypeLayout;
    /**
     * The default equals the first literal that requestCreateOrder maps to order type 0, so an
     * order sent without opening the type popup goes out as type 0.
     */
    private String type = "装车付";
    private PopupWindow mOrderTypePop;
    private ListView mOrderTypeListView;

    /* 批注 */
    private EditText mNoteEt;

    /**
     * Container that receives one inflated row per confirmed car; rows are removed from it by the
     * key stored on their delete button.
     */
    private FlowLayout mInfoLayout;

    /* 车辆信息的pop */
    private PopupWindow mCarInfoPop;
    /**
     * These three inputs live in the car popup, not in the activity layout, and closePop empties
     * them each time the popup is dismissed.
     */
    private EditText driverPhone, mCarCodeEt, mCarNumEt;
    private TextView mCarCodeTxt, mNoTxt, mYesTxt;
    /* *已选中的车牌号的取值 */
    private String carCodeSign = "辽";
    /**
     * Holds the plate-prefix buttons built by showHotWord; its parent mBottomLayout is shown or
     * hidden as a whole.
     */
    private FlowLayout mAutoWrapLayout;
    private RelativeLayout mBottomLayout;
    private LinearLayout mCarCodeLy;
    /* 市场id */
    private String marketId;
    /* 公司id */
    private String companyId;
    /* 提油时间 */
    private String apTime = "";
    /* 商品id */
    private String productId;
    /* 单价 */
    private String price;
    /* 车牌号及数量 */
    private String carCode, carNum;
    /* 车辆条件集合 */
    private HashMap<Integer, CarInfoBean> conditions = new HashMap<Integer, CarInfoBean>();
    /**
     * Refilled from conditions by getTempList just before submit. It follows HashMap iteration
     * order, not the order the cars were added, and it is what gets serialized into serviceInfo.
     */
    private List<CarInfoBean> tempList = new ArrayList<CarInfoBean>();

    /* *车辆信息集合 */
    private HashMap<Integer, View> carInfoList = new HashMap<Integer, View>();

    /* 已添加车辆的数量合计 */
    private double number;
    /* 保证车辆信息集合的key值唯一性 */
    private int index = 0;

    /**
     * Root of the activity layout, watched for height changes to detect the soft keyboard.
     */
    private View activityRootView;
    /* 判定软键盘弹起的高度阈值 */
    private int keyHeight = 0;
    /* 存放车牌号数据的集合 */
    private List<String> cars = new ArrayList<String>();
    /* *存放订单类型的ArrayList */
    private ArrayList<String> orderTypes = new ArrayList<String>();

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false and returned, so the base class decides where the view
        // is attached.
        return inflater.inflate(R.layout.ordermgr_addorder_act, container, false);
    }

    @Override
    protected void initView() {
        m_TitleTxt.setText(getResources().getString(R.string.addorder_title));
        // Every view below must be looked up here before setOnClickListener registers listeners on
        // it.
        activityRootView = getViewById(R.id.rl_rootview);
        /* 订单类型 */
        mOrderTypeTxt = (TextView) getViewById(R.id.tv_ordermgr_addorder_type);
        mOrderTypeLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_addorder_type);
        /* 车辆信息 */
        mInfoLayout = (FlowLayout) getViewById(R.id.ll_ordermgr_addorder_info);
        /* 客户名 */
        mCustomerNameLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_addorder_customername);
        /* 上游公司 */
        mProductSourceLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_addorder_productsource);
        /* 提油时间 */
        mOilextractinTimeLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_addorder_time);
        /* 产品名称 */
        mProductNameLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_addorder_productname);

        mCustomerNameTxt = (TextView) getViewById(R.id.tv_ordermgr_addorder_customername);
        mProductSourceTxt = (TextView) getViewById(R.id.tv_ordermgr_addorder_productsource);
        mProductNameTxt = (TextView) getViewById(R.id.tv_ordermgr_addorder_productname);
        mOilExtractionTimeTxt = (TextView) getViewById(R.id.tv_ordermgr_addorder_time);

        mAddCarInfoTxt = (TextView) getViewById(R.id.tv_ordermgr_addorder_oilextraction_info);
        /* 车辆信息头部 */
        mCarInfoHeader = (LinearLayout) getViewById(R.id.ll_ordermgr_addorder_carinfo_header);
        /* 车辆信息底部 */
        mCarInfoFooter = (RelativeLayout) getViewById(R.id.ll_ordermgr_addorder_carinfo_footer);
        mFooterNum = (TextView) getViewById(R.id.tv_ordermgr_addorder_all_num);
        mFooterPrice = (TextView) getViewById(R.id.tv_ordermgr_addorder_all_price);
        /* 提交 */
        mSubmitBtn = (Button) getViewById(R.id.btn_ordermgr_addorder_submit);
        /* 批注 */
        mNoteEt = (EditText) getViewById(R.id.et_ordermgr_addorder_content);

        /* 车辆信息pop */
        View carInfo = LayoutInflater.from(this).inflate(R.layout.ordermgr_addorder_newcar_pop, null);
        driverPhone = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_n);
        mCarCodeLy = (LinearLayout) carInfo.findViewById(R.id.ll_order_car_cord);
        mCarCodeTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_cord);
        mCarCodeEt = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_code);
        // Only the display of the plate text is transformed; the submit path upper-cases the raw
        // text itself.
        mCarCodeEt.setTransformationMethod(new A2bigA());
        mCarNumEt = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_num);
        mNoTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_no);
        mYesTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_yes);
        mAutoWrapLayout = (FlowLayout) carInfo.findViewById(R.id.ll_orderpaymgr_car_content);
        mBottomLayout = (RelativeLayout) carInfo.findViewById(R.id.rl_ordermgr_car_bottom);

        /* 获取屏幕的高度 */
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        /* 阀值设置为屏幕高度的1/3 */
        keyHeight = screenHeight / 3;
        /* 设置车牌号固有信息 */
        String[] items = this.getResources().getStringArray(R.array.carcode);
        // The prefix buttons are built once, before the car popup is created, from the carcode
        // string array.
        showHotWord(items);
        /* 车辆信息弹窗 */
        mCarInfoPop = new PopupWindow(carInfo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        /* 选择订单类型的弹窗 */
        View view = LayoutInflater.from(this).inflate(R.layout.ordermgr_addorder_type_pop, null);
        mOrderTypeListView = (ListView) view.findViewById(R.id.lv_ordermgr_addorder);
        // getList appends to the orderTypes field without clearing it, so the three entries are
        // correct only because it runs once, here.
        UserListAdapter mAdapter = new UserListAdapter(this, R.layout.ordermgr_addorder_type_item, getList());
        mOrderTypeListView.setAdapter(mAdapter);
        // The width is the app's inner width minus 210 pixels and the height wraps the list, so
        // the dropdown is narrower than the screen.
        mOrderTypePop = new PopupWindow(view, DeviceMgr.getAppInnerWidth(this) - 210, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 描述:显示固定的车牌号pop
     *
     * @param wordList
     */
    private void showHotWord(final String[] wordList) {
        // Cleared first so a repeated call replaces the buttons rather than adding a second set.
        mAutoWrapLayout.removeAllViews();
        if (wordList != null && wordList.length >= 0) {
            for (int i = 0; i < wordList.length; i++) {
                final String tag = wordList[i];
                Button tagView = (Button) getLayoutInflater().inflate(R.layout.ordermgr_car_code_item_pop, mAutoWrapLayout, false);
                tagView.setText(tag);
                // The index is stored as a string tag and parsed back in the click handler to look
                // up the chosen prefix in wordList.
                tagView.setTag("" + i);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int j = Integer.valueOf((String) v.getTag());
                        carCodeSign = wordList[j];
                        mCarCodeTxt.setText(wordList[j]);
                        // Choosing a prefix closes the selection area; it is opened again by
                        // tapping the prefix box.
                        mBottomLayout.setVisibility(View.GONE);
                    }
                });
                mAutoWrapLayout.addView(tagView);
            }
        }
    }

    /**
     * 描述:获取订单类型list
     *
     * @return the list
     */
    private ArrayList<String> getList() {
        // The three strings are appended in this order, and the adapter shows them in the same
        // order.
        orderTypes.add(getResources().getString(R.string.ordermgr_type_one));
        orderTypes.add(getResources().getString(R.string.ordermgr_type_two));
        orderTypes.add(getResources().getString(R.string.ordermgr_type_three));
        return orderTypes;
    }

    /**
     * 描述:车辆信息的弹窗显示
     */
    private void showCarPop() {
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup or the back key dismiss it.
        mCarInfoPop.setBackgroundDrawable(new BitmapDrawable());
        mCarInfoPop.setFocusable(true);
        mCarInfoPop.setOutsideTouchable(true);
        // 软键盘弹出时调整弹窗大小
        mCarInfoPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centered in the window that holds mAddCarInfoTxt; the popup fills the screen, so the
        // anchor only supplies the window.
        mCarInfoPop.showAtLocation(mAddCarInfoTxt, Gravity.CENTER, 0, 0);
        mCarInfoPop.update();
    }

    /**
     * 描述:选择订单类型的弹窗显示
     */
    private void showTypePop() {
        mOrderTypePop.setBackgroundDrawable(new BitmapDrawable());
        mOrderTypePop.setFocusable(true);
        mOrderTypePop.setOutsideTouchable(true);
        // Opens directly below the order-type row, and the row is also the popup's anchor.
        mOrderTypePop.showAsDropDown(mOrderTypeLayout);
        mOrderTypePop.update();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both popups are dismissed when the activity pauses. closePop also clears the car inputs,
        // so a half-typed car is lost.
        closePop();
        closeTypePop();
    }

    @Override
    protected void setOnClickListener() {
        mCarCodeLy.setOnClickListener(this);
        activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                /* 软键盘弹起时隐藏车牌简称选择区 */
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        });
        mCarCodeTxt.setOnClickListener(this);
        mOrderTypeLayout.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mAddCarInfoTxt.setOnClickListener(this);
        /* 客户名点击事件 */
        mCustomerNameLayout.setOnClickListener(this);
        /* 上游公司点击事件 */
        mProductSourceLayout.setOnClickListener(this);
        /* 提油时间点击事件 */
        mOilextractinTimeLayout.setOnClickListener(this);
        mProductNameLayout.setOnClickListener(this);
        /* 车牌号监听 */
        mCarCodeEt.addTextChangedListener(textWatcher);
        mYesTxt.setOnClickListener(this);
        mNoTxt.setOnClickListener(this);
        mNoteEt.addTextChangedListener(textWatcher);

        /* 订单类型点击事件 */
        mOrderTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter item is the order-type string itself; requestCreateOrder later turns
                // it into the numeric order type.
                type = (String) adapterView.getItemAtPosition(position);
                mOrderTypeTxt.setText(type);
                mOrderTypeTxt.setTextColor(getResources().getColor(R.color.login_phone));
                closeTypePop();
            }
        });
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onClick(View view) {
        // Refreshed on every click, so requestCreateOrder sees the date text as it stood at the
        // moment of the submit click, untrimmed.
        apTime = mOilExtractionTimeTxt.getText().toString();
        switch (view.getId()) {
            case R.id.rl_ordermgr_addorder_customername:
                /* 客户名 */
                Intent intent = new Intent(this, CustomerListActivity.class);
                // The customer list is opened with flag 1, and the chosen customer comes back
                // under the "bean" extra.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER_NAME);
                break;
            case R.id.rl_ordermgr_addorder_productsource:
                /* 上游公司 */
                if (NetConnection.checkConnection(this)) {
                    Intent source = new Intent(this, ProductSourceActivity.class);
                    startActivityForResult(source, REQUEST_CODE_SOURCE);
                }
                break;
            case R.id.rl_ordermgr_addorder_productname:
                /* 产品名称 */
                if (TextUtils.isEmpty(companyId)) {
                    ToastUtils.showToast(this, "客户id不能为空", Toast.LENGTH_LONG);
                    return;
                }
                Intent products = new Intent(this, ProductListActivity.class);
                products.putExtra("company_id", companyId);
                startActivityForResult(products, REQUEST_CODE_PRODUCT);
                break;
            case R.id.rl_ordermgr_addorder_type:
                /* 订单类型 */
                showTypePop();
                break;
            case R.id.rl_ordermgr_addorder_time:
                /* 提油时间 */
                new DataUtils(this, mOilExtractionTimeTxt).pickDateDialog();
                break;
            case R.id.tv_ordermgr_addorder_oilextraction_info:
                /* 车辆信息 */
                if (TextUtils.isEmpty(price)) {
                    ToastUtils.showToast(this, "请选择商品", Toast.LENGTH_LONG);
                    return;
                }
                showCarPop();
                break;
            case R.id.btn_ordermgr_addorder_submit:
                /* 提交 */
                if (NetConnection.checkConnection(this)) {

                    Date d = new Date();
                    // Today is formatted as yyyy-MM-dd and run through the same
                    // DateTimeUtil.getChangeTime call as the picked date, so both are compared in
                    // one form.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateNowStr = sdf.format(d);

                    String apTime = mOilExtractionTimeTxt.getText().toString().trim();
                    // A negative difference means the picked date is before today; today itself
                    // passes.
                    if (DateTimeUtil.getChangeTime(apTime) - DateTimeUtil.getChangeTime(dateNowStr) < 0) {
                        ToastUtils.showToast(AddOrderActivity.this, "时间不能早于今天", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Rebuilt before the size check, and requestCreateOrder serializes this same
                    // list right after.
                    getTempList();
                    if (tempList.size() == 0) {
                        ToastUtils.showToast(this, "车辆信息不能为空", Toast.LENGTH_LONG);
                        return;
                    }
                    // marketId is not part of this check, so an order can be sent without a
                    // customer.
                    if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(apTime) && !TextUtils.isEmpty(type)) {
                        requestCreateOrder();
                    } else {
                        ToastUtils.showToast(this, "信息不完整", Toast.LENGTH_LONG);
                    }
                }
                break;
            case R.id.iv_ordermgr_addorder_cancel:
                /* 清空车牌 */
                cancelDialog(view);
                break;
            case R.id.ll_order_car_cord:
                /* 车牌号 */
                closeInput(mCarCodeTxt);
                mBottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ordermgr_car_no:
                /* 车辆信息取消 */
                closePop();
                closeInputMethod();
                break;
            case R.id.tv_ordermgr_car_yes:
                // The typed part of the plate is upper-cased before validation, so lower-case
                // letters still pass the pattern.
                carCode = mCarCodeEt.getText().toString().trim().toUpperCase();
                carNum = mCarNumEt.getText().toString().trim();
                /* 车辆信息确定按钮 */
                if (TextUtils.isEmpty(carNum) || TextUtils.isEmpty(carCode)) {
                    ToastUtils.showToast(AddOrderActivity.this, "信息不完善", Toast.LENGTH_LONG);
                    return;
                }
                double tons;
                try {
                    tons = Double.parseDouble(carNum);
                } catch (NumberFormatException e) {
                    // A lone decimal point is no quantity.
                    tons = 0;
                }
                // Zero and negative quantities are rejected, as is unparsable text, which was
                // turned into 0 above.
                if (tons <= 0) {
                    ToastUtils.showToast(AddOrderActivity.this, "数量不正确", Toast.LENGTH_LONG);
                    return;
                }
                // The full plate is the chosen prefix plus the typed text, so the typed part must
                // be exactly six characters: one letter and then five letters, digits or
                // underscores, such as A12345. A1234 fails.
                boolean isNO = AddOrderActivity.isCarnumberNO(carCodeSign + carCode);
                if (!isNO) {
                    ToastUtils.showToast(AddOrderActivity.this, "车牌号不正确", Toast.LENGTH_LONG);
                    return;
                }
                // cars holds full plates, prefix included, so the same typed text under a
                // different prefix is accepted.
                if (cars.contains(carCodeSign + carCode)) {
                    ToastUtils.showToast(AddOrderActivity.this, "车牌号不能重复", Toast.LENGTH_LONG);
                    return;
                }
                /* 司机电话 */
                String carTelNum = driverPhone.getText().toString().trim();
                if (TextUtils.isEmpty(carTelNum)) {
                    ToastUtils.showToast(AddOrderActivity.this, "司机电话不能为空", Toast.LENGTH_LONG);
                    return;
                }
                if (!CheckUtils.isPhoneLegal(carTelNum)) {
                    ToastUtils.showToast(AddOrderActivity.this, "电话格式不正确", Toast.LENGTH_LONG);
                    return;
                }
                // The plate is recorded only after every check has passed, so a rejected car
                // leaves no state behind.
                cars.add(carCodeSign + carCode);
                /* 关闭软键盘 */
                closeInputMethod();
                /* 车辆信息列表头部显示 */
                mCarInfoHeader.setVisibility(View.VISIBLE);
                mCarInfoFooter.setVisibility(View.VISIBLE);
                /* 关闭pop */
                closePop();
                // The loop body runs once per confirmed car and builds a single row.
                for (int i = 0; i < 1; i++) {
                    /* 车辆信息列表 */
                    final View mInfoView = LayoutInflater.from(this).inflate(R.layout.ordermgr_addorder_carinfo, null);
                    final TextView mCodeTxt = (TextView) mInfoView.findViewById(R.id.tv_order_add_car_code);
                    final TextView mSinglePriceTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_addorder_singleprice);
                    final TextView mNumTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_addorder_num);
                    final TextView mEndPriceTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_addorder_allprice);
                    final RelativeLayout mClearImg = (RelativeLayout) mInfoView.findViewById(R.id.iv_ordermgr_addorder_cancel);
                    TextView mTelNumTv = (TextView) mInfoView.findViewById(R.id.tv_order_add_driver_num);

                    mCodeTxt.setText(carCodeSign + carCode);
                    // The quantity is shown with three decimals, then passed through
                    // NumUtils.getNum. resetData later parses this same text back to subtract it,
                    // so it has to stay a plain number.
                    String str = NumUtils.getNum(String.format("%.3f", Double.parseDouble(carNum)));
                    mNumTxt.setText(str);
                    mTelNumTv.setText(carTelNum);
                    // The unit price is shown with no decimals, rounded half-up, so a price of
                    // 350.50 shows as 351.
                    mSinglePriceTxt.setText(String.format("%.0f", Double.parseDouble(price)));
                    // The delete button's tag is the key this car gets in both maps below.
                    mClearImg.setTag(index);
                    // The line total is unit price times quantity: 3000.00 × 2.5 = 7500, shown
                    // with thousands grouping.
                    double allPrice = Double.parseDouble(price) * Double.parseDouble(carNum);
                    number += Double.parseDouble(carNum);
                    mEndPriceTxt.setText("￥" + WzPrice.qianweifenge(allPrice));

                    mInfoLayout.setTag(mInfoView);
                    CarInfoBean infoBean = new CarInfoBean();
                    infoBean.setCar(carCodeSign + carCode);
                    // The quantity is sent as quantity × 1000 with no decimals, so 2.5 becomes
                    // 2500 and 0.0004 becomes 0.
                    infoBean.setNum(String.format("%.0f", Double.parseDouble(carNum) * 1000));
                    // The price is converted by WzPrice.getFen and sent with no decimals.
                    infoBean.setPrice(String.format("%.0f", WzPrice.getFen(price)));
                    infoBean.setPhone(carTelNum);
                    // The same index keys conditions, carInfoList and the delete tag; cancelDialog
                    // relies on this to remove the bean and the row together.
                    conditions.put(index, infoBean);
                    carInfoList.put(index, mInfoView);
                    mInfoLayout.addView(mInfoView);
                    mClearImg.setOnClickListener(this);
                    // index only grows, so a deleted row's key is never reused and keys stay
                    // unique.
                    index++;
                }
                // The footer is recomputed from the running total and the current price.
                resetFooter();
                break;
            default:
                break;
        }
    }

    /**
     * 描述:清空车辆信息
     *
     * @param view 点击事件View
     */
    private void cancelDialog(final View view) {
        // Deletion waits for confirmation: the first listener removes the row and the second only
        // closes the dialog.
        final CancelDialog mDialog = new CancelDialog(this, getResources().getString(R.string.clear_car), 1);
        mDialog.show(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             mDialog.dismiss();
                             // The tag was set to the row key when the row was built, and the same
                             // key finds the view, the bean and the plate.
                             final int itemId = (Integer) view.getTag();
                             View deleteView = carInfoList.get(itemId);

                             /* 移除此项 */
                             mInfoLayout.removeView(carInfoList.get(itemId));
                             carInfoList.remove(itemId);
                             // The plate is freed so the same car can be entered again.
                             cars.remove(conditions.get(itemId).getCar());
                             conditions.remove(itemId);
                             // Once the last row is gone, the header and footer are hidden again,
                             // as they were before any car was added.
                             if (carInfoList.size() == 0) {
                                 mCarInfoHeader.setVisibility(View.GONE);
                                 mCarInfoFooter.setVisibility(View.GONE);
                             }
                             /* 数量减去 */
                             resetData(deleteView);
                         }
                     },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * 描述:从Map中获取到所有的value
     */
    private List<CarInfoBean> getTempList() {
        // Cleared first so repeated submit attempts do not pile up duplicate beans.
        tempList.clear();
        Set<Map.Entry<Integer, CarInfoBean>> items = conditions.entrySet();
        Iterator<Map.Entry<Integer, CarInfoBean>> iterator = items.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CarInfoBean> entry = iterator.next();
            CarInfoBean bean = entry.getValue();
            tempList.add(bean);
        }
        return tempList;
    }

    /**
     * 描述:重置统计
     *
     * @param deleteView
     */
    private void resetData(View deleteView) {
        TextView deleteNum = (TextView) deleteView.findViewById(R.id.tv_ordermgr_addorder_num);
        // The row's displayed quantity is subtracted from the running total, and the footer price
        // is the new total times the price. With a total of 5.5 and a removed row of 2.5 at price
        // 3000, the result is 3.0 and 9000.
        double newNum = number - Double.parseDouble(deleteNum.getText().toString());
        double allPrice = Double.parseDouble(price) * newNum;
        number = newNum;
        // Formatting to three decimals keeps the footer in the same style as the rows.
        String strNum = String.format("%.3f", number);
        String footerNum = NumUtils.getNum(strNum);
        mFooterNum.setText(footerNum);
        mFooterPrice.setText(WzPrice.qianweifenge(allPrice));
    }

    /**
     * 描述:创建订单的请求
     */
    private void requestCreateOrder() {
        AddOrderInfoRequestBean orderInfoRequestBean = new AddOrderInfoRequestBean();
        // The same admin id fills both adminid and business_user.
        orderInfoRequestBean.adminid = OrderMgr.getInstance().getAdminid();
        orderInfoRequestBean.business_user = OrderMgr.getInstance().getAdminid();
        orderInfoRequestBean.marketid = marketId;
        orderInfoRequestBean.companyid = companyId;
        orderInfoRequestBean.productid = productId;
        // If the date text still equals the prompt literal, an empty date is sent.
        orderInfoRequestBean.aptime = apTime.equals("请选择提油时间") ? "" : apTime;
        orderInfoRequestBean.note = TextUtils.isEmpty(mNoteEt.getText().toString().trim()) ? "" : mNoteEt.getText().toString().trim();
        // The first type literal maps to 0 and the second to 1; any other text, including the
        // third popup entry, maps to 2.
        if (type.equals("装车付")) {
            orderInfoRequestBean.ordertype = "0";
        } else if (type.equals("客存付")) {
            orderInfoRequestBean.ordertype = "1";
        } else {
            orderInfoRequestBean.ordertype = "2";
        }
        // Only beans gathered by getTempList are sent; rows are not read here.
        orderInfoRequestBean.serviceInfo = JsonUtils.changeArrayDateToJson(tempList);
        // The request runs only when the bean's fillter() sets bFilterFlag; otherwise the method
        // returns and nothing is shown.
        HttpRequestBaseFilter requestFilter = orderInfoRequestBean.fillter();
        if (requestFilter.bFilterFlag) {
            // The thread name and REQUEST_CODE_ADD come back to onFinish or onRequestErr, which is
            // how the success case is recognized.
            AddOrderInfoRequest editRequest = new AddOrderInfoRequest(this, PublicMgr.getInstance().getNetQueue(), this, orderInfoRequestBean, "add_order", REQUEST_CODE_ADD);
            editRequest.run();
        }
    }

    /**
     * 描述:重置底部统计
     */
    private void resetFooter() {
        // Used after adding a car and after a product change; either way it applies the current
        // price to the whole running total.
        String footerNum = NumUtils.getNum(String.format("%.3f", number));
        mFooterNum.setText(footerNum);
        mFooterPrice.setText(WzPrice.qianweifenge(number * Double.parseDouble(price)));
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The plate box uses 12 while empty and 14 once it has text.
            if (TextUtils.isEmpty(mCarCodeEt.getText().toString().trim())) {
                mCarCodeEt.setTextSize(12);
            } else {
                mCarCodeEt.setTextSize(14);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 描述:车牌号正则表达式
     */
    public static boolean isCarnumberNO(String carnumber) {
        // 一位汉字 + 一位大写字母 + 五位大写字母、数字或下划线
        String carNumRegex = "[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}";
        // Empty or null input is rejected first. matches needs the whole string to fit, so an
        // eight-character plate fails.
        if (TextUtils.isEmpty(carnumber)) return false;
        else return carnumber.matches(carNumRegex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another code and are ignored, so earlier choices stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CUSTOMER_NAME:
                    // When the result is OK, the returned intent is read without a null check.
                    CustomerInnerBean bean = (CustomerInnerBean) data.getSerializableExtra("bean");
                    if (bean != null) {
                        // Only the market id is kept from the customer; the name is for display.
                        marketId = bean.getMarketid();
                        mCustomerNameTxt.setText(bean.getName());
                        mCustomerNameTxt.setTextColor(getResources().getColor(R.color.login_phone));
                    }
                    break;
                case REQUEST_CODE_SOURCE:
                    ProductSourceInnerBean sourceInnerBean = (ProductSourceInnerBean) data.getSerializableExtra("source");
                    if (sourceInnerBean != null) {
                        // A product of the former source is not sold by the new one: it is picked again.
                        if (!TextUtils.equals(companyId, sourceInnerBean.getCompanyid())) {
                            // productId is cleared so submit fails the completeness check until a
                            // product of the new company is picked.
                            productId = null;
                            mProductNameTxt.setText("");
                        }
                        companyId = sourceInnerBean.getCompanyid();
                        mProductSourceTxt.setText(sourceInnerBean.getName());
                        mProductSourceTxt.setTextColor(getResources().getColor(R.color.login_phone));
                    }
                    break;
                case REQUEST_CODE_PRODUCT:
                    ProductListInnerBean listInnerBean = (ProductListInnerBean) data.getSerializableExtra("list");
                    if (listInnerBean != null) {
                        // The price is normalized to two decimals; rows and footer parse this
                        // string.
                        price = WzPrice.getTwoDecimalPlacesPrice(listInnerBean.getPrice());
                        productId = listInnerBean.getProductid();
                        mProductNameTxt.setText(listInnerBean.getName());
                        mProductNameTxt.setTextColor(getResources().getColor(R.color.login_phone));
                        // Cars already added take the new product's price, as the footer does.
                        for (Map.Entry<Integer, CarInfoBean> entry : conditions.entrySet()) {
                            View row = carInfoList.get(entry.getKey());
                            // Each row's quantity is read back from its displayed text, so the
                            // row's three-decimal text is what gets repriced.
                            double tons = Double.parseDouble(((TextView) row.findViewById(R.id.tv_ordermgr_addorder_num)).getText().toString());
                            ((TextView) row.findViewById(R.id.tv_ordermgr_addorder_singleprice)).setText(String.format("%.0f", Double.parseDouble(price)));
                            ((TextView) row.findViewById(R.id.tv_ordermgr_addorder_allprice)).setText("￥" + WzPrice.qianweifenge(Double.parseDouble(price) * tons));
                            // The bean's price is refreshed too, so the submitted price matches
                            // what the rows show.
                            entry.getValue().setPrice(String.format("%.0f", WzPrice.getFen(price)));
                        }
                        // The footer total is recomputed with the new price.
                        resetFooter();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void closeTypePop() {
        // Dismissing is guarded so calling this from onPause is harmless when the popup was never
        // shown.
        if (mOrderTypePop != null && mOrderTypePop.isShowing()) {
            mOrderTypePop.dismiss();
        }
    }

    private void closePop() {
        if (mCarInfoPop != null && mCarInfoPop.isShowing()) {
            // The inputs are cleared only when the popup was actually open. The chosen prefix is
            // kept for the next car.
            driverPhone.setText("");
            mCarCodeEt.setText("");
            mCarNumEt.setText("");
            mCarInfoPop.dismiss();
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        // isActive with no argument reports whether the input method is active at all, and hiding
        // uses the popup's window token through mNoTxt.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(mNoTxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        // Only the create request's flag is handled; RESULT_OK tells the caller an order was
        // added.
        super.onFinish(threadName, flag, respond);
        switch (flag) {
            case REQUEST_CODE_ADD:
                ToastUtils.showToast(this, "添加成功", Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        // The server's message is shown as is, and the screen stays open so the user can retry.
        ToastUtils.showToast(this, strMsg, Toast.LENGTH_LONG);
        return false;
    }

    /**
     * 描述:收起键盘
     *
     * @param view the view
     */
    public void closeInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        // Flags 0 hide the keyboard regardless of how it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);   //强制隐藏键盘
    }
}
