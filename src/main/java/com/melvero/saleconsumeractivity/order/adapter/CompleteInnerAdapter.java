/*
 * Binds the car lines of one completed order into the nested list of a CompleteAdapter row. Each
 * row shows the car, the unit price rounded to whole units, the quantity divided by 1000, a line
 * total with a currency sign, and the driver's phone or a placeholder.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.CarInfo;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class CompleteInnerAdapter extends BaseAdapter {

    /**
     * Supplied once in the constructor and never replaced; a null list yields an empty adapter.
     */
    private List<CarInfo> serviceInfo;
    private Context mContext;

    public CompleteInnerAdapter(Context mContext, List<CarInfo> serviceInfo) {
        this.mContext = mContext;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public int getCount() {
        return serviceInfo == null ? 0 : serviceInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the parent but not attached, so the item layout's parameters are
            // resolved against the nested list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_complete_inner_item, parent, false);
            holder.mInnerCar = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_inner_car);
            holder.mInnerPrice = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_inner_price);
            holder.mInnerNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_inner_num);
            holder.mInnerAllPrice = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_inner_allprice);
            holder.mInnerDriverPhone = (TextView) convertView.findViewById(R.id.tv_order_add_driver_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarInfo bean = serviceInfo.get(position);
        if (!TextUtils.isEmpty(bean.getCar())) {
            holder.mInnerCar.setText(bean.getCar());
        } else {
            holder.mInnerCar.setText("");
        }
        if (!TextUtils.isEmpty(bean.getNum())) {
            // For example num "2500" gives 2.5, formatted as "2.500" before NumUtils.getNum; a
            // non-numeric num throws NumberFormatException.
            String num = String.format("%.3f", Double.parseDouble(bean.getNum()) / 1000);
            holder.mInnerNum.setText(NumUtils.getNum(num));
        } else {
            holder.mInnerNum.setText("");
        }
        if (!TextUtils.isEmpty(bean.getPrice())) {
            // The shown price is rounded to no decimals, so 299.6 shows as 300, while the line
            // total below uses the unrounded value.
            holder.mInnerPrice.setText(String.format("%.0f", WzPrice.getDoublePrice(bean.getPrice())));
            // Line total = price × quantity / 1000. For example, price 300 with num "2500" gives
            // 750.0. Without a quantity there is no line total.
            if (!TextUtils.isEmpty(bean.getNum())) {
                double allPrice = WzPrice.getDoublePrice(bean.getPrice()) * (Double.parseDouble(bean.getNum()) / 1000);
                holder.mInnerAllPrice.setText("￥" + WzPrice.qianweifenge(allPrice));
            } else {
                holder.mInnerAllPrice.setText("");
            }
        } else {
            // With no price, both price and total are blanked even when a quantity exists.
            holder.mInnerPrice.setText("");
            holder.mInnerAllPrice.setText("");
        }
        if (!TextUtils.isEmpty(bean.getPhone())) {
            holder.mInnerDriverPhone.setText(bean.getPhone());
        } else {
            // A missing driver phone shows a fixed placeholder rather than a blank.
            holder.mInnerDriverPhone.setText("暂未提供");
        }
        return convertView;
    }

    public class ViewHolder {
        TextView mInnerCar;
        TextView mInnerPrice;
        TextView mInnerNum;
        TextView mInnerAllPrice;
        TextView mInnerDriverPhone;
    }
}
