/*
 * Builds a multipart body by hand over HttpURLConnection. It writes one text part per map entry,
 * then the file as a part named file with type image/jpeg, then the closing boundary. The reply
 * body is read in full and parsed as a JSON object. Both the result and any exception pass to the
 * main thread through a Handler on the main Looper.
 */
package com.melvero.saleconsumeractivity.live.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 直播封面上传: posts the file and the fields as multipart/form-data on the calling (worker)
 * thread; the JSON reply goes to the listener, a failure to the error listener, both on the main
 * thread.
 */
public class LiveHttpImageUpload {

    /**
     * Must not occur inside any field value or in the file bytes, because the server splits the
     * parts on it.
     */
    private static final String BOUNDARY = "----LiveImageUploadBoundary";
    /**
     * Multipart framing uses CRLF line ends.
     */
    private static final String LINE_END = "\r\n";

    private Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;
    /**
     * Posting through this handler runs both callbacks on the main thread, whichever thread
     * toUploadFile runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LiveHttpImageUpload(Context context, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Blocks for the whole upload; network I/O on the main thread throws
     * NetworkOnMainThreadException, so call this from a worker thread.
     */
    public void toUploadFile(File file, String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 20 seconds, one for connecting and one for each read.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each text part is the dash-prefixed boundary, a Content-Disposition naming the
                // key, a blank line, then the value.
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
            // The file part's header ends with a blank line, and the raw file bytes follow
            // directly.
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // The final boundary carries two extra trailing dashes, which end the body.
            out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws an IOException on an HTTP error status, which lands in the
            // catch and reaches errorListener.
            InputStream reply = conn.getInputStream();
            while ((len = reply.read(buf)) != -1) {
                body.write(buf, 0, len);
            }
            reply.close();
            // A reply that is not a JSON object throws JSONException, which errorListener also
            // receives.
            final JSONObject json = new JSONObject(body.toString("UTF-8"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(json);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // e is final so the posted Runnable can capture it; it is wrapped in a
                    // VolleyError to fit the Volley listener type.
                    errorListener.onErrorResponse(new VolleyError(e));
                }
            });
        } finally {
            if (conn != null) {
                // Disconnect runs after success and after failure alike.
                conn.disconnect();
            }
        }
    }
}
