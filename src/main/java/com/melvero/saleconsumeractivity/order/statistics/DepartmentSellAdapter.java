/*
 * Backs a ListView with one row per department, each showing its name, client count, tons, order
 * count and sum. setDepartment replaces the list and triggers a redraw. getView inflates a row
 * only when no recycled view is offered, and keeps that row's text views in a ViewHolder stored as
 * the view's tag. It then fills those views from the bean at the requested position.
 */
package com.melvero.saleconsumeractivity.order.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.DepartmentBean;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class DepartmentSellAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Held by reference as the caller passed it. It stays null until setDepartment runs, and
     * getCount reports zero rows in that case.
     */
    private List<DepartmentBean> department;

    /**
     * Stores the caller's list as is and notifies the ListView, so the view asks getCount and
     * getView again.
     */
    public void setDepartment(List<DepartmentBean> department) {
        this.department = department;
        notifyDataSetChanged();
    }

    public DepartmentSellAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return (department == null) ? 0 : department.size();
    }

    @Override
    public Object getItem(int position) {
        return department.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // The holder stored as the tag on first inflation lets a recycled row skip the five
        // findViewById lookups.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_statistics_department_sell_item, null);
            mHolder.mCustomerNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_department_sell_customer);
            mHolder.mTongNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_department_sell_num);
            mHolder.mOrderNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_department_sell_all_num);
            mHolder.mPriceNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_department_sell_all_price);
            mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_ordermgr_statisticfcs_sell);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        DepartmentBean departmentBean = department.get(position);
        // A row whose level is "1" is not bound here. It keeps whatever text the inflated or
        // recycled view already holds.
        if (!departmentBean.getLevel().equals("1")) {
            // Null or empty fields clear their view, so a recycled row shows none of another
            // department's values.
            if (!TextUtils.isEmpty(departmentBean.getClients())) {
                mHolder.mCustomerNum.setText(departmentBean.getClients());
            } else {
                mHolder.mCustomerNum.setText("");
            }
            if (!TextUtils.isEmpty(departmentBean.getDepartname())) {
                mHolder.mTitle.setText(departmentBean.getDepartname());
            } else {
                mHolder.mTitle.setText("");
            }
            if (!TextUtils.isEmpty(departmentBean.getOrders())) {
                mHolder.mOrderNum.setText(departmentBean.getOrders());
            } else {
                mHolder.mOrderNum.setText("");
            }
            if (!TextUtils.isEmpty(departmentBean.getTons())) {
                // Tons are divided by 1000 and formatted to three decimals before NumUtils.getNum:
                // "1234" becomes "1.234". A non-numeric value throws NumberFormatException.
                mHolder.mTongNum.setText(NumUtils.getNum(String.format("%.3f", Double.parseDouble(departmentBean.getTons()) / 1000)));
            } else {
                mHolder.mTongNum.setText("");
            }
            if (!TextUtils.isEmpty(departmentBean.getSum())) {
                // The value from WzPrice.getDoublePrice is divided by 10000.0 before
                // WzPrice.qianweifenge formats it.
                mHolder.mPriceNum.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(departmentBean.getSum())/10000.0));
            } else {
                mHolder.mPriceNum.setText("");
            }
        }
        return convertView;
    }

    /**
     * Caches one row's five text views, so the findViewById lookups run only once for each
     * inflated row.
     */
    public static class ViewHolder {
        public TextView mCustomerNum;
        public TextView mTongNum;
        public TextView mOrderNum;
        public TextView mPriceNum;
        public TextView mTitle;
    }
}
