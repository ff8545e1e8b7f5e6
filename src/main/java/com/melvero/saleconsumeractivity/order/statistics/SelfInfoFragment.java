/*
 * Shows one PersonalBean's totals (clients, orders, tons and sum) under a fixed title that
 * initView sets. The host fills the view through setPersonal once the five text views are bound. A
 * field whose data is empty keeps its previous text.
 */
package com.melvero.saleconsumeractivity.order.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseTabFragment;
import com.melvero.saleconsumeractivity.order.bean.PersonalBean;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.NumUtils;

public class SelfInfoFragment extends BaseTabFragment {

    private TextView mTitle;
    private TextView mPrice;
    private TextView mCustomer;
    private TextView mOrderNum;
    private TextView mOrderStongNum;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_statistics_selfinfo_ft, container, false);
    }

    @Override
    protected void initView() {
        mTitle = (TextView) getViewById(R.id.tv_ordermgr_statisticfcs_self);
        mPrice = (TextView) getViewById(R.id.tv_ordermgr_statistic_selfinfo_price);
        mCustomer = (TextView) getViewById(R.id.tv_ordermgr_statistic_selfinfo_customer);
        mOrderNum= (TextView) getViewById(R.id.tv_ordermgr_statistic_selfinfo_ordernum);
        mOrderStongNum= (TextView) getViewById(R.id.tv_ordermgr_statistic_selfinfo_stongnum);
        // The title is fixed text set here, and setPersonal never changes it.
        mTitle.setText("我的业绩");
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {
    }

    /**
     * Tons are divided by 1000 and shown to three decimals before NumUtils.getNum: "500" gives
     * "0.500". The sum from WzPrice.getDoublePrice is divided by 10000.0 before
     * WzPrice.qianweifenge. A non-numeric tons value throws NumberFormatException, and a call made
     * before initView fails on the unbound views.
     */
    public void setPersonal(PersonalBean personal) {
        if(!TextUtils.isEmpty(personal.getClients())){
            mCustomer.setText(personal.getClients());
        }
        if(!TextUtils.isEmpty(personal.getOrders())){
            mOrderNum.setText(personal.getOrders());
        }
        if(!TextUtils.isEmpty(personal.getTons())){
            mOrderStongNum.setText(NumUtils.getNum(String.format("%.3f", Double.parseDouble(personal.getTons())/1000)));
        }
        if(!TextUtils.isEmpty(personal.getSum())){
            mPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(personal.getSum())/10000.0));
        }
    }
}
