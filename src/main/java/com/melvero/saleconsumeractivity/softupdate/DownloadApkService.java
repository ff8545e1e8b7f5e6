/*
 * Downloads an update apk on a background thread when started with a url extra. Back on the main
 * thread, it opens the install screen with the webViewUrl extra and the saved file path. Each
 * start gets its own thread and stops only its own start id. A failed download deletes the partial
 * file and opens nothing.
 */
package com.melvero.saleconsumeractivity.softupdate;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melvero.saleconsumeractivity.softupdate.ui.InstallApkActivity;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级apk: fetches extra url to oilsaleApkDownload/sales.apk on external storage (the path the
 * main and settings screens check), then opens InstallApkActivity with the update note.
 */
public class DownloadApkService extends Service {

    private String apkFolderName = "oilsaleApkDownload";
    private String apkName = "sales.apk";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");
        final String webViewUrl = intent.getStringExtra("webViewUrl");
        final File apkFile = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + apkFolderName + File.separator + apkName);
        // onStartCommand runs on the main thread, where Android forbids network access, so the
        // download runs on a plain thread.
        new Thread() {
            @Override
            public void run() {
                final boolean ok = downLoad(url, apkFile);
                // Starting the activity and stopping the service are posted back to the main
                // looper so that they happen on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Intent install = new Intent(DownloadApkService.this, InstallApkActivity.class);
                            install.putExtra("weburl", webViewUrl);
                            install.putExtra("filename", apkFile.getAbsolutePath());
                            // A Service is not an Activity context, so starting an activity from
                            // it needs FLAG_ACTIVITY_NEW_TASK.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                        }
                        // stopSelf(startId) is ignored if a newer start arrived in the meantime,
                        // so a later download keeps the service alive until its own stop.
                        stopSelf(startId);
                    }
                });
            }
        }.start();
        // START_NOT_STICKY means that if the process is killed, the service is not recreated and
        // the download is not retried.
        return START_NOT_STICKY;
    }

    private boolean downLoad(String url, File apkFile) {
        HttpURLConnection conn = null;
        try {
            // Creates oilsaleApkDownload if it is missing; an existing sales.apk is overwritten by
            // the FileOutputStream below.
            apkFile.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            MyLogUtil.i("====apk下载失败=====" + e);
            // A broken file would pass for a downloaded update.
            apkFile.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
