/*
 * Module manager for the product section, used through a lazily created single instance; init
 * reports success without doing any work, onDestroy is empty, and getAdminid forwards to
 * BlConsumerMgr.
 */
package com.melvero.saleconsumeractivity.product;

import android.content.Context;

import com.melvero.saleconsumeractivity.BlConsumerMgr;
import com.valvitec.wzframe.module.IBaseModuleMgr;

/**
 *　模块管理类
 */

public class ProductMgr implements IBaseModuleMgr{

	private static ProductMgr mInstance = null;

	public static ProductMgr getInstance(){
		if (mInstance == null){
			mInstance = new ProductMgr();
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

	/**
	 * 获取admin id
	 * @return admin id
	 */
	public String getAdminid() {
		return BlConsumerMgr.getInstance().getAdminid();
	}
}
