/*
 * Fetches the version JSON on a background thread, parses it with Gson into SoftUpdateR, and
 * reports to the HttpCallback given at construction. The constructor already signals
 * onStartRequest, and upload() then starts the fetch, whose result arrives in listener or
 * errorListener. A status of "0" goes to onFinish and other statuses go to WzHttpErrorHelper.
 * Transport and parse failures take the error path.
 */
package com.melvero.saleconsumeractivity.softupdate.protocol;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvero.saleconsumeractivity.integration.logintimeout.LoginTimeout;
import com.google.gson.Gson;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.WzHttpErrorHelper;
import com.valvitec.wzframe.network.fileupload.HttpImageUpload;

import org.json.JSONObject;

public class SoftUpdateRequest extends LoginTimeout {

    private String mThreadName;
    private int mThreadFlag;
    private HttpCallback mCallback;
    private Context context;

    public SoftUpdateRequest(Context context, HttpCallback callback, String strThreadName, int nFlag) {
        mThreadName = new String(strThreadName);
        mThreadFlag = nFlag;
        mCallback = callback;
        this.context = context;
        // Fires as soon as the object is built, before upload() is called.
        mCallback.onStartRequest(mThreadName, mThreadFlag);
    }


    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SoftUpdateR lr;
            try {
                Gson gson = new Gson();
                lr = gson.fromJson(response.toString(), SoftUpdateR.class);
                Integer.parseInt(lr.getStatus());
            } catch (RuntimeException e) {
                // Not a JSON answer with a numeric status: reported as a failed request.
                errorListener.onErrorResponse(new ParseError(e));
                return;
            }

            // The comparison is an exact string match, so a status such as "00" parses as zero
            // above but still takes the error branch.
            if (lr.getStatus().equals("0")) {
                mCallback.onFinish(mThreadName, mThreadFlag, lr);
            } else {
                // Status -11 triggers longinTimeoutRequest only when the helper returns false for
                // it.
                if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, Integer.parseInt(lr.getStatus()), lr.getMsg())) {
                    if (Integer.parseInt(lr.getStatus()) == -11) {
                        longinTimeoutRequest(null);
                    }
                }
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, error);
        }
    };

    /**
     * Each call starts a new thread, so calling twice sends two requests to the same callback.
     */
    public void upload() {
        LoadingImgThread limgthread = new LoadingImgThread();
        limgthread.start();
    }


    private class LoadingImgThread extends Thread {
        public void run() {
            try {
                String strUrl = "https://admin.example/download/json/version.json";
                HttpImageUpload tHttpImageUpload = new HttpImageUpload(context, listener, errorListener);
                tHttpImageUpload.toUploadFile(strUrl);

            } catch (Exception e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

}
