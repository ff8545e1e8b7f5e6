/*
 * Shows each string of a fixed array as a popup row and highlights at most one. setClicked stores
 * whether a mark is on and at which position, then forces a redraw, and getView compares every
 * row's position against it. The marked row gets the highlight color and a visible sign image;
 * every other row gets the plain color with the image gone.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

/**
 * One-line rows over a string array with one marked row, for the order search filter popup (left:
 * the criterion; right: the state labels, see StaterightPopAdapter).
 */
public class StateleftPopAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    private String[] types;
    private Context m_Context;
    /**
     * Position of the marked row. It defaults to 0 but has no effect until isClicked is true.
     */
    private int id;
    private boolean isClicked;

    public StateleftPopAdapter(FragmentActivity context, String[] types) {
        m_Context = context;
        inflater = LayoutInflater.from(m_Context);
        this.types = types;
    }

    /**
     * Marks the row at id; nothing is marked while isClicked is false.
     */
    public void setClicked(boolean isClicked, int id) {
        this.isClicked = isClicked;
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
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
            // A row is inflated only when there is no recycled view to reuse, and its two child
            // views are looked up once and kept in the holder.
            view = inflater.inflate(R.layout.ordermgr_ordersearch_salepop_item, parent, false);
            viewHolder.m_CategorySignImg = (ImageView) view.findViewById(R.id.iv_ordermgr_sale_pop_sign);
            viewHolder.m_CategoryNameTxt = (TextView) view.findViewById(R.id.tv_ordermgr_sale_pop_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.m_CategoryNameTxt.setText(types[position]);
        // Both branches set color and visibility because a recycled row may still show the mark
        // from the position it held before. For example, after setClicked(true, 2) row 2 is
        // marked, and a view reused from row 2 for position 5 is reset to plain.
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
