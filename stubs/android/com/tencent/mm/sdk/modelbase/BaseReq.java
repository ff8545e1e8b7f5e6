/*
 * Stand-in for BaseReq of WeChat's old SDK (com.tencent.mm.sdk.modelbase); the registry serves
 * only the newer com.tencent.mm.opensdk package. Only what the app calls.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request from WeChat to the app.
 */
public abstract class BaseReq {
    public abstract int getType();
}
