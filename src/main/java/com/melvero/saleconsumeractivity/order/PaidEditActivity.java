/*
 * Shows one order's per-vehicle lines as editable rows (plate, unit price, quantity, row total)
 * and keeps the footer's total quantity and total price current while the user types. initView
 * reads the order from the "bean" extra, inflates one row per service-info entry, copies each
 * entry into tempList and stores the row view in conditions under a 1-based key. Every text change
 * in any row runs getDate, which re-reads all rows, recomputes the row and footer totals, and
 * writes changed quantity and price back into tempList. The submit button sends tempList as JSON
 * through one of two requests chosen by the "flag" extra. The first response ends the page with
 * RESULT_OK and that flag.
 */
package com.melvero.saleconsumeractivity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.JsonUtils;
import com.melvero.saleconsumeractivity.base.view.FlowLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.bean.CarInfoBean;
import com.melvero.saleconsumeractivity.order.bean.OrderListOtherInnerBean;
import com.melvero.saleconsumeractivity.order.protocol.LoadingRequest;
import com.melvero.saleconsumeractivity.order.protocol.LoadingRequestBean;
import com.melvero.saleconsumeractivity.order.protocol.PayEditRequest;
import com.melvero.saleconsumeractivity.order.protocol.PayEditRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.NumUtils;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 装车单编辑/回显页面
 */
public class PaidEditActivity extends BaseActivity {
    private OrderListOtherInnerBean innerBean;
    /**
     * Mode from the "flag" extra: 1 picks the loading title, 2 makes submit send the edit request,
     * and any other value sends the loading request.
     */
    private int mFlag;
    private FlowLayout mFlowout;
    private View mInfoView;
    private String carCord;         // 车牌号
    private double singlePrice;     // 单价
    private double num;             // 数量
    private TextView mPriceTxt;     // 每个产品的总价
    private EditText mSinglePriceEt;    // 每个单片的单价
    private EditText mNumEt;            // 每个产品的总量
    private TextView mCarCordTxt;       // 车牌号

    private TextView mAllNumTxt;        // 总数量
    private TextView mAllPriceTxt;      // 总价

