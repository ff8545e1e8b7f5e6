/*
 * Stand-in for WXAPIFactory of WeChat's old SDK (com.tencent.mm.sdk.openapi); the registry serves
 * only the newer com.tencent.mm.opensdk package. WeChat is not rebuilt: the link it makes answers
 * as on a phone without WeChat (not installed, nothing registered). An intent that carries WeChat's
 * answer to a share (int extra "errCode", String extra "errStr", the fields of BaseResp) is handed
 * to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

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
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                };
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
