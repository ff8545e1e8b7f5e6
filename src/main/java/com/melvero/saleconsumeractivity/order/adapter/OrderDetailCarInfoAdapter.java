/*
 * Binds an order's cars into a list on the order detail screen, with the same per-field rules as
 * CompleteInnerAdapter but its own item layout and view ids. Each row shows the car, the price
 * rounded to whole units, the quantity scaled down by 1000, a total prefixed with a currency sign,
 * and the driver's phone or a placeholder.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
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

public class OrderDetailCarInfoAdapter extends BaseAdapter {

    private List<CarInfo> serviceInfo;
    private Context mContext;

    /**
     * The FragmentActivity is stored only as a Context for inflating rows; the list is held as
     * given, and a null list yields no rows.
     */
    public OrderDetailCarInfoAdapter(FragmentActivity mContext, List<CarInfo> serviceInfo) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_detailcarinfo_item, parent, false);
            holder.mInnerCar = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_inner_car);
            holder.mInnerPrice = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_inner_price);
            holder.mInnerNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_inner_num);
            holder.mInnerAllPrice = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_inner_allprice);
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
        // num "800" becomes 0.8, formatted "0.800" before NumUtils.getNum; a non-numeric num
        // throws NumberFormatException, here and in the total below.
        if (!TextUtils.isEmpty(bean.getNum())) {
            String num = String.format("%.3f", Double.parseDouble(bean.getNum()) / 1000);
            holder.mInnerNum.setText(NumUtils.getNum(num));
        } else {
            holder.mInnerNum.setText("");
        }
        if (!TextUtils.isEmpty(bean.getPrice())) {
            // Shown with no decimals, so 249.5 shows as 250 because String.format rounds half up,
            // while the total still uses 249.5.
            holder.mInnerPrice.setText(String.format("%.0f", WzPrice.getDoublePrice(bean.getPrice())));
            // Total = unrounded price × quantity / 1000. For example, 250 × 800 / 1000 = 200.0.
            // Without a quantity there is no total.
            if (!TextUtils.isEmpty(bean.getNum())) {
                double allPrice = WzPrice.getDoublePrice(bean.getPrice()) * (Double.parseDouble(bean.getNum()) / 1000);
                holder.mInnerAllPrice.setText("￥" + WzPrice.qianweifenge(allPrice));
            } else {
                holder.mInnerAllPrice.setText("");
            }
        } else {
            // Without a price, both price and total are cleared whatever the quantity.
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
