/*
 * Lets a user complete an existing order that arrives as the "bean" extra: it shows the customer,
 * the product source and the product, and lets the user pick an order type, a pickup date, a new
 * source or product, and add vehicle rows through a popup with its own plate-prefix keyboard. Each
 * accepted vehicle becomes a row view and a CarInfoBean, stored under the same running index in
 * carInfoList and conditions, with its full plate kept in cars. Running tons and money totals live
 * in number and allPrice and drive the footer. Submitting copies conditions into tempList,
 * serializes it as JSON into an edit request with state "110", and onFinish returns RESULT_OK with
 * flag 1 and closes the screen.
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
import com.melvero.saleconsumeractivity.order.bean.OrderListInnerBean;
import com.melvero.saleconsumeractivity.order.bean.ProductSourceInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.ProductListInnerBean;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.ArithmeticUtils;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 订单管理-完善订单
 * 
 */
public class PerfectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order handed in by the caller; initView reads its num, price and ids, and init reads its
	 * display names.
	 */
	private OrderListInnerBean orderListInnerBean;
	private LinearLayout mCarInfoHeader, mCarInfoFooter, mCarCodeLayout;// 车辆信息表头部和尾部,键盘上输入车牌字符
	private TextView mCustomerNameTxt, mProductSourceTxt, mProductNameTxt,
			mOilExtractionTimeTxt, mAddCarInfoTxt, mCarCodeTxt, mFooterNum,
			mFooterPrice, mOrderTypeTxt;// 客户名称，商品来源，商品名称，提油时间，添加车辆，汽车车牌号，车辆车牌号
	private Button mSubmitBtn;// 提交
	private RelativeLayout mOrderTypeLayout, mProductSourceLayout,
			mProductNameLayout, mOilextractinTimeLayout, mBottomLayout; // 装车价，选择商品来源,选择商品名称,选择提油时间,车牌号跟键盘分开
	private EditText mNoteEt, mCarCodeEt, mCarNumEt;// 备注,车牌号,车牌号数字
	private TextView mYesTxt, mNoTxt;// 确定，取消
	private FlowLayout mInfoLayout, mAutoWrapLayout;// 车辆信息数据，键盘上数字
	private View activityRootView, carInfo;// 手机键盘弹出后底布局跳动，弹出下半部分
	private EditText driverPhone;// 司机电话

	/**
	 * The first two codes tell picker results apart in onActivityResult; the third tags the edit
	 * request so onFinish can recognise its success.
	 */
	private final int REQUEST_CODE_SOURCE = 333, REQUEST_CODE_PRODUCT = 555,
			REQUEST_CODE_PERFECT = 432;
	private ListView mOrderTypeListView;
	/**
	 * Filled by getList and shown by the order-type popup's adapter.
	 */
	private ArrayList<String> orderTypes = new ArrayList<>();
	// 后台服务提供订单状态的字段

	private String type = "装车付";
	/**
	 * Joined in front of the typed plate for format checks, duplicate checks, row text and the
	 * stored bean; a tapped keyboard button replaces it.
	 */
	private String carCodeSign = "辽";
	/**
	 * price is the unit price text that every row and footer calculation parses with
	 * Double.parseDouble, so it must stay numeric once rows can be added.
	 */
	private String companyId, productId, carNum, orderid, carCode, aptime,
			price;
	/**
	 * Running totals over all rows: number is in tons and allPrice is number times the unit price.
	 */
	private double allPrice, number;
	// 车辆编号,单价,车辆总价，辅助装入，接下来用集合装车辆的辅助信息

	// 车辆信息
	private PopupWindow mCarInfoPop, mOrderTypePop; // 提油信息是个popupwindow
	// 装json数据
	private HashMap<Integer, CarInfoBean> conditions = new HashMap<Integer, CarInfoBean>();
	// 装入map中的车辆信息数据
	private List<CarInfoBean> tempList = new ArrayList<>();
	// 装入车牌号，方便重复判断
	private List<String> cars = new ArrayList<>();
	// 将车辆信息装进使view动态变化
	private HashMap<Integer, View> carInfoList = new HashMap<>();

	/**
	 * Key shared by conditions, carInfoList and each row's delete-button tag; it only grows, so a
	 * deleted row's key is never reused.
	 */
	private int index = 0;

	/** 屏幕的高度 */
	private int screenHeight = 0;
	/** 键盘的高度 */
	private int keyHeight = 0;

	// 页面初始化设置layout
	@Override
	protected View setContentView(LayoutInflater inflater,
								  ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ordermgr_perfectorder_act, container,
				false);
	}

	// 初始化布局（初始化控件）
	@Override
	protected void initView() {
		orderListInnerBean = (OrderListInnerBean) getIntent()
				.getSerializableExtra("bean");
		if(orderListInnerBean!=null){
			// The order's num is divided by 1000 and the order price is divided by the result to
			// get a unit price; with num "5000" and a converted price of 20000, tons is 5.0 and
			// price becomes "4000.0". num must be a numeric string or parseDouble throws.
			Double tons = Double.parseDouble(orderListInnerBean.getNum()) /1000;
			price  = String.valueOf(ArithmeticUtils.div(WzPrice.getDoublePrice(orderListInnerBean
					.getPrice()),tons));
			orderid = orderListInnerBean.getOrderid();
			companyId = orderListInnerBean.getCompanyid();
			productId = orderListInnerBean.getProductid();
		}else{
			// Without a bean the method returns before any view or popup is bound.
			return;
		}
		m_TitleTxt.setText(getResources().getString(R.string.perfectorder_title));
		activityRootView = getViewById(R.id.rl_rootview);
		mInfoLayout = (FlowLayout) getViewById(R.id.ll_ordermgr_perfectorder_info);
		mOrderTypeTxt = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_type);
		mOrderTypeLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_perfectorder_type);
		mProductSourceLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_perfectorder_productsource);
		mOilextractinTimeLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_perfectorder_time);
		mProductNameLayout = (RelativeLayout) getViewById(R.id.rl_ordermgr_perfectorder_productname);
		mCustomerNameTxt = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_customername);
		mProductSourceTxt = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_productsource);
		mProductNameTxt = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_productname);
		mOilExtractionTimeTxt = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_time);
		mAddCarInfoTxt = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_oilextraction_info);
		mCarInfoHeader = (LinearLayout) getViewById(R.id.ll_ordermgr_perfectorder_carinfo_header);
		mCarInfoFooter = (LinearLayout) getViewById(R.id.ll_ordermgr_perfectorder_carinfo_footer);
		mFooterNum = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_all_num);
		mFooterPrice = (TextView) getViewById(R.id.tv_ordermgr_perfectorder_all_price);
		mSubmitBtn = (Button) getViewById(R.id.btn_ordermgr_perfectorder_submit);
		mNoteEt = (EditText) getViewById(R.id.et_ordermgr_perfectorder_content);

		// 自动填充车辆信息到弹出输入框
		carInfo = LayoutInflater.from(this).inflate(
				R.layout.ordermgr_addorder_newcar_pop, null);
		// These views belong to the vehicle popup's layout rather than the activity's, so they are
		// looked up on carInfo.
		driverPhone = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_n); // 司机手机号
		mCarCodeTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_cord);// 汽车车牌号
		mCarCodeLayout = (LinearLayout) carInfo.findViewById(R.id.ll_order_car_cord);
		mCarCodeEt = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_code);// 车牌号数字
		// Only the display is transformed by A2bigA; the confirm handler upper-cases the stored
		// text separately before validating it.
		mCarCodeEt.setTransformationMethod(new A2bigA());
		mCarNumEt = (EditText) carInfo.findViewById(R.id.et_ordermgr_car_num);// 吨数
		mNoTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_no);
		mYesTxt = (TextView) carInfo.findViewById(R.id.tv_ordermgr_car_yes);// 确定
		mAutoWrapLayout = (FlowLayout) carInfo
				.findViewById(R.id.ll_orderpaymgr_car_content);
		mBottomLayout = (RelativeLayout) carInfo
				.findViewById(R.id.rl_ordermgr_car_bottom);
		// The plate-prefix keys come from the carcode string array.
		String[] items = getResources().getStringArray(R.array.carcode);
		showHotWord(items);
		mCarInfoPop = new PopupWindow(carInfo, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 订单类型弹出框
		View view = LayoutInflater.from(this).inflate(
				R.layout.ordermgr_addorder_type_pop, null);
		mOrderTypeListView = (ListView) view
				.findViewById(R.id.lv_ordermgr_addorder);
		// The adapter is backed by the list getList returns, which is orderTypes with the three
		// type strings appended.
		UserListAdapter mAdapter = new UserListAdapter(this,
				R.layout.ordermgr_addorder_type_item, getList());
		mOrderTypeListView.setAdapter(mAdapter);
		// The type popup is as wide as the app's inner width less 210 and as tall as its list
		// needs.
		mOrderTypePop = new PopupWindow(view,
				DeviceMgr.getAppInnerWidth(this) - 210,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		// init runs last because it writes into the text views bound above.
		init();
	}

	/**
	 * Rebuilds the prefix keyboard with one button per word. Each button stores its index as a
	 * string tag, which the click handler parses back to look up the word. Tapping a button sets
	 * carCodeSign, shows the word in mCarCodeTxt and hides the keyboard panel.
	 */
	private void showHotWord(final String[] wordList) {
		mAutoWrapLayout.removeAllViews();
		if (wordList == null || wordList.length < 0) {
			return;
		}
		for (int i = 0; i < wordList.length; i++) {
			final String tag = wordList[i];
			Button tagView = (Button) getLayoutInflater().inflate(
					R.layout.ordermgr_car_code_item_pop, mAutoWrapLayout,
					false);
			tagView.setText(tag);
			tagView.setTag("" + i);
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int j = Integer.valueOf((String) v.getTag());// 提取tag
					carCodeSign = wordList[j];
					mCarCodeTxt.setText(wordList[j]);
					mBottomLayout.setVisibility(View.GONE);
				}
			});
			mAutoWrapLayout.addView(tagView);
		}
	}

	// 删除车辆信息弹出框

	private void cancelDialog(final View view) {
		// Asks for confirmation before removing a row. The delete button's tag is the row's index,
		// which is used to remove the row view, its carInfoList entry, its plate from cars and its
		// bean from conditions. The header and footer are then hidden if no rows remain, and
		// resetData subtracts the removed row from the totals.
		final CancelDialog mDialog = new CancelDialog(this, getResources()
				.getString(R.string.clear_car), 1);
		mDialog.show(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				int itemId = (int) view.getTag();
				View deleteView = carInfoList.get(itemId);// 删除条目布局
				// 删除自定义的View
				mInfoLayout.removeView(carInfoList.get(itemId));
				// 下面是删除map中的值
				carInfoList.remove(itemId);
				// The plate is read from conditions before that entry is removed, so these two
				// steps must stay in this order.
				cars.remove(conditions.get(itemId).getCar());
				conditions.remove(itemId);
				// 删除界面的车辆信息，隐藏表头和表尾
				if (carInfoList.size() == 0) {
					mCarInfoHeader.setVisibility(View.GONE);
					mCarInfoFooter.setVisibility(View.GONE);
				}
				// 重新计算吨数跟金额
				resetData(deleteView);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Dismisses the type popup only when it exists and is showing.
	 */
	private void closeTypePopwindow() {
		if (mOrderTypePop != null && mOrderTypePop.isShowing()) {
			mOrderTypePop.dismiss();
		}

	}

	/**
	 * The three types are appended to orderTypes on each call; it is called once, from initView.
	 */
	private ArrayList<String> getList() {
		orderTypes.add(this.getResources().getString(R.string.ordermgr_type_one));
		orderTypes.add(this.getResources().getString(R.string.ordermgr_type_two));
		orderTypes.add(this.getResources().getString(R.string.ordermgr_type_three));
		return orderTypes;
	}

	/**
	 * Shows the type list as a dropdown under the order-type row; because the popup is focusable
	 * and outside-touchable, it also closes on a tap outside.
	 */
	private void showTypePop() {
		mOrderTypePop.setBackgroundDrawable(new BitmapDrawable()); // 点击空白处时，隐藏掉pop窗口
		mOrderTypePop.setFocusable(true);
		mOrderTypePop.setOutsideTouchable(true);
		mOrderTypePop.showAsDropDown(mOrderTypeLayout);
		mOrderTypePop.update();
	}

	/**
	 * Only non-empty bean fields overwrite the layout's default texts; company_name goes to the
	 * source row and market_name to the customer row.
	 */
	private void init() {
		if (!TextUtils.isEmpty(orderListInnerBean.getCompany_name())) {
			mProductSourceTxt.setText(orderListInnerBean.getCompany_name());
		}
		if(!TextUtils.isEmpty(orderListInnerBean.getMarket_name())){
			mCustomerNameTxt.setText(orderListInnerBean.getMarket_name());
		}
		if (!TextUtils.isEmpty(orderListInnerBean.getProduct_name())) {
			mProductNameTxt.setText(orderListInnerBean.getProduct_name());
		}
	}

	/**
	 * Centres the full-screen vehicle popup; focus and outside touch let a tap outside it close
	 * it.
	 */
	private void showCarPop() {
		mCarInfoPop.setBackgroundDrawable(new BitmapDrawable()); // 点击空白处时，隐藏掉pop窗口
		mCarInfoPop.setFocusable(true);
		mCarInfoPop.setOutsideTouchable(true);
		mCarInfoPop.showAtLocation(carInfo, Gravity.CENTER, 0, 0);
		mCarInfoPop.update();

	}

	// 监听事件初始化
	@Override
	protected void setOnClickListener() {
		// Hides the prefix keyboard panel when the root view's bottom rises by more than
		// keyHeight, as when the system keyboard opens. For example, with keyHeight 300, a bottom
		// moving from 1800 to 1000 shrinks by 800 and hides it. The non-zero checks skip the first
		// layout pass.
		activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight,
									   int oldBottom) {
				if (oldBottom != 0 && bottom != 0
						&& (oldBottom - bottom > keyHeight)) {
					mBottomLayout.setVisibility(View.GONE);
				}
			}
		});
		mCarCodeLayout.setOnClickListener(this);
		mCarCodeTxt.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mAddCarInfoTxt.setOnClickListener(this);
		mProductSourceLayout.setOnClickListener(this);
		mOilextractinTimeLayout.setOnClickListener(this);
		mProductNameLayout.setOnClickListener(this);
		mCarCodeEt.addTextChangedListener(textWatcher);
		mYesTxt.setOnClickListener(this);
		mNoTxt.setOnClickListener(this);
		mOrderTypeLayout.setOnClickListener(this);
		// The chosen string becomes type, which perfectOrder later maps to an ordertype code.
		mOrderTypeListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						type = (String) parent.getItemAtPosition(position);
						mOrderTypeTxt.setText(type);
						mOrderTypeTxt.setTextColor(getResources().getColor(
								R.color.login_phone));
						closeTypePopwindow();
					}
				});
	}

	@Override
	protected void processLogic() {
	}

	// 点击事件
	@Override
	public void onClick(final View view) {
		// aptime is refreshed on every click, so submit sends whatever text the date picker last
		// wrote, including the placeholder.
		aptime = mOilExtractionTimeTxt.getText().toString();
		switch (view.getId()) {

			// The system keyboard is hidden before the on-screen prefix panel is shown, so the two
			// do not overlap.
			case R.id.ll_order_car_cord:
				closeInput(mCarCodeTxt);
				mBottomLayout.setVisibility(View.VISIBLE);
				break;
			// closePop also clears the three popup inputs, so cancelling discards what was typed.
			case R.id.tv_ordermgr_car_no:
				closePop();
				closeInputMethod();
				break;
			// Checks run in this order: unit price, filled fields, quantity, plate format,
			// duplicate plate, phone present, phone format. The first failure shows a toast and
			// breaks, leaving the popup open with its input intact.
			case R.id.tv_ordermgr_car_yes:
				// 先做简单的验证
				carCode = mCarCodeEt.getText().toString().trim().toUpperCase();
				carNum = mCarNumEt.getText().toString().trim();
				if (TextUtils.isEmpty(price)) {
					ToastUtils.showToast(this, "商品单价不能为空", Toast.LENGTH_LONG);
					break;
				}
				if (TextUtils.isEmpty(carNum) || TextUtils.isEmpty(carCode)) {
					ToastUtils.showToast(this, "信息不完善", Toast.LENGTH_LONG);
					break;
				}
				// Text that cannot be parsed, such as ".", counts as 0 and fails the check below.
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
				}
				// The prefix is joined to the typed code before matching; for example, "辽" plus
				// "A12345" passes, while "辽" plus "A1234" fails because it is one character short.
				if (!isCarNumberNO(carCodeSign + carCode)) {
					ToastUtils.showToast(this, "车牌号不正确", Toast.LENGTH_LONG);
					break;
				}
				if (cars.contains(carCodeSign + carCode)) {
					ToastUtils.showToast(this, "车牌号不能重复", Toast.LENGTH_LONG);
					break;
				}
				final String carTelNum = driverPhone.getText().toString()
						.trim();
				if (TextUtils.isEmpty(carTelNum)) {
					ToastUtils.showToast(this, "司机电话不能为空", Toast.LENGTH_LONG);
					break;
				}
				if (!CheckUtils.isPhoneLegal(carTelNum)) {
					ToastUtils.showToast(this, "电话格式不正确", Toast.LENGTH_LONG);
					break;
				}
				// A plate is recorded only after every check has passed, so rejected input never
				// blocks a later retry.
				cars.add(carCodeSign + carCode);
				closeInputMethod();

				// 有了车辆后表头和表尾出现
				mCarInfoHeader.setVisibility(View.VISIBLE);
				mCarInfoFooter.setVisibility(View.VISIBLE);
				closePop();
				// Builds exactly one row for this confirmation.
				for (int i = 0; i < 1; i++) {
					// 将车牌号和数量用Map封装，传到后台
					final View mInfoView = LayoutInflater.from(this).inflate(
							R.layout.ordermgr_perfectorder_carinfo, null);
					TextView mCodeTxt = (TextView) mInfoView
							.findViewById(R.id.tv_ordermgr_perfectorder_carcode);
					TextView mSinglePriceTxt = (TextView) mInfoView
							.findViewById(R.id.tv_ordermgr_perfectorder_singleprice);
					TextView mNumTxt = (TextView) mInfoView
							.findViewById(R.id.tv_ordermgr_perfectorder_num);
					TextView mEndPriceTxt = (TextView) mInfoView
							.findViewById(R.id.tv_ordermgr_perfectorder_allprice);
					TextView mTelNumTv = (TextView) mInfoView
							.findViewById(R.id.tv_order_pre_driver_num);
					RelativeLayout mClearImg = (RelativeLayout) mInfoView
							.findViewById(R.id.iv_ordermgr_perfectorder_cancel);// 取消
					mCodeTxt.setText(carCodeSign + carCode);
					// 判断保留三位小数点
					String str = NumUtils.getNum(String.format("%.3f",
							Double.parseDouble(carNum)));
					mNumTxt.setText(str);
					// The unit price is shown with no decimals; for example, "4000.0" displays as
					// "4000".
					mSinglePriceTxt.setText(String.format("%.0f", Double.parseDouble(price)));
					// The delete button carries the same index used as the map key, which is how
					// cancelDialog finds this row's view and bean.
					mClearImg.setTag(index);
					// 计算出该项的总价和吨数
					double allprice = Double.parseDouble(price)
							* Double.parseDouble(carNum);
					// Example: price "4000.0" and carNum "2.5" give allprice 10000; allPrice grows
					// by 10000 and number grows by 2.5.
					allPrice = allPrice + allprice;
					number = number + Double.parseDouble(carNum);
					mEndPriceTxt.setText("￥" + WzPrice.qianweifenge(allprice));
					mTelNumTv.setText(carTelNum);
					mInfoLayout.setTag(mInfoView);
					// The bean sent to the server holds the full plate, the tons times 1000 with
					// no decimals ("2.5" becomes "2500"), the price as returned by WzPrice.getFen
					// formatted with no decimals, and the driver's phone.
					CarInfoBean infoBean = new CarInfoBean();
					infoBean.setCar(carCodeSign + carCode);
					// 吨变千克
					infoBean.setNum(String.format("%.0f",
							Double.parseDouble(carNum) * 1000));
					// 元变分
					infoBean.setPrice(String.format("%.0f",
							WzPrice.getFen(price)));
					infoBean.setPhone(carTelNum);
					// The bean and the row view are stored under the same index so that deleting
					// one can find the other.
					conditions.put(index, infoBean);
					// 将车辆信息存入map
					carInfoList.put(index, mInfoView);
					mInfoLayout.addView(mInfoView);
					// Delete clicks come back to this onClick under the cancel-button case, which
					// opens cancelDialog.
					mClearImg.setOnClickListener(this);
					index++;
				}
				// The footer is recomputed from number and the current price, not from allPrice.
				resetFooter();
				break;
			case R.id.rl_ordermgr_perfectorder_productsource:
				// Without a connection the click does nothing and shows no message.
				if (NetConnection.checkConnection(this)) {
					// 点击把页面跳到选择商品来源界面时，再请求商品来源数据，前提是有网络
					Intent source = new Intent(this, ProductSourceActivity.class);
					startActivityForResult(source, REQUEST_CODE_SOURCE);
				}

				break;
			case R.id.rl_ordermgr_perfectorder_productname:
				// 客户id不能为空，否则商品不能显示
				if (TextUtils.isEmpty(companyId)) {
					ToastUtils.showToast(this, "客户id不能为空", Toast.LENGTH_LONG);
					break;
				}
				Intent products = new Intent(this, ProductListActivity.class);
				products.putExtra("company_id", companyId);
				startActivityForResult(products, REQUEST_CODE_PRODUCT);
				break;
			case R.id.rl_ordermgr_perfectorder_type:
				showTypePop();
				break;
			case R.id.rl_ordermgr_perfectorder_time:
				// The date picker writes straight into mOilExtractionTimeTxt; the value reaches
				// aptime on the next click.
				new DataUtils(PerfectActivity.this, mOilExtractionTimeTxt)
						.pickDateDialog();
				break;
			case R.id.tv_ordermgr_perfectorder_oilextraction_info:
				showCarPop();
				break;
			case R.id.btn_ordermgr_perfectorder_submit:
				// Submitting rebuilds tempList first, then requires at least one row, a companyId,
				// a productId and a type; while offline nothing happens.
				if (NetConnection.checkConnection(this)) {
					getTemplist();
					if (tempList.size() == 0) {
						ToastUtils.showToast(this, "车辆信息不能为空", Toast.LENGTH_LONG);
						break;
					}
					if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(type)) {
						ToastUtils.showToast(this, "信息不完整", Toast.LENGTH_LONG);
						break;
					}
					perfectOrder();
				}
				break;
			case R.id.iv_ordermgr_perfectorder_cancel:

				cancelDialog(view);
				break;
		}
	}

	/**
	 * Uses 12 text size while the plate field is empty or blank and 14 once it has content.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(mCarCodeEt.getText().toString().trim())) {
				mCarCodeEt.setTextSize(12F);
			} else {
				mCarCodeEt.setTextSize(14F);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Clears and refills tempList from conditions, so repeated submits never duplicate rows. The
	 * order follows HashMap iteration over the Integer keys, not the order in which rows were
	 * added.
	 */
	private List<CarInfoBean> getTemplist() {
		tempList.clear();
		Set<Map.Entry<Integer, CarInfoBean>> items = conditions
				.entrySet();
		Iterator<Map.Entry<Integer, CarInfoBean>> iter = items.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, CarInfoBean> entry = iter.next();
			CarInfoBean bean = entry.getValue();
			tempList.add(bean);
		}
		return tempList;
	}

	/**
	 * 重新计算吨跟金额
	 *
	 */
	private void resetData(View deleteView) {
		// Subtracts the deleted row's displayed tons from number and recomputes allPrice as price
		// times the remaining tons. For example, number 5.5, a deleted row of 2.5 and price 4000
		// leave 3.0 tons and 12000. If the row's quantity text is empty, the total is set to 0.
		double newNum;
		TextView deleteNum = (TextView) deleteView
				.findViewById(R.id.tv_ordermgr_perfectorder_num);
		if (TextUtils.isEmpty(deleteNum.getText().toString())) {
			newNum = 0;
		} else {

			newNum = number
					- Double.parseDouble(deleteNum.getText().toString());
		}
		double allprice = Double.parseDouble(price) * newNum;
		allPrice = allprice;
		number = newNum;
		String footerNum = NumUtils.getNum(String.format("%.3f", number));
		mFooterNum.setText(footerNum);
		mFooterPrice.setText(WzPrice.qianweifenge(allPrice));
	}

	/**
	 * 提交完善订单
	 *
	 */
	private void perfectOrder() {
		// Builds the edit request from the current fields; tempList must already be refreshed by
		// getTemplist, as the submit handler does.
		OrderListEditRequestBean orderEdit = new OrderListEditRequestBean();
		orderEdit.adminid = OrderMgr.getInstance().getAdminid();
		orderEdit.orderid = orderid;
		// Every completed order is sent with state "110".
		orderEdit.state = "110";
		orderEdit.companyid = companyId;
		orderEdit.productid = productId;
		// The date picker's placeholder text is sent as an empty string.
		orderEdit.aptime = aptime.equals("请选择提油时间") ? "" : aptime;
		orderEdit.note = TextUtils.isEmpty(mNoteEt.getText().toString().trim())?"":mNoteEt.getText().toString().trim();
		// "装车付" maps to "0" and "客存付" to "1"; any other type maps to "2".
		if (type.equals("装车付")) {
			orderEdit.ordertype = "0";
		} else if (type.equals("客存付")) {
			orderEdit.ordertype = "1";
		} else {
			orderEdit.ordertype = "2";
		}
		orderEdit.serviceInfo = JsonUtils.changeArrayDateToJson(tempList);
		HttpRequestBaseFilter tRbf = orderEdit.fillter();
		// The request is created and run only when the filter's bFilterFlag is true; on success,
		// onFinish receives REQUEST_CODE_PERFECT.
		if (tRbf.bFilterFlag) {
			OrderListEditRequest editRequest = new OrderListEditRequest(this, PublicMgr.getInstance().getNetQueue(),
					this, orderEdit, "perfect", REQUEST_CODE_PERFECT);
			editRequest.run();
		}
	}

	/**
	 * The money total is number times the current price, so the footer reflects a product change;
	 * for example, 3.0 tons at 4000 shows 12000.
	 */
	private void resetFooter() {
		String footerNum = NumUtils.getNum(String.format("%.3f", number));
		mFooterNum.setText(footerNum);
		mFooterPrice.setText(WzPrice.qianweifenge(number * Double.parseDouble(price)));
	}

	/**
	 * 汽车牌号验证
	 *
	 */
	public static boolean isCarNumberNO(String carNumber) {
		String carNumRegex = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}";
		if (TextUtils.isEmpty(carNumber))
			return false;
		else
			return carNumber.matches(carNumRegex);
	}

	// 实现回调方法，根据需要的功能逻辑重写回调方法, 后续操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results leave every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SOURCE:
					ProductSourceInnerBean sourceInnerBean = (ProductSourceInnerBean) data
							.getSerializableExtra("source");
					if (sourceInnerBean != null) {
						// The product picker is opened with companyId, so a new source changes
						// which products can be picked next; the former product is picked again.
						if (!TextUtils.equals(companyId, sourceInnerBean.getCompanyid())) {
							productId = null;
							mProductNameTxt.setText("");
						}
						companyId = sourceInnerBean.getCompanyid();
						mProductSourceTxt.setText(sourceInnerBean.getName());
					}
					// 切换商品来源，只把商品来源更换，客户名称不改变
					break;
				case REQUEST_CODE_PRODUCT:
					ProductListInnerBean listInnerBean = (ProductListInnerBean) data
							.getSerializableExtra("list");
					if (listInnerBean != null) {
						// Rows already added take this new price, as rows added later and the
						// footer do.
						price = WzPrice.getTwoDecimalPlacesPrice(listInnerBean.getPrice());
						productId = listInnerBean.getProductid();
						mProductNameTxt.setText(listInnerBean.getName());
						// Each existing row is re-priced: its tons are read back from the row's
						// displayed quantity, its unit price and total texts are rewritten, and
						// its bean gets the new price.
						for (Map.Entry<Integer, CarInfoBean> entry : conditions.entrySet()) {
							View row = carInfoList.get(entry.getKey());
							double tons = Double.parseDouble(((TextView) row.findViewById(R.id.tv_ordermgr_perfectorder_num)).getText().toString());
							((TextView) row.findViewById(R.id.tv_ordermgr_perfectorder_singleprice)).setText(String.format("%.0f", Double.parseDouble(price)));
							((TextView) row.findViewById(R.id.tv_ordermgr_perfectorder_allprice)).setText("￥" + WzPrice.qianweifenge(Double.parseDouble(price) * tons));
							entry.getValue().setPrice(String.format("%.0f", WzPrice.getFen(price)));
						}
						resetFooter();
					}
					break;
			}
		}
	}

	/**
	 * Inputs are cleared only while the popup is showing, which covers both cancelling and a
	 * successful confirm.
	 */
	private void closePop() {
		if (mCarInfoPop != null && mCarInfoPop.isShowing()) {
			driverPhone.setText("");
			mCarCodeEt.setText("");
			mCarNumEt.setText("");
			mCarInfoPop.dismiss();
		}

	}

	/**
	 * 关闭手机键盘
	 *
	 */
	private void closeInputMethod() {
		// Hides the keyboard through the window token of mNoTxt, a view in the vehicle popup, and
		// only when the manager reports itself active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(mNoTxt.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 实现回调方法，根据需要的功能逻辑重写回调方法
	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		// After the edit succeeds, the caller gets RESULT_OK with flag 1 and this screen finishes.
		super.onFinish(threadName, flag, respond);
		switch (flag) {
			case REQUEST_CODE_PERFECT:
				ToastUtils.showToast(this, "完善成功", Toast.LENGTH_LONG);
				Intent intent = new Intent();
				intent.putExtra("flag", 1);
				setResult(RESULT_OK, intent);
				finish();
				break;

		}
	}

	// 实现回调方法，根据需要的功能逻辑重写回调方法
	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode,
								String strMsg) {
		return super.onRequestErr(threadName, flag, nRCode, strMsg);
	}

	/**
	 * 关闭手机输入键盘
	 */
	public void closeInput(View view){
		// 隐藏手机输入键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard attached to the given view's window; the prefix-panel click passes
		// mCarCodeTxt.
		assert imm != null;
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
