/*
 * Shows a paged list of orders in the salesperson income and expense report, and lets the user
 * confirm that payment was collected for an order. processLogic resets to page 1 and requests the
 * order list, pull-up requests the next page, and onFinish routes each response by its request
 * code: list codes go to refreshUI and the bill code reloads from page 1. The activity and
 * FinanceAdapter share one list instance, so clearing or appending here changes what the adapter
 * shows. A collect tap in the adapter comes back through listener, asks for confirmation, then
 * sends the bill request.
 */
package com.melvero.saleconsumeractivity.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.CancelDialog;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.JsonUtils;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.finance.protocol.BillRequest;
import com.melvero.saleconsumeractivity.finance.protocol.BillRequestBean;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.FinanceOrderRequest;
import com.melvero.saleconsumeractivity.order.protocol.FinanceOrderRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderSearchR;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务员-收支报表
 */
public class FinanceActivity extends BaseActivity {

	private ListView m_ListView;
	private PtrClassicFrameLayout m_PullToRefreshLayout;
	private FinanceAdapter financeAdapter;
	/**
	 * Each request code tags one kind of request, so onFinish can tell which response has arrived.
	 */
	private final int REQUEST_CODE_ORDERLIST = 10;
	private final int REQUEST_CODE_BILL = 345;
	private final int REQUEST_CODE_ORDERLIST_LOAD = 11;
	/**
	 * Handed to the adapter by reference in refreshUI, so it is the adapter's data too.
	 */
	private List<OrderSearchInnerBean> list;
	/**
	 * The next page to request: reset to 1 on refresh and advanced only after a page loads and
	 * more pages remain.
	 */
	private int page;
	private String sale = "";// 业务员姓名
	private String saleid = "";// 业务员id
	private String company = "";// 公司名称
	private String companyid = "";// 公司id
	private String stateid = "";// 订单状态
	private String state = "";// 支付状态
	private String start_time = "";// 起始时间
	private String end_time = "";// 结束时间
    
    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.financemgr_finance_act, container, false);
    }

    @Override
    protected void initView() {
        m_TitleTxt.setText(getResources().getString(R.string.finance_title));
        m_TitleBackLayout.setVisibility(View.VISIBLE);
        m_TitleOptionLayout.setVisibility(View.VISIBLE);
        m_TitleOptionBtn.setImageResource(R.mipmap.magnifier_icon);
        
        list = new ArrayList<>();
        
        m_ListView = (ListView) getViewById(R.id.lv_financemgr_finance);
        m_PullToRefreshLayout = (PtrClassicFrameLayout) getViewById(R.id.financemgr_finance_layout);
        // listener is a field initializer, so it already holds its instance when initView runs and
        // the adapter gets a listener that is not null.
        if(financeAdapter == null){
        	financeAdapter = new FinanceAdapter(this, listener);
            m_ListView.setAdapter(financeAdapter);
        }
    }
    
    /**
     * 收款接口
     */
    private void requestBill(OrderSearchInnerBean bean){
    	BillRequestBean billRequestBean = new BillRequestBean();
    	billRequestBean.adminid = FinanceMgr.getInstance().getAdminid();
    	billRequestBean.orderid = bean.getOrderid();
    	billRequestBean.state = "170";
    	billRequestBean.companyid = bean.getCompanyid();
    	billRequestBean.productid = bean.getProductid();
    	billRequestBean.aptime = bean.getAptime();
    	billRequestBean.note = bean.getNote();
    	billRequestBean.ordertype = bean.getOrdertype();
    	// serviceInfo is converted to JSON only when it has entries; for an empty list the field
    	// keeps its default.
    	if(bean.getServiceInfo().size()>0){
    		billRequestBean.serviceInfo = JsonUtils.changeArrayDateToJson2(bean.getServiceInfo());
    	}
    	HttpRequestBaseFilter tRbf = billRequestBean.fillter();
        if(tRbf.bFilterFlag){
        	 BillRequest billRequest = new BillRequest(this,
                     PublicMgr.getInstance().getNetQueue(), this, billRequestBean, "bill",
                     REQUEST_CODE_BILL);
             billRequest.run();
        }
    }
    
    private void cancelDialog(final OrderSearchInnerBean bean){
    	// Asks for confirmation before collecting: the first button dismisses the dialog and sends
    	// the bill, the second only dismisses it.
    	final CancelDialog mDialog = new CancelDialog(this, getResources().getString(R.string.finance_money), 1);
		mDialog.show(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				requestBill(bean);
			}
		}, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
    }
    
    @Override
    protected void setOnClickListener() {
    	m_NonetRequetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				 // 检测网络
	            processLogic();
			}
		});
    	//加载更多
    	m_PullToRefreshLayout.setPtrHandler(new PtrDefaultHandler2() {

    		/**
    		 * 上拉加载
    		 */
    		@Override
    		public void onLoadMoreBegin(PtrFrameLayout frame) {
    			// With no connection the load-more spinner is stopped at once, because no response
    			// will arrive to stop it.
    			if (!NetConnection.checkConnection(FinanceActivity.this)) {
    				frame.refreshComplete();
    				return;
    			} else {
    				 // Uses the load code and the current page, which refreshUI has already moved
    				 // past the last loaded page.
    				 requestOrderList(REQUEST_CODE_ORDERLIST_LOAD);
    			}
    		}

    		/**
    		 * 下拉刷新
    		 */
    		@Override
    		public void onRefreshBegin(PtrFrameLayout frame) {
    			// Pull-down refresh reloads from page 1 through the same path as the first load.
    			closeRequestDialog();
    			processLogic();
    		}
    	});
    	//筛选
		m_TitleOptionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FinanceMgr.getInstance().toOrderSearch(FinanceActivity.this, "0");
			}
		});
    	
    }


    /**
     * 无数据设置
     * 
     * @param type
     *            无数据视图的可见性
     */
    private void showNodateView(int type) {
        // 设置可见
        setNoDataViewVisible(type);
        // 设置图片文字
        if (!NetConnection.checkConnection(this)) {
            m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
            m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
            m_NonetRequetBtn.setVisibility(View.VISIBLE);
        } else {
        	m_NonetRequetBtn.setVisibility(View.GONE);
            m_NoDataPic.setImageResource(R.mipmap.public_nodata);
            m_NoDataTxt.setText(getResources().getString(R.string.finance_nodate));
        }
    }
    /**
     * 具体业务逻辑
     */
    @Override
    protected void processLogic() {
        // Offline, the spinner is stopped and the list is replaced by the offline view, with no
        // request sent.
        if (!NetConnection.checkConnection(this)) {
            gridRefreshComplete();
            showNodateView(View.VISIBLE);
            m_PullToRefreshLayout.setVisibility(View.GONE);
            return;
        } else {
            showNodateView(View.GONE);
            m_PullToRefreshLayout.setVisibility(View.VISIBLE);
        }
        page = 1;
        requestOrderList(REQUEST_CODE_ORDERLIST);
	}

    /**
     * Requests one page for the current admin id with stateid fixed to "120";
     * request_code_orderlist decides whether onFinish treats the reply as a refresh or as a
     * load-more.
     */
    private void requestOrderList(int request_code_orderlist) {
        FinanceOrderRequestBean searchBean = new FinanceOrderRequestBean();
        searchBean.adminid = OrderMgr.getInstance().getAdminid();
        searchBean.page = page;
        searchBean.stateid = "120";
        
        HttpRequestBaseFilter tRbf = searchBean.fillter();
        if (tRbf.bFilterFlag) {
            FinanceOrderRequest orderSearchRequest = new FinanceOrderRequest(this,
                    PublicMgr.getInstance().getNetQueue(), this, searchBean, "finance",
                    request_code_orderlist);
            orderSearchRequest.run();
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
        super.onFinish(threadName, flag, respond);
        // Every response stops the refresh or load-more spinner, whatever its request code.
        gridRefreshComplete();
        switch (flag) {
            case REQUEST_CODE_ORDERLIST:
                refreshUI(respond);
                break;
            case REQUEST_CODE_ORDERLIST_LOAD:
                refreshUI(respond);
                break;
            case REQUEST_CODE_BILL:
            	ToastUtils.showToast(this, "收款成功", Toast.LENGTH_LONG);
            	// After a successful collection the list is reloaded from page 1, so the updated
            	// order list is fetched again.
            	processLogic();
            	break;
            default:
                break;
        }
    }
    
    private void refreshUI(Object respond) {
        // An empty or null page hides the list and shows the no-data view, even on load-more.
        OrderSearchR orderSearchR = (OrderSearchR) respond;
        if (orderSearchR.getContent().getList() == null
                || orderSearchR.getContent().getList().size() == 0) {
            showNodateView(View.VISIBLE);
            m_PullToRefreshLayout.setVisibility(View.GONE);
        } else {
            showNodateView(View.GONE);
            m_PullToRefreshLayout.setVisibility(View.VISIBLE);
            // Only a page-1 response replaces the list; later pages are appended.
            if (page == 1) {
                list.clear();
            }
            list.addAll(orderSearchR.getContent().getList());
            financeAdapter.setList(list);;
            // Integer.parseInt throws NumberFormatException if count is not a plain integer.
            int totalpage = Integer.parseInt(orderSearchR.getContent().getCount());
            // Example: with count "3", page 1 gives 1<3 so page becomes 2 and load-more stays on;
            // after page 3, 3<3 is false, so page stays 3 and load-more is turned off.
            if (onIsLoad(page, totalpage)) {
                page = page + 1;
            }
        }
    }
    
    /**
     * Enables load-more only while page is below totalpage; both branches call
     * setRefreshDate(true).
     */
    private boolean onIsLoad(int page,int totalpage){
    	if(page<totalpage){
    		m_PullToRefreshLayout.setLoaderMore(true);
    		m_PullToRefreshLayout.setRefreshDate(true);
    		return true;
    	}else{
    		m_PullToRefreshLayout.setLoaderMore(false);
    		m_PullToRefreshLayout.setRefreshDate(true);
    		return false;
    	}
    }
    
    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        gridRefreshComplete();
        ToastUtils.showToast(this, strMsg, Toast.LENGTH_SHORT);
        // The error message is always toasted, but the list is replaced by the no-data view only
        // when nothing has loaded yet.
        if (list == null || list.size() == 0) {
            showNodateView(View.VISIBLE);
            m_PullToRefreshLayout.setVisibility(View.GONE);
        }
        return false;
    }
    /**
     * Receives collect taps from the adapter and opens the confirmation dialog only when online;
     * offline taps do nothing.
     */
    FinanceAdapter.IconfirmBillListener listener = new FinanceAdapter.IconfirmBillListener() {
		
		@Override
		public void complete(OrderSearchInnerBean bean) {
			if (NetConnection.checkConnection(FinanceActivity.this)) {
				cancelDialog(bean);
			}
		}
	};
}
