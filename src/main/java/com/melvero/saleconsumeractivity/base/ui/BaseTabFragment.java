/*
 * Fragment counterpart of the activity base, without a title or overlays. onCreateView takes the
 * subclass's root view, finds the no-data views inside it by id, then runs the subclass hooks in
 * order. The HttpCallback methods share one lazily created loading dialog hosted by the owning
 * activity, released in onDestroy.
 */
package com.melvero.saleconsumeractivity.base.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.WZLoadingDialog2;
import com.valvitec.wzframe.network.HttpCallback;

/**
 * Fragment的基类，处理加载框和无数据提示
 *
 */
public abstract class BaseTabFragment extends Fragment implements HttpCallback {
	/**
	 * Created on the first request and kept for reuse until onDestroy clears it.
	 */
	protected Dialog mRequestDialog;
	// 整个布局
	protected View view = null;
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		killRequestDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// When restoring state, the default Fragment onCreateView is called first, but its return
		// value is unused; the subclass view is always the one returned.
		if (savedInstanceState != null) {
			super.onCreateView(LayoutInflater.from(getActivity()), container,
					savedInstanceState);
		}
		 // view must be assigned before initNodataView and getViewById, which both search inside
		 // it.
		 view = setContentView(LayoutInflater.from(getActivity()), container,
				savedInstanceState);
		 m_Inflater = LayoutInflater.from(getActivity());
		 initNodataView();
		 initView();
		 setOnClickListener();
		 processLogic();
		return view;
	}

	protected abstract View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void setOnClickListener();

	protected abstract void processLogic();

	/**
	 * Only valid after setContentView has returned in onCreateView; T comes from the assignment
	 * target.
	 */
	protected <T extends View> T getViewById(int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * 线程在执行之前的操作
	 */
	@Override
	public void onStartRequest(String threadName, int Flag) {
		openRequestDialog();
		
	}

	/**
	 * 线程在执行完之后的操作
	 */
	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		closeRequestDialog();
	}

	/**
	 * 线程在出错时候的处理
	 */
	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode,
			String strMsg) {
		closeRequestDialog();

		return false;
	}
	/** 关闭请求框 */
	@Override
	public void onCancelRequest() {
		closeRequestDialog();
	}

	/**
	 * 加载数据的时候，如果加载框没创建则直接创建否则显示DIALOG
	 */
	protected void openRequestDialog() {
		try {
			if (mRequestDialog == null) {
				// Built with the host activity as context, since a dialog needs an activity
				// window. Exceptions are caught and dropped here as well.
				mRequestDialog = WZLoadingDialog2.show(getActivity(),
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
	 * 关闭加载框
	 */
	protected void closeRequestDialog() {
		if (mRequestDialog != null && mRequestDialog.isShowing()) {
			mRequestDialog.dismiss();
		}
	}

	/**
	 * 释放进度框
	 */
	protected void killRequestDialog() {
		// Dismissed with its host, and the reference is cleared, so the next request creates a new dialog.
		if (mRequestDialog != null) {
			mRequestDialog.dismiss();
			mRequestDialog = null;
		}
	}
	/**
	 * 初始化无数据控件
	 */
	protected void initNodataView() {
		// The no-data views are not added here. The subclass layout has to include page_nodata and
		// its child ids; otherwise these fields stay null and setNoDataViewVisible cannot be used.
		m_NodataLayout = (RelativeLayout) view
				.findViewById(R.id.page_nodata);
		m_NonetRequetBtn = (Button) view
				.findViewById(R.id.btn_nonet_request);
		m_NoDataPic = (ImageView) view
				.findViewById(R.id.iv_nodata_pic);
		m_NoDataTxt = (TextView) view.findViewById(R.id.tv_nodata_txt);
		m_NoDataTwoTxt = (TextView) view.findViewById(R.id.tv_nodata_two_txt);
	}
	/**
	 * 设置无数据提示的隐藏与显示
	 */
	protected void setNoDataViewVisible(int viewVisible) {
		m_NodataLayout.setVisibility(viewVisible);
	}
}
