/*
 * Stand-in for IWXAPIEventHandler of WeChat's old SDK (com.tencent.mm.sdk.openapi); the registry
 * serves only the newer com.tencent.mm.opensdk package. Only what the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat hands to the app.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
