/*
 * Shows a paged list of orders that the user narrows with three filter popups: seller, company,
 * and a combined panel for order state, order date range and land-auction date range. Each popup
 * choice is stored in shared fields (saleid, companyid, state, start_time and the others).
 * processLogic or a pull gesture then builds a request bean from those fields and sends it, using
 * the finance request when the intent extra "flag" is "0" and the normal order request otherwise.
 * Replies arrive in onFinish keyed by request code, and refreshUI fills the popup adapters and the
 * list and advances the page counter. initView must run before setOnClickListener, because the
 * listeners are attached to views that initView creates.
 */
package com.melvero.saleconsumeractivity.order.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.WZMyDialog;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.CheckUtils;
import com.melvero.saleconsumeractivity.base.utils.DataUtils;
import com.melvero.saleconsumeractivity.base.view.ListViewNoScroll;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderDetailActivity;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.adapter.CompanyPopAdapter;
import com.melvero.saleconsumeractivity.order.adapter.SalePopAdapter;
import com.melvero.saleconsumeractivity.order.adapter.StateleftPopAdapter;
import com.melvero.saleconsumeractivity.order.adapter.StaterightPopAdapter;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchCompanyBean;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchSaleBean;
import com.melvero.saleconsumeractivity.order.protocol.ExportOrderRequest;
import com.melvero.saleconsumeractivity.order.protocol.ExportOrderRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.FinanceOrderRequest;
import com.melvero.saleconsumeractivity.order.protocol.FinanceOrderRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderSearchR;
import com.melvero.saleconsumeractivity.order.protocol.OrderSearchRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderSearchRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单查询页面
 */
