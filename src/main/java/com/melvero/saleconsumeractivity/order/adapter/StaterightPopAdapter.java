package com.melvero.saleconsumeractivity.order.adapter;

import android.support.v4.app.FragmentActivity;

/**
 * Right list of the order search filter popup: the state labels, drawn and marked like the left
 * list; getItem gives the label String.
 */
public class StaterightPopAdapter extends StateleftPopAdapter {

    public StaterightPopAdapter(FragmentActivity context, String[] types) {
        super(context, types);
    }
}