    private int pos;
    private final int REQUEST_CODE_LOADING = 134;
    private final int REQUEST_CODE_EDIT = 345;
    private Button mSubmitBtn;// 提交按钮
    /**
     * Seeded from the order's total price in initView.
     */
    private double changePrice;// 总价
    /**
     * Running sums over all rows, reset to 0 on every text change before getDate adds to them.
     */
    private double newNum;
    private double newPrice;
    private String phone;// 联系方式
    /**
     * Row views keyed by the 1-based row number; getDate visits every entry, so the map's
     * iteration order does not change the totals.
     */
    private HashMap<Integer, View> conditions = new HashMap<>();
    private List<CarInfoBean> tempList = new ArrayList<>();// 装车单编辑的时候，改变后的List
    /**
     * Incremented before each row is built, so the first row gets key 1 and key k lines up with
     * tempList entry k - 1.
     */
    private int index = 0;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_paidedit_act, container, false);
    }

    @Override
    protected void initView() {
        mFlag = getIntent().getIntExtra("flag", 0);
        innerBean = (OrderListOtherInnerBean) getIntent().getSerializableExtra("bean");
        // Without an order bean the title, footer and rows are left unset.
        if (innerBean == null) return;
        if (mFlag == 1) {
            m_TitleTxt.setText(getResources().getString(R.string.loading_title));
        } else {
            m_TitleTxt.setText(getResources().getString(R.string.paid_title));
        }
        mFlowout = getViewById(R.id.ll_ordermgr_paidedit_info);
        mSubmitBtn = getViewById(R.id.btn_ordermgr_paidedit_submit);
        mAllNumTxt = getViewById(R.id.tv_paidedit_footerview_allnum);
        mAllPriceTxt = getViewById(R.id.tv_paidedit_footerview_allprice);
        if (!TextUtils.isEmpty(innerBean.getPrice())) {
            changePrice = WzPrice.getDoublePrice(innerBean.getPrice());
            mAllPriceTxt.setText(WzPrice.qianweifenge(changePrice));
        }
        if (!TextUtils.isEmpty(innerBean.getNum())) {
            // Stored quantities are divided by 1000 for display: "12500" becomes 12.5, formatted
            // as "12.500" before NumUtils.getNum; a non-numeric value throws
            // NumberFormatException.
            double sums = Double.parseDouble(innerBean.getNum());
            double sumsOne = sums / 1000;
            String allnum = NumUtils.getNum(String.format("%.3f", sumsOne));
            mAllNumTxt.setText(allnum);
        }
        if (!TextUtils.isEmpty(innerBean.getPrice())) {
            phone = innerBean.getPhone();
        }
        // Clears any earlier rows so the layout holds only the rows built below.
        mFlowout.removeAllViews();
        if (innerBean.getServiceInfo().size() != 0) {
            for (int i = 0; i < innerBean.getServiceInfo().size(); i++) {
                index++;
                pos = i;
                mInfoView = LayoutInflater.from(this).inflate(R.layout.ordermgr_paidedit_item, null);
                // These shared fields point at the row being built; after the loop they hold the
                // last row's views, and getDate looks them up again for each row.
                mSinglePriceEt = (EditText) mInfoView.findViewById(R.id.tv_ordermgr_paidedit_singprice);
                mNumEt = (EditText) mInfoView.findViewById(R.id.tv_ordermgr_paidedit_num);
                mCarCordTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_paidedit_carcord);
                mPriceTxt = (TextView) mInfoView.findViewById(R.id.tv_ordermgr_paidedit_allprice);

                carCord = innerBean.getServiceInfo().get(i).getCar();
                singlePrice = WzPrice.getDoublePrice(innerBean.getServiceInfo().get(i).getPrice());
                // Same scaling as the footer: a stored "2500" becomes 2.5.
                num = Double.parseDouble(innerBean.getServiceInfo().get(i).getNum()) / 1000;
                mCarCordTxt.setText(carCord);
                // The unit price is shown with its cents, trailing zeros dropped: 35.60 appears as
                // 35.6, since getDate reads it back from this field.
                mSinglePriceEt.setText(NumUtils.getPrice(WzPrice.getTwoDecimalPlacesPrice(innerBean.getServiceInfo().get(i).getPrice())));

                String str = NumUtils.getNum(String.format("%.3f", Double.parseDouble(innerBean.getServiceInfo().get(i).getNum()) / 1000));
                mNumEt.setText(str);
                // Row total is the WzPrice.getDoublePrice value times the scaled quantity, so the
                // rows match what getDate later computes from the fields.
                double price = singlePrice * num;
                mPriceTxt.setText("￥" + WzPrice.qianweifenge(price));
                mInfoView.setTag(index);

                // A new bean per row holding car, num, price and phone, so edits written by
                // getDate go to tempList and not to the order's own entries.
                CarInfoBean infoBean = new CarInfoBean();
                infoBean.setCar(innerBean.getServiceInfo().get(i).getCar());
                infoBean.setNum(innerBean.getServiceInfo().get(i).getNum());
                infoBean.setPrice(innerBean.getServiceInfo().get(i).getPrice());
                infoBean.setPhone(innerBean.getServiceInfo().get(i).getPhone());
                tempList.add(infoBean);
                conditions.put(index, mInfoView);

                mFlowout.addView(mInfoView);
                // Listeners are attached after the fields are filled, so filling them does not run
                // getDate.
                mNumEt.addTextChangedListener(textWatcher);
                mSinglePriceEt.addTextChangedListener(textWatcher);
            }

        }
    }

    @Override
    protected void setOnClickListener() {
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetConnection.checkConnection(PaidEditActivity.this)) {
                    // Mode 2 sends the edit request; every other mode sends the loading request.
                    if (mFlag == 2) {
                        requestEdit();
                    } else {
                        requestTruck();
                    }
                }
            }
        });
    }

    private void requestEdit() {
        PayEditRequestBean payEdit = new PayEditRequestBean();
        payEdit.adminid = OrderMgr.getInstance().getAdminid();
        payEdit.orderid = innerBean.getOrderid();
        payEdit.state = "120";
        // tempList is serialised at click time, so it carries the values getDate last wrote back.
        payEdit.serviceInfo = JsonUtils.changeArrayDateToJson(tempList);
        HttpRequestBaseFilter tRbf = payEdit.fillter();
        // A request is sent only when the bean passes its filter; otherwise the click does
        // nothing.
        if (tRbf.bFilterFlag) {
            PayEditRequest payEditRequest = new PayEditRequest(this, PublicMgr.getInstance().getNetQueue(),
                    this, payEdit, "orderEdit", REQUEST_CODE_LOADING);
            payEditRequest.run();
        }
    }

    private void requestTruck() {
        LoadingRequestBean loading = new LoadingRequestBean();
        loading.adminid = OrderMgr.getInstance().getAdminid();
        loading.orderid = innerBean.getOrderid();
        loading.serviceInfo = JsonUtils.changeArrayDateToJson(tempList);
        HttpRequestBaseFilter tRbf = loading.fillter();
        if (tRbf.bFilterFlag) {
            LoadingRequest loadingRequest = new LoadingRequest(this, PublicMgr.getInstance().getNetQueue(),
                    this, loading, "orderEdit", REQUEST_CODE_LOADING);
            loadingRequest.run();
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        switch (flag) {
            case REQUEST_CODE_LOADING:
            case REQUEST_CODE_EDIT:
                Intent intent = new Intent();
                intent.putExtra("flag", mFlag);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * One watcher shared by the price and quantity fields of every row: any keystroke recomputes
     * all rows and the footer.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // getDate adds to these sums, so they must start at 0 on each change.
            newPrice = 0;
            newNum = 0;
            getDate();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    /**
     * Walks every row, parses its quantity and unit price, writes the row total, adds to the
     * footer sums, and updates that row's tempList entry with the quantity scaled back by 1000 and
     * the price passed through WzPrice.getFen, each rounded to a whole number.
     */
    private void getDate() {
        Set<Map.Entry<Integer, View>> items = conditions.entrySet();
        Iterator<Map.Entry<Integer, View>> iter = items.iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, View> entry = iter.next();
            double price = 0;
            View val = entry.getValue();
            // Rebinds the shared fields to this row's views before reading them.
            mSinglePriceEt = (EditText) val.findViewById(R.id.tv_ordermgr_paidedit_singprice);
            mNumEt = (EditText) val.findViewById(R.id.tv_ordermgr_paidedit_num);
            mCarCordTxt = (TextView) val.findViewById(R.id.tv_ordermgr_paidedit_carcord);
            mPriceTxt = (TextView) val.findViewById(R.id.tv_ordermgr_paidedit_allprice);
            try {
                // Both fields filled: unit price "12.5" and quantity "4" give a row total of 50.
                if (!TextUtils.isEmpty(mNumEt.getText().toString().trim()) && !TextUtils.isEmpty(mSinglePriceEt.getText().toString().trim())) {
                    num = Double.parseDouble(mNumEt.getText().toString().trim());
                    singlePrice = Double.parseDouble(mSinglePriceEt.getText().toString().trim());
                    price = singlePrice * num;
                    mPriceTxt.setText("￥" + WzPrice.qianweifenge(price));
                    MyLogUtil.i("=======singlePrice=======" + singlePrice);
                } else if (TextUtils.isEmpty(mNumEt.getText().toString().trim()) && !TextUtils.isEmpty(mSinglePriceEt.getText().toString().trim())) {
                    singlePrice = Double.parseDouble(mSinglePriceEt.getText().toString().trim());
                    num = 0;
                    price = 0;
                    mPriceTxt.setText("￥0");
                } else if (TextUtils.isEmpty(mSinglePriceEt.getText().toString().trim()) && !TextUtils.isEmpty(mNumEt.getText().toString().trim())) {
                    num = Double.parseDouble(mNumEt.getText().toString().trim());
                    singlePrice = 0;
                    price = 0;
                    mPriceTxt.setText("￥0");
                } else {
                    singlePrice = 0;
                    num = 0;
                    price = 0;
                    mPriceTxt.setText("￥0");
                }
            } catch (NumberFormatException e) {
                // A lone decimal point or sign counts like an empty field: the row is 0.
                singlePrice = 0;
                num = 0;
                price = 0;
                mPriceTxt.setText("￥0");
            }
            // Every row adds to the sums, including rows that count as 0.
            newPrice = newPrice + price;
            newNum = newNum + num;

            for (int i = 0; i < tempList.size(); i++) {
                CarInfoBean infoBean = tempList.get(i);
                // Rows are matched to tempList by position: row key k (from 1) is entry k - 1, so
                // two rows with the same plate keep their own values.
                if (i == entry.getKey() - 1) {
                    // The stored value is scaled by 1000, so quantity 2.5 compares "2500" with
                    // "2.5" and is rewritten as "2500"; an empty field writes "0".
                    if (!infoBean.getNum().equals(num + "")) {
                        infoBean.setNum(String.format("%.0f", num * 1000));
                    }
                    // Rewritten whenever the stored text differs from the unit price rounded to a
                    // whole number, using WzPrice.getFen on the typed value.
                    if (!infoBean.getPrice().equals(String.format("%.0f", singlePrice))) {
                        infoBean.setPrice(String.format("%.0f", WzPrice.getFen(singlePrice + "")));
                    }
                }
            }
        }
        // Footer shows the summed quantity to three places via NumUtils.getNum and the summed
        // price via WzPrice.qianweifenge.
        String str = NumUtils.getNum(String.format("%.3f", newNum));
        mAllNumTxt.setText(str);
        mAllPriceTxt.setText(WzPrice.qianweifenge(newPrice));
    }
}
