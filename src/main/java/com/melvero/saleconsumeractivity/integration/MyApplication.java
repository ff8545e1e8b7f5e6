package com.melvero.saleconsumeractivity.integration;

import android.app.Application;

import com.valvitec.wzframe.version.VersionMgr;

/**
 * 应用入口: keeps the instance and sets up the managers before any screen uses them.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance = null;

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // A process may start on another screen than StartActivity (a push opening an order).
        appInit();
    }

    /**
     * 初始化各模块: PublicMgr inits the preferences, the request queue and every module manager;
     * VersionMgr holds the installed version that Settings shows.
     */
    public void appInit() {
        PublicMgr.getInstance().init(this);
        VersionMgr.getinstance().init(this);
    }
}
