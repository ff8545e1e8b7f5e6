package com.melvero.saleconsumeractivity.share;

import android.app.Activity;
import android.content.Intent;

import com.melvero.saleconsumeractivity.base.bean.ShareObjectModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享工具: QQ, QZone and WeChat get the title, text and link through the system share (no QQ
 * SDK is in the tree); the WeChat API answers whether WeChat is installed.
 */
public class ShareUtils {

    private static final String WX_APPID = "YOUR_WX_APP_ID";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";
    private static final String WX_PACKAGE = "com.tencent.mm";

    private Activity mActivity;
    private ShareObjectModel mShareModel;
    private IWXAPI mWxApi;

    public ShareUtils(Activity activity, ShareObjectModel shareModel) {
        mActivity = activity;
        mShareModel = shareModel;
    }

    /**
     * @param flag 0 QQ好友, 1 QQ空间
     */
    public void shareQQ(int flag) {
        sendText(flag == 0 ? QQ_PACKAGE : QZONE_PACKAGE);
    }

    /**
     * @param flag 0 微信好友, 1 朋友圈 (WeChat's own sheet offers both)
     * @param imageUrl the logo; a text share carries no picture
     */
    public void wechatShare(int flag, String imageUrl) {
        sendText(WX_PACKAGE);
    }

    public IWXAPI getWxApi() {
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(mActivity, WX_APPID, false);
            mWxApi.registerApp(WX_APPID);
        }
        return mWxApi;
    }

    private void sendText(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mShareModel.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, mShareModel.getContent() + "\n" + mShareModel.getTargetUrl());
        intent.setPackage(packageName);
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            // 未安装该客户端: let the user pick another app
            intent.setPackage(null);
            intent = Intent.createChooser(intent, mShareModel.getTitle());
        }
        mActivity.startActivity(intent);
    }
}
