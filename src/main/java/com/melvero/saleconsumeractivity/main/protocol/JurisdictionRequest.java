/*
 * Sends one POST through a Volley queue and reports the outcome to an HttpCallback under a thread
 * name and flag. run first signals start, then builds the JSON body from a
 * JurisdictionRequestBean, passes it through EncryptionTools.crypt and sends its Base64 as the
 * single form field "parm". The answer travels back the same way: it is Base64-decoded, passed
 * through crypt and parsed with Gson into JurisdictionR. Status "0" goes to onFinish. Other
 * numeric statuses, unparsable answers and Volley errors go to WzHttpErrorHelper.
 */
package com.melvero.saleconsumeractivity.main.protocol;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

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

public class JurisdictionRequest extends LoginTimeout {
    private JurisdictionRequestBean tReqestB;

    private String mThreadName;

    private int mThreadFlag;

    private boolean isRequest=false;

    private HttpCallback mCallback;

    private RequestQueue tQueue;

    private FragmentActivity mContext;

    public JurisdictionRequest(FragmentActivity mContext, RequestQueue tQueue, HttpCallback callback, JurisdictionRequestBean tReqestB, String strThreadName, int nFlag) {
        super();
        // A null thread name throws here, because the name is copied with new String.
        mThreadName = new String(strThreadName);
        mThreadFlag = nFlag;
        mCallback = callback;
        this.tReqestB = tReqestB;
        this.tQueue = tQueue;
        this.mContext = mContext;
    }
    public void run() {
        // Start is signalled before the body is built, so the callback sees a start even when
        // building fails below.
        mCallback.onStartRequest(mThreadName, mThreadFlag);
        try {
            String requestBody = tReqestB.getJsonBody(tReqestB.getParamsHashMap());
            // The signature is computed once and captured by getParams, so every retry posts the
            // same value.
            final String httpSig = Base64.encode(EncryptionTools.crypt(requestBody.getBytes()));
            final String strUrl="https://api.example/client/seller/guest/power.php";
            MyLogUtil.i(strUrl + "?" + requestBody);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, stringListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("parm", httpSig);
                    return map;
                }

            };
            // Tagged with the thread name so the queue can cancel it by that tag. Caching is off,
            // so each call reaches the server.
            stringRequest.setTag(mThreadName);
            stringRequest.setShouldCache(false);
            // Each attempt waits 20 * 1000 = 20000 ms; the retry count and backoff use Volley's
            // defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            tQueue.add(stringRequest);
        } catch (Exception e) {
            // Any exception while building or queueing reports status -10001 with no message.
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, -10001, null);
        }
    }

    Response.Listener<String> stringListener =new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {

            // Only a non-empty body is handled; an empty one produces no callback.
            if(!s.equals("")){
                //去掉错误符号"+""
                if(s.contains(" ")) {
                    // Spaces become '+' so the text is valid Base64 again before decoding.
                    s = s.replaceAll(" ", "+");
                }
                JurisdictionR lr = null;
                try {
                    String str =new  String(EncryptionTools.crypt(Base64.decode(s)));
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        lr = gson.fromJson(str, JurisdictionR.class);
                        // The result is dropped. A non-numeric status throws here and goes to the
                        // catch, so the parseInt in the error branch below cannot fail.
                        Integer.parseInt(lr.getStatus());
                    }
                } catch (RuntimeException e) {
                    // Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                if (lr != null) {
                    // Status "0" is success. Any other status, e.g. "3", is passed on as code 3
                    // with the server message.
                    if (lr.getStatus().equals("0")) {
                        mCallback.onFinish(mThreadName, mThreadFlag, lr);
                    } else {
                        WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, Integer.parseInt(lr.getStatus()), lr.getMsg());
                    }

                }

            }
        }
    };
    Response.ErrorListener errorListener =new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Volley failures, and parse failures forwarded from stringListener, are reported
            // through the same helper.
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, arg0);
        }
    };
}
