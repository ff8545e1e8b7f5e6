/*
 * Holds the app's update state in a lazily created singleton. init loads the last saved update
 * info, updateSucess replaces and persists it, and version sends the check request with this
 * object as its HTTP callback. When the answer arrives, onFinish works out from the entries
 * whether an update exists and passes the verdict, the raw answer and its message to the callback
 * given to version; a request error passes status 0 and type 0 instead. init must run before
 * version, because the request and the version checks use the stored context.
 */
package com.melvero.saleconsumeractivity.softupdate;

import android.content.Context;

import com.melvero.saleconsumeractivity.integration.AppSpMgr;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateBean;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateCallBack;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateInfo;
import com.melvero.saleconsumeractivity.softupdate.protocol.SoftUpdateR;
import com.melvero.saleconsumeractivity.softupdate.protocol.SoftUpdateRequest;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.module.IBaseModuleMgr;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.utils.NetUtils;

/**
 * 软件升级模块管理类: checks version.json and keeps the update info that the main screen shows.
 */
public class SoftUpdateMgr implements IBaseModuleMgr, HttpCallback {

    private static SoftUpdateMgr mInstance = null;

    public static SoftUpdateMgr getInstance() {
        if (mInstance == null) {
            mInstance = new SoftUpdateMgr();
        }
        return mInstance;
    }

    /**
     * Flag handed to the request and returned in the callbacks; only one request kind exists here.
     */
    private final int REQUEST_VERSION = 0;

    private Context mContext;
    private SoftUpdateInfo mUpdateInfo = null;
    private SoftUpdateCallBack mCallBack;

    @Override
    public boolean init(Context tContext) {
        mContext = tContext;
        mUpdateInfo = AppSpMgr.getInstance().readUpdateInfo();
        return true;
    }

    @Override
    public void onDestroy() {

    }

    public SoftUpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    /**
     * 保存升级信息
     */
    public void updateSucess(SoftUpdateInfo info) {
        mUpdateInfo = info;
        AppSpMgr.getInstance().saveUpdateInfo(info);
    }

    /**
     * 版本检查: the callback gets status 1 when this app's entry is newer than the installed version,
     * with update type 1 (download in the background) on Wi-Fi and 2 (ask in a dialog) otherwise.
     */
    public void version(SoftUpdateCallBack callBack) {
        // Only the latest callback is kept, so if version is called again before the first answer
        // arrives, both answers go to the second caller.
        mCallBack = callBack;
        new SoftUpdateRequest(mContext, this, "version", REQUEST_VERSION).upload();
    }

    @Override
    public void onStartRequest(String threadName, int flag) {

    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        SoftUpdateR softUpdateR = (SoftUpdateR) respond;
        int status = 0;
        if (softUpdateR.getContent() != null) {
            // Any matching newer entry sets status 1. Entries for other process names or with
            // versions that do not parse leave it at 0.
            for (SoftUpdateBean bean : softUpdateR.getContent()) {
                if (DeviceMgr.getProcessName(mContext).equals(bean.getName()) && isNewer(bean.getVersion())) {
                    status = 1;
                }
            }
        }
        // The type is computed whatever the status, so a status 0 result still carries 1 or 2.
        int type = NetUtils.GetNetype(mContext) == 1 ? 1 : 2;
        mCallBack.SoftUpdate_StatusUpdate(status, type, softUpdateR, softUpdateR.getMsg());
    }

    /**
     * The entry's version is the version code of the apk it points at.
     */
    private boolean isNewer(String version) {
        try {
            // Example: with installed version code 12, the entry "13 " gives 13 > 12, which is
            // true. "1.3" or null throws and counts as not newer.
            return Integer.parseInt(version.trim()) > DeviceMgr.getVersionCode(mContext);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        // On error the callback gets a null response, so callers that read the response must check
        // for null.
        mCallBack.SoftUpdate_StatusUpdate(0, 0, null, strMsg);
        return false;
    }

    @Override
    public void onCancelRequest() {

    }
}
