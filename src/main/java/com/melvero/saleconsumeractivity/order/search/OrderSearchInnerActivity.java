/*
 * Search screen that queries orders by market name as the user types and shows the result pages in
 * a pull-to-refresh list. Each text change clears the list, resets page to 1 and sends a search.
 * Pull-down repeats page 1, and pull-up requests the current page with the loader code. Results
 * come back through onFinish, where refreshUI replaces or appends rows depending on page and moves
 * page forward only while more pages remain. All of these paths share page, list and mName, so
 * each request uses the latest typed name and page number.
 */
package com.melvero.saleconsumeractivity.order.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderSearchR;
import com.melvero.saleconsumeractivity.order.protocol.OrderSearchRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderSearchRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class OrderSearchInnerActivity extends BaseActivity {

    private RelativeLayout mBackLayout;

    private EditText mSearchEt;

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;

    private OrderSearchAdapter mAdapter;

    private List<OrderSearchInnerBean> list;

    /**
     * 1-based index of the next page to request; refreshUI raises it after each page that still
     * has a successor.
     */
    private int page;

    /**
     * Each code travels with its request as the flag; onFinish handles both the same way, and page
     * alone decides between replacing and appending.
     */
    private final int REQUEST_CODE_DATE_SEARCH = 345;
    private final int REQUEST_CODE_DATE_SEARCH_LOADER = 323;
    private String mName;

    public OrderSearchInnerActivity() {
        page = 1;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_searchorder_act, container, false);
    }

    @Override
    protected void initView() {
        // The adapter is handed this same list reference, so clearing it empties the view once the
        // adapter is notified.
        list = new ArrayList<>();
        mBackLayout = getViewById(R.id.rl_ordermgr_searchorder_layout);
        mSearchEt = getViewById(R.id.et_ordermgr_searchorder_input);
        ptrClassicFrameLayout = getViewById(R.id.ordermgr_searchorder_layout);
        mListView = getViewById(R.id.lv_ordermgr_searchorder_customer);
        if (mAdapter == null) {
            mAdapter = new OrderSearchAdapter(this);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * isShow is a View visibility constant for the no-data view. The picture and text depend on
     * connectivity, and the retry button is shown only when offline.
     */
    private void showNodateView(int isShow) {
        setNoDataViewVisible(isShow);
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
    public void onStartRequest(String threadName, int Flag) {
        super.onStartRequest(threadName, Flag);
        // Closes the request dialog as each request starts, after the base class has handled the
        // start.
        closeRequestDialog();
    }

    @Override
    protected void setOnClickListener() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSearchInnerActivity.this.finish();
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. The rows are cleared even when offline, but then no
                // request is sent and the list's visibility stays as it was.
                mName = mSearchEt.getText().toString().trim();
                list.clear();
                mAdapter.notifyDataSetChanged();
                if (NetConnection.checkConnection(OrderSearchInnerActivity.this)) {
                    if (!TextUtils.isEmpty(mName) && !mName.equals("")) {
                        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                        page = 1;
                        requestCompany(REQUEST_CODE_DATE_SEARCH);
                    } else {
                        // An empty or all-space query hides the list instead of searching.
                        ptrClassicFrameLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Without a network the indicator is released at once; refreshUI already advanced page.
                if (!NetConnection.checkConnection(OrderSearchInnerActivity.this)) {
                    frame.refreshComplete();
                    return;
                }
                closeRequestDialog();
                requestCompany(REQUEST_CODE_DATE_SEARCH_LOADER);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!NetConnection.checkConnection(OrderSearchInnerActivity.this)) {
                    frame.refreshComplete();
                    return;
                }
                closeRequestDialog();
                // Pull-down restarts at page 1, so refreshUI replaces the rows rather than
                // appending to them.
                page = 1;
                requestCompany(REQUEST_CODE_DATE_SEARCH);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void gridRefreshComplete() {
        ptrClassicFrameLayout.refreshComplete();
    }

    private void requestCompany(int requestCode) {
        OrderSearchRequestBean searchBean = new OrderSearchRequestBean();
        // The query carries the admin id from OrderMgr, the current page, and the typed name as
        // market_name.
        searchBean.adminid = OrderMgr.getInstance().getAdminid();
        searchBean.page = page;
        searchBean.market_name = mName;
        HttpRequestBaseFilter tRbf = searchBean.fillter();
        // The request runs only when the bean's filter flag is set; otherwise nothing is sent.
        if (tRbf.bFilterFlag) {
            OrderSearchRequest orderSearchRequest = new OrderSearchRequest(PublicMgr.getInstance().getNetQueue(), this, searchBean, "search", requestCode);
            // This activity is passed as the callback, so the answer comes back to this activity
            // with requestCode as the flag.
            orderSearchRequest.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from a started activity reloads page 1 with the current name.
        if (resultCode == RESULT_OK) {
            page = 1;
            requestCompany(REQUEST_CODE_DATE_SEARCH);
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        // The pull indicator is released before the result is processed, whatever the flag.
        gridRefreshComplete();
        switch (flag) {
            case REQUEST_CODE_DATE_SEARCH_LOADER:
                refreshUI(respond);
                break;
            case REQUEST_CODE_DATE_SEARCH:
                refreshUI(respond);
                break;
            default:
                break;
        }
    }

    private void refreshUI(Object respond) {
        OrderSearchR searchR = (OrderSearchR) respond;
        // An empty page hides the list and shows the no-data view, leaving list and page
        // unchanged.
        if (searchR.getContent().getList() == null || searchR.getContent().getList().size() == 0) {
            showNodateView(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
            return;
        }
        showNodateView(View.GONE);
        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        // Only page 1 replaces the rows; later pages are appended.
        if (page == 1) {
            list.clear();
        }
        list.addAll(searchR.getContent().getList());
        mAdapter.setList(list);
        // The content count is treated as the number of pages. With a count of 3, page 1 loads and
        // page becomes 2, then page 2 loads and page becomes 3. Page 3 then loads, load-more is
        // turned off, and page stays at 3.
        int totalPage = Integer.parseInt(searchR.getContent().getCount());
        if (onIsLoad(page, totalPage)) {
            page++;
        }
    }

    /**
     * 判断是否继续加载
     */
    private boolean onIsLoad(int page, int totalPage) {
        boolean flag = true;

        // Both branches keep setRefreshDate(true) and only load-more is switched; the return value
        // tells refreshUI whether to advance page.
        if (page < totalPage) {
            ptrClassicFrameLayout.setLoaderMore(true);
            ptrClassicFrameLayout.setRefreshDate(true);

        } else {
            ptrClassicFrameLayout.setLoaderMore(false);
            ptrClassicFrameLayout.setRefreshDate(true);
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        // Code -11 leaves the screen as it is. Other errors keep any existing rows and just
        // release the indicator, or show the no-data view when nothing has loaded yet.
        if (nRCode != -11) {
            if (list != null && list.size() != 0) {
                gridRefreshComplete();
            } else {
                showNodateView(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
        }
        return false;
    }
}
