/*
 * Supplies rows for a seller picker list. setTypes rebuilds the rows with a fixed first entry
 * labelled 全部 (all) ahead of the given OrderSearchSaleBean items, and setClicked records which row
 * is selected. getView reads both pieces of state on each bind. The selected row gets the
 * highlight color and a visible sign image, while every other row uses the plain color with the
 * image gone.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchSaleBean;

import java.util.ArrayList;
import java.util.List;

public class SalePopAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Never reassigned, so after the first setTypes call it always holds at least the leading
     * entry.
     */
    private List<OrderSearchSaleBean> types = new ArrayList<>();
    private Context m_Context;
    /**
     * Selected row position, counted including the leading entry: id 0 marks that entry and id 1
     * the first supplied seller.
     */
    private int id;
    private boolean isClicked;

    public SalePopAdapter(FragmentActivity context) {
        m_Context = context;
        inflater = LayoutInflater.from(m_Context);
    }

    /**
     * Clears and refills the owned list, so the caller's items are copied in and the caller's list
     * is not kept. A null argument makes addAll throw NullPointerException after the list has
     * already been cleared and given its leading entry.
     */
    public void setTypes(List<OrderSearchSaleBean> types) {
        this.types.clear();
        this.types.add(new OrderSearchSaleBean("全部"));
        this.types.addAll(types);
        notifyDataSetChanged();
    }

    /**
     * The highlight shows only while isClicked is true; passing false hides it on every row,
     * whatever the id.
     */
    public void setClicked(boolean isClicked, int id) {
        this.isClicked = isClicked;
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.ordermgr_ordersearch_salepop_item, parent, false);
            viewHolder.m_CategorySignImg = (ImageView) view.findViewById(R.id.iv_ordermgr_sale_pop_sign);
            viewHolder.m_CategoryNameTxt = (TextView) view.findViewById(R.id.tv_ordermgr_sale_pop_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        OrderSearchSaleBean bean = types.get(position);
        // The name is set only when it is non-empty, so an empty seller name leaves the recycled
        // row's previous name in place.
        if (!TextUtils.isEmpty(bean.getSeller_name())) {
            viewHolder.m_CategoryNameTxt.setText(bean.getSeller_name());
        }
        if (isClicked && id == position) {
            viewHolder.m_CategoryNameTxt.setTextColor(m_Context.getResources().getColor(R.color.category_textcolor));
            viewHolder.m_CategorySignImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.m_CategoryNameTxt.setTextColor(m_Context.getResources().getColor(R.color.login_phone));
            viewHolder.m_CategorySignImg.setVisibility(View.GONE);
        }
        return view;
    }


    public class ViewHolder {
        public ImageView m_CategorySignImg;
        public TextView m_CategoryNameTxt;
    }
}
