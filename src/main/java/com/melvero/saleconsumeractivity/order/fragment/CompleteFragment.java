/*
 * Shows finished orders of one numeric type as a paged pull-to-refresh list. processLogic and
 * requestDate reset page to 1 and send a request tagged with code 10. Pulling up sends the current
 * page tagged with code 11. onFinish stops the refresh animation and passes both codes to
 * refreshUI, which merges rows into list, pushes list to the adapter and advances page while more
 * pages remain. Without a connection, each entry point shows the no-data view with a retry button
 * instead of the list.
 */
package com.melvero.saleconsumeractivity.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseTabFragment;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.adapter.CompleteAdapter;
import com.melvero.saleconsumeractivity.order.bean.OrderListOtherInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderListOtherR;
import com.melvero.saleconsumeractivity.order.protocol.OrderListOtherRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderListOtherRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理（已完成订单）
 * 
 */
public class CompleteFragment extends BaseTabFragment {

	/** 请求订单列表 **/
	private final int REQUEST_CODE_ORDERLIST = 10;
	/**
	 * Code 10 marks a first-page load and code 11 a next-page load; onFinish handles both the same
	 * way, and only page decides whether rows are replaced or appended.
	 */
	private final int REQUEST_CODE_ORDERLIST_LOAD = 11;

	/**
	 * Page number sent with each request; reset to 1 before a fresh load and raised by one after a
	 * successful page while more pages remain.
	 */
	private int page;
	/**
	 * Sent as the request's state after conversion to a string; set through setType or requestDate
	 * before loading.
	 */
	private int type;

	private CompleteAdapter completeAdapter;
	private PtrClassicFrameLayout m_PullToRefreshLayout;
	private List<OrderListOtherInnerBean> list;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ordermgr_complete_ft, container, false);
	}

	@Override
	protected void initView() {
		list = new ArrayList<OrderListOtherInnerBean>();
		ListView m_ListView = (ListView) getViewById(R.id.lv_ordermgr_complete);
		m_PullToRefreshLayout = (PtrClassicFrameLayout) getViewById(R.id.ordermgr_complete_layout);

		// The adapter survives view re-creation, so only the first initView builds it; list is new
		// on each call and reaches the adapter through setList.
		if (completeAdapter == null) {
			completeAdapter = new CompleteAdapter(getActivity());
		}
		m_ListView.setAdapter(completeAdapter);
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
				// When offline, the load-more gesture ends at once so the footer does not keep
				// spinning, and page stays unchanged.
				if (!NetConnection.checkConnection(getActivity())) {
					frame.refreshComplete();
				} else {
					requestOrderList(REQUEST_CODE_ORDERLIST_LOAD);
				}
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				closeRequestDialog();
				processLogic();
			}
		});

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
			requestOrderList(REQUEST_CODE_ORDERLIST);
		}
	}

	private void requestOrderList(int request_code_orderlist) {
		OrderListOtherRequestBean orderlist = new OrderListOtherRequestBean();
		orderlist.adminid = OrderMgr.getInstance().getAdminid();
		orderlist.state = String.valueOf(type);
		orderlist.page = page;
		HttpRequestBaseFilter tRbf = orderlist.fillter();
		if (tRbf.bFilterFlag) {
			OrderListOtherRequest orderListRequest = new OrderListOtherRequest(getActivity(), PublicMgr.getInstance().getNetQueue(), this, orderlist,
					"customer", request_code_orderlist);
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
		gridRefreshComplete();

		switch (flag) {
		case REQUEST_CODE_ORDERLIST:
			refreshUI(respond);
			break;

		case REQUEST_CODE_ORDERLIST_LOAD:
			refreshUI(respond);
			break;

		default:
			break;
		}
	}

	/** 加载数据 */
	private void refreshUI(Object respond) {
		OrderListOtherR listOtherR = (OrderListOtherR) respond;
		if (listOtherR.getContent().getList() == null || listOtherR.getContent().getList().size() == 0) {
			showNodateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
			return;
		}
		showNodateView(View.GONE);
		m_PullToRefreshLayout.setVisibility(View.VISIBLE);

		// Page 1 replaces rows and later pages append. With count "3" and page 1, load-more is
		// enabled and page becomes 2. At page 3, 3 < 3 fails, load-more is disabled and page stays
		// 3.
		if (page == 1) {
			list.clear();
		}
		list.addAll(listOtherR.getContent().getList());
		completeAdapter.setList(list);
		// count is parsed as the total number of pages; a non-numeric value throws
		// NumberFormatException here, after the rows are already shown.
		int totalpage = Integer.parseInt(listOtherR.getContent().getCount());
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
		// Rows already shown stay visible after a failed load; only an empty list falls back to
		// the no-data view.
		if (list == null || list.size() == 0) {
			showNodateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
		}
		return false;
	}

	/** 按指定类型重新加载第一页 */
	public void requestDate(int type) {
		// Same steps as processLogic, except that the order type is replaced first.
		this.type = type;
		if (!NetConnection.checkConnection(getActivity())) {
			showNodateView(View.VISIBLE);
			m_PullToRefreshLayout.setVisibility(View.GONE);
		} else {
			showNodateView(View.GONE);
			m_PullToRefreshLayout.setVisibility(View.VISIBLE);
			page = 1;
			requestOrderList(REQUEST_CODE_ORDERLIST);
		}
	}
}
