/*
 * Lazily created singleton module manager for live streaming. init always reports success, and
 * getAdminid reads the admin id from BlConsumerMgr.
 */
package com.melvero.saleconsumeractivity.live;

import android.content.Context;

import com.melvero.saleconsumeractivity.BlConsumerMgr;
import com.valvitec.wzframe.module.IBaseModuleMgr;

/**
 *　直播模块管理类
 */

public class StartLiveMgr implements IBaseModuleMgr{

	private static StartLiveMgr mInstance = null;

	public static StartLiveMgr getInstance(){
		if (mInstance == null){
			mInstance = new StartLiveMgr();
		}
		return mInstance;
	}

	@Override
	public boolean init(Context tContext) {
		// Holds no state, so there is nothing to set up.
		return true;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * 获取admin id
	 * @return admin id
	 */
	public String getAdminid() {
		return BlConsumerMgr.getInstance().getAdminid();
	}
}
