/*
 * Shows customers for the admin id from CustomerMgr as a paged list with pull-to-refresh and
 * load-more, and either returns a tapped customer to the caller or opens it for editing, depending
 * on the int extra "flag". processLogic resets page to 1 and calls requestCustomer, which sends a
 * CustomerRequest; replies arrive in onFinish or onRequestErr, and refreshUI merges the returned
 * page into list and advances page while more pages remain. The field page is shared by the
 * refresh and load-more paths, so a load-more asks for the page that refreshUI last advanced to.
 * Returning from an add or edit with RESULT_OK reloads the list from page 1.
 */
package com.melvero.saleconsumeractivity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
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

public class CustomerListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackLayout, mSearchLayout, mAddLayout;
    private ListView mListView;
    private PtrClassicFrameLayout classicFrameLayout;
    private CustomerAdapter customerAdapter;
    private List<CustomerInnerBean> list;
    /**
     * Next page to request: set to 1 by processLogic and increased by refreshUI only while it is
     * below the total page count.
     */
    private int page;
    /**
     * Codes 123, 222 and 456 are activity request codes matched in onActivityResult, while 333 and
     * 444 are passed as the request flag to CustomerRequest and matched in onFinish.
     */
    private final int REQUEST_CODE_ADD = 123;
    private final int REQUEST_CODE_EDIT = 222;
    private final int REQUEST_CODE_CUSTOMER = 333;
    private final int REQUEST_CODE_CUSTOMER_LOADER = 444;
    private final int REQUEST_CODE_SEARECH = 456;
    /**
     * Int extra "flag" from the caller; 1 makes a tap return the customer instead of editing it,
     * and the value is passed on to the search screen.
     */
    private int flag;
    private TextView mTitle;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customermgr_customer_act, container, false);
    }

    @Override
    protected void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        list = new ArrayList<>();
        mTitle = (TextView) getViewById(R.id.tv_customermgr_customer_titlename);
        mTitle.setText(getResources().getString(R.string.customer_title));
        mBackLayout = (RelativeLayout) getViewById(R.id.rl_customermgr_customer_back_layout);
        mSearchLayout = (RelativeLayout) getViewById(R.id.rl_customermgr_customer_search);
        mAddLayout = (RelativeLayout) getViewById(R.id.rl_customermgr_customer_add_layout);
        classicFrameLayout = (PtrClassicFrameLayout) getViewById(R.id.customermgr_customer_layout);
        mListView = (ListView) getViewById(R.id.lv_customermgr_customer);
        if (customerAdapter == null) {
            customerAdapter = new CustomerAdapter(this);
            mListView.setAdapter(customerAdapter);
        }
    }

    @Override
    protected void setOnClickListener() {
        mBackLayout.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while offline.
                if(NetConnection.checkConnection(CustomerListActivity.this)){
                    CustomerInnerBean customerInnerBean = (CustomerInnerBean) parent.getItemAtPosition(position);
                    if (customerInnerBean != null) {
                        // With flag 1 the bean goes back to the caller under the "bean" extra with
                        // RESULT_OK; otherwise the edit screen opens with flag 1, and its
                        // RESULT_OK reloads the list.
                        if(flag==1){
                            Intent intent=new Intent();
                            intent.putExtra("bean",customerInnerBean);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            Intent intent=new Intent(CustomerListActivity.this, CustomerEditActivity.class);
                            intent.putExtra("bean",customerInnerBean);
                            intent.putExtra("flag",1);
                            startActivityForResult(intent,REQUEST_CODE_EDIT);
                        }
                    }
                }
            }
        });
        classicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Offline, the load-more indicator is ended at once; online, the current page is
                // requested with the loader code, which onFinish treats like a refresh, so page
                // alone decides whether the result replaces or extends the list.
                if (!NetConnection.checkConnection(CustomerListActivity.this)) {
                    classicFrameLayout.refreshComplete();
                } else {
                    closeRequestDialog();
                    requestCustomer(REQUEST_CODE_CUSTOMER_LOADER);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                closeRequestDialog();
                // Pull-to-refresh reuses processLogic, which resets page to 1 so refreshUI
                // replaces the list instead of appending.
                processLogic();
            }
        });
    }

    @Override
    protected void processLogic() {
        // Offline, the pull indicator is stopped and the no-data view, with its no-network
        // message, replaces the list.
        if (!NetConnection.checkConnection(this)) {
            gridRefreshComplete();
            showNodateView(View.VISIBLE);
            classicFrameLayout.setVisibility(View.GONE);
        } else {
            showNodateView(View.GONE);
            classicFrameLayout.setVisibility(View.VISIBLE);
            page = 1;
            requestCustomer(REQUEST_CODE_CUSTOMER);
        }
    }

    /**
     * Builds a request for the current page with an empty name, thread name "customer" and the
     * given code, which comes back as onFinish's flag; if the bean's fillter() check fails,
     * nothing is sent.
     */
    private void requestCustomer(int request_code_customer) {
        CustomerRequestBean customer = new CustomerRequestBean();
        customer.adminid = CustomerMgr.getInstance().getAdminid();
        customer.name = "";
        customer.page = page;
        HttpRequestBaseFilter tRbf = customer.fillter();
        if (tRbf.bFilterFlag) {
            CustomerRequest customerRequest = new CustomerRequest(this,
                    PublicMgr.getInstance().getNetQueue(), this, customer, "customer",
                    request_code_customer);
            customerRequest.run();
        }
    }

    /**
     * 显示无数据提示
     */
    private void showNodateView(int visible) {
        // The message depends on connectivity at call time: offline shows the network icon, the
        // no-network text and the retry button; online hides the button and shows the no-contacts
        // text.
        setNoDataViewVisible(visible);
        if (!NetConnection.checkConnection(this)) {
            m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
            m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
            m_NonetRequetBtn.setVisibility(View.VISIBLE);
        } else {
            m_NonetRequetBtn.setVisibility(View.GONE);
            m_NoDataTxt.setText(getResources().getString(R.string.customer_contacts_nodate));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_customermgr_customer_back_layout:
                finish();
                break;
            case R.id.rl_customermgr_customer_search:
                Intent intent = new Intent(CustomerListActivity.this, SearchCustomerActivity.class);
                // Passing flag on keeps the same mode in the search screen, which sets RESULT_OK
                // only when a customer is tapped with flag 1.
                intent.putExtra("flag",flag);
                startActivityForResult(intent, REQUEST_CODE_SEARECH);
                break;
            case R.id.rl_customermgr_customer_add_layout:
                Intent addIntent=new Intent(CustomerListActivity.this, CustomerEditActivity.class);
                // The add button opens the same edit screen as a tap, but with flag 2 and no bean.
                addIntent.putExtra("flag",2);
                startActivityForResult(addIntent,REQUEST_CODE_ADD);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out, leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                    //进行刷新UI请求
                    processLogic();
                    break;
                case REQUEST_CODE_EDIT:
                    processLogic();
                    break;
                case REQUEST_CODE_SEARECH:
                    // Reached only when flag is 1, since search sets RESULT_OK only then; the
                    // picked bean is forwarded to this screen's own caller and both screens close.
                    CustomerInnerBean innerBean= (CustomerInnerBean) data.getSerializableExtra("bean");
                    Intent intent=new Intent();
                    intent.putExtra("bean",innerBean);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }

    private void gridRefreshComplete() {
        classicFrameLayout.refreshComplete();
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        // The pull indicator stops on every reply, including codes the switch ignores.
        gridRefreshComplete();
        switch (flag) {
            case REQUEST_CODE_CUSTOMER:
                refreshUI(respond);
                break;
            case REQUEST_CODE_CUSTOMER_LOADER:
                refreshUI(respond);
                break;
        }
    }

    private void refreshUI(Object respond) {
        CustomerR customerR = (CustomerR) respond;
        if (customerR.getContent().getList() != null && customerR.getContent().getList().size() != 0) {
            showNodateView(View.GONE);
            classicFrameLayout.setVisibility(View.VISIBLE);
            // Page 1 replaces the list; later pages are appended to it.
            if (page == 1) {
                list.clear();
            }
            list.addAll(customerR.getContent().getList());
            customerAdapter.setList(list);
            // getCount is read as the total page count, and Integer.parseInt throws
            // NumberFormatException if it is not a decimal integer. Example with count "3": after
            // page 1, 1 < 3 so page becomes 2; after page 2 it becomes 3; after page 3, 3 >= 3, so
            // load-more is turned off and page stays 3.
            int totalpage = Integer.parseInt(customerR.getContent().getCount());
            if (onIsLoad(page, totalpage)) {
                page++;
            }
        } else {
            // A null or empty page list shows the no-data view and hides the list.
            showNodateView(View.VISIBLE);
            classicFrameLayout.setVisibility(View.GONE);
        }
    }

    private boolean onIsLoad(int page, int totalpage) {
        // Reports whether another page exists and switches load-more on or off to match.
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
        // Shows the server message and hides the list only when nothing has been loaded, so pages
        // already shown stay after a failed load-more.
        ToastUtils.showToast(this, strMsg, Toast.LENGTH_SHORT);
        if (list == null || list.size() == 0) {
            showNodateView(View.VISIBLE);
            classicFrameLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
