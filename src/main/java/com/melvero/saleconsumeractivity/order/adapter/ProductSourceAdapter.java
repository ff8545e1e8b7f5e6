/*
 * Feeds a ListView of product sources: setList swaps in the backing list and triggers a redraw,
 * and getView binds each entry's name into a recycled row. The list is read again on every redraw.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.ProductSourceInnerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the product source picker, one source name each.
 */
public class ProductSourceAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null, so the adapter can be shown before setList is called. setList
     * may later replace it with null, which getCount reports as zero rows.
     */
    private List<ProductSourceInnerBean> list = new ArrayList<>();
    private Context m_Context;
    public LayoutInflater inflater;

    public ProductSourceAdapter(FragmentActivity context) {
        m_Context = context;
        inflater = LayoutInflater.from(m_Context);
    }

    /**
     * Keeps the given list and redraws; the caller may refill the same list and call this again.
     */
    public void setList(List<ProductSourceInnerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent but attachToRoot false gives the row its layout params
            // from the parent without adding it; the ListView attaches it.
            view = inflater.inflate(R.layout.ordermgr_addorder_type_item, parent, false);
            viewHolder.m_NameTxt = (TextView) view.findViewById(R.id.lv_ordermgr_addorder);
            // The holder kept in the tag lets a recycled row skip findViewById on later calls.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.m_NameTxt.setText(list.get(position).getName());
        return view;
    }

    public class ViewHolder {
        public TextView m_NameTxt;
    }
}
