/*
 * Handles push broadcasts from the JPush SDK by switching on the intent action. Registration ids,
 * custom messages, rich-push callbacks, connection changes and unknown actions are only logged. A
 * received notification is re-sent as an app-specific broadcast, and a tapped notification's JSON
 * extra is parsed to open the order detail screen. printBundle dumps every extra into the first
 * log line. setSelf separately registers a custom notification layout under builder id 2.
 */
package com.melvero.saleconsumeractivity.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.utils.AppShortCutUtil;
import com.melvero.saleconsumeractivity.main.MainActivity;
import com.melvero.saleconsumeractivity.order.OrderDetailActivity;
import com.google.gson.Gson;
import com.valvitec.wzframe.wzlog.MyLogUtil;

public class MyReceiver extends BroadcastReceiver {

    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        MyLogUtil.i("=====onReceive======" + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            MyLogUtil.i("=====onReceive======接收Registration Id========== : " + regId);
            // Both registration and a tapped notification remove the MainActivity shortcut.
            AppShortCutUtil.deleteShortCut(context, MainActivity.class);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            MyLogUtil.i("=====onReceive====== 接收到推送下来的自定义消息===========: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            MyLogUtil.i("=====onReceive======  接收到推送下来的通知的ID: " + notifactionId);
            // Re-sent with no extras, so its listeners learn only that a notification arrived.
            Intent intnet = new Intent("com.melvero.saleconsumeractivity.USER_ACTION");
            context.sendBroadcast(intnet);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            MyLogUtil.i("=====onReceive====== 用户点击打开了通知" + extra);

            AppShortCutUtil.deleteShortCut(context, MainActivity.class);

            Gson gson = new Gson();
            // Gson returns null for null or empty input, so no screen opens then. Malformed JSON
            // throws JsonSyntaxException.
            ReseverMessageBean bean = gson.fromJson(extra, ReseverMessageBean.class);
            if (bean != null) {
                // The open is reported only after the extra has parsed into a bean.
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                Intent i = new Intent(context, OrderDetailActivity.class);
                // The bean's content is passed as the order id, with type fixed at 1.
                i.putExtra("orderid", bean.getContent());
                i.putExtra("type", 1);
                // NEW_TASK is needed because a receiver's context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            MyLogUtil.i("=====onReceive======  用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            MyLogUtil.i("=====onReceive====== " + intent.getAction() + " connected state change to " + connected);
        } else {
            MyLogUtil.i("=====onReceive====== " + intent.getAction());
        }
    }

    /**
     * Puts each key on its own line. The notification id is read as an int, the connection flag as
     * a boolean and every other key as a String, and getString gives null for values of other
     * types.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Notifications pushed with builder id 2 use this custom layout, with the logo as both the
     * status-bar and layout icon.
     */
    public void setSelf(Context context) {
        CustomPushNotificationBuilder builder = new
                CustomPushNotificationBuilder(context, R.layout.customer_notitfication_layout,
                R.id.notif_icon, R.id.notif_title, R.id.notif_text);
        builder.statusBarDrawable = R.mipmap.logo;
        builder.layoutIconDrawable = R.mipmap.logo;
        JPushInterface.setPushNotificationBuilder(2, builder);
    }
}
