/*
 * Fetches a live-user token. run encrypts the body string that getJsonBody builds from the bean's
 * parameters, Base64-encodes it and posts it as the single form field parm through the caller's
 * Volley RequestQueue. The reply takes the reverse path: it is Base64-decoded, passed through
 * EncryptionTools.crypt and parsed by Gson into LiveTokenR. Status "0" reaches
 * HttpCallback.onFinish, other numeric statuses go to WzHttpErrorHelper, and unreadable replies
 * and transport failures both end in errorListener. run returns once the request is queued, so
 * results come only through the listeners.
 */
package com.melvero.saleconsumeractivity.live.protocol;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvero.saleconsumeractivity.integration.logintimeout.LoginTimeout;
import com.google.gson.Gson;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.WzHttpErrorHelper;
import com.valvitec.wzframe.utils.Base64;
import com.valvitec.wzframe.utils.EncryptionTools;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播用户Token
 */
public class LiveTokenRequest extends LoginTimeout {

    /**
     * Receives the raw reply body as a string; an empty body is ignored outright, leaving the
     * caller with onStartRequest and no later callback.
     */
    Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            if (!s.equals("")) {
                // 把空格还原为Base64中的+
                if (s.contains(" ")) {
                    // For example, "ab c=" becomes "ab+c=" before decoding.
                    s = s.replaceAll(" ", "+");
                }

                // 解码并解密，得到json格式的字符串
                LiveTokenR ltr;
                try {
                    // new String uses the platform default charset; the decoded bytes go through
                    // the same EncryptionTools.crypt call that run applies to the outgoing body.
                    String json = new String(EncryptionTools.crypt(Base64.decode(s)));
                    Gson gson = new Gson();
                    ltr = gson.fromJson(json, LiveTokenR.class);
                    // Parsed only so that a null or non-numeric status throws inside this try and
                    // becomes a ParseError; the value itself is discarded.
                    Integer.parseInt(ltr.getStatus());
                } catch (RuntimeException e) {
                    // Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                // Only the exact string "0" counts as success, so "00" goes on to
                // WzHttpErrorHelper with code 0.
                if (ltr.getStatus().equals("0")) {
                    mCallback.onFinish(mThreadName, mThreadFlag, ltr);
                } else {
                    // Any other status goes to WzHttpErrorHelper with its message, and nothing
                    // else happens here whatever it returns.
                    if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag,
                            Integer.parseInt(ltr.getStatus()), ltr.getMsg())) {
                        if (Integer.parseInt(ltr.getStatus()) == 1000) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles transport errors from Volley and the ParseError raised in stringListener alike.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, error);
        }
    };

    private HttpCallback mCallback;
    private String mThreadName;
    private int mThreadFlag;
    private LiveTokenRequestBean tReqestB;
    private RequestQueue tQueue;

    public LiveTokenRequest(RequestQueue tQueue, HttpCallback callback, LiveTokenRequestBean tReqestB, String strThreadName, int nFlag) {
        mThreadName = new String(strThreadName);
        mThreadFlag = nFlag;
        mCallback = callback;
        this.tReqestB = tReqestB;
        this.tQueue = tQueue;
    }

    public void run() {
        mCallback.onStartRequest(mThreadName, mThreadFlag);
        // Everything up to tQueue.add sits inside this try, so a failure while building the body,
        // encrypting or queuing is reported once as code -10001 with no message.
        try {

            // 获得请求参数
            String requestBody = tReqestB.getJsonBody(tReqestB.getParamsHashMap());

            // 加密 加密并编码
            final String httpSig = Base64.encode(EncryptionTools.crypt(requestBody.getBytes()));

            // 获取请求URL
            final String strUrl = "https://client.seller-live.example/client/seller/action/rongyun_gettoken.php";

            // 打印请求日志
            MyLogUtil.i(strUrl + "?" +requestBody);

            // 拼参数
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, stringListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The whole Base64 ciphertext is the only form field; Volley asks for it when
                    // it builds the url-encoded POST body, which is why httpSig is final and
                    // computed beforehand.
                    map.put("parm", httpSig);
                    return map;
                }
            };

            // Tagging the request with the thread name lets the queue's cancelAll(tag) drop it.
            stringRequest.setTag(mThreadName);
            // Each run goes to the network, because a cached token reply is never reused.
            stringRequest.setShouldCache(false);
            // Each attempt may wait 20000 ms before timing out; the retry count and backoff keep
            // Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // run returns right after queuing, and the result arrives later through stringListener
            // or errorListener.
            tQueue.add(stringRequest);

        } catch (Exception e) {
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, -10001, null);
        }
    }
}
