/*
 * Stand-in for RongIM's RongIMClient (io.rong.imlib, old 2.x API), which no registry serves. A
 * chat service is not rebuilt: only the connect callback type and its error code, as the app's
 * code names them.
 */
package io.rong.imlib;

/**
 * Chat client; here only the types of its connect answer.
 */
public class RongIMClient {

    /**
     * Answer to a connect request.
     */
    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Why a request failed. The stand-in has no service to reach.
     */
    public enum ErrorCode {
        UNKNOWN
    }
}
