/*
 * Base screen that stacks shared chrome on top of whatever layout a subclass returns. onCreate
 * installs that layout, measures its title bar, then adds a network-status overlay and a no-data
 * overlay, both offset below the title. A NetReceiver is registered in onCreate and unregistered
 * in onDestroy; it shows or hides the status overlay as connectivity changes. The HttpCallback
 * methods drive one lazily created loading dialog, which opens when a request starts and is
 * dismissed when the request finishes, fails or is cancelled. Subclass hooks run last, so they may
 * use every field set here.
 */
package com.melvero.saleconsumeractivity.base.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.WZLoadingDialog2;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.utils.NetUtils;
import com.valvitec.wzframe.wzlog.MyLogUtil;

/**
 * Activity的基类，处理标题栏、加载框、无数据提示与网络状态提示栏
 */
public abstract class BaseActivity extends RootActivity implements
						HttpCallback {
	// 加载框
	protected Dialog mRequestDialog;

	/**
	 * Set to this activity in onCreate; the settings shortcut on the status overlay starts its
	 * activity through it.
	 */
	protected Context context;
	/**
	 * Must be assigned before the two overlay init methods, which inflate with it.
	 */
	protected LayoutInflater m_Inflater;
	// 无网按钮
	protected Button m_NonetRequetBtn;
	// 无数据空布局容器
	protected RelativeLayout m_NodataLayout;
	// 无数据图片
	protected ImageView m_NoDataPic;
	// 无数据
	protected TextView m_NoDataTxt;
	// 无数据
	protected TextView m_NoDataTwoTxt;
	// 标题容器
	protected RelativeLayout m_TitleLayout;
	// 标题名称
	protected TextView m_TitleTxt;
	// 返回键
	protected ImageView m_TitleBackBtn;
	// 选项按钮
	protected ImageView m_TitleOptionBtn;
	// 返回按钮容器
	protected RelativeLayout m_TitleBackLayout;
	// 选项按钮容器
	protected RelativeLayout m_TitleOptionLayout;
	// 标题栏高度
	protected int m_TitleHeight;
	/**
	 * 主界面布局
	 */
	protected View view;
	/**
	 * 注册网络监听广播
	 */
	protected NetReceiver mReceiver;
	/**
	 * 穿透提示栏
	 */
	protected FrameLayout m_StatusbarTransparentLayout;
	protected ImageView m_StatusBarTransparentErrIcon;
	protected TextView m_StatusBarTransparentWorkTxt;
	protected LinearLayout m_StatusbarTransparentNetLayout;
	
	/**
	 * Last state passed to statusBarStateChange; it starts as NOT, but nothing touches the overlay
	 * until the first call.
	 */
	protected StatusBarState m_StatusType = StatusBarState.NOT;
	public enum StatusBarState{
		NOT, // 正常网络
		NETEXCEPTION // 网络不正常
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass builds its own root view. That view must contain the public title ids,
		// because initTitleView looks them up in this content view and measures the title layout.
		setContentView(setContentView(getLayoutInflater(), null,
				savedInstanceState));
		
		// 注册广播
		mReceiver = new NetReceiver();
		// 设置过滤器
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 监听广播
		registerReceiver(mReceiver, mFilter);
		
		// The order below matters. The title is measured first so both overlays can use its height
		// as their top margin, and the overlays exist before initView so subclasses can toggle
		// them from there.
		this.context = this;
		m_Inflater = LayoutInflater.from(this);
		initTitleView();
		initRequestStatusTransparentView();
		initNodataView();
		initView();
		setOnClickListener();

		processLogic();

	}
	
	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(mReceiver);
		// The receiver is unregistered before the dialog is dropped; this is the one
		// unregistration matching the registration made in onCreate.
		killRequestDialog();
		super.onDestroy();
	}


	protected abstract View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void setOnClickListener();

	protected abstract void processLogic();

	/**
	 * T is inferred from the assignment target, so the cast here is unchecked. A wrong type fails
	 * with ClassCastException where the result is assigned, and a missing id yields null.
	 */
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * 设置无数据提示的隐藏与显示
	 */
	protected void setNoDataViewVisible(int viewVisible) {
		// Pass View.VISIBLE, INVISIBLE or GONE; the layout exists from onCreate onward, before
		// initView runs.
		m_NodataLayout.setVisibility(viewVisible);
	}

	@Override
	public void onStartRequest(String threadName, int Flag) {
		// Starting any request shows the shared dialog; if it is already up, nothing more happens.
		openRequestDialog();
	}

	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		closeRequestDialog();
	}

	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode,
			String strMsg) {
		closeRequestDialog();

		return false;
	}

	@Override
	public void onCancelRequest() {
		closeRequestDialog();
	}

	/**
	 * 关闭请求框
	 */
	protected void closeRequestDialog() {
		// Keeps the instance, so openRequestDialog can show it again without rebuilding it.
		if (mRequestDialog != null && mRequestDialog.isShowing()) {
			mRequestDialog.dismiss();
		}
	}

	/**
	 * 释放进度框
	 */
	protected void killRequestDialog() {
		MyLogUtil.i("释放加载框");
		if (mRequestDialog != null) {
			// Dismissed with the screen and dropped. The next openRequestDialog builds a new dialog.
			mRequestDialog.dismiss();
			mRequestDialog = null;
		}
	}

	/**
	 * 初始化标题栏
	 */
	@SuppressLint("ClickableViewAccessibility")
	protected void initTitleView() {
		m_TitleLayout = (RelativeLayout) findViewById(R.id.rl_public_title);
		m_TitleTxt = (TextView) findViewById(R.id.tv_public_title_titlename);
		m_TitleBackBtn = (ImageView) findViewById(R.id.btn_public_title_back);
		m_TitleOptionBtn = (ImageView) findViewById(R.id.tv_public_title_option);
		m_TitleBackLayout = (RelativeLayout) findViewById(R.id.rl_public_title_back_layout);
		m_TitleOptionLayout = (RelativeLayout) findViewById(R.id.rl_public_title_option_layout);
		// 测量
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		m_TitleLayout.measure(w, h);
		m_TitleHeight = m_TitleLayout.getMeasuredHeight();

		// 返回键
		m_TitleBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 初始化无数据控件
	 * nodata控件一定要在最上面开辟自己的布局
	 */
	@SuppressLint("InflateParams")
	protected void initNodataView() {
		// 无数据
		m_NodataLayout = (RelativeLayout) m_Inflater.inflate(
				R.layout.public_nodata_layout, null);
		m_NonetRequetBtn = (Button) m_NodataLayout
				.findViewById(R.id.btn_nonet_request);
		m_NoDataPic = (ImageView) m_NodataLayout
				.findViewById(R.id.iv_nodata_pic);
		m_NoDataTxt = (TextView) m_NodataLayout.findViewById(R.id.tv_nodata_txt);
		m_NoDataTwoTxt = (TextView) m_NodataLayout.findViewById(R.id.tv_nodata_two_txt);
		RelativeLayout.LayoutParams noDataParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 距离顶部为标题栏高度
		noDataParams.topMargin = m_TitleHeight;
		// Added after the status overlay, so this layer sits above it in the shared content frame.
		addContentView(m_NodataLayout, noDataParams);

	}

	/**
	 * 初始化网状态码
	 */
	@SuppressLint("InflateParams")
	protected void initRequestStatusTransparentView() {
		// 初始化
		m_StatusbarTransparentLayout = (FrameLayout) m_Inflater
				.inflate(R.layout.public_statusbar_transparent, null);
		m_StatusbarTransparentNetLayout = (LinearLayout) m_StatusbarTransparentLayout.findViewById(R.id.ll_statusbar_transparent_layout);
		m_StatusBarTransparentErrIcon = (ImageView) m_StatusbarTransparentLayout.findViewById(R.id.iv_statusbar_transparent_erricon);
		m_StatusBarTransparentWorkTxt = (TextView) m_StatusbarTransparentLayout.findViewById(R.id.tv_statusbar_transparent_txt);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Only the top margin is set, so the bar spans the full width right under the title and is
		// as tall as its contents.
		params.topMargin = m_TitleHeight;
		addContentView(m_StatusbarTransparentLayout, params);
	}

	/**
	 * 改变穿透提示栏状态
	 */
	public void statusBarStateChange(StatusBarState nStateType){
		// NOT hides the overlay; any other state shows it. For NETEXCEPTION it also sets a tap
		// handler on the inner row that opens the system settings screen, replacing any handler
		// set by an earlier call.
		m_StatusType = nStateType;
		if(m_StatusType == StatusBarState.NOT){ // 不显示
			m_StatusbarTransparentLayout.setVisibility(View.GONE);
		}else{ 
			m_StatusbarTransparentLayout.setVisibility(View.VISIBLE);
			switch(m_StatusType){
			case NETEXCEPTION: // 网络异常
				m_StatusbarTransparentLayout.setVisibility(View.VISIBLE);
				m_StatusbarTransparentNetLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);  
						context.startActivity(intent);
					}
				});
				break;
			}
		}
	}
	/**
	 * 加载数据的时候，如果加载框没创建则直接创建否则显示DIALOG
	 */
	protected void openRequestDialog() {
		try {
			// The first call builds the dialog through WZLoadingDialog2, with this activity as
			// context and callback; later calls reuse it until killRequestDialog clears it. Any
			// exception from building or showing is caught and dropped, so callers never see it.
			if (mRequestDialog == null) {
				mRequestDialog = WZLoadingDialog2.show(this,
						this, null);
				if (!mRequestDialog.isShowing()) {
					mRequestDialog.show();
				}
			} else {
				if (!mRequestDialog.isShowing()) {
					mRequestDialog.show();
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Inner and non-static, so it can update the enclosing activity's overlay; it is active only
	 * between the registration in onCreate and the unregistration in onDestroy.
	 */
	public class NetReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
	            boolean isConnected = NetUtils.isNetworkConnected(context);
	            // When NetUtils reports a connection the bar hides (NOT); otherwise the
	            // network-error bar is shown.
	            if (isConnected) {
	            	statusBarStateChange(StatusBarState.NOT);
	            } else {
	            	statusBarStateChange(StatusBarState.NETEXCEPTION);
	            }
	        }		
		}
	}
}
