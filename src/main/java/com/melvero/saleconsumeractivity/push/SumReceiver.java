/*
 * Logs the badge count string from a BADGE_COUNT_UPDATE broadcast. Other actions, and broadcasts
 * without extras, are ignored.
 */
package com.melvero.saleconsumeractivity.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvitec.wzframe.wzlog.MyLogUtil;

public class SumReceiver extends BroadcastReceiver {
    public SumReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()) && bundle != null) {
            String count = bundle.getString("badge_count");
            MyLogUtil.i("=====接收到的数量========== : " + count);
        }
    }
}
