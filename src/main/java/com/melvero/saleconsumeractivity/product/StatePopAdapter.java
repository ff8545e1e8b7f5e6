package com.melvero.saleconsumeractivity.product;

import android.support.v4.app.FragmentActivity;

/**
 * 状态popupwindow的adapter: the level popup's rows, filled once with the state labels.
 */

public class StatePopAdapter extends LevelPopAdapter {

    /**
     * 构造
     * @param context 上下文
     * @param types 状态数组
     */
    public StatePopAdapter(FragmentActivity context, String[] types){
        super(context);
        setTypes(types);
    }
}
