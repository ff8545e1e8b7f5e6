/*
 * Backs a ListView with one row per seller, showing a running number, name, client count, tons,
 * order count and sum. setUnder swaps in a new list and triggers a redraw. getView inflates a row
 * only when no recycled view is offered, keeps its six text views in a ViewHolder on the view's
 * tag, and fills every field from the bean at that position. Empty fields are cleared rather than
 * left as they were.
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
import com.melvero.saleconsumeractivity.order.bean.UnderBean;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class SellsAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Held by reference as the caller passed it. It stays null until setUnder runs, and getCount
     * reports zero rows in that case.
     */
    private List<UnderBean> under;

    /**
     * Stores the list and notifies the ListView, so the view asks getCount and getView again.
     */
    public void setUnder(List<UnderBean> under) {
        this.under = under;
        notifyDataSetChanged();
    }

    public SellsAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return (under == null) ? 0 : under.size();
    }

    @Override
    public Object getItem(int position) {
        return under.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // The holder stored as the tag on first inflation lets a recycled row skip the six
        // findViewById lookups.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_statistics_sells_item, null);
            mHolder.mCustomerNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_sells_customer);
            mHolder.mTongNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_sells_orderstong);
            mHolder.mOrderNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_sells_ordernum);
            mHolder.mPriceNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_sells_price);
            mHolder.mSellsId = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_sells_id);
            mHolder.mSellsName = (TextView) convertView.findViewById(R.id.tv_ordermgr_statistic_sells_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        UnderBean underBean = under.get(position);
        // Null or empty fields clear their view, so a recycled row shows none of another seller's values.
        if (!TextUtils.isEmpty(underBean.getClients())) {
            mHolder.mCustomerNum.setText(underBean.getClients());
        } else {
            mHolder.mCustomerNum.setText("");
        }
        if (!TextUtils.isEmpty(underBean.getTons())) {
            // Tons "12345" becomes 12.345 after dividing by 1000 and is formatted as "12.345"
            // before NumUtils.getNum. A non-numeric value throws NumberFormatException.
            mHolder.mTongNum.setText(NumUtils.getNum(String.format("%.3f", Double.parseDouble(underBean.getTons()) / 1000)));
        } else {
            mHolder.mTongNum.setText("");
        }
        // The number column shows the row's 1-based position, not a field of the bean, so position
        // 0 shows "1".
        mHolder.mSellsId.setText(position+1+"");
        if (!TextUtils.isEmpty(underBean.getSell_name())) {
            mHolder.mSellsName.setText(underBean.getSell_name());
        } else {
            mHolder.mSellsName.setText("");
        }
        if (!TextUtils.isEmpty(underBean.getOrders())) {
            mHolder.mOrderNum.setText(underBean.getOrders());
        } else {
            mHolder.mOrderNum.setText("");
        }
        if (!TextUtils.isEmpty(underBean.getSum())) {
            // The value from WzPrice.getDoublePrice is divided by 10000.0 before
            // WzPrice.qianweifenge formats it. A value of 250000 passes 25.0.
            mHolder.mPriceNum.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(underBean.getSum()) / 10000.0));
        } else {
            mHolder.mPriceNum.setText("");
        }
        return convertView;
    }

    /**
     * Holds one row's six text views so getView looks them up only once for each inflated row.
     */
    public static class ViewHolder {
        public TextView mSellsId;
        public TextView mSellsName;
        public TextView mCustomerNum;
        public TextView mTongNum;
        public TextView mOrderNum;
        public TextView mPriceNum;
    }
}
