/*
 * Home screen that counts broadcasts onto two badge counters, may offer an app upgrade from stored
 * update info, and gates each menu tile behind a permission list fetched from the server. The
 * permission reply shows or hides a lock image per tile, and onClick later reads that lock's
 * visibility to decide whether to open the target screen or toast a refusal. Network replies all
 * arrive through onFinish and are told apart by the command id given when each request was built:
 * 0 for permissions, 1 for the live token that then feeds connectServer. The back key goes to a
 * confirm dialog that exits the whole app.
 */
package com.melvero.saleconsumeractivity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.EnsureDialog;
import com.melvero.saleconsumeractivity.base.dialog.WZSoftUpgradeDialog;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.MarketUtils;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.customer.CustomerListActivity;
import com.melvero.saleconsumeractivity.finance.FinanceActivity;
import com.melvero.saleconsumeractivity.integration.AppSpMgr;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.live.LiveKit;
import com.melvero.saleconsumeractivity.live.LiveSettingActivity;
import com.melvero.saleconsumeractivity.live.protocol.LiveTokenR;
import com.melvero.saleconsumeractivity.live.protocol.LiveTokenRequest;
import com.melvero.saleconsumeractivity.live.protocol.LiveTokenRequestBean;
import com.melvero.saleconsumeractivity.main.protocol.JurisdictionR;
import com.melvero.saleconsumeractivity.main.protocol.JurisdictionRequest;
import com.melvero.saleconsumeractivity.main.protocol.JurisdictionRequestBean;
import com.melvero.saleconsumeractivity.order.OrderListActivity;
import com.melvero.saleconsumeractivity.order.search.OrderSearchActivity;
import com.melvero.saleconsumeractivity.order.statistics.SellStatisticsActivity;
import com.melvero.saleconsumeractivity.product.ProductsListActivity;
import com.melvero.saleconsumeractivity.softupdate.DownloadApkService;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateInfo;
import com.melvero.saleconsumeractivity.user.SettingActivity;
import com.melvero.saleconsumeractivity.user.UserMgr;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.ui.AppManager;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NetUtils;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.Arrays;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mOrderMgrLayout, mOrderSearchLayout, mProductMgrLayout, mCustomerMgrLayout,
            mFinanceLayout, mMoreLayout, mSettingLayout,mStartLiveLayout;

    private TextView mNameTxt, mIdentityTxt;

    private ImageView mOrderMgrImg, mOrderSearchImg, mProductMgrImg, mCustomerMgrImg,mFinanceMgrImg
            ,mSellMgrImg;

    /**
     * Badge texts on the order and finance tiles; which one resetDate updates depends on type.
     */
    private TextView mOrderPointTxt, mFinancePointTxt;

    /**
     * Taken from MainMgr in initView; when non-null it drives showUpdate.
     */
    private SoftUpdateInfo mSoftInfo;

    /**
     * Created in showUpdate only when the status code is 1; downLoader uses it and so must run
     * after that creation.
     */
    private WZSoftUpgradeDialog dialog;

    /**
     * Read once in initView. resetDate switches on it: "6" bumps the finance badge, "7" the order
     * badge, and any other value counts without showing a badge.
     */
    private String type;

    /**
     * Each received non-null intent advances the badge count through resetDate.
     */
    private MessReceiver myReceiver;//定义广播对象

    /**
     * Advances the shared counter and renders it on one badge with capped text: index 5 shows "5",
     * index 100 shows "99+". The counter itself keeps rising past 99. Both badges share it, so
     * clicking the order or finance tile resets it to 0 for both.
     */
    private void resetDate() {
        index++;
        if (index > 99) {
            count = "99+";
        } else {
            count = String.valueOf(index);
        }
        // type must be non-null here, because switching on a null String throws
        // NullPointerException.
        switch (type) {
            case "6":
                mFinancePointTxt.setVisibility(View.VISIBLE);
                mFinancePointTxt.setText(count);
                break;

            case "7":
                mOrderPointTxt.setVisibility(View.VISIBLE);
                mOrderPointTxt.setText(count);
                break;
            default:
                break;
        }

    }

    private class MessReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(null != intent){
                resetDate();
            }
        }
    }

    /**
     * Filled from the live token reply in onFinish. roomId also serves as the user id in
     * connectServer and is passed to LiveSettingActivity.
     */
    private String rToken;
    private String roomId;
    private String imageUrl;
    /**
     * Command id sent with the token request and matched in onFinish.
     */
    private final int REQUEST_GET_TOKEN = 1;


    private int index = 0;
    private String count;

    /**
     * Display name given to the UserInfo built in connectServer.
     */
    private String userName = "主播";

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    @Override
    protected void initView() {
        //动态注册广播
        myReceiver = new MessReceiver();
        IntentFilter intentFilter = new IntentFilter("com.melvero.saleconsumeractivity.USER_ACTION");
        // Pairs with the unregisterReceiver call in onDestroy; without that call the receiver
        // would outlive the activity.
        registerReceiver(myReceiver,intentFilter);
        // The upgrade check runs before the views are looked up, so showUpdate must not touch any
        // of the view fields.
        mSoftInfo = MainMgr.getInstance().getSoftInfo();
        if (mSoftInfo != null) {
            showUpdate(mSoftInfo);
        }

        type = MainMgr.getInstance().getType();

        mStartLiveLayout = getViewById(R.id.rl_mainmgr_startlive);
        mOrderMgrLayout = getViewById(R.id.rl_mainmgr_ordermgr);
        mOrderSearchLayout = getViewById(R.id.rl_mainmgr_ordersearch);
        mProductMgrLayout = getViewById(R.id.rl_mainmgr_productmgr);
        mCustomerMgrLayout = getViewById(R.id.rl_mainmgr_customermgr);
        mFinanceLayout = getViewById(R.id.rl_mainmgr_financemgr);
        mMoreLayout = getViewById(R.id.rl_mainmgr_moremgr);
        mNameTxt = getViewById(R.id.tv_mainmgr_name);
        mIdentityTxt = getViewById(R.id.tv_mainmgr_identity);
        mSettingLayout = getViewById(R.id.rl_mainmgr_setting);
        mOrderMgrImg = getViewById(R.id.iv_mainmgr_ordermgr_lock);
        mOrderSearchImg = getViewById(R.id.iv_mainmgr_ordersearch_lock);
        mProductMgrImg = getViewById(R.id.iv_mainmgr_productmgr_lock);
        mCustomerMgrImg = getViewById(R.id.iv_mainmgr_customer_lock);
        mFinanceMgrImg = getViewById(R.id.iv_mainmgr_financemgr_lock);
        mOrderPointTxt = getViewById(R.id.tv_mainmgr_point_num);
        mFinancePointTxt = getViewById(R.id.tv_mainmgr_finance_point_num);
        mSellMgrImg = getViewById(R.id.iv_mainmgr_caiwumgr_lock);

    }

    /**
     * With the external storage root these form the fixed path where a downloaded apk is expected,
     * <root>/oilsaleApkDownload/sales.apk.
     */
    private String apkFolderName = "oilsaleApkDownload";
    private String apkName = "sales.apk";

    /**
     * @param softUpdateR 显示下载Apk的对话框
     */
    private void showUpdate(SoftUpdateInfo softUpdateR) {

        // For status 1, a valid local apk that is newer than the installed build is offered for
        // install. An older or equal one is deleted and a fresh download is started, and the same
        // download path is taken when there is no valid local file. Any other status deletes a
        // leftover apk. Example: local code 12 against installed 10 goes to install, while 10
        // against 10 deletes the file and downloads.
        String webViewUrl = softUpdateR.webUrl;// web 链接
        String downLoadUrl = softUpdateR.downLoadUrl;// apk下载链接

        // An empty or null download url ends the check with nothing shown or deleted.
        if ("".equals(downLoadUrl) || downLoadUrl == null) {
            return;
        }

        // 下载apk文件夹在sd卡上的位置
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + apkFolderName + File.separator
                + apkName;

        MyLogUtil.i("=========本地更新文件夹===========" + path);

        File apkFile = new File(path);
        if (softUpdateR.mStatusCode == 1) {
            dialog = new WZSoftUpgradeDialog(this);
            dialog.setWebViewUrl(webViewUrl);
            dialog.setDownLoadUrl(downLoadUrl);
            // 本地已下载
            if (apkFile.isFile() && apkFile.exists()
                    && MarketUtils.getUninatllApkInfo(MainActivity.this, path)) {

                // Both sides are integer version codes, one read from the archive file and one
                // from the running app.
                int apkVersionCode = MarketUtils.getUninatllApkVersionCode(MainActivity.this, path);
                int oldVersionCode = DeviceMgr.getVersionCode(MainActivity.this);

                // 本地已下载apk的版本小于或等于当前版本
                if (apkVersionCode <= oldVersionCode) {
                    boolean ret = apkFile.delete();
                    MyLogUtil.i("升级的apk==>" + (ret ? "删除成功" : "删除失败"));
                    downLoader(softUpdateR, downLoadUrl, webViewUrl);
                } else {
                    // true puts the dialog in install mode for the existing file; downLoader
                    // passes false instead.
                    dialog.setUpdateTypeAndInstall(softUpdateR.updatetype, true);
                    dialog.setApkFile(apkFile);
                    long curTime = System.currentTimeMillis();
                    // The install prompt reappears only when a full day
                    // has passed since the stored "later" time. Inside that window the dialog is
                    // torn down without being shown.
                    if (curTime - AppSpMgr.getInstance().getUpgradeLaterTime() >= DateTimeUtil.TIME_DAY_MILLISECOND) {
                        dialog.show();
                    } else {
                        dialog.onDestory();
                    }
                }
            } else {
                downLoader(softUpdateR, downLoadUrl, webViewUrl);
            }
        } else {
            // With no update pending, an apk left from an earlier download is removed; a failed
            // delete is only logged.
            if (apkFile.exists()) {
                MyLogUtil.i("==>升级的apk存在");
                boolean ret = apkFile.delete();
                MyLogUtil.i("升级的apk==>" + (ret ? "删除成功" : "删除失败"));
            }
        }
    }

    /**
     * Sets the dialog to download mode, then acts on updatetype. Type 1 starts DownloadApkService
     * in the background, but only when NetUtils reports network type 1; otherwise nothing happens.
     * Type 2 shows the dialog so the user starts the download. Other values do nothing.
     */
    private void downLoader(SoftUpdateInfo softUpdateR, String downLoadUrl, String webViewUrl) {
        dialog.setUpdateTypeAndInstall(softUpdateR.updatetype, false);
        switch (softUpdateR.updatetype) {
            case 1: // 后台下载

                // 如果是WiFi
                if (1 == NetUtils.GetNetype(MainActivity.this)) {
                    // The service receives the app name, url, update type as a string, and web url
                    // as extras.
                    Intent intent_downloadApkService = new Intent(MainActivity.this, DownloadApkService.class);
                    intent_downloadApkService.putExtra("app_name", getResources().getString(R.string.app_name));
                    intent_downloadApkService.putExtra("url", downLoadUrl);
                    intent_downloadApkService.putExtra("type", "" + softUpdateR.updatetype);
                    intent_downloadApkService.putExtra("webViewUrl", webViewUrl);
                    startService(intent_downloadApkService);
                }
                break;

            case 2: // 弹出升级对话框
                dialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running before initView created the receiver.
        if(myReceiver != null){
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are refreshed on each resume, so lock icons pick up changes made while
        // another screen was open. Without a connection the previous lock state stays.
        if (NetConnection.checkConnection(this)) {
            requestJurisdiction();
        }
        // The name and department texts are overwritten only with non-empty values, so earlier
        // text is kept otherwise.
        if (MainMgr.getInstance().getIsLogin()) {
            if (!TextUtils.isEmpty(UserMgr.getInstance().getUserName())) {
                mNameTxt.setText(UserMgr.getInstance().getUserName());
            }
            if (!TextUtils.isEmpty(UserMgr.getInstance().getDepartmentName())) {
                mIdentityTxt.setText(UserMgr.getInstance().getDepartmentName());
            }
        }


    }

    private void requestJurisdiction() {
        if (NetConnection.checkConnection(this)) {
            JurisdictionRequestBean jurisdictionRequestBean = new JurisdictionRequestBean();
            // The admin id comes from MainMgr here, while requestUrl takes it from UserMgr.
            jurisdictionRequestBean.adminid = MainMgr.getInstance().getAdminid();
            HttpRequestBaseFilter tRbf = jurisdictionRequestBean.fillter();
            // The bean's own filter decides whether the request is sent. If it rejects, nothing is
            // sent and the lock icons keep their state.
            if (tRbf.bFilterFlag) {
                // The final 0 is the command id that onFinish matches to parse a JurisdictionR.
                JurisdictionRequest jurisdictionRequest = new JurisdictionRequest(MainActivity.this,
                        PublicMgr.getInstance().getNetQueue(), this,
                        jurisdictionRequestBean, "jurisdiction", 0);

                jurisdictionRequest.run();
            }

        }
    }

    @Override
    protected void setOnClickListener() {
        // Every tile shares this activity as its listener; onClick dispatches by view id.
        mOrderMgrLayout.setOnClickListener(this);
        mOrderSearchLayout.setOnClickListener(this);
        mProductMgrLayout.setOnClickListener(this);
        mCustomerMgrLayout.setOnClickListener(this);
        mFinanceLayout.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        if (MainMgr.getInstance().getIsLogin()) {

        }
    }

    @Override
    public void onClick(View view) {
        // One intent is reused and is launched only by the branch that sets its class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_mainmgr_startlive:  //开启直播
                intent.setClass(this, LiveSettingActivity.class);
                // roomId stays null until a token reply has been stored.
                intent.putExtra("str_roomId",roomId);
                startActivity(intent);
                break;
            case R.id.rl_mainmgr_setting:  //登录设置
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_mainmgr_ordermgr:
                // The shared counter and badge are cleared before the permission check, so a
                // refused click still hides the badge.
                index = 0;
                mOrderPointTxt.setVisibility(View.GONE);
                // A visible lock icon is the only permission gate. onFinish shows it when the
                // power list lacks the tile's code.
                if (mOrderMgrImg.getVisibility() == View.VISIBLE) {   //无权限
                    ToastUtils.showToast(this, "无权限", Toast.LENGTH_LONG);
                    return;
                }
                intent.setClass(this, OrderListActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_mainmgr_ordersearch:
                if (mOrderSearchImg.getVisibility() == View.VISIBLE) {   //无权限
                    ToastUtils.showToast(this, "无权限", Toast.LENGTH_LONG);
                    return;
                }
                intent.setClass(this, OrderSearchActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;

            case R.id.rl_mainmgr_productmgr:
                if (mProductMgrImg.getVisibility() == View.VISIBLE) {   //无权限
                    ToastUtils.showToast(this, "无权限", Toast.LENGTH_LONG);
                    return;
                }
                intent.setClass(this, ProductsListActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_mainmgr_customermgr:
                if (mCustomerMgrImg.getVisibility() == View.VISIBLE) {   //无权限
                    ToastUtils.showToast(this, "无权限", Toast.LENGTH_LONG);
                    return;
                }
                intent.setClass(this, CustomerListActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_mainmgr_financemgr:
                index = 0;
                mFinancePointTxt.setVisibility(View.GONE);
                if (mFinanceMgrImg.getVisibility() == View.VISIBLE) {   //无权限
                    ToastUtils.showToast(this, "无权限", Toast.LENGTH_LONG);
                    return;
                }
                intent.setClass(this, FinanceActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_mainmgr_moremgr:
                // This tile is gated by the lock tied to code "6" and opens the sales statistics
                // screen.
                if (mSellMgrImg.getVisibility() == View.VISIBLE) {   //无权限
                    ToastUtils.showToast(this, "无权限", Toast.LENGTH_LONG);
                    return;
                }
                intent.setClass(this, SellStatisticsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tFlag;
        // Only the back key's down action is consumed here; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            quitApp();
            tFlag = true;
        } else {
            tFlag = super.onKeyDown(keyCode, event);
        }
        return tFlag;
    }

    /**
     * 退出应用
     */
    private void quitApp() {
        final EnsureDialog mDialog = new EnsureDialog(this,
                this.getResources().getString(R.string.exit_app_title),
                2);
        // The first listener confirms: it dismisses, tears down PublicMgr, then exits through
        // AppManager. The second listener only dismisses.
        mDialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                PublicMgr.getInstance().onDestroy();
                AppManager.getAppManager().AppExit(MainActivity.this);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onFinish(String threadName, int cmdId, Object respond) {
        super.onFinish(threadName, cmdId, respond);
        // The command id tells the replies apart: 0 from requestJurisdiction, 1 from the token
        // request.
        if (cmdId == 0) {
            JurisdictionR jurisdictionR = (JurisdictionR) respond;
            String[] code ;
            // A null or empty power list returns early and leaves every lock icon as it was,
            // rather than locking all tiles. getContent() is assumed non-null.
            if (jurisdictionR.getContent().getPower_list() == null ||
                    jurisdictionR.getContent().getPower_list().length == 0) {
                return;
            } else {
                code = jurisdictionR.getContent().getPower_list();
            }

            // Each code present unlocks one tile by hiding its lock: "1" order list, "2" order
            // search, "3" products, "4" customers, "5" finance, "6" statistics. With ["1","3"],
            // only the order list and products open, and the other four toast a refusal.
            if (!Arrays.asList(code).contains("1")) {
                mOrderMgrImg.setVisibility(View.VISIBLE);
            } else {
                mOrderMgrImg.setVisibility(View.GONE);
            }
            if (!Arrays.asList(code).contains("2")) {
                mOrderSearchImg.setVisibility(View.VISIBLE);
            } else {
                mOrderSearchImg.setVisibility(View.GONE);
            }
            if (!Arrays.asList(code).contains("3")) {
                mProductMgrImg.setVisibility(View.VISIBLE);
            } else {
                mProductMgrImg.setVisibility(View.GONE);
            }
            if (!Arrays.asList(code).contains("4")) {
                mCustomerMgrImg.setVisibility(View.VISIBLE);
            } else {
                mCustomerMgrImg.setVisibility(View.GONE);
            }
            if (!Arrays.asList(code).contains("5")) {
                mFinanceMgrImg.setVisibility(View.VISIBLE);
            } else {
                mFinanceMgrImg.setVisibility(View.GONE);
            }
            if (!Arrays.asList(code).contains("6")) {
                mSellMgrImg.setVisibility(View.VISIBLE);
            } else {
                mSellMgrImg.setVisibility(View.GONE);
            }
            if (!Arrays.asList(code).contains("7")) {
                mStartLiveLayout.setVisibility(View.GONE);
            } else {
                mStartLiveLayout.setVisibility(View.GONE);
            }
        }

        // The token reply stores the token, room id and image url, and connects only when the
        // token text is non-empty.
        if (cmdId == 1) {
            LiveTokenR liveTokenR = (LiveTokenR) respond;
            if (liveTokenR.getContent() != null) {
                rToken = liveTokenR.getContent().getToken();
                roomId = liveTokenR.getContent().getUserId();
                imageUrl = liveTokenR.getContent().getImageUrl();
                if (!TextUtils.isEmpty(liveTokenR.getContent().getToken())) {
                    connectServer(rToken);
                }
            }
        }
    }

    /**
     * Sends a live token request keyed on the UserMgr admin id with command id REQUEST_GET_TOKEN,
     * so its reply lands in the cmdId 1 branch of onFinish.
     */
    private void requestUrl() {
        LiveTokenRequestBean liveTokenRequestBean = new LiveTokenRequestBean();
        liveTokenRequestBean.adminid = UserMgr.getInstance().getAdminid();
        HttpRequestBaseFilter tRbf = liveTokenRequestBean.fillter();
        if (tRbf.bFilterFlag) {
            LiveTokenRequest liveTokenRequest = new LiveTokenRequest(
                    PublicMgr.getInstance().getNetQueue(), this, liveTokenRequestBean, "token",
                    REQUEST_GET_TOKEN);
            liveTokenRequest.run();


        }
    }

    private  void connectServer(String token) {
        // Built from the values stored by the token reply, with roomId as the user id and userName
        // as the display name.
        final UserInfo user = new UserInfo(roomId, userName, Uri.parse(imageUrl));
        LiveKit.connect(token, new RongIMClient.ConnectCallback() {

            // The incorrect-token and success callbacks both set the same user as current; onError
            // does nothing.
            @Override
            public void onTokenIncorrect() {
                LiveKit.setCurrentUser(user);
            }

            @Override
            public void onSuccess(String userId) {
                LiveKit.setCurrentUser(user);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

        });
    }
}
