/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves. A push
 * service is not rebuilt: nothing is sent or received. setTags answers its callback at once with
 * success; the ACTION_* values are the actions the app's manifest lets push.MyReceiver receive,
 * and the EXTRA_* values are the keys it reads from such an intent.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Push entry points the app calls.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** int extra */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    /** boolean extra */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /**
     * Tags this device; with no service the tags are accepted as they are (code 0).
     */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    /**
     * Reports an opened notification; with no service there is no one to tell.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
    }

    /**
     * Registers a notification look; with no service no notification is ever drawn.
     */
    public static void setPushNotificationBuilder(int builderId, CustomPushNotificationBuilder builder) {
    }
}
