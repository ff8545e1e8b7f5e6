/*
 * Lists orders awaiting confirmation as a paged pull-to-refresh list and lets the user cancel an
 * order or complete its customer's details from a row. Loading follows one pattern: code 10
 * reloads page 1, code 11 fetches the next page, and refreshUI merges rows and advances page. Row
 * buttons reach this fragment through two adapter listeners. The cancel path records the row index
 * in position, asks for confirmation, then sends an edit request tagged with code 22; success
 * removes that row. The details path opens customer editing, and when the host activity reports
 * RESULT_OK the list reloads from page 1.
 */
package com.melvero.saleconsumeractivity.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.CancelDialog;
import com.melvero.saleconsumeractivity.base.ui.BaseTabFragment;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderListActivity;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.adapter.PendingConfirmationAdapter;
import com.melvero.saleconsumeractivity.order.bean.OrderListInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderListR;
import com.melvero.saleconsumeractivity.order.protocol.OrderListRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderListRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理（待确认订单）
 * 
 */
public class PendingConfirmationFragment extends BaseTabFragment {

	/**
	 * Row index of the order being cancelled. listener sets it before the dialog, and onFinish
	 * reads it when the cancel response arrives, so only one pending cancellation is tracked at a
	 * time.
	 */
	private int position;

	/** 请求订单列表 **/
	private final int REQUEST_CODE_ORDER_LIST = 10;
	private final int REQUEST_CODE_ORDER_LIST_LOAD = 11;
	private final int REQUEST_CODE_ORDER_LIST_CANCEL = 22;
	/**
	 * Request code passed to customer editing in changePerfrect.
	 */
	private final int REQUEST_CODE_PERFECT_CUSTOMER = 555;

	private int page;

