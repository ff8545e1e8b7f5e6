/*
 * A lazily created singleton that the module framework treats as this module's entry point; both
 * init and onDestroy pass straight through to BlConsumerMgr, which does the real work.
 */
package com.melvero.saleconsumeractivity;

import android.content.Context;

import com.valvitec.wzframe.module.IBaseModuleMgr;

public class BlConsumerMainMgr implements IBaseModuleMgr {
	
	private static BlConsumerMainMgr mInstance = null;

	public BlConsumerMainMgr() {

	}

	public static BlConsumerMainMgr getInstance() {
		if (null == mInstance) {
			mInstance = new BlConsumerMainMgr();
		}
		return mInstance;
	}
	

	@Override
	public boolean init(Context tContext) {
		return BlConsumerMgr.getInstance().init(tContext);
	}
	
	public void onDestroy() {
		BlConsumerMgr.getInstance().onDestroy();
	}

}
