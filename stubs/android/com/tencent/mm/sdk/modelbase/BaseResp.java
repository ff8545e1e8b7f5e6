/*
 * Stand-in for BaseResp of WeChat's old SDK (com.tencent.mm.sdk.modelbase); the registry serves
 * only the newer com.tencent.mm.opensdk package. Only what the app calls; the error codes are
 * compile-time constants because the app switches on them.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request of the app.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = 1;
        int ERR_AUTH_DENIED = 2;
    }
}
