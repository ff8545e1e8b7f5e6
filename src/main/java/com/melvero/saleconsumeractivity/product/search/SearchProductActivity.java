/*
 * Lets the user search products by name as they type and shows the results in a pull-to-refresh
 * list. Each text change clears the shown list and, when the device is online and the trimmed text
 * is not empty, sends a paged product request carrying the query, the admin id and the page
 * number. Replies come back through onFinish, which drops any reply for a query other than the
 * current one; refreshUI then fills the shared list, toggles the no-data view and advances page
 * while more pages remain. The fields mName, page and list are shared by the text watcher,
 * requestCompany and the reply handlers, so page must be set back to 1 before any fresh search.
 */
package com.melvero.saleconsumeractivity.product.search;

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
import com.melvero.saleconsumeractivity.product.ProductMgr;
import com.melvero.saleconsumeractivity.product.ProductsAdapter;
import com.melvero.saleconsumeractivity.product.bean.ProductInnerBean;
import com.melvero.saleconsumeractivity.product.protocol.ProductR;
import com.melvero.saleconsumeractivity.product.protocol.ProductRequest;
import com.melvero.saleconsumeractivity.product.protocol.ProductRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import java.util.ArrayList;
import java.util.List;

/************************************************************************
 * 产品选择
 *
 ************************************************************************
 */

public class SearchProductActivity extends BaseActivity {
    private EditText mSearchEt;
    private RelativeLayout mBackLayout;
    private String mName;
    /**
     * onFinish sends both search codes to refreshUI in the same way.
     */
    private final int REQUEST_CODE_DATE_SEARCH = 345;
    private final int REQUEST_CODE_DATE_SEARCH_LOADER = 323;
    /**
     * Handed to ProductsAdapter as its request code.
     */
    private final int REQUEST_CODE_DATE_UPDATE = 111;
    /**
     * 1-based page of the next request: set to 1 for a new query or a RESULT_OK return, and raised
     * by one after a reply when more pages remain.
     */
    private int page = 1;
    private ListView mListView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Results gathered across pages; cleared on every keystroke and again when a page-1 reply
     * arrives.
     */
    private List<ProductInnerBean> list;
    private ProductsAdapter mAdapter;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.productmgr_searchproduct_act, container, false);
    }

    @Override
    protected void initView() {
        list = new ArrayList<ProductInnerBean>();
        mBackLayout = (RelativeLayout) getViewById(R.id.rl_productmgr_searchproduct_layout);
        mSearchEt = (EditText) getViewById(R.id.et_productmgr_searchproduct_input);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) getViewById(R.id.productmgr_searchproduct_layout);
        mListView = (ListView) getViewById(R.id.lv_productmgr_searchproduct_customer);
        // The adapter is created and attached only once, even if initView runs again.
        if (mAdapter == null) {
            mAdapter = new ProductsAdapter(SearchProductActivity.this, REQUEST_CODE_DATE_UPDATE);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onStartRequest(String threadName, int Flag) {
        super.onStartRequest(threadName, Flag);
        closeRequestDialog();
    }

    /**
     * The no-data texts are set whichever visibility is passed. Offline, it shows the network
     * icon, the no-network text and the retry button. Online, it hides the retry button and shows
     * the "no products" text.
     */
    private void showNodateView(int visible) {
        setNoDataViewVisible(visible);
        if (!NetConnection.checkConnection(SearchProductActivity.this)) {
            m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
            m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
            m_NonetRequetBtn.setVisibility(View.VISIBLE);
        } else {
            m_NonetRequetBtn.setVisibility(View.GONE);
            m_NoDataTxt.setText(getResources().getString(R.string.productmgr_productlist_nodate));
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setOnClickListener() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SearchProductActivity.this.finish();
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so input made only of spaces counts as empty.
                mName = mSearchEt.getText().toString().trim();
                // Clearing before any request removes stale results at once, even when offline.
                list.clear();
                mAdapter.notifyDataSetChanged();
                // Offline, nothing more happens and the layout keeps its current visibility.
                if (NetConnection.checkConnection(SearchProductActivity.this)) {
                    // A non-empty query shows the list and restarts at page 1. An empty one hides
                    // the pull-to-refresh layout.
                    if (!TextUtils.isEmpty(mName) && !mName.equals("")) {
                        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                        page = 1;
                        requestCompany(REQUEST_CODE_DATE_SEARCH);
                    } else {
                        ptrClassicFrameLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private void gridRefreshComplete() {
        ptrClassicFrameLayout.refreshComplete();
    }

    /**
     * record travels with the request as the flag that onFinish switches on. String.valueOf(mName)
     * is the thread name onFinish matches against, and it gives "null" if mName is null. The
     * request is sent only when the bean's fillter() sets bFilterFlag.
     */
    private void requestCompany(int record) {
        ProductRequestBean productRequestBean = new ProductRequestBean();
        productRequestBean.company = mName;
        productRequestBean.adminid = ProductMgr.getInstance().getAdminid();
        productRequestBean.page = page;
        HttpRequestBaseFilter tRbf = productRequestBean.fillter();
        if (tRbf.bFilterFlag == true) {
            ProductRequest productRequest = new ProductRequest(this,
                    PublicMgr.getInstance().getNetQueue(), this,
                    productRequestBean, String.valueOf(mName), record);
            productRequest.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return reloads the current query from page 1.
        if (resultCode == RESULT_OK) {
            page = 1;
            requestCompany(REQUEST_CODE_DATE_SEARCH);
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        // Called before the stale-reply check, so the pull indicator also stops for replies that
        // are dropped.
        gridRefreshComplete();
        // A reply to a query that is no longer the typed one is dropped (its thread name is its query).
        if (!threadName.equals(String.valueOf(mName))) {
            return;
        }
        switch (flag) {
            case REQUEST_CODE_DATE_SEARCH:
            case REQUEST_CODE_DATE_SEARCH_LOADER:
                refreshUI(respond);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty reply list shows the no-data view and hides the list, without clearing list.
     * Otherwise page 1 replaces the items and later pages append to them.
     */
    private void refreshUI(Object respond) {
        ProductR productR = (ProductR) respond;
        if (productR.getContent().getList() == null || productR.getContent().getList().size() == 0) {
            showNodateView(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        } else {
            showNodateView(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            if (page == 1) {
                list.clear();
            }
            list.addAll(productR.getContent().getList());
            mAdapter.setList(list);
            // The server count is compared with the page number, so it works as a total page
            // count. parseInt throws if it is not numeric.
            int count = Integer.parseInt(productR.getContent().getCount());
            // For example, page 1 with count 3 turns on load-more and page becomes 2. At page 3
            // with count 3, load-more turns off and page stays 3.
            if (onIsLoad(page, count)) {
                page++;
            }
        }
    }

    /**
     * Turns on load-more only when page < totalpage. setRefreshDate(true) is called in both
     * branches.
     */
    private boolean onIsLoad(int page, int totalpage) {
        boolean isLoader;
        if (page < totalpage) {
            ptrClassicFrameLayout.setLoaderMore(true);
            ptrClassicFrameLayout.setRefreshDate(true);
            isLoader = true;
        } else {
            ptrClassicFrameLayout.setLoaderMore(false);
            ptrClassicFrameLayout.setRefreshDate(true);
            isLoader = false;
        }
        return isLoader;
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        // For any code other than -11, the refresh indicator is stopped, but only when the list
        // already holds items.
        if (nRCode != -11) {
            if (list != null && list.size() != 0) {
                gridRefreshComplete();
            }
        }
        return false;
    }
}
