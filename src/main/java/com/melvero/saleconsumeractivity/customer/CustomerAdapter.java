/*
 * Adapter over a caller-owned list of CustomerInnerBean. setList stores the reference and
 * notifies, and getCount treats a null list as empty. getView inflates each row once and caches
 * its four TextViews in a ViewHolder tag, so recycled rows skip the lookups.
 */
package com.melvero.saleconsumeractivity.customer;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;

import java.util.List;

/**
 * 客户列表的adapter：每行显示客户名称、联系人、手机号和地址，getItem 返回该行的 CustomerInnerBean
 */
public class CustomerAdapter extends BaseAdapter {
    private FragmentActivity mContext;
    private List<CustomerInnerBean> list;

    public CustomerAdapter(FragmentActivity context) {
        this.mContext = context;
    }

    /**
     * 保存调用方的list并刷新
     */
    public void setList(List<CustomerInnerBean> list) {
        // The list is kept by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Valid only for positions below getCount; the list is non-null whenever getCount is above
        // 0.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids do not stay tied to a customer when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        ViewHolder holder;
        // A null view means no recycled row; otherwise the tag set below already holds the row's
        // holder.
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with the parent but attachToRoot false takes the row's layout params from
            // its XML without adding it to the list yet.
            view = LayoutInflater.from(mContext).inflate(R.layout.customermgr_customer_item, vg, false);
            holder.mName = (TextView) view.findViewById(R.id.tv_customermgr_customer_name);
            holder.mContact = (TextView) view.findViewById(R.id.tv_customermgr_customer_contact);
            holder.mMobile = (TextView) view.findViewById(R.id.tv_customermgr_customer_mobile);
            holder.mAddress = (TextView) view.findViewById(R.id.tv_customermgr_customer_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All four fields are set on every bind, so a recycled row shows nothing left over from
        // its previous customer.
        CustomerInnerBean bean = list.get(i);
        holder.mName.setText(bean.getName());
        holder.mContact.setText(bean.getContact());
        holder.mMobile.setText(bean.getMobile());
        holder.mAddress.setText(bean.getAddress());
        return view;
    }

    /**
     * 容器
     */
    public class ViewHolder {
        public TextView mName;
        public TextView mContact;
        public TextView mMobile;
        public TextView mAddress;
    }
}
