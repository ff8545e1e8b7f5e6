/*
 * Uploads one image file with the room parameters on a worker thread and turns the server's JSON
 * reply into a LiveImageR for the caller's HttpCallback. upload starts LoadingImgThread, which
 * reports onStartRequest, builds the parameter map from the request bean and hands file, URL and
 * map to LiveHttpImageUpload together with the two listeners. The success listener parses the
 * reply: status "0" goes to onFinish, other numeric statuses go to WzHttpErrorHelper, and
 * unparseable replies or transport errors go through errorListener. Each call into the callback or
 * WzHttpErrorHelper passes the thread name and flag given to the constructor.
 */
package com.melvero.saleconsumeractivity.live.protocol;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvero.saleconsumeractivity.integration.logintimeout.LoginTimeout;
import com.melvero.saleconsumeractivity.live.controller.LiveHttpImageUpload;
import com.google.gson.Gson;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.WzHttpErrorHelper;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播图片上传
 */
public class LiveImageUpload extends LoginTimeout  {
    /**
     * Gson reads the reply again from its string form rather than walking the JSONObject directly.
     */
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            LiveImageR lir;
            try {
                Gson gson = new Gson();
                lir = gson.fromJson(response.toString(), LiveImageR.class);
                // The parsed value is discarded; the call only makes a missing or non-numeric
                // status throw inside this try, so the parseInt calls below cannot throw.
                Integer.parseInt(lir.getStatus());
            } catch (RuntimeException e) {
                // Not a JSON answer with a numeric status: reported as a failed request.
                errorListener.onErrorResponse(new ParseError(e));
                return;
            }
            // Success is the exact string "0": a status of "00" parses as 0 above, yet fails this
            // test and is reported through WzHttpErrorHelper with code 0.
            if (lir.getStatus().equals("0")) {
                mCallback.onFinish(mThreadName, mThreadFlag, lir);
            } else {
                // When WzHttpErrorHelper returns false, status -11 triggers the inherited
                // login-timeout request; other codes it returns false for end here with no further
                // callback.
                if (!WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag,
                        Integer.parseInt(lir.getStatus()), lir.getMsg())) {
                    // 登录超时
                    if (Integer.parseInt(lir.getStatus()) == -11) {
                        longinTimeoutRequest(null);
                    }
                }
            }

        }
    };

    /**
     * Receives both Volley failures and the ParseError built by the success listener, so both
     * reach the caller through the same WzHttpErrorHelper path.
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
    private LiveImageUploadBean tRequestB;
    private Context context;
    private File file;

    public LiveImageUpload(Context context, HttpCallback callback, String strThreadName, int nFlag, LiveImageUploadBean tRequestB, File file) {
        // The name is copied, so a null name throws NullPointerException here rather than in a
        // later callback.
        this.mThreadName = new String(strThreadName);
        this.mThreadFlag = nFlag;
        this.mCallback = callback;
        this.tRequestB = tRequestB;
        this.context = context;
        this.file = file;
    }

    /**
     * Returns at once; each call starts a new thread, so calling it twice sends the file twice.
     */
    public void upload() {
        LoadingImgThread loadingImgThread = new LoadingImgThread();
        loadingImgThread.start();
    }

    private class LoadingImgThread extends Thread {
        @Override
        public void run() {
            // onStartRequest runs on the worker thread, not on the thread that called upload.
            mCallback.onStartRequest(mThreadName, mThreadFlag);
            try {
                final Map<String, String> mMap = tRequestB.getParamsHashMap();
                String strUrl = "https://client.seller-live.example/client/seller/3party/create.php";
                LiveHttpImageUpload liveHttpImageUpload = new LiveHttpImageUpload(context, listener, errorListener);
                liveHttpImageUpload.toUploadFile(file, strUrl, mMap);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here is only printed and the interrupt flag is set on this worker,
                // which then ends; no finish or error callback follows the onStartRequest already
                // sent.
                Thread.currentThread().interrupt();
            }
        }
    }
}
