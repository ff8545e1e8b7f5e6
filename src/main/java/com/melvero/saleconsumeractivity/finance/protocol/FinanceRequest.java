/*
 * Sends one encrypted POST through a Volley queue and reports the outcome to an HttpCallback.
 * run() announces the start, builds JSON from the FinanceRequestBean parameters, encrypts and
 * Base64-encodes it into the form field "parm", and queues it. The response listener decodes,
 * decrypts and parses the answer into FinanceR. Status "0" is passed to onFinish with the whole
 * FinanceR; every other outcome, including network and decode failures, goes to WzHttpErrorHelper.
 * The thread name and flag accompany each callback.
 */
package com.melvero.saleconsumeractivity.finance.protocol;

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
import com.google.gson.Gson;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.WzHttpErrorHelper;
import com.valvitec.wzframe.utils.Base64;
import com.valvitec.wzframe.utils.EncryptionTools;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.util.HashMap;
import java.util.Map;

public class FinanceRequest extends LoginTimeout {
    private boolean isRequest = false;
    Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // An empty body produces no callback at all after onStartRequest.
            if (!s.equals("")) {
                // Base64 '+' may arrive as a space
                if (s.contains(" ")) {
                    s = s.replaceAll(" ", "+");
                }
                FinanceR lr;
                try {
                    byte[] decryptFromCode = EncryptionTools.crypt(Base64
                            .decode(s));
                    String str = new String(decryptFromCode);
                    Gson gson = new Gson();
                    lr = gson.fromJson(str, FinanceR.class);
                    // Parsed only to fail inside the try: a non-numeric status or a null Gson
                    // result throws here, so the parse in the error branch below is known to
                    // succeed.
                    Integer.parseInt(lr.getStatus());
                } catch (RuntimeException e) {
                    // Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                // Success needs the literal "0"; "00" would take the error branch with code 0.
                if (lr.getStatus().equals("0")) {
                    mCallback.onFinish(mThreadName, mThreadFlag, lr);
                } else {
                    // Every non-zero status goes straight to the helper with its number and
                    // message; nothing else is shown here.
                    WzHttpErrorHelper.startCallback(mCallback, mThreadName,
                            mThreadFlag, Integer.parseInt(lr.getStatus()),
                            lr.getMsg());
                }
            }
        }
    };

    /**
     * Reached from Volley on transport failure and from the response listener on undecodable
     * bodies.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag,
                    error);
        }
    };

    private String mThreadName;
    private int mThreadFlag;
    private HttpCallback mCallback = null;
    private FinanceRequestBean tReqestB;
    private RequestQueue tQueue;
    private FragmentActivity mContext;

    public FinanceRequest(FragmentActivity context, RequestQueue queue,
                          HttpCallback callback, FinanceRequestBean tRtb,
                          String strThreadName, int nFlag) {
        // Copies the name; a null name fails here with an exception.
        mThreadName = new String(strThreadName);
        mThreadFlag = nFlag;
        mCallback = callback;
        this.tReqestB = tRtb;
        this.tQueue = queue;
        this.mContext = context;

    }

    public void run() {
        // Sent first, so callers see a start even when building the request fails below.
        mCallback.onStartRequest(mThreadName, mThreadFlag);

        try {
            String jsonBody = tReqestB.getJsonBody(tReqestB.getParamsHashMap());
            // Final so the anonymous getParams can read it; the encrypted, encoded JSON is the
            // only form field sent.
            final String httpSig = Base64.encode(EncryptionTools
                    .crypt(jsonBody.getBytes()));
            String strUrl = "https://api.example/client/admin/action/order_modify.php";
            // Logs the plain JSON body after the URL; what goes over the wire is only the
            // encrypted field.
            MyLogUtil.i(strUrl + "?" + jsonBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    strUrl, stringListener, errorListener) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parm", httpSig);
                    return params;
                }
            };

            // The tag lets the queue cancel requests by thread name.
            stringRequest.setTag(this.mThreadName);
            stringRequest.setShouldCache(false);
            // 20-second initial timeout with Volley's default retries and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            tQueue.add(stringRequest);
        } catch (Exception e) {
            // Failures before queuing report -10001 with a null message.
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag,
                    -10001, null);
        }
    }
}
