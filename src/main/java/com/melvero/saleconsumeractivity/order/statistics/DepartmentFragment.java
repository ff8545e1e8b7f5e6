/*
 * Shows one department's summary figures (name, clients, tons, orders and sum) in a tab fragment.
 * setContentView inflates the layout, initView binds the five text views, and the host activity
 * then pushes a DepartmentBean through setDepartment. setDepartment converts tons and sum for
 * display. A field whose data is empty keeps the text it showed before.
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
import com.melvero.saleconsumeractivity.order.bean.DepartmentBean;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.NumUtils;

public class DepartmentFragment extends BaseTabFragment {

    private TextView mTitle;
    private TextView mCustomer;
    private TextView mStongNum;
    private TextView mOrderNum;
    private TextView mPrice;


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_statistics_department_ft, container, false);
    }

    @Override
    protected void initView() {
        mTitle = (TextView) getViewById(R.id.tv_ordermgr_statisticfcs_department);
        mCustomer = (TextView) getViewById(R.id.tv_ordermgr_statistic_department_customer);
        mStongNum = (TextView) getViewById(R.id.tv_ordermgr_statistic_department_num);
        mOrderNum = (TextView) getViewById(R.id.tv_ordermgr_statistic_department_all_num);
        mPrice = (TextView) getViewById(R.id.tv_ordermgr_statistic_department_all_price);
    }

    @Override
    protected void setOnClickListener() {
    }

    @Override
    protected void processLogic() {
    }

    /**
     * Needs initView to have run first, because it writes to the bound views. Tons is parsed as a
     * double and divided by 1000: "2500" gives 2.5, which is formatted as "2.500" before
     * NumUtils.getNum sees it. A non-numeric tons value throws NumberFormatException. The sum goes
     * through WzPrice.getDoublePrice, is divided by 10000.0 and is handed to WzPrice.qianweifenge.
     */
    public void setDepartment(DepartmentBean departmentBean) {
        if (!TextUtils.isEmpty(departmentBean.getDepartname())) {
            mTitle.setText(departmentBean.getDepartname());
        }
        if (!TextUtils.isEmpty(departmentBean.getClients())) {
            mCustomer.setText(departmentBean.getClients());
        }
        if (!TextUtils.isEmpty(departmentBean.getTons())) {
            mStongNum.setText(NumUtils.getNum(String.format("%.3f", Double.parseDouble(departmentBean.getTons()) / 1000)));
        }
        if (!TextUtils.isEmpty(departmentBean.getOrders())) {
            mOrderNum.setText(departmentBean.getOrders());
        }
        if (!TextUtils.isEmpty(departmentBean.getSum())) {
            mPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(departmentBean.getSum())/10000.0));
        }
    }

}
