/*
 * Home module manager whose getters pass straight through to BlConsumerMgr for login state, admin
 * id, update info and type. Its init always returns true, and onDestroy does no work.
 */
package com.melvero.saleconsumeractivity.main;

import android.content.Context;

import com.melvero.saleconsumeractivity.BlConsumerMgr;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateInfo;
import com.valvitec.wzframe.module.IBaseModuleMgr;

/**
 * 主页面模块管理类
 *
 */

public class MainMgr implements IBaseModuleMgr {
    private static MainMgr mInstance = null;

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public static MainMgr getInstance() {
        if (mInstance == null) {
            mInstance = new MainMgr();
        }

        return mInstance;
    }

    @Override
    public boolean init(Context tContext) {
        return true;
    }

    @Override
    public void onDestroy() {

    }

    public String  getType(){
        return BlConsumerMgr.getInstance().getType();
    }
    public SoftUpdateInfo getSoftInfo() {
        return BlConsumerMgr.getInstance().getUpdateInfo();
    }

    /**
     * 是否登陆
     */
    public boolean getIsLogin(){
        return  BlConsumerMgr.getInstance().getIsLogin();
    }

    /**
     * 获取管理员ID
     */
    public String getAdminid(){
        return BlConsumerMgr.getInstance().getAdminid();
    }
}