public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to each request and matched in onFinish; the *_LOADER codes mark
	 * load-more requests and the others mark a fresh first-page search.
	 */
	private final int REQUEST_CODE_SEARCH = 123;
	private final int REQUEST_CODE_EXPORT = 12;
	private final int REQUEST_CODE_SEARCH_LOADER = 456;
	/**
	 * 财务搜索订单标记
	 */
	private final int REQUEST_CODE_FINANCE_SEARCH = 111;
	private final int REQUEST_CODE_FINANCE_SEARCH_LOADER = 222;
	/** 列表数据 */
	private ListView m_ListView;
	/** 列表下拉刷新 */
	private PtrClassicFrameLayout m_PullToRefreshLayout;
	// 销售
	/** 筛选条件适配器 */
	private SalePopAdapter mAdapter;
	/** 销售 */
	private RadioButton m_SaleBtn;
	/** 透明view */
	private View mSaleTransView;
	/** 销售筛选 */
	private ListView m_SaleView;
	/** 销售筛选PopupWindow */
	private PopupWindow m_salePopupWindow;
	// 公司
	/** 透明view */
	private View mCompanyTransView;
	/** 公司 */
	private RadioButton m_CompanyBtn;
	/** 公司的筛选view */
	private ListView m_CompanyView;
	/** 公司筛选适配器 */
	private CompanyPopAdapter mCompanyAdapter;
	/** 公司筛选PopupWindow */
	private PopupWindow m_companyPopupWindow;
	// 搜索
	/** 搜索 */
	private RadioButton m_SelectorBtn;
	/** 右侧点击筛选条件状态的view */
	private ListViewNoScroll m_SelectorListView;
	/**
	 * 点击导出按钮
	 */
	private TextView m_ExportTv;
	/** 左侧筛选条件view */
	private ListViewNoScroll m_SelectorLeftListView;
	/** 筛选状态适配器 */
	private StateleftPopAdapter mSelectorAdapter;
	/** 选择状态筛选 */
	private StaterightPopAdapter mStateAdapter;
	/** 筛选透明view */
	private View mSelectorView;
	/** 时间筛选 */
	private LinearLayout m_TimeLayout;
	/** 适配器 */
	private OrderSearchAdapter searchAdapter;
	/** PopuwindowView */
	private PopupWindow m_selectorPopupWindow;
	// 列表数据
	/** 数据集合 */
	private List<OrderSearchInnerBean> list;
	/** 搜索R */
	private OrderSearchR searchR;
	/**
	 * Page number sent with the next list request; processLogic resets it to 1 and refreshUI
	 * raises it after each reply that still has more pages.
	 */
	private int page;
	/** 订单类型 */
	private String type;
	/** 是否第一次点击销售、公司、筛选 */
	private boolean isClickedSale, isClickedCompany, isClickedSelector;
	/** 筛选左侧选中的位置 */
	private int selectLeftid;
	/** 筛选右侧选中的位置 */
	private int selectid;
	/** 提交按钮 */
	private TextView mSureTxt;
	/**
	 * 重置按钮
	 */
	private TextView mResetTxt;
	// 财务
	private String flag;
	/** 时间选择 */
	private RelativeLayout mStartLayout, mEndLayout;
	private TextView mStartTimeTxt, mEndTimeTxt;
	
	/** 土拍时间选择 */
	private LinearLayout m_AptTimeLayout;
	private RelativeLayout mAptStartLayout, mAptEndLayout;
	/** 土拍开始结束时间 */
	private TextView  mAptStartTimeTxt, mAptEndTimeTxt;
	
	/** 判断请求当前条件 1为销售，2为公司，3为条件筛选*/
	private int m_CurSearchType =  1;
	/** 销售 */
	private  String sale = "全部";
	/**
	 * Empty string means no seller filter; set from the seller popup and copied into the search
	 * and export beans.
	 */
	private  String saleid = "";
	/** 公司 */
	private  String company = "全部";
	/**
	 * Empty string means no company filter; set from the company popup.
	 */
	private  String companyid = "";
	/** 状态 */
	private  String stateid = "";
	/**
	 * Label of the state row last tapped in the right list; the request builders turn it into
	 * stateid, and reset sets it to "".
	 */
	private String state = "全部";
	/** 时间 */
	private String start_time = "", end_time = "";
	/** 土拍时间 */
	private String apt_start_time = "", apt_end_time = "";
	/**
	 * Email last typed in the export dialog, kept only after it passes the empty and format
	 * checks.
	 */
	private String strEmail;
	private Dialog dialog;
	
	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false, so it is returned for BaseActivity to
		// place rather than added to container here.
		return inflater.inflate(R.layout.ordermgr_ordersearch_act, container, false);
	}
	
	@Override
	protected void initView() {
		// A value of "0" selects the finance state labels here and the finance request in
		// processLogic and the load-more handler.
		flag = getIntent().getStringExtra("flag");
		m_TitleTxt.setText(getResources().getString(R.string.order_search_title));
		m_TitleBackLayout.setVisibility(View.VISIBLE);
		list = new ArrayList<>();
		m_ListView = (ListView) getViewById(R.id.lv_ordermgr_search);
		m_SaleBtn = (RadioButton) getViewById(R.id.rb_ordermgr_ordersearch_sale);
		m_CompanyBtn = (RadioButton) getViewById(R.id.rb_ordermgr_ordersearch_company);
		m_SelectorBtn = (RadioButton) getViewById(R.id.rb_ordermgr_ordersearch_selector);
		m_PullToRefreshLayout = (PtrClassicFrameLayout) getViewById(R.id.ordermgr_search_layout);
		m_ExportTv = (TextView) getViewById(R.id.tv_export_order_list);
		// Each adapter is created only when its field is still null, so the views keep their
		// adapter if initView is called again.
		if(searchAdapter == null){
			searchAdapter = new OrderSearchAdapter(OrderSearchActivity.this);
			m_ListView.setAdapter(searchAdapter);
		}
		// 销售、公司
		// 销售
		View sale_popView = LayoutInflater.from(this).inflate(R.layout.ordermgr_ordersearch_pop, null);
		m_SaleView = (ListView) sale_popView.findViewById(R.id.lv_ordermgr_ordersearch_sale_pop);
		mSaleTransView = sale_popView.findViewById(R.id.view_ordermgr_ordersearch_sale);
		if(mAdapter == null){
			mAdapter = new SalePopAdapter(this);
			m_SaleView.setAdapter(mAdapter);
			// Marks row 0 as selected so the list opens with its first entry highlighted.
			mAdapter.setClicked(true,0);
		}
		m_salePopupWindow = new PopupWindow(sale_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 公司
		View company_popView = LayoutInflater.from(this).inflate(R.layout.ordermgr_ordersearch_company_pop, null);
		m_CompanyView = (ListView) company_popView.findViewById(R.id.lv_ordermgr_ordersearch_company_pop);
		mCompanyTransView = company_popView.findViewById(R.id.view_ordermgr_ordersearch_company);
		if(mCompanyAdapter == null){
			mCompanyAdapter = new CompanyPopAdapter(this);
			m_CompanyView.setAdapter(mCompanyAdapter);
			mCompanyAdapter.setClicked(true, 0);
		}
		m_companyPopupWindow = new PopupWindow(company_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 搜索
		View selector_pop = LayoutInflater.from(this).inflate(R.layout.ordermgr_ordersearch_selector, null);
		m_SelectorListView = (ListViewNoScroll) selector_pop.findViewById(R.id.lv_ordermgr_ordersearch_right);
		m_SelectorLeftListView = (ListViewNoScroll) selector_pop.findViewById(R.id.lv_ordermgr_ordersearch_left);
		m_TimeLayout = (LinearLayout) selector_pop.findViewById(R.id.ll_ordermgr_ordersearch_time);
		// 土拍时间
		m_AptTimeLayout = (LinearLayout) selector_pop.findViewById(R.id.ll_order_apt_time);
		mStartTimeTxt = (TextView) selector_pop.findViewById(R.id.tv_ordermgr_ordersearch_starttime);
		mEndTimeTxt = (TextView) selector_pop.findViewById(R.id.tv_ordermgr_ordersearch_endtime);
		// 土拍开始结束时间
		mAptStartTimeTxt = (TextView) selector_pop.findViewById(R.id.tv_order_apt_starttime);
		mAptEndTimeTxt = (TextView) selector_pop.findViewById(R.id.tv_order_apt_endtime);
		mResetTxt = (TextView) selector_pop.findViewById(R.id.tv_ordermgr_ordersearch_selector_reset);
		mSureTxt = (TextView) selector_pop.findViewById(R.id.tv_ordermgr_ordersearch_selector_sure);
		mSelectorView = selector_pop.findViewById(R.id.view_ordermgr_ordersearch_selector);
		// 筛选时间
		mStartLayout = (RelativeLayout) selector_pop.findViewById(R.id.rl_ordermgr_ordersearch_start);
		mEndLayout = (RelativeLayout) selector_pop.findViewById(R.id.rl_ordermgr_ordersearch_end);
		// 土拍开始结束时间
		mAptStartLayout = (RelativeLayout) selector_pop.findViewById(R.id.rl_order_apt_start);
		mAptEndLayout = (RelativeLayout) selector_pop.findViewById(R.id.rl_order_apt_end);
		if(mSelectorAdapter == null){
			// Left column rows: position 0 shows the state list, position 1 shows the order date
			// pickers, and any other position shows the land-auction date pickers (see the
			// listener in setOnClickListener).
			mSelectorAdapter = new StateleftPopAdapter(this,getResources().getStringArray(R.array.selector));
			m_SelectorLeftListView.setAdapter(mSelectorAdapter);
		}
		if(mStateAdapter == null){
			// 判断是否是财务
			if(flag.equals("0")){
				mStateAdapter = new StaterightPopAdapter(this,getResources().getStringArray(R.array.finance_state));
			}else{
				mStateAdapter = new StaterightPopAdapter(this,getResources().getStringArray(R.array.state));
			}
			m_SelectorListView.setAdapter(mStateAdapter);
			// Row 0 of the state list starts selected.
			mStateAdapter.setClicked(true,0);
		}
		// All three popups share the same size: full width and as tall as their content.
		m_selectorPopupWindow = new PopupWindow(selector_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 展示销售
	 */
	@SuppressLint("NewApi")
	private void showSalePop() {
		// Giving the popup a background together with focusable and outside-touchable lets a touch
		// outside it or the back key dismiss it, which then runs the dismiss listener below.
		m_salePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_salePopupWindow.setFocusable(true);
		m_salePopupWindow.setOutsideTouchable(true);
		// android 7.0系统，PopupWindow在按钮下方显示
		if (Build.VERSION.SDK_INT == 24) {
			int[] a = new int[2];
			m_SaleBtn.getLocationInWindow(a);
			m_salePopupWindow.showAtLocation(m_SaleBtn, 0, 0, a[1] + m_SaleBtn.getHeight());
		} else {
			m_salePopupWindow.showAsDropDown(m_SaleBtn, 0, 1);
		}
		m_salePopupWindow.update();
		// 监听PopWindow消失事件
		m_salePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isClickedSale = false;
				isClickedCompany = false;
				isClickedSelector = false;
				switch (m_CurSearchType) {
				case 1:
					m_CurSearchType = 1;
					m_SaleBtn.setChecked(true);
					m_CompanyBtn.setChecked(false);
					break;
				case 2:
					m_CurSearchType = 2;
					m_SaleBtn.setChecked(false);
					m_CompanyBtn.setChecked(true);
					break;
				case 3:
					m_CurSearchType = 3;
					m_SaleBtn.setChecked(false);
					m_CompanyBtn.setChecked(false);
					break;
				default:
					break;
			}
			}
		});
	}
	
	/**
	 * 展示筛选
	 */
	@SuppressLint("NewApi")
	private void showStatePop(){
		// Same show and dismiss handling as showSalePop, anchored under the selector button.
		m_selectorPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_selectorPopupWindow.setFocusable(true);
		m_selectorPopupWindow.setOutsideTouchable(true);
		// android 7.0系统，PopupWindow在按钮下方显示
		if (Build.VERSION.SDK_INT == 24) {
			int[] a = new int[2];
			m_SelectorBtn.getLocationInWindow(a);
			m_selectorPopupWindow.showAtLocation(m_SelectorBtn, 0, 0, a[1] + m_SelectorBtn.getHeight());
		} else {
			m_selectorPopupWindow.showAsDropDown(m_SelectorBtn, 0, 1);
		}
		m_selectorPopupWindow.update();
		// 监听PopWindow消失事件
		m_selectorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isClickedSale = false;
				isClickedCompany = false;
				isClickedSelector = false;
				switch (m_CurSearchType) {
					case 1:
						m_CurSearchType = 1;
						m_SaleBtn.setChecked(true);
						m_CompanyBtn.setChecked(false);
						break;
					case 2:
						m_CurSearchType = 2;
						m_SaleBtn.setChecked(false);
						m_CompanyBtn.setChecked(true);
						break;
					case 3:
						m_CurSearchType = 3;
						m_SaleBtn.setChecked(false);
						m_CompanyBtn.setChecked(false);
						break;
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * 展示公司
	 */
	@SuppressLint("NewApi")
	private void showCompanyPop() {
		// Same show and dismiss handling as showSalePop, anchored under the company button.
		m_companyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_companyPopupWindow.setFocusable(true);
		m_companyPopupWindow.setOutsideTouchable(true);
		// android 7.0系统，PopupWindow在按钮下方显示
		if (Build.VERSION.SDK_INT == 24) {
			int[] a = new int[2];
			m_CompanyBtn.getLocationInWindow(a);
			m_companyPopupWindow.showAtLocation(m_CompanyBtn, 0, 0, a[1] + m_CompanyBtn.getHeight());
		} else {
			m_companyPopupWindow.showAsDropDown(m_CompanyBtn, 0, 1);
		}
		m_companyPopupWindow.update();
		// 监听PopWindow消失事件
		m_companyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isClickedSale = false;
				isClickedCompany = false;
				isClickedSelector = false;
				switch (m_CurSearchType) {
					case 1:
						m_CurSearchType = 1;
						m_SaleBtn.setChecked(true);
						m_CompanyBtn.setChecked(false);
						break;
					case 2:
						m_CurSearchType = 2;
						m_SaleBtn.setChecked(false);
						m_CompanyBtn.setChecked(true);
						break;
					case 3:
						m_CurSearchType = 3;
						m_SaleBtn.setChecked(false);
						m_CompanyBtn.setChecked(false);
						break;
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * 销售
	 */
	private void sale(){
		// isClickedSale makes the button a toggle: the first tap opens the popup and a second tap
		// before dismissal closes it.
		if(!isClickedSale){
			isClickedSale =true;
			m_SaleBtn.setChecked(true);
			m_CompanyBtn.setChecked(false);
			// The selector button is unchecked only when no state is chosen and both order dates
			// still show the placeholder.
			if(TextUtils.isEmpty(state) && (start_time.equals("请选择") && end_time.equals("请选择"))){
				m_SelectorBtn.setChecked(false);
			}
			showSalePop();
		}else{
			closeSalePop();
		}
	}
	
	/**
	 * 筛选
	 */
	private void selector(){
		if(!isClickedSelector){
			isClickedSelector =true;
			// Unlike the seller and company tabs, which change m_CurSearchType only when a row is
			// picked, opening the filter panel switches the current search type to 3 right away.
			m_CurSearchType = 3;
			m_SelectorBtn.setChecked(true);
			m_CompanyBtn.setChecked(false);
			m_SaleBtn.setChecked(false);
			showStatePop();
		}else{
			closeStatePopWindow();
		}
	}
	
	/**
	 * 公司
	 */
	private void company(){
		// Toggles the company popup the same way sale() toggles the seller popup.
		if(!isClickedCompany){
			isClickedCompany = true;
			m_SaleBtn.setChecked(false);
			m_CompanyBtn.setChecked(true);
			if(TextUtils.isEmpty(state) && (start_time.equals("请选择") && end_time.equals("请选择"))){
				m_SelectorBtn.setChecked(false);
			}
			showCompanyPop();
		}else{
			closeCompanyPop();
		}
	}
	
	/**
	 * 关闭状态筛选菜单
	 */
	private void closeStatePopWindow(){
		// Each close method checks for null and showing, so calling it when the popup is already
		// closed does nothing.
		if (m_selectorPopupWindow != null && m_selectorPopupWindow.isShowing()) {
			m_selectorPopupWindow.dismiss();
		}
	}
	
	/**
	 * 关闭公司筛选菜单
	 */
	private void closeCompanyPop() {
		if (m_companyPopupWindow != null && m_companyPopupWindow.isShowing()) {
			m_companyPopupWindow.dismiss();
		}
	}
	
	/**
	 * 关闭销售筛选菜单
	 */
	private void closeSalePop() {
		if (m_salePopupWindow != null && m_salePopupWindow.isShowing()) {
			m_salePopupWindow.dismiss();
		}
	}
	
	@Override
	protected void setOnClickListener() {
		// 土拍开始搜索时间
		mAptStartLayout.setOnClickListener(this);
		mAptEndLayout.setOnClickListener(this);
		m_ExportTv.setOnClickListener(this);
		mSelectorView.setOnClickListener(this);
		// 筛选时间
		mStartLayout.setOnClickListener(this);
		mEndLayout.setOnClickListener(this);
		// 搜索重置
		mResetTxt.setOnClickListener(this);
		// 搜索提交
		mSureTxt.setOnClickListener(this);
		// 公司透明view
		mCompanyTransView.setOnClickListener(this);
		// 销售透明view
		mSaleTransView.setOnClickListener(this);
		// 销售
		m_SaleBtn.setOnClickListener(this);
		// 公司
		m_CompanyBtn.setOnClickListener(this);
		// 搜索
		m_SelectorBtn.setOnClickListener(this);
		m_NonetRequetBtn.setOnClickListener(this);
		// Load-more finishes the gesture at once when offline and otherwise requests the next page
		// with a loader code. Refresh goes through processLogic, which resets page to 1.
		m_PullToRefreshLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if(!NetConnection.checkConnection(OrderSearchActivity.this)){
					frame.refreshComplete();
					return;
				}
				closeRequestDialog();
				// Both request methods read the page that refreshUI last advanced, so load-more
				// fetches the page after the last one received.
				if(flag.equals("0")){
					requestFinanceDate(REQUEST_CODE_FINANCE_SEARCH_LOADER);
				}else{
					requestDate(REQUEST_CODE_SEARCH_LOADER);
				}
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				closeRequestDialog();
				processLogic();
			}
		});
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if(!NetConnection.checkConnection(OrderSearchActivity.this)){
					return;
				}
				// An order state of "0" opens the detail page with type 1, and every other state
				// opens it with type 2. The type is passed as an int extra beside "orderid".
				OrderSearchInnerBean innerBean = (OrderSearchInnerBean) adapterView.getItemAtPosition(i);
				if(innerBean != null){
					if(innerBean.getState().equals("0")){
						type = "1";
					}else{
						type = "2";
					}
					// 前往详情页面
					Intent intent = new Intent(OrderSearchActivity.this,OrderDetailActivity.class);
					intent.putExtra("orderid",innerBean.getOrderid());
					intent.putExtra("type",Integer.parseInt(type));
					startActivity(intent);
				}
			}
		});
		// 销售
		m_SaleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Picking a row records seller as the current search type, closes the popup and
				// reloads page 1 with the new filter.
				mAdapter.setClicked(true,i);
				m_CurSearchType = 1;
				closeSalePop();
				OrderSearchSaleBean bean = (OrderSearchSaleBean) adapterView.getItemAtPosition(i);
				sale = bean.getSeller_name();
				// The "全部" row clears both name and id, so no seller filter is sent, and restores
				// the button's default caption.
				if(sale.equals("全部")){
					m_SaleBtn.setText("销售");
					sale = "";
					saleid = "";
				}else{
					m_SaleBtn.setText(sale);
					saleid = bean.getSellerid();
				}
				processLogic();
			}
		});
		// 公司
		m_CompanyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Mirrors the seller handler for companies. The "全部" row clears the filter and the
				// button caption goes back to "炼厂".
				mCompanyAdapter.setClicked(true,i);
				m_CurSearchType = 2;
				closeCompanyPop();
				OrderSearchCompanyBean companyBean = (OrderSearchCompanyBean) adapterView.getItemAtPosition(i);
				company = companyBean.getComname();
				if(company.equals("全部")){
					m_CompanyBtn.setText("炼厂");
					company = "";
					companyid = "";
				}else{
					m_CompanyBtn.setText(company);
					companyid = companyBean.getCompanyid();
				}
				processLogic();
			}
		});
		// 左侧状态
		m_SelectorLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mSelectorAdapter.setClicked(true,i);
				// selectLeftid tells the reset button which of the three categories to clear.
				selectLeftid = i;
				if(i == 1){
					m_TimeLayout.setVisibility(View.VISIBLE);
					m_SelectorListView.setVisibility(View.GONE);
					m_AptTimeLayout.setVisibility(View.GONE);
				}else if(i == 0){
					m_AptTimeLayout.setVisibility(View.GONE);
					m_TimeLayout.setVisibility(View.GONE);
					m_SelectorListView.setVisibility(View.VISIBLE);
				}else{
					m_AptTimeLayout.setVisibility(View.VISIBLE);
					m_TimeLayout.setVisibility(View.GONE);
					m_SelectorListView.setVisibility(View.GONE);
				}
			}
		});
		// 右侧状態
		m_SelectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only the label and row are stored here; no request is sent until the confirm
				// button is pressed, and stateid is derived when the request is built.
				selectid = i;
				state = (String) adapterView.getItemAtPosition(i);
				mStateAdapter.setClicked(true,i);
			}
		});
	}
	
	/**
	 * Offline, it shows the no-data view with its retry button and hides the list. Online, it
	 * starts again from page 1 using a non-loader request code, so refreshUI replaces the list
	 * instead of appending to it.
	 */
	@Override
	protected void processLogic() {
		// 展示列表
		if(!NetConnection.checkConnection(OrderSearchActivity.this)){
			showNoDateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
		}else{
			showNoDateView(View.GONE);
			m_PullToRefreshLayout.setVisibility(View.VISIBLE);
			page = 1;
			if(flag.equals("0")){
				requestFinanceDate(REQUEST_CODE_FINANCE_SEARCH);
			}else{
				requestDate(REQUEST_CODE_SEARCH);
			}
		}
	}
	
	/**
	 * 财务请求网络
	 * @param requestCode
	 */
	private void requestFinanceDate(int requestCode){
		// Builds the finance search from the shared filter fields and sends it only when the
		// bean's fillter() check sets bFilterFlag; when the flag is false no request is sent.
		FinanceOrderRequestBean searchBean = new FinanceOrderRequestBean();
		searchBean.adminid = OrderMgr.getInstance().getAdminid();
		searchBean.page = page;
		// 销售
		searchBean.sellerid = saleid;
		// 公司
		searchBean.companyid = companyid;
		// 状态
		if(!TextUtils.isEmpty(state)){
			switch (state){
				case "待确认":
					stateid = "0";
					break;
				case "待付款":
					stateid = "120";
					break;
				case "待装车":
					stateid = "110";
					break;
				case "已完成":
					stateid = "170";
					break;
				case "已取消":
					stateid = "180";
					break;
				case "全部":
					stateid = "";
					break;
			}
		}
		// 时间
		if((start_time.equals("请选择") || end_time.equals("请选择"))){
			start_time = "";
			end_time = "";
		}
		searchBean.stateid = stateid;
		searchBean.startdate = start_time;
		searchBean.enddate = end_time;
		// 土拍订单时间
		if(apt_start_time.equals("请选择") || apt_end_time.equals("请选择")){
			apt_start_time = "";
			apt_end_time = "";
		}
		searchBean.aptime_startdate = apt_start_time;
		searchBean.aptime_enddate = apt_end_time;
		HttpRequestBaseFilter tRbf = searchBean.fillter();
		if (tRbf.bFilterFlag) {
			// The finance request is built with the action name "productlist", while requestDate
			// uses "order_list".
			FinanceOrderRequest financeRequest = new FinanceOrderRequest(this, PublicMgr.getInstance().getNetQueue(), this, searchBean, "productlist", requestCode);
			financeRequest.run();
		}
	}
	
	/**
	 * 网络请求数据
	 * @param requestCode
	 */
	private void requestDate(int requestCode){
		// Same field mapping as requestFinanceDate, sent as a normal order search; the two methods
		// must stay in step when a filter is added.
		OrderSearchRequestBean searchBean = new OrderSearchRequestBean();
		searchBean.adminid = OrderMgr.getInstance().getAdminid();
		searchBean.page = page;
		// 销售
		searchBean.sellerid = saleid;
		// 公司
		searchBean.companyid = companyid;
		// 状态
		if(!TextUtils.isEmpty(state)){
			switch (state){
				case "待确认":
					stateid = "0";
					break;
				case "待付款":
					stateid = "120";
					break;
				case "待装车":
					stateid = "110";
					break;
				case "已完成":
					stateid = "170";
					break;
				case "已取消":
					stateid = "180";
					break;
				case "全部":
					stateid = "";
					break;
			}
		}
		// 时间
		if((start_time.equals("请选择") || end_time.equals("请选择"))){
			start_time = "";
			end_time = "";
		}
		searchBean.stateid = stateid;
		searchBean.startdate = start_time;
		searchBean.enddate = end_time;
		// 土拍订单时间
		if(apt_start_time.equals("请选择") || apt_end_time.equals("请选择")){
			apt_start_time = "";
			apt_end_time = "";
		}
		searchBean.aptime_startdate = apt_start_time;
		searchBean.aptime_enddate = apt_end_time;
		HttpRequestBaseFilter tRbf = searchBean.fillter();
		if (tRbf.bFilterFlag) {
			OrderSearchRequest orderSearchRequest = new OrderSearchRequest(PublicMgr.getInstance().getNetQueue(), this, searchBean, "order_list", requestCode);
			orderSearchRequest.run();
		}
	}
	
	/**
	 * Ends the pull-to-refresh animation for both refresh and load-more gestures.
	 */
	private void gridRefreshComplete(){
		m_PullToRefreshLayout.refreshComplete();
	}
	
	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		// Here the parameter flag is the request code of the reply and hides the String field of
		// the same name.
		super.onFinish(threadName, flag, respond);
		// Runs for every successful reply, the export reply included, so a pending pull gesture
		// always stops.
		gridRefreshComplete();
		switch (flag) {
			// Both first-page and load-more replies go through refreshUI; the page value decides
			// whether the list is cleared or appended to.
			case REQUEST_CODE_SEARCH:
				refreshUI(respond);
				break;
			case REQUEST_CODE_FINANCE_SEARCH:
				refreshUI(respond);
				break;
			case REQUEST_CODE_EXPORT:
				ToastUtils.showToast(this, "导出成功", Toast.LENGTH_LONG);
				break;
			case REQUEST_CODE_SEARCH_LOADER:
				refreshUI(respond);
				break;
			case REQUEST_CODE_FINANCE_SEARCH_LOADER:
				refreshUI(respond);
				break;
		}
	}
	
	/**
	 * 刷新UI
	 * @param respond
	 */
	private void refreshUI(Object respond){
		// Each reply also reloads the seller and company popup lists, and a tab is disabled when
		// its list comes back null or empty.
		searchR = (OrderSearchR) respond;
		if(searchR.getContent().getSellers() == null || searchR.getContent().getSellers().size() == 0){
			m_SaleBtn.setEnabled(false);
		}else{
			m_SaleBtn.setEnabled(true);
			mAdapter.setTypes(searchR.getContent().getSellers());
		}
		if(searchR.getContent().getCompanys() == null || searchR.getContent().getCompanys().size() == 0){
			m_CompanyBtn.setEnabled(false);
		}else{
			m_CompanyBtn.setEnabled(true);
			mCompanyAdapter.setTypes(searchR.getContent().getCompanys());
		}
		// An empty page shows the no-data view and leaves both list and page as they were.
		if(searchR.getContent().getList() == null ||  searchR.getContent().getList().size() == 0){
			showNoDateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
		}else{
			m_ExportTv.setClickable(true);
			showNoDateView(View.GONE);
			m_PullToRefreshLayout.setVisibility(View.VISIBLE);
			// Page 1 replaces the accumulated rows and later pages append to them. The adapter is
			// given the same list object each time.
			if(page == 1){
				list.clear();
			}
			list.addAll(searchR.getContent().getList());
			searchAdapter.setList(list);
			int count = Integer.parseInt(searchR.getContent().getCount());
			// count is taken as the total number of pages. With count 3, replies for pages 1 and 2
			// raise page to 2 and 3, and the reply for page 3 turns load-more off.
			if(onIsLoad(page,count)){
				page++;
			}
		}
	}
	
	/**
	 * 是否加载更多
	 * @param page
	 * @param totalPage
	 * @return
	 */
	private boolean onIsLoad(int page,int totalPage){
		// Load-more stays on only while the page just received is below the total; refresh stays
		// on in both cases.
		if(page < totalPage){
			m_PullToRefreshLayout.setLoaderMore(true);
			m_PullToRefreshLayout.setRefreshDate(true);
			return true;
		}else{
			m_PullToRefreshLayout.setLoaderMore(false);
			m_PullToRefreshLayout.setRefreshDate(true);
			return false;
		}
	}
	
	/**
	 * The same empty view serves two cases: offline, it shows the network icon and retry button;
	 * online, it shows the no-orders image and text.
	 */
	private void showNoDateView(int visible){
		setNoDataViewVisible(visible);
		if (!NetConnection.checkConnection(this)) {
			m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
			m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
			m_NonetRequetBtn.setVisibility(View.VISIBLE);
		} else {
			m_NonetRequetBtn.setVisibility(View.GONE);
			m_NoDataPic.setImageResource(R.mipmap.public_nodata);
			m_NoDataTxt.setText(getResources().getString(R.string.order_nodate));
		}
	}
	
	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
		// Errors get only the base class handling.
		return super.onRequestErr(threadName, flag, nRCode, strMsg);
	}
	
	/** 设置搜索条件选中 */
	private void changeChecked(){
		// Re-applies the check marks for the current search type to all three tabs, the selector
		// tab included; the popups' dismiss listeners leave that tab unchanged.
		switch (m_CurSearchType) {
			case 1:
				m_CurSearchType = 1;
				m_SaleBtn.setChecked(true);
				m_CompanyBtn.setChecked(false);
				m_SelectorBtn.setChecked(false);
				break;
			case 2:
				m_CurSearchType = 2;
				m_SaleBtn.setChecked(false);
				m_CompanyBtn.setChecked(true);
				m_SelectorBtn.setChecked(false);
				break;
			case 3:
				m_CurSearchType = 3;
				m_SaleBtn.setChecked(false);
				m_CompanyBtn.setChecked(false);
				m_SelectorBtn.setChecked(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 导出订单列表
	 * @param request_code_export
	 */
	private void exportOrder(int request_code_export,String email){
		// Export uses the same filter fields, state mapping and placeholder clearing as the search
		// methods, but sends no page. Its reply comes back under REQUEST_CODE_EXPORT, which
		// onFinish answers with a toast.
		ExportOrderRequestBean exportBean = new ExportOrderRequestBean();
		exportBean.adminid = OrderMgr.getInstance().getAdminid();
		exportBean.email = email;
		// 销售
		exportBean.sellerid = saleid;
		// 公司
		exportBean.companyid = companyid;
		// 状态
		if(!TextUtils.isEmpty(state)){
			switch (state){
				case "待确认":
					stateid = "0";
					break;
				case "待付款":
					stateid = "120";
					break;
				case "待装车":
					stateid = "110";
					break;
				case "已完成":
					stateid = "170";
					break;
				case "已取消":
					stateid = "180";
					break;
				case "全部":
					stateid = "";
					break;
			}
		}
		// 时间
		if((start_time.equals("请选择") || end_time.equals("请选择"))){
			start_time = "";
			end_time = "";
		}
		exportBean.startdate = start_time;
		exportBean.enddate = end_time;
		// 土拍订单时间
		if(apt_start_time.equals("请选择") || apt_end_time.equals("请选择")){
			apt_start_time = "";
			apt_end_time = "";
		}
		exportBean.aptime_startdate = apt_start_time;
		exportBean.aptime_enddate = apt_end_time;
		exportBean.stateid = stateid;
		HttpRequestBaseFilter tRbf = exportBean.fillter();
		if (tRbf.bFilterFlag) {
			ExportOrderRequest exportOrderRequest = new ExportOrderRequest(PublicMgr.getInstance().getNetQueue(), this, exportBean, "order_list", request_code_export);
			exportOrderRequest.run();
		}
	}

	/**
	 * 导出订单列表弹窗
	 */
	private void showExportDialog() {
		// The dialog view holds an email field and cancel and export buttons; tapping outside the
		// dialog cancels it.
		int w = 0;
		int h = 0;
		View view = LayoutInflater.from(context).inflate(R.layout.export_order_list_dg, null);
		dialog = new WZMyDialog(context, w, h, view, R.style.ensure_mydialog);
		TextView m_close = (TextView) view.findViewById(R.id.tv_cancel_view);
		TextView m_export = (TextView) view.findViewById(R.id.tv_export_view);
		// 输入邮箱
		final EditText mExportEmail = (EditText) view.findViewById(R.id.et_export_email);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		m_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		m_export.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty email or one that CheckUtils.isEmail rejects shows a toast and keeps
				// the dialog open. A valid email starts the export and closes the dialog.
				strEmail = mExportEmail.getText().toString().trim();
				if(TextUtils.isEmpty(strEmail)){
					ToastUtils.showToast(OrderSearchActivity.this,"请填写邮箱",Toast.LENGTH_LONG);
				}else{
					boolean isEmail = CheckUtils.isEmail(strEmail);
					if(isEmail){
						exportOrder(REQUEST_CODE_EXPORT,strEmail);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}else{
						ToastUtils.showToast(OrderSearchActivity.this,"邮箱格式不正确",Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Every click first copies the four date labels into the shared time fields, so the
		// confirm, reset and export branches use exactly what the panel shows. A date chosen in a
		// picker is only read on the next click.
		start_time = mStartTimeTxt.getText().toString();
		end_time = mEndTimeTxt.getText().toString();
		// 土拍订单时间
		apt_start_time = mAptStartTimeTxt.getText().toString();
		apt_end_time = mAptEndTimeTxt.getText().toString();
		switch (view.getId()) {
			case R.id.rb_ordermgr_ordersearch_sale:
				sale();
				break;
			case R.id.rb_ordermgr_ordersearch_company:
				company();
				break;
			case R.id.rb_ordermgr_ordersearch_selector:
				selector();
				break;
			case R.id.tv_export_order_list:
				// 列表未加载时也视为无可导出订单
				if(searchR == null || searchR.getContent().getList() == null ||  searchR.getContent().getList().size() == 0){
					ToastUtils.showToast(OrderSearchActivity.this,"暂无可导出订单",Toast.LENGTH_LONG);
				}else{
					showExportDialog();
				}
				break;
			case R.id.view_ordermgr_ordersearch_company:
				// Tapping the transparent area under a popup restores the tab check marks and
				// closes that popup.
				changeChecked();
				closeCompanyPop();
				break;
			case R.id.view_ordermgr_ordersearch_sale:
				changeChecked();
				closeSalePop();
				break;
			case R.id.rl_ordermgr_ordersearch_start:
				// Each date picker writes its result straight into the given label; the time
				// fields are filled from it on the next click.
				new DataUtils(this,mStartTimeTxt).pickDateDialog();
				break;
			case R.id.rl_ordermgr_ordersearch_end:
				new DataUtils(this,mEndTimeTxt).pickDateDialog();
				break;
			case R.id.rl_order_apt_start:
				new DataUtils(this,mAptStartTimeTxt).pickDateDialog();
				break;
			case R.id.rl_order_apt_end:
				new DataUtils(this,mAptEndTimeTxt).pickDateDialog();
				break;
			case R.id.view_ordermgr_ordersearch_selector:
				changeChecked();
				closeStatePopWindow();
				break;
			// 重置搜索条件
			case R.id.tv_ordermgr_ordersearch_selector_reset:
				// 状态
				if(selectLeftid == 0){
					state = "";
					stateid = "";
					// Clears the highlight on the last chosen state row and highlights row 0
					// again.
					mStateAdapter.setClicked(false,selectid);
					mStateAdapter.setClicked(true,0);
				}else if(selectLeftid == 1){ // 时间
					start_time = "";
					end_time = "";
					// The labels go back to the placeholder text that the request builders treat
					// as "no date".
					mStartTimeTxt.setText("请选择");
					mStartTimeTxt.setTextColor(getResources().getColor(R.color.input_text_color));
					mEndTimeTxt.setText("请选择");
					mEndTimeTxt.setTextColor(getResources().getColor(R.color.input_text_color));
				}else{ // 土拍时间
					apt_start_time = "";
					apt_end_time = "";
					mAptStartTimeTxt.setText("请选择");
					mAptStartTimeTxt.setTextColor(getResources().getColor(R.color.input_text_color));
					mAptEndTimeTxt.setText("请选择");
					mAptEndTimeTxt.setTextColor(getResources().getColor(R.color.input_text_color));
				}
				break;
			case R.id.tv_ordermgr_ordersearch_selector_sure:
				// An end date earlier than its start date in either range shows a toast and leaves
				// the popup open without a request. Ranges with an end or start still at the
				// placeholder "请选择" are not checked.
				if(!start_time.equals("请选择") && !end_time.equals("请选择") && (DateTimeUtil.getChangeTime(end_time) < DateTimeUtil.getChangeTime(start_time))){
					ToastUtils.showToast(OrderSearchActivity.this,"结束时间不能小于开始时间",Toast.LENGTH_LONG);
				}else if(!apt_start_time.equals("请选择") && !apt_end_time.equals("请选择") && (DateTimeUtil.getChangeTime(apt_end_time) < DateTimeUtil.getChangeTime(apt_start_time))){
					ToastUtils.showToast(OrderSearchActivity.this,"结束时间不能小于开始时间",Toast.LENGTH_LONG);
				}else{
					// The selector button stays checked when any state or date filter is set.
					if(TextUtils.isEmpty(state) && (TextUtils.isEmpty(start_time) && TextUtils.isEmpty(end_time))){
						m_SelectorBtn.setChecked(false);
					}else{
						m_SelectorBtn.setChecked(true);
					}
					// The panel closes before the reload, and processLogic starts from page 1 with
					// the new filters.
					closeStatePopWindow();
					processLogic();
				}
				break;
			case R.id.btn_nonet_request:
				// Retry from the offline view simply runs the first-page search again, which
				// checks the network once more.
				processLogic();
				break;
			default:
				break;
		}
	}
}
