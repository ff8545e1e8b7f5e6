/*
 * Supplier search screen: text typed into the input is trimmed and, when not empty, sent as a
 * search request, and each non-empty result replaces the list. processLogic sends a first request
 * with an empty search text when the page starts. Tapping a result hides the keyboard and returns
 * that supplier under the "source" extra with RESULT_OK. The clear icon shows only while the
 * trimmed input is not empty and empties it when tapped; the back layout closes the page without a
 * result.
 */
package com.melvero.saleconsumeractivity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.adapter.ProductSourceAdapter;
import com.melvero.saleconsumeractivity.order.bean.ProductSourceInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.ProductSourceR;
import com.melvero.saleconsumeractivity.order.protocol.ProductSourceRequest;
import com.melvero.saleconsumeractivity.order.protocol.ProductSourceRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import java.util.ArrayList;
import java.util.List;

public class ProductSourceActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackLayout;
    private EditText mInputContent;// 货源输入框
    private ImageView mCancelImg;// 清除按钮
    private ListView mListView;// 货源列表
    private ProductSourceAdapter mAdapter;
    private final int REQUEST_CODE_SOURCE = 123;// 货源搜索
    /**
     * Current trimmed search text; starts empty, so the first request from processLogic searches
     * with "".
     */
    private String company = "";
    /**
     * One list reused for every response: it is cleared and refilled, then handed to the adapter.
     */
    private List<ProductSourceInnerBean> list;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_productsource_act, container, false);
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        mBackLayout = getViewById(R.id.rl_ordermgr_productsource_layout);
        mInputContent = getViewById(R.id.et_ordermgr_productsource_input);
        mCancelImg = getViewById(R.id.iv_ordermgr_productsource_clear_icon);
        mListView = getViewById(R.id.lv_ordermgr_productsource);
        if (mAdapter == null) {
            mAdapter = new ProductSourceAdapter(this);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setOnClickListener() {
        mBackLayout.setOnClickListener(this);
        mCancelImg.setOnClickListener(this);
        // 当输入框的输入内容发生变化时，请求接口获取货源数据
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimmed, so text made only of spaces counts as empty.
                company = mInputContent.getText().toString().trim();
                // Empty text hides the clear icon and sends no request, so the last results stay
                // on screen.
                if (TextUtils.isEmpty(company)) {
                    mCancelImg.setVisibility(View.GONE);
                } else {
                    mCancelImg.setVisibility(View.VISIBLE);
                    // A new request is sent on each change with non-empty text, and each response
                    // that has results replaces the list.
                    requestSource();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden before the page closes.
                closeInputMethod();
                ProductSourceInnerBean innerBean = (ProductSourceInnerBean) parent.getItemAtPosition(position);
                if (innerBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("source", innerBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // First load runs with company still "".
        requestSource();
    }

    /**
     * 产品货源搜索
     */
    private void requestSource() {
        // Without a connection no request is sent and the list keeps what it shows.
        if (NetConnection.checkConnection(this)) {
            ProductSourceRequestBean productSource = new ProductSourceRequestBean();
            productSource.adminid = OrderMgr.getInstance().getAdminid();
            productSource.company = company;
            HttpRequestBaseFilter tRbf = productSource.fillter();
            // The request is sent only when the bean passes its filter.
            if (tRbf.bFilterFlag) {
                ProductSourceRequest productRequest = new ProductSourceRequest(this, PublicMgr.getInstance().getNetQueue(),
                        this, productSource, "source", REQUEST_CODE_SOURCE);
                productRequest.run();
            }
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        switch (flag) {
            case REQUEST_CODE_SOURCE:
                ProductSourceR sourceR = (ProductSourceR) respond;
                if (sourceR.getContent().getList() != null &&
                        sourceR.getContent().getList().size() != 0) {
                    // The list is cleared before refilling so results do not pile up across
                    // searches.
                    list.clear();
                    list.addAll(sourceR.getContent().getList());
                    mAdapter.setList(list);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ordermgr_productsource_layout: // 退出页面
                finish();
                break;
            case R.id.iv_ordermgr_productsource_clear_icon: // 清除内容
                // Setting "" fires the text watcher, which hides the clear icon and sends no
                // request.
                mInputContent.setText("");
                break;
        }
    }

    /*** 关闭输入法。*/
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no view reports whether the input method is active at all; the keyboard
        // is then hidden using the search field's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(mInputContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
