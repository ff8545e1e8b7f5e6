/*
 * Builds and sends one encrypted POST for sales statistics, then turns the answer into callbacks.
 * run() reports the start, serializes the bean's parameters, encrypts and Base64-encodes them into
 * a single form field, and queues a Volley request. The queue later calls stringListener or
 * errorListener. stringListener reverses the encoding, parses a StatisticR with Gson and routes it
 * by status to mCallback. Every failure path ends in WzHttpErrorHelper.startCallback with the same
 * thread name and flag.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import android.support.v4.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvero.saleconsumeractivity.integration.logintimeout.LoginTimeout;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.google.gson.Gson;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.WzHttpErrorHelper;
import com.valvitec.wzframe.utils.Base64;
import com.valvitec.wzframe.utils.EncryptionTools;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.util.HashMap;
import java.util.Map;

public class StatisticRequest extends LoginTimeout {
    private RequestQueue tQueue;
    private HttpCallback mCallback;
    private StatisticRequestBean tReqestB;
    private boolean isRequest = false;
    /**
     * mThreadName and mThreadFlag identify this request in every callback and also tag the queued
     * request.
     */
    private String mThreadName;
    private int mThreadFlag;
    private FragmentActivity mContext;

    public StatisticRequest(FragmentActivity context, RequestQueue mQueue, HttpCallback mCallback,
                            StatisticRequestBean tReqestB, String strThreadName, int nFlag) {
        super();
        this.mThreadName = new String(strThreadName);
        this.mThreadFlag = nFlag;
        this.mCallback = mCallback;
        this.tReqestB = tReqestB;
        this.tQueue = mQueue;
        mContext = context;
    }

    public void run() {
        // The start callback fires before any work, so a caller sees it even when building the
        // request fails below.
        mCallback.onStartRequest(mThreadName, mThreadFlag);
        try {
            String strBody = tReqestB.getJsonBody(tReqestB.getParamsHashMap());// 获取参数串
            // The crypt output is Base64-encoded so it can travel as text in a form field, and the
            // response is decoded in the reverse order.
            final String httpSig = com.valvitec.wzframe.utils.Base64.encode(EncryptionTools.crypt(strBody.getBytes()));// 加密
            String strUrl = "https://api.example/client/seller/view/sale_stats.php";
            MyLogUtil.i(strUrl +"?"+ strBody);
            StringRequest postRequest = new StringRequest(Request.Method.POST, strUrl, stringListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parm", httpSig);
                    return params;
                }
            };
            // Tagging with the thread name lets the queue cancel this request by that name.
            postRequest.setTag(mThreadName);
            postRequest.setShouldCache(false);// 设置请求不缓存
            // 20 * 1000 gives a 20000 ms initial timeout, used with Volley's default retry count
            // and backoff multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            tQueue.add(postRequest);
        } catch (final Exception e) {
            // Any exception while building the body, encrypting or queuing is reported through the
            // helper with code -10001 and no message.
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, -10001, null);
        }
    }

    Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // An empty body produces no callback at all.
            if (!response.equals("")) {
                // Spaces are not in the Base64 alphabet while '+' is, so each space is read back
                // as '+' before decoding.
                if (response.contains(" ")) {
                    response = response.replaceAll(" ", "+");
                }
                StatisticR lr;
                try {
                    String responseJson = new String(EncryptionTools.crypt(com.valvitec.wzframe.utils.Base64.decode(response)));
                    Gson gson = new Gson();
                    lr = gson.fromJson(responseJson, StatisticR.class);
                    // The parsed value is discarded; the call only makes a missing or non-numeric
                    // status throw inside the try, so the parseInt calls below cannot fail.
                    Integer.parseInt(lr.getStatus());
                } catch (RuntimeException e) {
                    // Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                // Status "0" is success and hands the whole StatisticR to onFinish.
                if (lr.getStatus().equals("0")) {
                    mCallback.onFinish(mThreadName, mThreadFlag, lr);
                } else {
                    // Non-zero statuses go to the helper first; only when it returns false is a
                    // status of 1000 sent on to OrderMgr's login screen with mContext.
                    if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, Integer.parseInt(lr.getStatus()), lr.getMsg())) {
                        if (Integer.parseInt(lr.getStatus()) == 1000) {
                            OrderMgr.getInstance().toLoginActivity(mContext, 0);
                        }
                    }
                }
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network, timeout and parse errors share this path, including the parse errors that
            // stringListener forwards.
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, error);
        }
    };
}
