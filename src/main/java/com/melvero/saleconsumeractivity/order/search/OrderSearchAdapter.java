/*
 * Binds a list of OrderSearchInnerBean to order search rows. setList stores the caller's list
 * reference and asks the ListView to redraw, and getCount treats a missing list as empty. getView
 * inflates a row once, keeps its text views in a ViewHolder stored as the view's tag, and rebinds
 * that holder on every reuse. Each field is formatted on its own, and an empty value is written as
 * "" so a recycled row never shows a previous order's text.
 */
package com.melvero.saleconsumeractivity.order.search;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class OrderSearchAdapter extends BaseAdapter {

    private FragmentActivity mContext;
    private List<OrderSearchInnerBean> list;

    /**
     * The list is not copied, so later changes made by the caller appear after the next
     * notifyDataSetChanged.
     */
    public void setList(List<OrderSearchInnerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public OrderSearchAdapter(FragmentActivity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the ListView from calling getView before setList has
        // run.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so a new one is inflated with
        // attachToRoot false and the ListView adds it itself. Its views are looked up once and
        // kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_ordersearch_item, parent, false);
            holder.mUpdateTime = (TextView) convertView.findViewById(R.id.tv_ordermgr_search_updatetime);
            holder.mState = (TextView) convertView.findViewById(R.id.tv_ordermgr_search_state);
            holder.mProductName = (TextView) convertView.findViewById(R.id.tv_ordermgr_search_name);
            holder.mAddress = (TextView) convertView.findViewById(R.id.tv_ordermgr_search_addr);
            holder.mPrice = (TextView) convertView.findViewById(R.id.tv_ordermgr_search_price);
            holder.mNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_search_num);
            holder.mSaleName = (TextView) convertView.findViewById(R.id.tv_ordermgr_ordersearch_salename);
            holder.mCompanyName = (TextView) convertView.findViewById(R.id.tv_ordermgr_search_companyname);
            holder.mAptTime = (TextView) convertView.findViewById(R.id.tv_order_apt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderSearchInnerBean bean = list.get(position);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getCompany_name())) {
                holder.mCompanyName.setText(bean.getCompany_name());
            } else {
                holder.mCompanyName.setText("");
            }
            if (!TextUtils.isEmpty(bean.getProduct_name())) {
                holder.mProductName.setText(bean.getProduct_name());
            } else {
                holder.mProductName.setText("");
            }
            if (!TextUtils.isEmpty(bean.getSell_name())) {
                holder.mSaleName.setText(bean.getSell_name());
            } else {
                holder.mSaleName.setText("");
            }
            if (!TextUtils.isEmpty(bean.getMarket_name())) {
                holder.mAddress.setText(bean.getMarket_name());
            } else {
                holder.mAddress.setText("");
            }
            if (!TextUtils.isEmpty(bean.getPrice())) {
                // The price string goes through WzPrice.getDoublePrice and then
                // WzPrice.qianweifenge before display.
                holder.mPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(bean.getPrice())));
            } else {
                holder.mPrice.setText("");
            }
            if (!TextUtils.isEmpty(bean.getNum())) {
                // The quantity is divided by 1000 and formatted to three decimals before
                // NumUtils.getNum; for example, "12500" gives 12.5 and then "12.500".
                holder.mNum.setText(NumUtils.getNum(String.format("%.3f", Double.parseDouble(bean.getNum()) / 1000)));
            } else {
                holder.mNum.setText("");
            }
            if (!TextUtils.isEmpty(bean.getUpdatetime())) {
                // DateTimeUtil.getTime with argument 5 formats the update time, while the
                // appointment time below is shown unchanged.
                holder.mUpdateTime.setText(DateTimeUtil.getTime(bean.getUpdatetime(), 5));
            } else {
                holder.mUpdateTime.setText("");
            }
            if (!TextUtils.isEmpty(bean.getAptime())){
                holder.mAptTime.setText(bean.getAptime());
            } else {
                holder.mAptTime.setText("");
            }
            if (!TextUtils.isEmpty(bean.getState())) {
                // Five state codes map to fixed labels, and any other code clears the label just
                // as an empty state does.
                switch (bean.getState()) {
                    case "0":// 待确认
                        holder.mState.setText("待确认");
                        break;
                    case "110":// 待装车
                        holder.mState.setText("待装车");
                        break;
                    case "120":// 待付款
                        holder.mState.setText("待付款");
                        break;
                    case "170":// 已完成
                        holder.mState.setText("已完成");
                        break;
                    case "180":// 已取消
                        holder.mState.setText("已取消");
                        break;
                    default:
                        holder.mState.setText("");
                        break;
                }
            } else {
                holder.mState.setText("");
            }
        }
        return convertView;
    }

    /**
     * Holds the row's nine text views so getView does not search the view tree again when a row is
     * reused.
     */
    public class ViewHolder{
        TextView mCompanyName;
        TextView mSaleName;
        TextView mUpdateTime;
        TextView mState;
        TextView mProductName;
        TextView mAddress;
        TextView mPrice;
        TextView mNum;
        TextView mAptTime;
    }
}
