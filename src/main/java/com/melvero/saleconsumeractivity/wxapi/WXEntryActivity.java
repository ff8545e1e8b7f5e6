/*
 * Activity that receives WeChat SDK callbacks, here the results of sharing. onCreate creates and
 * registers the API, then hands the launching intent to handleIntent, which dispatches to onReq or
 * onResp. It also shows a toast when WeChat is not installed. onResp maps the result code to a
 * toast and always finishes the activity.
 */
package com.melvero.saleconsumeractivity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvitec.wzframe.wzlog.MyLogUtil;

/**
 * 微信回调监听
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    public final String WX_APPID = "YOUR_WX_APP_ID";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyLogUtil.i("==========微信回调===========");
        // Must run before the install check below, because it assigns api.
        reToWx();

        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (!sIsWXAppInstalledAndSupported) {
            ToastUtils.showToast(this, getResources().getString(R.string.share_weixin), Toast.LENGTH_LONG);
        }
    }

    /**
     * 微信调取
     */
    private void reToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WX_APPID, false);
        api.registerApp(WX_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        MyLogUtil.i("==========onReq===========");
        // Types 3 and 4 are only logged, under the command names in the log text; any other type
        // is ignored.
        switch (req.getType()) {
            case 3:
                MyLogUtil.i("微信 COMMAND_GETMESSAGE_FROM_WX:3");
                break;
            case 4:
                MyLogUtil.i("微信  COMMAND_SHOWMESSAGE_FROM_WX:4");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        MyLogUtil.i("==========onResp===========" + resp.errStr);
        // Only success, user cancel and auth denied show a toast; any other code is logged through
        // errStr alone.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showToast(this, getResources().getString(R.string.share_sucess), Toast.LENGTH_LONG);
                MyLogUtil.i("ERR_OK");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showToast(this, getResources().getString(R.string.share_cancle), Toast.LENGTH_LONG);
                MyLogUtil.i("ERR_USER_CANCEL");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showToast(this, getResources().getString(R.string.share_fail), Toast.LENGTH_LONG);
                MyLogUtil.i("ERR_AUTH_DENIED");
                break;
            default:
                break;
        }
        // Reached for every error code, so the activity closes after any response.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes.
        super.onActivityResult(requestCode, resultCode, data);
        MyLogUtil.i("onActivityResult requestCode:" + requestCode + " --resultCode" + resultCode);
    }
}
