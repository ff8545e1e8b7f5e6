/*
 * Shows one order's details. initView reads the order id and a header-type flag from the launching
 * Intent and binds the views, processLogic sends a detail request when the device is online, and
 * onFinish takes the response. setDate fills one of two header layouts, chosen by the type flag.
 * The response's state list is reversed and handed to an adapter on a non-scrolling list, and that
 * list is hidden when the response has no states. Request errors are shown as a long toast.
 * requestDetail reads the orderid field, so initView must run before processLogic.
 */
package com.melvero.saleconsumeractivity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.ListViewNoScroll;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.adapter.OrderDetailAdapter;
import com.melvero.saleconsumeractivity.order.adapter.OrderDetailCarInfoAdapter;
import com.melvero.saleconsumeractivity.order.bean.OrderDetailInnerBean;
import com.melvero.saleconsumeractivity.order.bean.StateBean;
import com.melvero.saleconsumeractivity.order.protocol.OrderDetailR;
import com.melvero.saleconsumeractivity.order.protocol.OrderDetailRequest;
import com.melvero.saleconsumeractivity.order.protocol.OrderDetailRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * 订单号
     */
    private String orderid;
    /**
     * 为1时显示第一种头部，否则显示第二种头部
     */
    private int type;
    /**
     * 上半部分
     */
    private TextView mOrderid;
    /**
     * 上半部分
     */
    private TextView mUpdateTime;
    /**
     * 上半部分
     */
    private TextView mSource;
    /**
     * 上半部分
     */
    private TextView mName;
    /**
     * 上半部分
     */
    private TextView mPrice;
    /**
     * 上半部分
     */
    private TextView mAddress;
    /**
     * Non-scrolling list of the order's state entries. It is driven by detailAdapter and shown or
     * hidden in onFinish depending on whether the response carries any states.
     */
    private ListViewNoScroll mBottomListView;
    /**
     * 上半部分
     */
    private LinearLayout mHeaderView;
    /**
     * 上半部分
     */
    public TextView mOtherOrderId;
    /**
     * 上半部分
     */
    public TextView mOtherUpdateTime;
    /**
     * 上半部分
     */
    private LinearLayout mTwoHeaderView;
    /**
     * 上半部分
     */
    public TextView mLevel;
    /**
     * 上半部分
     */
    public TextView mTime;
    /**
     * 上半部分
     */
    public TextView mCustomerName;
    /**
     * Holds the state entries copied from the response; they are reversed in place before being
     * passed to the adapter, so the screen shows them in the opposite order to the server's.
     */
    private List<StateBean> list;
    /**
     * Adapter for mBottomListView, created once in initView and refilled through setList when a
     * detail response arrives.
     */
    private OrderDetailAdapter detailAdapter;
    /**
     * 尾部listview
     */
    public ListViewNoScroll mListView;
    /**
     * listview header 的 结构
     */
    private LinearLayout mDetailNoteLayout;
    /**
     * listview header 的 结构
     */
    private TextView mOrderDetailNote;
    /**
     * listview foot 的 结构
     */
    public TextView mAllPrice;
    /**
     * listview foot 的 结构
     */
    public TextView mAllNum;
    /**
     * Request code given to OrderDetailRequest; onFinish uses it to recognise the detail response
     * among callbacks from the base class.
     */
    private final int REQUEST_CODE_DETAIL = 124;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_detail_act, parent, false);
    }

    @Override
    protected void initView() {
        // Order id passed by the caller; requestDetail copies it into the request bean, and the
        // bean's filter decides whether the request is sent at all.
        orderid = getIntent().getStringExtra("orderid");
        // Defaults to 0 when the extra is absent, which makes setDate use the second header
        // layout.
        type = getIntent().getIntExtra("type", 0);
        m_TitleTxt.setText(getResources().getString(R.string.orderdetail_title));
        mBottomListView = getViewById(R.id.lv_ordermgr_detail_list);
        // 上半部分
        mHeaderView = getViewById(R.id.ll_ordermgr_detail_header);
        mOrderid = getViewById(R.id.tv_ordermgr_detail_orderid);
        mUpdateTime = getViewById(R.id.tv_ordermgr_detail_updatetime);
        mSource = getViewById(R.id.tv_ordermgr_detail_source);
        mName = getViewById(R.id.tv_ordermgr_detail_name);
        mPrice = getViewById(R.id.tv_ordermgr_detail_price);
        mAddress = getViewById(R.id.tv_ordermgr_detail_addr);
        mTwoHeaderView = getViewById(R.id.ll_ordermgr_otherdetail_header);
        mOtherOrderId = getViewById(R.id.tv_ordermgr_otherdetail_orderid);

        mOtherUpdateTime = getViewById(R.id.tv_ordermgr_otherdetail_updatetime);
        mLevel = getViewById(R.id.tv_ordermgr_orderdetail_level);
        mTime = getViewById(R.id.tv_ordermgr_otherdetail_time);
        mCustomerName = getViewById(R.id.tv_ordermgr_otherdetail_name);
        mAllNum = getViewById(R.id.tv_ordermgr_tobeloaded_inner_footerview_num);
        mAllPrice = getViewById(R.id.tv_ordermgr_tobeloaded_inner_footerview_price);
        // 尾部listview样式
        mListView = getViewById(R.id.lv_ordermgr_otherdetail_inner);
        mOrderDetailNote = getViewById(R.id.tv_order_detail_note);
        mDetailNoteLayout = getViewById(R.id.ll_order_detail_note);
        mListView.setFocusable(false);

        mBottomListView.setFocusable(false);
        list = new ArrayList<StateBean>();
        // The adapter is created and attached only when none exists yet.
        if (detailAdapter == null) {
            detailAdapter = new OrderDetailAdapter(this);
            mBottomListView.setAdapter(detailAdapter);
        }
    }

    @Override
    protected void setOnClickListener() {
    }

    @Override
    protected void processLogic() {
        // When the connection check fails, no request is made and the views keep their layout
        // defaults; nothing here retries later.
        if (NetConnection.checkConnection(this)) {
            requestDetail();
        }
    }

    /**
     * 请求详情
     */
    private void requestDetail() {
        OrderDetailRequestBean detailBean = new OrderDetailRequestBean();
        detailBean.orderid = orderid;
        // The bean's filter result gates the call: if bFilterFlag is false, no request runs and
        // neither onFinish nor onRequestErr is reached from here.
        HttpRequestBaseFilter tRbf = detailBean.fillter();
        if (tRbf.bFilterFlag) {
            // The request reports back to this activity, which passes itself as the listener, with
            // type "detail" and REQUEST_CODE_DETAIL. The response arrives in onFinish and failures
            // arrive in onRequestErr.
            OrderDetailRequest detailRequest = new OrderDetailRequest(this, PublicMgr.getInstance().getNetQueue(), this, detailBean, "detail", REQUEST_CODE_DETAIL);
            detailRequest.run();
        }
    }

    @Override
    public void onFinish(String tRequestType, int nReqCode, Object obj) {
        super.onFinish(tRequestType, nReqCode, obj);
        switch (nReqCode) {
            case REQUEST_CODE_DETAIL:
                // Responses under this request code are expected to be OrderDetailR; getContent()
                // is used without a null check.
                OrderDetailR orderR = (OrderDetailR) obj;
                // With no info object, nothing is updated: neither header nor the state list.
                if (orderR.getContent().getInfo() != null) {
                    setDate(orderR.getContent().getInfo());
                    // Header data is filled first; the state list is then hidden when absent or
                    // empty, otherwise shown and filled.
                    if (orderR.getContent().getList() == null || orderR.getContent().getList().size() == 0) {
                        mBottomListView.setVisibility(View.GONE);
                    } else {
                        mBottomListView.setVisibility(View.VISIBLE);
                        list.addAll(orderR.getContent().getList());
                        // Reversal works on the accumulated field, so entries appended by an
                        // earlier response would be reversed together with the new ones.
                        Collections.reverse(list);
                        // The adapter also receives the seller and market names from the same info
                        // object, alongside the reversed states.
                        detailAdapter.setList(list, orderR.getContent().getInfo().getSeller_name(), orderR.getContent().getInfo().getMarket_name());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 赋值
     *
     * @param info
     */
    private void setDate(OrderDetailInnerBean info) {
        // Only type 1 uses the first header; any other value, including the default 0, uses the
        // second. Each branch hides the other header. Every field is written only when non-empty,
        // so an empty value leaves the layout's text in place.
        if (type == 1) {
            mHeaderView.setVisibility(View.VISIBLE);
            mTwoHeaderView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getOrderid())) {
                mOrderid.setText(info.getOrderid());
            }
            if (!TextUtils.isEmpty(info.getNewtime())) {
                // Raw update time is converted by DateTimeUtil.getTime with format argument 5; the
                // second branch uses the same call.
                mUpdateTime.setText(DateTimeUtil.getTime(info.getNewtime(), 5));
            }
            if (!TextUtils.isEmpty(info.getCompany_name())) {
                mSource.setText(info.getCompany_name());
            }
            if (!TextUtils.isEmpty(info.getProduct_name())) {
                mName.setText(info.getProduct_name());
            }
            if (!TextUtils.isEmpty(info.getPerprice())) {
                // The price string is turned into a double by WzPrice.getDoublePrice, and
                // WzPrice.qianweifenge produces the displayed text.
                mPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(info.getPerprice())));
            }
            if (!TextUtils.isEmpty(info.getMarket_name())) {
                mAddress.setText(info.getMarket_name());
            }
        } else {
            mHeaderView.setVisibility(View.GONE);
            mTwoHeaderView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(info.getOrderid())) {
                mOtherOrderId.setText(info.getOrderid());
            }
            if (!TextUtils.isEmpty(info.getNewtime())) {
                mOtherUpdateTime.setText(DateTimeUtil.getTime(info.getNewtime(), 5));
            }
            if (!TextUtils.isEmpty(info.getAptime())) {
                mTime.setText(info.getAptime());
            }
            // The level line needs both company and product names; e.g. company "A" and product
            // "B" give "A  B", joined by two spaces. If either is empty, the line is left
            // unchanged.
            if (!TextUtils.isEmpty(info.getProduct_name()) && !TextUtils.isEmpty(info.getCompany_name())) {
                mLevel.setText(info.getCompany_name() + "  " + info.getProduct_name());
            }
            if (!TextUtils.isEmpty(info.getPrice())) {
                mPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(info.getPrice())));
            }
            if (!TextUtils.isEmpty(info.getMarket_name())) {
                mCustomerName.setText(info.getMarket_name());
            }
            if (!TextUtils.isEmpty(info.getNum())) {
                // Quantity is divided by 1000 and formatted to three decimals before
                // NumUtils.getNum. For example, "2500" becomes 2.5, then "2.500", which is passed
                // on.
                String num = NumUtils.getNum(String.format("%.3f", Double.parseDouble(info.getNum()) / 1000));
                mAllNum.setText(num);
            }
            if (!TextUtils.isEmpty(info.getPrice())) {
                mAllPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(info.getPrice())));
            }
            // The note view always gets text, either the note or a fixed placeholder, so it never
            // keeps a stale value.
            if (!TextUtils.isEmpty(info.getNote())) {
                mOrderDetailNote.setText(info.getNote());
            } else {
                mOrderDetailNote.setText("暂无备注信息");
            }
            // The service list gets an adapter only when there are entries; otherwise mListView is
            // left untouched.
            if (info.getServiceInfo() != null && info.getServiceInfo().size() > 0) {
                OrderDetailCarInfoAdapter infoAdapter = new OrderDetailCarInfoAdapter(this, info.getServiceInfo());
                mListView.setAdapter(infoAdapter);
            }
        }
    }

    @Override
    public boolean onRequestErr(String tRequestType, int nReqCode, int nRCode, String strMsg) {
        super.onRequestErr(tRequestType, nReqCode, nRCode, strMsg);
        // After the base class handles the error, the server message is shown as a long toast.
        ToastUtils.showToast(this, strMsg, Toast.LENGTH_LONG);
        return false;
    }
}
