/*
 * Adapter for the product picker. setList swaps in the caller's list and notifies, and getCount
 * treats null as empty. getView reuses rows through a ViewHolder tag and fills in the name and a
 * price formatted by WzPrice, with a yuan sign and a per-ton suffix.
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
import com.melvero.saleconsumeractivity.order.protocol.ProductListInnerBean;
import com.valvitec.wzframe.stringandfilter.WzPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the product picker: the product name and its price in yuan per ton.
 */
public class ProductListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so the adapter works before setList is called; setList can still set
     * it to null, which getCount reads as 0.
     */
    private List<ProductListInnerBean> list = new ArrayList<>();
    private Context m_Context;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    public LayoutInflater inflater;

    public ProductListAdapter(FragmentActivity context) {
        m_Context = context;
        inflater = LayoutInflater.from(m_Context);
    }

    public void setList(List<ProductListInnerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view already carries its holder in its tag, so the findViewById calls run
        // once per inflated row.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.ordermgr_productlist_item, parent, false);
            viewHolder.m_NameTxt = (TextView) view.findViewById(R.id.tv_ordermgr_productlist_name);
            viewHolder.m_PriceTxt = (TextView) view.findViewById(R.id.tv_ordermgr_productlist_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ProductListInnerBean bean = list.get(position);
        viewHolder.m_NameTxt.setText(bean.getName());
        // The price is in fen per ton; an empty one shows nothing.
        if (!TextUtils.isEmpty(bean.getPrice())) {
            // WzPrice.getTwoDecimalPlacesPrice formats the raw price string, and the result is
            // wrapped as ￥…/吨.
            viewHolder.m_PriceTxt.setText("￥" + WzPrice.getTwoDecimalPlacesPrice(bean.getPrice()) + "/吨");
        } else {
            // Cleared explicitly, because a recycled row would otherwise keep the previous
            // product's price.
            viewHolder.m_PriceTxt.setText("");
        }
        return view;
    }

    public class ViewHolder {
        public TextView m_NameTxt;
        public TextView m_PriceTxt;
    }
}
