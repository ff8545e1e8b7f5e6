/*
 * Lists the products of the supplier whose id arrives in the "company_id" extra and hands the
 * tapped product back to the caller. processLogic sends one product request when NetConnection
 * reports a connection, onFinish fills the adapter with the returned list, and a tap returns that
 * item under the "list" extra with RESULT_OK and closes the page. Request errors are shown as a
 * long toast.
 */
package com.melvero.saleconsumeractivity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.adapter.ProductListAdapter;
import com.melvero.saleconsumeractivity.order.protocol.ProductListInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.ProductListR;
import com.melvero.saleconsumeractivity.order.protocol.ProductListRequest;
import com.melvero.saleconsumeractivity.order.protocol.ProductListRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

/**
 * 选择货源下的产品
 */
public class ProductListActivity extends BaseActivity {
    private ListView mListView;// 产品列表
    private ProductListAdapter mAdapter;
    /**
     * Matched in onFinish to pick out the product list response.
     */
    private final int REQUEST_CODE_PRODUCT = 444;// 货源产品
    /**
     * Sent as the request's company id; null if the caller passed no extra.
     */
    private String companyId;// 选择货源的id

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_productlist_act, container, false);
    }

    @Override
    protected void initView() {
        m_TitleTxt.setText(getResources().getString(R.string.select_product_title));
        m_TitleBackLayout.setVisibility(View.VISIBLE);

        companyId = getIntent().getStringExtra("company_id");
        mListView = getViewById(R.id.lv_ordermgr_productlist);
        // The adapter is created only when none exists, and it starts empty until the response
        // arrives.
        if (mAdapter == null) {
            mAdapter = new ProductListAdapter(this);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void setOnClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item leaves the page open and sets no result.
                ProductListInnerBean innerBean = (ProductListInnerBean) parent.getItemAtPosition(position);
                if (innerBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("list", innerBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        if (NetConnection.checkConnection(this)) {
            requestProducts();
        }
    }

    /**
     * 产品货源搜索
     */
    private void requestProducts() {
        ProductListRequestBean productListRequestBean = new ProductListRequestBean();
        productListRequestBean.companyid = companyId;
        // The product name is always sent as an empty string; this page has no search box to fill
        // it.
        productListRequestBean.product = "";
        HttpRequestBaseFilter tRbf = productListRequestBean.fillter();
        // The request is sent only when the bean passes its filter.
        if (tRbf.bFilterFlag) {
            ProductListRequest productRequest = new ProductListRequest(this, PublicMgr.getInstance().getNetQueue(),
                    this, productListRequestBean, "product", REQUEST_CODE_PRODUCT);
            productRequest.run();
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        switch (flag) {
            case REQUEST_CODE_PRODUCT:
                ProductListR productListR = (ProductListR) respond;
                // A null or empty list leaves the adapter unchanged, so the page stays empty.
                if (productListR.getContent().getList() != null &&
                        productListR.getContent().getList().size() != 0) {
                    mAdapter.setList(productListR.getContent().getList());
                }
                break;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        // The server's message is shown to the user as a long toast.
        ToastUtils.showToast(this, strMsg, Toast.LENGTH_LONG);
        return false;
    }
}
