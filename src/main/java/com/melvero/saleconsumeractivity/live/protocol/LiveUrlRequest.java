/*
 * Asks the server for a live video push URL for the admin named in the request bean. run turns the
 * bean's parameters into a body string, encrypts it with EncryptionTools.crypt, Base64-encodes it
 * and posts it as the form field parm on the caller's Volley queue, then returns. The reply takes
 * the reverse path: Base64 decoding, the same crypt call, then Gson into LiveUrlR. A status of "0"
 * is handed to HttpCallback.onFinish, other numeric statuses go to WzHttpErrorHelper, and bad
 * replies or network failures go to errorListener, all tagged with the constructor's thread name
 * and flag.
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
 * 直播视频推流地址
 */
public class LiveUrlRequest extends LoginTimeout {

    /**
     * An empty reply body is dropped without any callback, leaving the caller with only
     * onStartRequest.
     */
    Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            if (!s.equals("")) {
                // 把空格还原为Base64中的+
                if (s.contains(" ")) {
                    // For example, "q w==" is decoded as "q+w==".
                    s = s.replaceAll(" ", "+");
                }

                // 解码并解密，得到json格式的字符串
                LiveUrlR psl;
                try {
                    // If decoding, decryption or Gson parsing throws a RuntimeException, the catch
                    // below turns it into a ParseError.
                    String json = new String(EncryptionTools.crypt(Base64.decode(s)));
                    Gson gson = new Gson();
                    psl = gson.fromJson(json, LiveUrlR.class);
                    // The result is unused; this call only forces a null or non-numeric status to
                    // fail here rather than in the parseInt calls further down.
                    Integer.parseInt(psl.getStatus());
                } catch (RuntimeException e) {
                    // Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                // Success needs the literal "0"; "+0" or "00" parse fine above but take the error
                // path with code 0.
                if (psl.getStatus().equals("0")) {
                    mCallback.onFinish(mThreadName, mThreadFlag, psl);
                } else {
                    // The numeric code and msg go to WzHttpErrorHelper, and its boolean result
                    // leads to no further action in this listener.
                    if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag,
                            Integer.parseInt(psl.getStatus()), psl.getMsg())) {
                        if (Integer.parseInt(psl.getStatus()) == 1000) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Both Volley network errors and the ParseError built in stringListener end here.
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
    private LiveUrlRequestBean tRequestB;
    private RequestQueue tQueue;

    public LiveUrlRequest(RequestQueue tQueue, HttpCallback callback, LiveUrlRequestBean tRequestB, String strThreadName, int nFlag) {
        mThreadName = new String(strThreadName);
        mThreadFlag = nFlag;
        mCallback = callback;
        this.tRequestB = tRequestB;
        this.tQueue = tQueue;
    }

    public void run() {
        mCallback.onStartRequest(mThreadName, mThreadFlag);
        // A failure anywhere before the request is queued, such as a null bean, is reported as
        // code -10001 with a null message.
        try {

            // 获得请求参数
            final String requestBody = tRequestB.getJsonBody(tRequestB.getParamsHashMap());

            // 加密 加密并编码
            final String httpSig = Base64.encode(EncryptionTools.crypt(requestBody.getBytes()));

            // 获取请求URL
            final String strUrl = "https://client.seller-live.example/client/seller/action/qiniu_getpublishUrl.php";

            // 打印请求日志
            MyLogUtil.i(strUrl + "?" +requestBody);

            // 拼参数
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, stringListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // parm carries the encrypted, Base64-encoded body and is the only field sent;
                    // Volley form-encodes it into the POST body.
                    map.put("parm", httpSig);
                    return map;
                }
            };

            // The thread-name tag lets the caller cancel this request through the queue.
            stringRequest.setTag(mThreadName);
            // Caching is off, so each run sends a fresh request.
            stringRequest.setShouldCache(false);
            // Each attempt has a 20-second timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queuing is the last step; run then returns, and results arrive only through the two
            // listeners.
            tQueue.add(stringRequest);

        } catch (Exception e) {
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, -10001, null);
        }
    }

}
