/*
 * Base for message rows in the chat room and audience lists; each subclass renders one IM
 * MessageContent through setContent.
 */
package com.melvero.saleconsumeractivity.live.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

/**
 * 聊天室、观众消息视图基类
 */
public abstract class BaseMsgView extends RelativeLayout {
    public BaseMsgView(Context context) {
        super(context);
    }

    public abstract void setContent(MessageContent content);
}
