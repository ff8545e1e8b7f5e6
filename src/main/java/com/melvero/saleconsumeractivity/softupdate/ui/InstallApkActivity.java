/*
 * Dialog-style screen offering to install an already downloaded APK. It reads the HTML notes and
 * the APK path from intent extras and shows the notes in a WebView when present. It wires two
 * buttons: one records the current time in AppSpMgr and closes, and the other launches the system
 * installer for the file and then closes.
 */
package com.melvero.saleconsumeractivity.softupdate.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.integration.AppSpMgr;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.File;
import java.util.List;

public class InstallApkActivity extends Activity implements View.OnClickListener {
    private String apkFileName;
    private String webUrl;

    private TextView m_CancleTxt;
    private TextView m_EnsureTxt;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainui_update_version_dlg);
        initView();
        setOnClickListener();
    }

    protected void initView() {
        // The weburl extra is fed to loadDataWithBaseURL as HTML markup, not fetched as an
        // address. A null or empty value hides the view but keeps its space, since INVISIBLE is
        // used.
        this.webUrl = getIntent().getStringExtra("weburl");
        this.apkFileName = getIntent().getStringExtra("filename");
        m_CancleTxt = (TextView) findViewById(R.id.yh_tv_softupdate_cancel);
        m_EnsureTxt = (TextView) findViewById(R.id.yh_tv_softupdate_ensure);
        mWebView = (WebView) findViewById(R.id.yh_tv_softupdate_webview);
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadDataWithBaseURL(null, webUrl, "text/html", "UTF-8", null);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.INVISIBLE);
        }
        m_CancleTxt.setText("稍后提醒");
        m_EnsureTxt.setText("立即安装");

    }

    private void setOnClickListener() {
        m_EnsureTxt.setOnClickListener(this);
        m_CancleTxt.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_tv_softupdate_cancel:
                // Only records the moment of deferral; the screen closes without installing.
                AppSpMgr.getInstance().setUpgradeLaterTime(System.currentTimeMillis());
                finish();
                break;
            case R.id.yh_tv_softupdate_ensure:
                // Closes whether or not the installer was started, for example when the file no
                // longer exists.
                installApk();
                finish();
                break;
        }
    }

    private void installApk() {
        File apkfile = new File(apkFileName);
        // A missing file ends the method without any message.
        if (apkfile.exists()) {
            MyLogUtil.i("=============InstallApkActivity========立即安装=====");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致  参数3  共享的文件
                    Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.melvero.saleconsumeractivity.fileProvider", apkfile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                    // setFlags replaces all flags, so each branch carries only its own: the read
                    // grant from API 24 on, and the new-task flag below it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Starting only when some activity resolves the intent avoids
                // ActivityNotFoundException on devices with no package installer.
                List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
