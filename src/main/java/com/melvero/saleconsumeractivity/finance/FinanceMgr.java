/*
 * Lazily created singleton for the finance module: init does no setup and always reports success,
 * and the admin id and order search navigation are passed on to BlConsumerMgr.
 */
package com.melvero.saleconsumeractivity.finance;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melvero.saleconsumeractivity.BlConsumerMgr;
import com.valvitec.wzframe.module.IBaseModuleMgr;

/**
 * 业务员，收支报表
 */
public class FinanceMgr implements IBaseModuleMgr {

    private static FinanceMgr mInstance = null;

    /**
     * Creates the instance on first call and returns that same instance afterwards; the check is
     * not synchronized.
     */
    public static FinanceMgr getInstance() {
        if (mInstance == null) {
            mInstance = new FinanceMgr();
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

    public String getAdminid() {
        return BlConsumerMgr.getInstance().getAdminid();
    }

    public void toOrderSearch(FragmentActivity activity,String type){
    	BlConsumerMgr.getInstance().toOrderSearch(activity,type);
    }

}
