/*
 * Searches customers by name as the user types, with pull-to-refresh and load-more paging, and
 * either returns a tapped customer or opens it for editing, depending on the int extra "flag".
 * Each text change clears the list and, when online and the trimmed text is not empty, requests
 * page 1 with that text as both the name filter and the request's thread name. onFinish drops
 * replies whose thread name differs from the current text, and refreshUI merges the accepted pages
 * into list and advances page as CustomerListActivity does. Nothing loads on start, since
 * processLogic is empty.
 */
package com.melvero.saleconsumeractivity.customer;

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

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerR;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerRequest;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerRequestBean;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchCustomerActivity extends BaseActivity {

    /**
     * Request flags passed to CustomerRequest and matched in onFinish; 222 is the activity request
     * code for the edit screen.
     */
    private final int REQUEST_CODE_CUSTOMER_SEARCH = 333;
    private final int REQUEST_CODE_CUSTOMER_SEARCH_LOADER = 444;
    private RelativeLayout mBackLayout;
    private EditText mInputContent;
    private ImageView mCancleImg;
    private PtrClassicFrameLayout classicFrameLayout;
    private ListView mListView;
    private CustomerAdapter customerAdapter;
    private List<CustomerInnerBean> list;
    /**
     * Trimmed search text, null until the first text change; it is sent as the name filter and
     * used as the thread name.
     */
    private String mName;
    private int page;
    private final int REQUEST_CODE_EDIT = 222;
    /**
     * Int extra "flag"; 1 makes a tap return the customer to the caller.
     */
    private int flag;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customermgr_searchcustomer_act, container, false);
    }

    @Override
    protected void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        list = new ArrayList<>();
        mBackLayout = (RelativeLayout) getViewById(R.id.rl_customermgr_searchcustomer_back_layout);
        mInputContent = (EditText) getViewById(R.id.et_customermgr_searchcustomer_input);
        mCancleImg = (ImageView) getViewById(R.id.iv_customermgr_searchcustomer_search_clear_icon);

        classicFrameLayout = (PtrClassicFrameLayout) getViewById(R.id.customermgr_customer_layout);
        mListView = (ListView) getViewById(R.id.lv_customermgr_customer);
        if (customerAdapter == null) {
            customerAdapter = new CustomerAdapter(this);
            mListView.setAdapter(customerAdapter);
        }
    }

    @Override
    public void onStartRequest(String threadName, int flag) {
        super.onStartRequest(threadName, flag);
        //不显示加载进度框
        closeRequestDialog();
    }

    @Override
    protected void setOnClickListener() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while offline.
                if (NetConnection.checkConnection(SearchCustomerActivity.this)) {
                    CustomerInnerBean customerInnerBean = (CustomerInnerBean) parent.getItemAtPosition(position);
                    if (customerInnerBean != null) {
                        // With flag 1 the bean returns with RESULT_OK, which CustomerListActivity
                        // forwards to its own caller; otherwise the edit screen opens, and its
                        // RESULT_OK reruns the search in onActivityResult.
                        if (flag == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("bean", customerInnerBean);
                            setResult(RESULT_OK, intent);
                            // The keyboard is hidden in both branches, before finishing or after
                            // starting the edit screen.
                            hideKeyboard();
                            finish();
                        } else {
                            Intent intent = new Intent(SearchCustomerActivity.this, CustomerEditActivity.class);
                            intent.putExtra("bean", customerInnerBean);
                            intent.putExtra("flag", 1);
                            startActivityForResult(intent, REQUEST_CODE_EDIT);
                            hideKeyboard();
                        }
                    }
                }
            }
        });
        classicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Offline, the indicator stops at once; online, the page that refreshUI last
                // advanced to is requested.
                if (!NetConnection.checkConnection(SearchCustomerActivity.this)) {
                    classicFrameLayout.refreshComplete();
                } else {
                    closeRequestDialog();
                    requestCustomer(REQUEST_CODE_CUSTOMER_SEARCH_LOADER);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //关闭加载框
                closeRequestDialog();
                // Same steps as CustomerListActivity.processLogic, but the request carries the
                // current search text.
                if (!NetConnection.checkConnection(SearchCustomerActivity.this)) {
                    gridRefreshComplete();
                    showNoDateView(View.VISIBLE);
                    classicFrameLayout.setVisibility(View.GONE);
                } else {
                    showNoDateView(View.GONE);
                    classicFrameLayout.setVisibility(View.VISIBLE);
                    page = 1;
                    requestCustomer(REQUEST_CODE_CUSTOMER_SEARCH);
                }
            }
        });
        mCancleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which empties the list and hides it.
                mInputContent.setText("");
            }
        });
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; the list is cleared first so results for the previous
                // text never stay on screen under the new text.
                mName = mInputContent.getText().toString().trim();
                list.clear();
                customerAdapter.notifyDataSetChanged();
                // Offline, nothing is requested and the list stays empty, with its visibility
                // unchanged.
                if (NetConnection.checkConnection(SearchCustomerActivity.this)) {
                    if (TextUtils.isEmpty(mName) || mName.equals("")) {
                        classicFrameLayout.setVisibility(View.GONE);
                    } else {
                        classicFrameLayout.setVisibility(View.VISIBLE);
                        // Each change sends a new page-1 request; replies for older text are
                        // dropped in onFinish by thread name.
                        page = 1;
                        requestCustomer(REQUEST_CODE_CUSTOMER_SEARCH);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void showNoDateView(int visible) {
        setNoDataViewVisible(visible);
        // Offline shows the network icon, no-network text and retry button; online hides the
        // button and shows the no-contacts text.
        if (!NetConnection.checkConnection(this)) {
            m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
            m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
            m_NonetRequetBtn.setVisibility(View.VISIBLE);
        } else {
            m_NonetRequetBtn.setVisibility(View.GONE);
            m_NoDataTxt.setText(getResources().getString(R.string.customer_contacts_nodate));
        }
    }

    /**
     * Left empty: loading starts only from typing, a pull, or a return with RESULT_OK.
     */
    @Override
    protected void processLogic() {

    }

    private void gridRefreshComplete() {
        classicFrameLayout.refreshComplete();
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        // The indicator stops before the staleness check, so it also stops for a dropped reply.
        // Example: typing "a" then "ab" sends two requests; if the "a" reply arrives last, mName
        // is "ab", the names differ, and that reply is ignored.
        gridRefreshComplete();
        // A reply to a query that is no longer the typed one is dropped (its thread name is its query).
        if (!threadName.equals(String.valueOf(mName))) {
            return;
        }
        switch (flag) {
            case REQUEST_CODE_CUSTOMER_SEARCH:
                refreshUI(respond);
                break;
            case REQUEST_CODE_CUSTOMER_SEARCH_LOADER:
                refreshUI(respond);
                break;
        }
    }

    private void refreshUI(Object respond) {
        CustomerR customerR = (CustomerR) respond;
        if (customerR.getContent().getList() != null && customerR.getContent().getList().size() != 0) {
            showNoDateView(View.GONE);
            classicFrameLayout.setVisibility(View.VISIBLE);
            // Page 1 replaces the list and later pages append. getCount is parsed as the total
            // page count, so with count "2" page goes from 1 to 2 and then load-more turns off.
            if (page == 1) {
                list.clear();
            }
            list.addAll(customerR.getContent().getList());
            customerAdapter.setList(list);
            int totalPage = Integer.parseInt(customerR.getContent().getCount());
            if (onIsLoad(page, totalPage)) {
                page++;
            }
        } else {
            showNoDateView(View.VISIBLE);
            classicFrameLayout.setVisibility(View.GONE);
        }
    }

    private boolean onIsLoad(int page, int totalpage) {
        // Reports whether another page exists and sets load-more to match.
        if (page >= totalpage) {
            classicFrameLayout.setLoaderMore(false);
            classicFrameLayout.setRefreshDate(true);
            return false;
        } else {
            classicFrameLayout.setLoaderMore(true);
            classicFrameLayout.setRefreshDate(true);
            return true;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        gridRefreshComplete();
        // No toast here; the list is hidden only when nothing has been loaded.
        if (list == null || list.size() == 0) {
            classicFrameLayout.setVisibility(View.GONE);
        }
        return false;
    }

    private void requestCustomer(int request_code_customer) {
        CustomerRequestBean customer = new CustomerRequestBean();
        customer.adminid = CustomerMgr.getInstance().getAdminid();
        // Load-more pages keep the same text, so they get the same thread name and their replies
        // pass onFinish's check.
        customer.name = mName;
        customer.page = page;
        HttpRequestBaseFilter tRbf = customer.fillter();
        if (tRbf.bFilterFlag) {
            // String.valueOf turns a null mName into "null" here and in onFinish, so a reply to a
            // pull made before any typing still matches.
            CustomerRequest customerRequest = new CustomerRequest(this,
                    PublicMgr.getInstance().getNetQueue(), this, customer, String.valueOf(mName),
                    request_code_customer);
            customerRequest.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reruns the current search from page 1, since the request code is not
        // checked; with empty text the no-data view shows instead.
        if (resultCode == RESULT_OK) {
            if (NetConnection.checkConnection(this)) {
                if (TextUtils.isEmpty(mName) || mName.equals("")) {
                    showNoDateView(View.VISIBLE);
                    classicFrameLayout.setVisibility(View.GONE);
                } else {
                    showNoDateView(View.GONE);
                    classicFrameLayout.setVisibility(View.VISIBLE);
                    page = 1;
                    requestCustomer(REQUEST_CODE_CUSTOMER_SEARCH);
                }
            }
        }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard attached to the input field's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputContent.getWindowToken(), 0);
    }
}
