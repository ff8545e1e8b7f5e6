/*
 * Fetches one order's details. run() builds JSON from the request bean, passes it through
 * EncryptionTools.crypt, Base64-encodes it and posts it on the shared Volley queue as the form
 * field "parm". stringListener reverses those steps and parses an OrderDetailR. Status "0" goes to
 * HttpCallback.onFinish; any other status, undecodable answer or network failure goes through
 * WzHttpErrorHelper. Every callback carries the same thread name and flag, and onStartRequest
 * fires before anything is queued.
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

public class OrderDetailRequest  extends LoginTimeout {

    private RequestQueue tQueue;
    private OrderDetailRequestBean tReqestB;
    private HttpCallback mCallback;
    private String mThreadName;
    private int mThreadFlag;
    private FragmentActivity mContext;
    private boolean isRequest = false;

    /**
     * An empty body is ignored, so after onStartRequest the callback gets neither onFinish nor an
     * error.
     */
    Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            if (!s.equals("")){
                // '+' characters may arrive as spaces; restore them before decoding
                if (s.contains(" ")){
                    s = s.replaceAll(" ","+");
                }
                OrderDetailR lr;
                try {
                    // The same crypt used on the outgoing body in run() recovers the JSON text
                    // from the decoded bytes.
                    String str = new String(EncryptionTools.crypt(Base64.decode(s)));
                    Gson gson = new Gson();
                    lr = gson.fromJson(str, OrderDetailR.class);
                    // The status is parsed here only as a check: a null Gson result or a missing
                    // or non-numeric status throws, so the parses below need no guard.
                    Integer.parseInt(lr.getStatus());
                } catch (RuntimeException e) {
                    // Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                // Success means exactly the string "0"; "00" passes the check above yet takes the
                // error path with code 0.
                if (lr.getStatus().equals("0")) {
                    mCallback.onFinish(mThreadName, mThreadFlag, lr);
                } else{
                    // startCallback gets the failing status and message first; only if it returns
                    // false and the status is 1000 does OrderMgr open the login screen from the
                    // constructor's activity.
                    if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, Integer.parseInt(lr.getStatus()), lr.getMsg())) {
                        if (Integer.parseInt(lr.getStatus()) == 1000) {
                            OrderMgr.getInstance().toLoginActivity(mContext, 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles Volley transport failures and the ParseErrors raised by stringListener, so both
     * reach the caller the same way.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, arg0);
        }
    };

    /**
     * strThreadName must not be null because it is copied with new String.
     */
    public OrderDetailRequest(FragmentActivity context, RequestQueue queue, HttpCallback callback,
                              OrderDetailRequestBean reqstB, String strThreadName, int nFlag) {
        super();

        mThreadName = new String(strThreadName);
        mThreadFlag = nFlag;
        mCallback = callback;
        tReqestB = reqstB;
        tQueue = queue;
        mContext = context;
    }

    public void run() {
        mCallback.onStartRequest(mThreadName, mThreadFlag);
        try{
            // Any exception from here until the request is queued is reported as code -10001 with
            // no message.
            String bodyStr = tReqestB.getJsonBody(tReqestB.getParamsHashMap());
            String httpSig = Base64.encode(EncryptionTools.crypt(bodyStr.getBytes()));
            String strUrl = "https://client.example/client/seller/view/order_detail.php";

            MyLogUtil.i(strUrl + "?" + bodyStr);

            // Volley calls getParams when writing the body, so it sends the httpSig computed in
            // this run() call.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,strUrl, stringListener, errorListener){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("parm",httpSig);
                    return map;
                }
            };
            // Tagging with the thread name lets the caller cancel this request through the queue's
            // cancelAll.
            stringRequest.setTag(mThreadName);
            stringRequest.setShouldCache(false);
            // Each attempt gets 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            tQueue.add(stringRequest);
        }catch(Exception e){
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag,-10001, null);
        }
    }

}
