/*
 * Shows a paged list of orders filtered by a state code, with pull-down to reload and pull-up to
 * load more. processLogic resets page to 1 and sends an OrderListOtherRequest; requestDate does
 * the same but first replaces type. Responses return through onFinish or onRequestErr, which stop
 * the pull indicator and hand list data to refreshUI. refreshUI replaces the rows on page 1 and
 * appends them on later pages, then onIsLoad advances page and turns load-more on or off against
 * the returned page count. Editing a row opens PaidEditActivity from the host activity, and a
 * RESULT_OK forwarded back from it reloads the list.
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
import com.melvero.saleconsumeractivity.base.ui.BaseTabFragment;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderListActivity;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.PaidEditActivity;
import com.melvero.saleconsumeractivity.order.adapter.TobePaidAdapter;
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
 * 文件说明：待付款模块
 */
public class TobePaidFragment extends BaseTabFragment {
    /**
     * Pull-to-refresh container around the list; it is hidden whenever the empty view is shown,
     * and its refreshComplete ends both the pull-down and the load-more indicator.
     */
    private PtrClassicFrameLayout m_PullToRefreshLayout;
    /**
     * Request codes passed into each request and matched by the switch in onFinish; both lead to
     * refreshUI, where the current page value alone decides between replacing and appending.
     */
    private final int REQUEST_CODE_ORDERLIST = 10;
    private final int REQUEST_CODE_ORDERLIST_LOAD = 11;
    private TobePaidAdapter tobePaidAdapter;
    /**
     * Next page to request: processLogic and requestDate reset it to 1, and refreshUI advances it
     * only when more pages remain, so a load-more asks for the page after the last one shown.
     */
    private int page;
    /**
     * State filter sent as a string in every request, e.g. 2 is sent as "2"; set by setType or
     * requestDate before loading.
     */
    private int type;
    /**
     * Rows gathered across pages and given to the adapter; onRequestErr checks its size to decide
     * whether to fall back to the empty view.
     */
    private List<OrderListOtherInnerBean> list;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_tobepaid_ft, container, false);
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        ListView m_ListView = (ListView) getViewById(R.id.lv_ordermgr_tobepaid);
        m_PullToRefreshLayout = (PtrClassicFrameLayout) getViewById(R.id.ordermgr_tobepaid_layout);
        // The adapter is built once per fragment instance and handed to each new list view, but
        // list is recreated every time the view is built.
        if (tobePaidAdapter == null) {
            tobePaidAdapter = new TobePaidAdapter(getActivity(), listener);
        }
        m_ListView.setAdapter(tobePaidAdapter);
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
                // page was already advanced by the previous successful response, so this fetches
                // the following page and refreshUI appends it.
                requestOrderList(REQUEST_CODE_ORDERLIST_LOAD);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新回调
                closeRequestDialog();
                processLogic();
            }
        });
        ((OrderListActivity) getActivity()).setListener2(new OrderListActivity.onActivityResult2() {
            @Override
            public void onActivityResult2(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    closeRequestDialog();
                    processLogic();
                }
            }
        });
    }

    /**
     * Shows or hides the shared empty view and picks its content by connectivity: offline gets the
     * network icon, the offline text and the retry button; online hides the button and shows the
     * no-orders text.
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
            // Page 1 makes refreshUI clear the rows before adding, so a refresh replaces the list
            // instead of appending to it.
            page = 1;
            requestOrderList(REQUEST_CODE_ORDERLIST);
        }
    }

    private void requestOrderList(int request_code_orderlist) {
        OrderListOtherRequestBean orderlist = new OrderListOtherRequestBean();
        orderlist.adminid = OrderMgr.getInstance().getAdminid();
        orderlist.state = String.valueOf(type);
        orderlist.page = page;

        // The request is built and run only when the bean's filter sets bFilterFlag; otherwise
        // nothing is sent.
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
        // A response can arrive after the fragment is detached; getActivity(), getResources() and
        // the views used below need an attached fragment.
        if (!isAdded()) {
            return;
        }
        super.onFinish(threadName, flag, respond);
        // The indicator is stopped for every completed request, before dispatching on flag.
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
            tobePaidAdapter.setList(list);
            // count is treated as the total number of pages and must parse as an int. Example with
            // "3": page 1 gives onIsLoad(1,3) true, so page becomes 2; after page 3, onIsLoad(3,3)
            // is false, load-more turns off and page stays 3.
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
     * Enables the load-more footer only while page < totalpage and returns whether the caller
     * should advance page; setRefreshDate(true) is applied in both cases.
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
        // The empty view replaces the list only when nothing has been loaded, so a failed
        // load-more keeps the rows already shown.
        if (list == null || list.size() == 0) {
            showNodateView(View.VISIBLE);
            m_PullToRefreshLayout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Row edit callback: passes the row bean and flag 2 to PaidEditActivity. Code 55 is used with
     * the activity's startActivityForResult, so the result comes back through setListener2 and not
     * this fragment.
     */
    TobePaidAdapter.IEditorderListener listener = new TobePaidAdapter.IEditorderListener() {
        @Override
        public void editorder(OrderListOtherInnerBean bean) {
            Intent intent = new Intent(getActivity(), PaidEditActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("flag", 2);
            int REQUEST_CODE_ORDERLIST_EDIT = 55;
            getActivity().startActivityForResult(intent, REQUEST_CODE_ORDERLIST_EDIT);
        }
    };
    /**
     * Behaves like processLogic but replaces type first, so the list reloads from page 1 with the
     * new state filter.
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
            requestOrderList(REQUEST_CODE_ORDERLIST);
        }
    }

}