	private List<OrderListInnerBean> list;
	private PendingConfirmationAdapter confirmationAdapter;
	private PtrClassicFrameLayout m_PullToRefreshLayout;

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ordermgr_pendingconfirmation_ft,
				container, false);
	}

	@Override
	protected void initView() {
		list = new ArrayList<OrderListInnerBean>();
		ListView m_ListView = (ListView) getViewById(R.id.lv_ordermgr_pendingconfirmation);
		m_PullToRefreshLayout = (PtrClassicFrameLayout) getViewById(R.id.ordermgr_pendingconfirmation_layout);

		if (confirmationAdapter == null) {
			// Handed to the adapter only; changePerfrect starts its edit with
			// REQUEST_CODE_PERFECT_CUSTOMER instead.
			int REQUEST_CODE_PERFECT_ORDER = 34;
			confirmationAdapter = new PendingConfirmationAdapter(getActivity(),
					listener, perfreshListener, REQUEST_CODE_PERFECT_ORDER);
		}
		m_ListView.setAdapter(confirmationAdapter);
	}

	@Override
	protected void setOnClickListener() {
		m_NonetRequetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processLogic();
			}
		});

		m_PullToRefreshLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// When offline, the load-more gesture ends at once and page stays unchanged.
				if (!NetConnection.checkConnection(getActivity())) {
					frame.refreshComplete();
				} else {
					requestOrderList(REQUEST_CODE_ORDER_LIST_LOAD);
				}
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				closeRequestDialog();
				processLogic();
			}
		});

		((OrderListActivity) getActivity())
				.setListener3(new OrderListActivity.onActivityResult3() {
					// Registered on the host activity, which must be an OrderListActivity or the
					// cast above throws ClassCastException. Any result it forwards with RESULT_OK
					// reloads page 1, whatever nRequestCode is.
					@Override
					public void onActivityResult3(int nRequestCode,
							int nResultCode, Intent data) {
						// 返回成功后刷新列表页
						if (nResultCode == Activity.RESULT_OK) {
							closeRequestDialog();
							processLogic();
						}
					}
				});
	}

	/** 请求取消 */
	private void requestCancel(String orderid) {
		// Builds an edit request for one order with a fixed state value and the current admin id.
		OrderListEditRequestBean editRequest = new OrderListEditRequestBean();
		editRequest.orderid = orderid;
		editRequest.adminid = OrderMgr.getInstance().getAdminid();
		editRequest.state = "180";
		// Nothing is sent unless the filter result's bFilterFlag is set; in that case no callback
		// follows and position stays as it was.
		HttpRequestBaseFilter tRbf = editRequest.fillter();
		if (tRbf.bFilterFlag) {
			OrderListEditRequest orderListRequest = new OrderListEditRequest(
					getActivity(), PublicMgr.getInstance().getNetQueue(), this,
					editRequest, "cancel", REQUEST_CODE_ORDER_LIST_CANCEL);
			orderListRequest.run();
		}
	}

	/**
	 * The empty-state text depends on connectivity at the moment of the call, and the retry button
	 * is shown only when offline.
	 */
	private void showNodateView(int visibility) {
		setNoDataViewVisible(visibility);
		if (!NetConnection.checkConnection(getActivity())) {
			m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
			m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
			m_NonetRequetBtn.setVisibility(View.VISIBLE);
		} else {
			m_NonetRequetBtn.setVisibility(View.GONE);
			m_NoDataTxt.setText(getResources().getString(R.string.order_nodate));
		}
	}

	@Override
	protected void processLogic() {
		if (!NetConnection.checkConnection(getActivity())) {
			showNodateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
		} else {
			showNodateView(View.GONE);
			m_PullToRefreshLayout.setVisibility(View.VISIBLE);
			page = 1;
			requestOrderList(REQUEST_CODE_ORDER_LIST);
		}
	}

	/**
	 * Unlike the completed-order list, no state is sent, only the admin id and page.
	 */
	private void requestOrderList(int request_code_orderlist) {
		OrderListRequestBean orderlist = new OrderListRequestBean();
		orderlist.adminid = OrderMgr.getInstance().getAdminid();
		orderlist.page = page;
		HttpRequestBaseFilter tRbf = orderlist.fillter();
		if (tRbf.bFilterFlag) {
			OrderListRequest orderListRequest = new OrderListRequest(
					getActivity(), PublicMgr.getInstance().getNetQueue(), this,
					orderlist, "customer", request_code_orderlist);
			orderListRequest.run();
		}
	}

	/** 停止上啦加载和下拉刷新 */
	private void gridRefreshComplete() {
		m_PullToRefreshLayout.refreshComplete();
	}

	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		// A response can arrive after the fragment is detached, when getActivity and getResources
		// are not usable, so it is dropped.
		if (!isAdded()) {
			return;
		}
		super.onFinish(threadName, flag, respond);
		// Stops the refresh or load-more animation for every response code, including a cancel.
		gridRefreshComplete();

		switch (flag) {
		case REQUEST_CODE_ORDER_LIST:
			refreshUI(respond);
			break;
		case REQUEST_CODE_ORDER_LIST_LOAD:
			refreshUI(respond);
			break;
		case REQUEST_CODE_ORDER_LIST_CANCEL:
			ToastUtils.showToast(getActivity(), "取消成功", Toast.LENGTH_LONG);
			// Removes the row at the index recorded by cancelOrder; later rows shift down by one,
			// and the adapter receives the same list object again.
			list.remove(position);
			confirmationAdapter.setList(list);
			break;
		default:
			break;
		}

	}

	/** 加载数据 */
	private void refreshUI(Object respond) {
		OrderListR orderR = (OrderListR) respond;
		if (orderR.getContent().getList() == null
				|| orderR.getContent().getList().size() == 0) {
			showNodateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
			return;
		}
		showNodateView(View.GONE);
		m_PullToRefreshLayout.setVisibility(View.VISIBLE);

		// Page 1 replaces rows and later pages append. With count "2" and page 1, load-more is
		// enabled and page becomes 2. At page 2, 2 < 2 fails, so load-more is disabled and page
		// stays 2.
		if (page == 1) {
			list.clear();
		}
		list.addAll(orderR.getContent().getList());
		confirmationAdapter.setList(list);
		// count is parsed as the total number of pages; a non-numeric value throws
		// NumberFormatException after the rows are already shown.
		int totalpage = Integer.parseInt(orderR.getContent().getCount());
		if (onIsLoad(page, totalpage)) {
			page++;
		}
	}

	/** 是否能加载更多 */
	private boolean onIsLoad(int page, int totalpage) {
		// Returns whether another page exists and switches the layout's load-more footer to match.
		boolean result = true;
		if (page < totalpage) {
			m_PullToRefreshLayout.setLoaderMore(true);
			m_PullToRefreshLayout.setRefreshDate(true);
		} else {
			result = false;
			m_PullToRefreshLayout.setLoaderMore(false);
			m_PullToRefreshLayout.setRefreshDate(true);
		}
		return result;
	}

	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode,
			String strMsg) {
		if (!isAdded()) {
			return false;
		}
		super.onRequestErr(threadName, flag, nRCode, strMsg);
		gridRefreshComplete();
		ToastUtils.showToast(getActivity(), strMsg, Toast.LENGTH_SHORT);
		// Rows already shown stay visible after a failed load or cancel; only an empty list falls
		// back to the no-data view.
		if (list == null || list.size() == 0) {
			showNodateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Adapter callback for a row's cancel button. It receives the order id and the row index,
	 * stores the index, and asks for confirmation before any request is sent.
	 */
	PendingConfirmationAdapter.ICancelorderListener listener = new PendingConfirmationAdapter.ICancelorderListener() {

		@Override
		public void cancelOrder(String orderid, int id) {
			position = id;
			cancelDialog(orderid);
		}

	};

	/**
	 * Adapter callback for completing a customer's details; it forwards the customer bean to the
	 * confirmation dialog.
	 */
	PendingConfirmationAdapter.IChangeCustomerListener perfreshListener = new PendingConfirmationAdapter.IChangeCustomerListener() {

		@Override
		public void perfrect(CustomerInnerBean bean) {
			changePerfrect(bean);
		}

	};
/**
 * 完善信息dialog
 */
	private void changePerfrect(final CustomerInnerBean bean) {
		// Confirm dismisses the dialog and opens customer editing with
		// REQUEST_CODE_PERFECT_CUSTOMER; the other button only dismisses.
		final CancelDialog mDialog = new CancelDialog(getActivity(), getResources().getString(R.string.perfrect_title), 1);
		mDialog.show(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				OrderMgr.getInstance().toCustomerEdit(getActivity(), bean,
						1, REQUEST_CODE_PERFECT_CUSTOMER);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
/**
 * 取消订单Dialog
 * @param orderid 订单号
 */
	private void cancelDialog(final String orderid) {
		final CancelDialog mDialog = new CancelDialog(getActivity(),
				getResources().getString(R.string.cancel_order), 1);
		// Confirm dismisses the dialog and sends the cancel request. The other button only
		// dismisses it, which leaves position set but unused until the next cancel.
		mDialog.show(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				requestCancel(orderid);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/** 重新加载第一页 */
	public void requestDate() {
		// Same steps as processLogic, public so other code can trigger a reload from page 1.
		if (!NetConnection.checkConnection(getActivity())) {
			showNodateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
		} else {
			showNodateView(View.GONE);
			m_PullToRefreshLayout.setVisibility(View.VISIBLE);
			page = 1;
			requestOrderList(REQUEST_CODE_ORDER_LIST);
		}
	}
}
