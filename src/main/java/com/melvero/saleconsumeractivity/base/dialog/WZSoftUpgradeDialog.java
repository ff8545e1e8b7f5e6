/*
 * Prompts the user to upgrade the app, showing release notes as HTML in a WebView with a confirm
 * and a cancel button. The constructor builds the dialog and wires both buttons and the back key;
 * callers then configure it with setWebViewUrl, setUpdateTypeAndInstall and either setApkFile or
 * setDownLoadUrl before calling show(). Confirm either installs an already downloaded APK or
 * starts DownloadApkService, depending on isInstall. Cancel and back act by updateType: for 1 the
 * postpone time is stored through AppSpMgr, for 2 the app exits, and for any other value the
 * cancel button does nothing.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.integration.AppSpMgr;
import com.melvero.saleconsumeractivity.softupdate.DownloadApkService;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.ui.AppManager;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.File;

/**
 * 软件版本升级提示框
 */
public class WZSoftUpgradeDialog {
    /**
     * These are the values of updateType. The default 0 matches neither, so until
     * setUpdateTypeAndInstall is called the cancel button has no effect.
     */
    private final int UPDATE_FLAG    = 1;  //非强制更新
    private final int Force_UPDATE_FLAG = 2;  //强制更新
    private String webViewUrl;
    private WebView webView;
    private TextView m_CancelBtn;
    private TextView m_EnsureBtn;
    private WZMyDialog dialog;
    private int updateType = 0;
    private Context context;
    private boolean isInstall;  //表示是否需要安装(之前下载过了,直接安装就可以了)
    private File apkFile;
    private String downLoadUrl;

    public WZSoftUpgradeDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.mainui_update_version_dlg, null);
        webView = (WebView) view.findViewById(R.id.yh_tv_softupdate_webview);
        m_CancelBtn = (TextView) view.findViewById(R.id.yh_tv_softupdate_cancel);
        m_EnsureBtn = (TextView) view.findViewById(R.id.yh_tv_softupdate_ensure);
        // The width is two thirds of the app's inner width, e.g. 1080 px gives 720. The context
        // must be an Activity or the cast throws.
        dialog = new WZMyDialog(context, view, R.style.softupdate_mydialog, DeviceMgr.getAppInnerWidth((Activity) context) * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        m_EnsureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInstall chooses the path: true needs setApkFile, false needs setDownLoadUrl.
                // The dialog closes either way.
                if (isInstall) {
                    installApk();
                } else {
                    startDownloadService();
                }
                dialog.dismiss();
            }
        });

        m_CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (updateType) {
                    case UPDATE_FLAG:
                        // Stores the current time in milliseconds as the moment the user postponed
                        // the upgrade.
                        AppSpMgr.getInstance().setUpgradeLaterTime(System.currentTimeMillis());
                        dialog.dismiss();
                        break;
                    case Force_UPDATE_FLAG:
                        dialog.dismiss();
                        // The dialog is dismissed first, then the app exits through AppManager.
                        quitApp();
                        break;
                    default:
                        break;
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) // 监听按键
                {
                    switch (updateType) {
                        case UPDATE_FLAG:
                            // Only the time is recorded here. Returning false leaves the back key
                            // unconsumed, so any closing is left to the dialog's own back
                            // handling.
                            AppSpMgr.getInstance().setUpgradeLaterTime(System.currentTimeMillis());
                            break;
                        case Force_UPDATE_FLAG:
                            dialog.dismiss();
                            quitApp();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    public WZSoftUpgradeDialog setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
        if (null != webView) {
            if (!TextUtils.isEmpty(webViewUrl)) {
                // The string is rendered as HTML markup, not fetched as an address. A null or
                // empty value hides the WebView with INVISIBLE, which keeps its space in the
                // layout.
                webView.loadDataWithBaseURL(null, webViewUrl, "text/html", "UTF-8", null);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    public WZSoftUpgradeDialog setUpdateTypeAndInstall(int updateType, boolean isInstall) {
        this.updateType = updateType;
        this.isInstall = isInstall;
        if (null != m_EnsureBtn) {
            // The confirm label follows isInstall and the cancel label follows updateType. An
            // unknown type leaves the layout's cancel label as it is.
            m_EnsureBtn.setText(isInstall ? "立即安装" : "立即升级");
        }
        switch (this.updateType) {
            case UPDATE_FLAG:
                m_CancelBtn.setText("稍后提醒");
                break;
            case Force_UPDATE_FLAG:
                m_CancelBtn.setText("退出使用");
                break;
            default:
                break;
        }
        return this;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void show(){
        // Shows the dialog only if it is not already visible.
        if (context != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void onDestory() {
        if (null != dialog) {
            // After this, dialog is null, so show() must not be called on this instance again.
            dialog.dismiss();
            dialog = null;
        }
    }

    private void quitApp() {
        AppManager.getAppManager().AppExit(context);
    }

    private void installApk() {
        // Does nothing when no file was set or the file no longer exists.
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            MyLogUtil.i("=========报名==========="+context.getPackageName());
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.melvero.saleconsumeractivity.fileProvider", apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    // Below API 24 the raw file URI is used, and setFlags sets NEW_TASK as the
                    // only flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Starts the installer only when some activity can handle the intent; otherwise
                // nothing happens.
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startDownloadService(){
        Intent intent_downloadApkService = new Intent(context, DownloadApkService.class);
        // The service receives the app name, the download URL, the type as a string (e.g. 2
        // becomes "2") and the HTML notes.
        intent_downloadApkService.putExtra("app_name", context.getResources().getString(R.string.app_name));
        intent_downloadApkService.putExtra("url", downLoadUrl);
        intent_downloadApkService.putExtra("type", updateType+"");
        intent_downloadApkService.putExtra("webViewUrl", webViewUrl);
        context.startService(intent_downloadApkService);
    }
}
