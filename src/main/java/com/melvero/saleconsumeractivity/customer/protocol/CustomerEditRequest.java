/*
 * Adds or updates a customer. run() serialises the request bean to JSON, passes it through
 * EncryptionTools.crypt and Base64, and queues a Volley POST to one of two endpoints chosen by the
 * flag given at construction. The response listener reverses the transform, parses CustomerEditR
 * with Gson and calls onFinish for status "0". Other statuses go first to WzHttpErrorHelper, and
 * when it declines them, this class either sends the user to login or shows the server message.
 * The callback, name and flag travel with every callback so the caller can match results to
 * requests.
 */
package com.melvero.saleconsumeractivity.customer.protocol;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.customer.CustomerMgr;
import com.melvero.saleconsumeractivity.integration.logintimeout.LoginTimeout;
import com.google.gson.Gson;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.WzHttpErrorHelper;
import com.valvitec.wzframe.utils.Base64;
import com.valvitec.wzframe.utils.EncryptionTools;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CustomerEditRequest extends LoginTimeout {
    // 请求的条件
    private CustomerEditRequestBean tReqestB;

    private String mThreadName;
    private int mThreadFlag;
    private HttpCallback mCallback;

    private RequestQueue tQueue;
    private FragmentActivity mContext;
    private int flag;
    private boolean isRequest = false;  //是否正在请求

    /**
     * pId becomes the Volley tag and callback name, and pFlag is echoed back. flag only picks the
     * endpoint.
     */
    public CustomerEditRequest(FragmentActivity context, RequestQueue tQueue, HttpCallback pCall, CustomerEditRequestBean tReqestB,
                               String pId, int pFlag,int flag) {
        super();
        mThreadName = new String(pId);
        mThreadFlag = pFlag;
        mCallback = pCall;
        this.tReqestB = tReqestB;
        this.tQueue = tQueue;
        this.mContext = context;
        this.flag=flag;
    }

    public void run() {
        // Runs first, so a start is signalled even if building the request throws.
        mCallback.onStartRequest(mThreadName, mThreadFlag);
        try {
            String tJson = tReqestB.getJsonBody(tReqestB.getParamsHashMap());
            final String httpSig = Base64.encode(EncryptionTools.crypt(tJson.getBytes()));
            String strUrl;

            // Only 1 selects the edit endpoint, and any other value, for example 0 or 2, posts to
            // the add endpoint.
            if(flag==1){
                strUrl = "https://client.seller.example/client/seller/action/edituser.php";
            }else{
                strUrl = "https://client.seller.example/client/seller/action/adduser.php";
            }
            MyLogUtil.i(strUrl + "?" + tJson);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,
                    stringListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes this map into the POST body, and the encoded payload is
                    // the single field "parm".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parm", httpSig);
                    return params;
                }
            };

            // The tag lets the caller cancel the request through RequestQueue.cancelAll with the
            // same id.
            stringRequest.setTag(mThreadName);
            stringRequest.setShouldCache(false);
            // 20 * 1000 is a 20000 ms initial timeout, with Volley's default retries and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            tQueue.add(stringRequest);

        } catch (Exception e) {
            // Failures while building or queuing are reported as code -10001 without a message,
            // and no request is queued.
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, -10001, null);
        }
    }

    Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // An empty body triggers no callback, login redirect or toast.
            if (response.equals("")) {
            } else {

                // Form-style decoding turns Base64 '+' into a space, and restoring it lets
                // Base64.decode read the body.
                if (response.contains(" ")) {
                    response = response.replaceAll(" ", "+");
                }

                CustomerEditR lr;
                try {
                    final String rJson = new String(EncryptionTools.crypt(Base64.decode(response)));
                    Gson gson = new Gson();
                    lr = gson.fromJson(rJson, CustomerEditR.class);
                    // Only validates the status. A null parse result or a non-numeric status
                    // throws and goes to the catch.
                    Integer.parseInt(lr.getStatus());
                } catch (RuntimeException e) {
                    // Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }

                // Compared as text, so a status of "00" parses but still takes the error path.
                if (lr.getStatus().equals("0")) {
                    mCallback.onFinish(mThreadName, mThreadFlag, lr);
                } else {
                    // A non-zero status goes to the helper first, and the branches below run only
                    // when it returns false.
                    if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, Integer.parseInt(lr.getStatus()), lr.getMsg())) {
                        if (Integer.parseInt(lr.getStatus()) == 1000) {   //session过期
                            // mContext is the activity that CustomerMgr uses to open the login
                            // screen.
                            CustomerMgr.getInstance().toLoginActivity(mContext,0);
                        }else{
                            // Any other unhandled status shows the server's message as a long
                            // toast.
                            ToastUtils.showToast(mContext,lr.getMsg(),Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Timeouts, network errors and the ParseError raised above reach the callback through
            // this helper.
            if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, arg0)) {
            }
        }
    };

}
