/*
 * Stand-in for RongIM's RongIMClient (io.rong.imlib, old 2.x API), which no registry serves. A
 * chat service is not rebuilt: only the connect callback type and its error code, as the app's
 * code names them, and a connect that always fails.
 */
package io.rong.imlib;

/**
 * Chat client; here only the types of its connect answer.
 */
public class RongIMClient {

    /**
     * There is no chat service to connect to: the callback hears that at once.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        callback.onError(ErrorCode.UNKNOWN);
        return null;
    }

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
