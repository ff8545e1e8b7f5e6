/*
 * Stand-in for WXAPIFactory of WeChat's old SDK (com.tencent.mm.sdk.openapi); the registry serves
 * only the newer com.tencent.mm.opensdk package. WeChat is not rebuilt: the link it makes answers
 * as on a phone without WeChat (not installed, nothing registered, no intent from WeChat).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the app's link to WeChat.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
