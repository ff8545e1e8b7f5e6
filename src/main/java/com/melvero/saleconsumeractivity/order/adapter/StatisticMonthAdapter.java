/*
 * Shows each string of the given list in a freshly inflated row. getView ignores convertView,
 * inflates the layout given as textViewResourceId into a new RelativeLayout, and writes the string
 * into its lv_ordermgr_addorder TextView.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

import java.util.List;

public class StatisticMonthAdapter extends ArrayAdapter<String> {

    private int resourceId;
    private List<String> contents;

    public StatisticMonthAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        // The same list reference is handed to ArrayAdapter, so getView reads from the rows the
        // superclass counts.
        contents = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String user = contents.get(position);

        RelativeLayout userListItem = new RelativeLayout(getContext());
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
        // The layout must contain lv_ordermgr_addorder; otherwise findViewById returns null and
        // setText throws.
        vi.inflate(resourceId, userListItem, true);

        TextView tvType = (TextView) userListItem.findViewById(R.id.lv_ordermgr_addorder);
        tvType.setText(user);
        return userListItem;
    }
}
