/*
 * Singleton wrapper over the private SharedPreferences file "ConsumerAppConfig". Single settings
 * (upgrade-later time, last user ID, guide-page and first-use flags, version string and code) go
 * through the SpUtil helpers. Whole user and update records are read and written field by field
 * under fixed keys. init must run before any other call, because sp is only assigned there;
 * PublicMgr.init does this. The two record readers return empty strings, false or 0 for absent
 * keys.
 */
package com.melvero.saleconsumeractivity.integration;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateInfo;
import com.melvero.saleconsumeractivity.user.bean.UserBean;
import com.melvero.saleconsumeractivity.user.bean.UserInfo;
import com.valvitec.wzframe.module.IBaseModuleMgr;
import com.valvitec.wzframe.utils.SpUtil;

public class AppSpMgr extends SpUtil implements IBaseModuleMgr {

    private Context mContext;

    private static AppSpMgr mInstance = null;

    /**
     * Synchronized, so the first concurrent callers still share one instance.
     */
    public static synchronized AppSpMgr getInstance() {
        if (null == mInstance) {
            mInstance = new AppSpMgr();
        }
        return mInstance;
    }

    @Override
    public boolean init(Context tContext) {
        mContext = tContext;

        // sp is the SpUtil field used by every helper; calling init again replaces it with a
        // handle built from the new context.
        sp = mContext.getSharedPreferences("ConsumerAppConfig",
                Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public void onDestroy() {

    }

    public String UPGRADE_LATER_TIME = "upgrade_later_time";
    public final String USERMGR_LASTUSER_ID = "usermgr_lastuser_id";
    /**
     * 存储当前版本号
     */
    public static String VERSION = "version";
    /**
     * 存储服务器返回的code
     */
    public static String CODE = "code";
    /**
     * 存储是否加载引导页
     */
    public static String LOADING = "loading";
    /**
     * 是否第一次使用APP
     */
    public static String START_FIRSTUSE = "start_firstuse";

    /**
     * Stored as a long; getUpgradeLaterTime reads it back under the same key.
     */
    public void setUpgradeLaterTime(long timeStamp) {
        saveValue(UPGRADE_LATER_TIME, timeStamp);
    }

    /**
     * Paired with get_UserMgr_LastUserID, which reads the same key as a string.
     */
    public void set_UserMgr_LastUserID(String strUserID) {
        saveValue(USERMGR_LASTUSER_ID, strUserID);
    }

    public String get_UserMgr_LastUserID() {
        return getStrValue(USERMGR_LASTUSER_ID);
    }

    public long getUpgradeLaterTime() {
        return getLongValue(UPGRADE_LATER_TIME);
    }

    /**
     * 保存引导页加载
     *
     * @param b
     */
    public void saveIsLoad(boolean b) {
        // The guide-page flag lives under LOADING; getIsLoad reads it back.
        saveValue(LOADING, b);
    }

    /**
     * 获取引导页加载
     *
     * @return
     */
    public boolean getIsLoad() {
        return getBooleanValue(LOADING);
    }

    /**
     * 保存版本号
     *
     * @param Version
     */
    public void setVersion(String Version) {
        // The version string and the server code (setVersionCode) are separate keys, VERSION and
        // CODE.
        saveValue(VERSION, Version);
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public String getVersion() {
        return getStrValue(VERSION);
    }

    /**
     * 获取版本号状态码
     *
     * @return
     */
    public String getVersionCode() {
        return getStrValue(CODE);
    }

    /**
     * 保存版本号状态码
     *
     * @param limit_code
     */
    public void setVersionCode(String limit_code) {
        saveValue(CODE, limit_code);
    }

    /**
     * 获取是否第一次使用APP状态码
     *
     * @return
     */
    public boolean get_Start_FirstUse() {
        return getBooleanValue(START_FIRSTUSE);
    }

    /**
     * 保存是否第一次使用APP状态码
     *
     * @param loading
     */
    public void saveStart_FirstUse(boolean loading) {
        saveValue(START_FIRSTUSE, loading);
    }

    /**
     * Builds a new UserBean on each call and never returns null. With nothing saved, all strings
     * are "" and m_bIsLogin is false.
     */
    public UserBean readWzUserInfo() {
        UserBean mWzUserInfo = new UserBean();
        mWzUserInfo.username = sp.getString("username", "");
        mWzUserInfo.userpwd = sp.getString("password", "");
        mWzUserInfo.m_bIsLogin = sp.getBoolean("isLogin", false);

        mWzUserInfo.userInfo = new UserInfo();
        mWzUserInfo.userInfo.setAdminid(sp.getString("info_adminid", ""));
        mWzUserInfo.userInfo.setUsername(sp.getString("info_username", ""));
        mWzUserInfo.userInfo.setMobile(sp.getString("info_mobile", ""));
        mWzUserInfo.userInfo.setType(sp.getString("info_type", ""));
        mWzUserInfo.userInfo.setDepartment(sp.getString("info_department", ""));
        // The stored key is "info_departmentname", which saveUserInfoSp writes from getDepartname.
        mWzUserInfo.userInfo.setDepartname(sp.getString("info_departmentname", ""));
        return mWzUserInfo;
    }

    /**
     * All fields go into one editor batch. A null userInfo throws before commit, so none of the
     * fields in the batch are written.
     */
    public void saveUserInfoSp(UserBean tWzUserInfo) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", tWzUserInfo.username);
        editor.putString("password", tWzUserInfo.userpwd);
        editor.putBoolean("isLogin", tWzUserInfo.m_bIsLogin);
        editor.putString("info_adminid", tWzUserInfo.userInfo.getAdminid());
        editor.putString("info_username", tWzUserInfo.userInfo.getUsername());
        editor.putString("info_mobile", tWzUserInfo.userInfo.getMobile());
        editor.putString("info_type", tWzUserInfo.userInfo.getType());
        editor.putString("info_department", tWzUserInfo.userInfo.getDepartment());
        editor.putString("info_departmentname", tWzUserInfo.userInfo.getDepartname());
        // commit writes synchronously before returning; its success flag is ignored.
        editor.commit();
    }
    /**
     * A fresh SoftUpdateInfo each time; absent keys give "" for the URLs and 0 for both ints.
     */
    public SoftUpdateInfo readUpdateInfo() {
        SoftUpdateInfo mUpdateInfo = new SoftUpdateInfo();
        mUpdateInfo.downLoadUrl = sp.getString("downLoadUrl", "");
        mUpdateInfo.webUrl = sp.getString("webUrl", "");
        mUpdateInfo.mStatusCode = sp.getInt("mStatusCode", 0);
        mUpdateInfo.updatetype = sp.getInt("updatetype", 0);
        return mUpdateInfo;
    }

    public void saveUpdateInfo(SoftUpdateInfo mUpdateInfo) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("downLoadUrl", mUpdateInfo.downLoadUrl);
        editor.putString("webUrl", mUpdateInfo.webUrl);
        editor.putInt("mStatusCode", mUpdateInfo.mStatusCode);
        editor.putInt("updatetype", mUpdateInfo.updatetype);
        // Same single-batch write as the user record, so all four fields are saved together.
        editor.commit();
    }
}
