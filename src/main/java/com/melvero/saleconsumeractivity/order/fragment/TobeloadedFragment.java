/*
 * Shows a paged list of orders filtered by a state code, with pull-down reload, pull-up load-more,
 * and edit and cancel actions on each row. processLogic and requestDate reset page to 1 and send
 * an OrderListOtherRequest. onFinish stops the indicators and routes list responses to refreshUI,
 * which replaces or appends rows and uses onIsLoad to advance page against the returned page
 * count. A cancel tap stores the row index in position, asks for confirmation through
 * CancelDialog, then sends an OrderListEditRequest; on success the row at position is removed
 * locally without reloading. Edits open OrderEditActivity from the host activity, and a RESULT_OK
 * forwarded back through setListener reloads the list.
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
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderEditActivity;
import com.melvero.saleconsumeractivity.order.OrderListActivity;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.adapter.TobeloadedAdapter;
import com.melvero.saleconsumeractivity.order.bean.OrderListOtherInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderListEditRequestBean;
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
 * 文件说明：备货中模块
 */
public class TobeloadedFragment extends BaseTabFragment {
    /**
     * Pull-to-refresh container around the list; shown and hidden opposite to the empty view, and
     * its refreshComplete ends both indicators.
     */
    private PtrClassicFrameLayout m_PullToRefreshLayout;
    /**
     * Request codes returned as flag in onFinish: the list and load-more codes go to refreshUI,
     * and the cancel code removes a row.
     */
    private final int REQUEST_CODE_ORDER_LIST_CANCEL = 22;
    private final int REQUEST_CODE_ORDER_LIST = 10;
    private final int REQUEST_CODE_ORDER_LIST_LOAD = 11;
    private TobeloadedAdapter tobeloadedAdapter;
    /**
     * Next page to request: reset to 1 by processLogic and requestDate and advanced by refreshUI
     * only while more pages remain.
     */
    private int page;
    /**
     * State filter sent as a string with each list request; set by setType or requestDate.
     */
    private int type;
    /**
     * Rows gathered across pages; also the list a successful cancel removes from.
     */
    private List<OrderListOtherInnerBean> list;
    /**
     * Adapter index of the row being cancelled; written by cancelOrder before the dialog opens and
     * read by onFinish once the cancel succeeds.
     */
    private int position;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_tobeloaded_ft, container, false);
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        ListView m_ListView = (ListView) getViewById(R.id.lv_ordermgr_tobeloaded);
        m_PullToRefreshLayout = (PtrClassicFrameLayout) getViewById(R.id.ordermgr_tobeloaded_layout);
        if (tobeloadedAdapter == null) {
            // The adapter takes two callbacks, listener for cancel and editorderListener for edit;
            // both are field initializers, so they are already set when initView runs.
            tobeloadedAdapter = new TobeloadedAdapter(getActivity(), listener, editorderListener);
        }
        m_ListView.setAdapter(tobeloadedAdapter);
    }

    /**
     * Row edit callback: OrderEditActivity is started through the host activity with code 55, so
     * its result arrives at OrderListActivity and returns through the setListener callback.
     */
    TobeloadedAdapter.IEditorderListener editorderListener = new TobeloadedAdapter.IEditorderListener() {
        @Override
        public void editorder(OrderListOtherInnerBean bean) {
            Intent intent = new Intent(getActivity(), OrderEditActivity.class);
            intent.putExtra("bean", bean);
            int REQUEST_CODE_ORDER_LIST_EDIT = 55;
            getActivity().startActivityForResult(intent, REQUEST_CODE_ORDER_LIST_EDIT);
        }
    };
    TobeloadedAdapter.ICancelorderListener listener = new TobeloadedAdapter.ICancelorderListener() {
        @Override
        public void cancelOrder(String orderid, int id) {
            // Offline, the tap is ignored: no dialog opens and position keeps its old value.
            if (!NetConnection.checkConnection(getActivity())) {
                return;
            }
            position = id;
            cancelDialog(orderid);
        }
    };
    /**
     * The confirm button dismisses and sends the cancel request; the other button only dismisses.
     * The list changes only after the server reports success.
     */
    private void cancelDialog(final String orderid) {
        final CancelDialog mDialog = new CancelDialog(getActivity(),
                getResources().getString(R.string.cancel_order), 1);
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

    private void requestCancel(String orderid) {
        OrderListEditRequestBean editRequest = new OrderListEditRequestBean();
        editRequest.orderid = orderid;
        editRequest.adminid = OrderMgr.getInstance().getAdminid();
        // Sends the order id, admin id and the fixed state "180" under the "cancel" tag; the
        // response is dispatched by REQUEST_CODE_ORDER_LIST_CANCEL.
        editRequest.state = "180";

        HttpRequestBaseFilter tRbf = editRequest.fillter();
        // Sent only when the bean's filter sets bFilterFlag.
        if (tRbf.bFilterFlag) {
            OrderListEditRequest orderListRequest = new OrderListEditRequest(
                    getActivity(), PublicMgr.getInstance().getNetQueue(), this, editRequest, "cancel",
                    REQUEST_CODE_ORDER_LIST_CANCEL);
            orderListRequest.run();
        }
    }

    @Override
    protected void setOnClickListener() {
        // 点击重新请求
        m_NonetRequetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processLogic();
            }
        });
        // 下拉刷新监听
        m_PullToRefreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // 加载更多回调
                if (!NetConnection.checkConnection(getActivity())) {
                    frame.refreshComplete();
                    return;
                }
                // page already points past the last page loaded, so this fetches the following
                // page and refreshUI appends it.
                requestOrderList(REQUEST_CODE_ORDER_LIST_LOAD);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新回调
                closeRequestDialog();
                // Reloads from page 1 after closing any open request dialog.
                processLogic();
            }
        });
        ((OrderListActivity) getActivity()).setListener(new OrderListActivity.onActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    closeRequestDialog();
                    processLogic();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // Offline, the list is swapped for the empty view in its offline form and no request is
        // made.
        if (!NetConnection.checkConnection(getActivity())) { //网络不可用
            showNodateView(View.VISIBLE);
            m_PullToRefreshLayout.setVisibility(View.GONE);
        } else {
            showNodateView(View.GONE);
            m_PullToRefreshLayout.setVisibility(View.VISIBLE);
            // Page 1 makes refreshUI clear the rows before adding them.
            page = 1;
            requestOrderList(REQUEST_CODE_ORDER_LIST);
        }
    }

    private void requestOrderList(int request_code_orderlist) {
        OrderListOtherRequestBean orderlist = new OrderListOtherRequestBean();
        orderlist.adminid = OrderMgr.getInstance().getAdminid();
        orderlist.state = String.valueOf(type);
        orderlist.page = page;

        HttpRequestBaseFilter tRbf = orderlist.fillter();
        if (tRbf.bFilterFlag) {
            OrderListOtherRequest orderListRequest = new OrderListOtherRequest(
                    getActivity(), PublicMgr.getInstance().getNetQueue(), this, orderlist, "customer",
                    request_code_orderlist);
            orderListRequest.run();
        }
    }

    /**
     * 刷新完成
     */
    private void gridRefreshComplete() {
        m_PullToRefreshLayout.refreshComplete();
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        if (!isAdded()) {
            return;
        }
        super.onFinish(threadName, flag, respond);
        // Indicators stop for every completed request, including cancels, before the flag is
        // checked.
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
                // Removes the row by the stored index instead of reloading, so page and the other
                // rows stay as they are; the index has to still point at the row that was tapped.
                list.remove(position);
                tobeloadedAdapter.setList(list);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the empty view's content by connectivity: offline gets the network icon, offline text
     * and retry button; online hides the button and shows the no-orders text.
     */
    private void showNodateView(int visible) {
        setNoDataViewVisible(visible);
        if (!NetConnection.checkConnection(getActivity())) {
            m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
            m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
            m_NonetRequetBtn.setVisibility(View.VISIBLE);
        } else {
            m_NonetRequetBtn.setVisibility(View.GONE);
            m_NoDataTxt.setText(getResources().getString(R.string.order_nodate));
        }
    }

    private void refreshUI(Object respond) {
        OrderListOtherR listOtherR = (OrderListOtherR) respond;

        // A null or empty page switches to the empty view; only a non-empty page updates the rows.
        if (listOtherR.getContent().getList() != null && listOtherR.getContent().getList().size() != 0) {
            showNodateView(View.GONE);
            m_PullToRefreshLayout.setVisibility(View.VISIBLE);
            if (page == 1) {
                list.clear();
            }
            list.addAll(listOtherR.getContent().getList());
            // 更新ListView
            tobeloadedAdapter.setList(list);
            // count is read as the total page count and must parse as an int. Example with "2":
            // after page 1, onIsLoad(1,2) is true and page becomes 2; after page 2 it is false,
            // load-more turns off and page stays 2.
            int totalpage = Integer.parseInt(listOtherR.getContent().getCount());
            if (onIsLoad(page, totalpage)) {
                page++;
            }
        } else {
            // 显示无数据布局
            showNodateView(View.VISIBLE);
            m_PullToRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the load-more footer only while page < totalpage and returns whether page should
     * advance.
     */
    private boolean onIsLoad(int page, int totalpage) {
        if (page < totalpage) {
            // 可以下拉加载
            m_PullToRefreshLayout.setLoaderMore(true);
            m_PullToRefreshLayout.setRefreshDate(true);
            return true;
        } else {
            // 没有更多信息可以加载
            m_PullToRefreshLayout.setLoaderMore(false);
            m_PullToRefreshLayout.setRefreshDate(true);
            return false;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        if (!isAdded()) {
            return false;
        }
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        gridRefreshComplete();
        ToastUtils.showToast(getActivity(), strMsg, Toast.LENGTH_SHORT);
        // The empty view replaces the list only when no rows are loaded, so a failed load-more or
        // cancel leaves the rows shown.
        if (list == null || list.size() == 0) {
            showNodateView(View.VISIBLE);
            m_PullToRefreshLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            processLogic();
        }
    }

    /**
     * Same steps as processLogic, but type is replaced first, so the list reloads from page 1 with
     * the new state filter.
     */
    public void requestDate(int type) {
        this.type = type;
        if (!NetConnection.checkConnection(getActivity())) { //网络不可用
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
