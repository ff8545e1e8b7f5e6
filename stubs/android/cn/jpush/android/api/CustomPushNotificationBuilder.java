/*
 * Stand-in for JPush's CustomPushNotificationBuilder (cn.jpush.android.api), which no registry
 * serves. Only what the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * A notification look built from an app layout (icon, title and text views).
 */
public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
    }
}
