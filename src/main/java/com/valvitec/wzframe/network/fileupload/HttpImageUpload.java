/*
 * Fetches JSON by GET through one Volley queue shared by all instances. Each instance only holds
 * the listeners to pass to its requests.
 */
package com.valvitec.wzframe.network.fileupload;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 取一个url的JSON对象（GET）：结果交给listener，出错交给errorListener，都在主线程回调。
 * 可在任意线程调用。
 */
public class HttpImageUpload {
	/**
	 * Static so every instance shares one queue and its worker threads instead of starting a new
	 * set for each request.
	 */
	private static RequestQueue mQueue = null;

	private Context mContext;
	private Response.Listener<JSONObject> mListener;
	private Response.ErrorListener mErrorListener;

	public HttpImageUpload(Context context, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		mContext = context;
		mListener = listener;
		mErrorListener = errorListener;
	}

	public void toUploadFile(String url) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				mListener, mErrorListener);
		// Caching is off, so each call goes to the network rather than returning an earlier
		// response for the same url.
		request.setShouldCache(false);
		getQueue(mContext).add(request);
	}

	private static synchronized RequestQueue getQueue(Context context) {
		if (mQueue == null) {
			// Built from the application context so that the shared queue does not keep the first
			// caller's activity alive.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}
}
