/*
 * Stand-in for IWXAPI of WeChat's old SDK (com.tencent.mm.sdk.openapi); the registry serves only
 * the newer com.tencent.mm.opensdk package. Only what the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The app's link to WeChat.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();
}
