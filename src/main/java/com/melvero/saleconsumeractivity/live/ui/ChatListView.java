/*
 * A ListView that adds nothing beyond the constructor inflating it from layout attributes.
 */
package com.melvero.saleconsumeractivity.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
