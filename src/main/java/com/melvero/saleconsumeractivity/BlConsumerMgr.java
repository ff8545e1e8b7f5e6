/*
 * A central singleton that starts the app's feature managers and offers shortcuts into a few of
 * them, so outside code need not reach each manager itself. init gives every manager the same
 * Context, and each shortcut only forwards its arguments and result to the user, customer, order
 * or update manager.
 */
package com.melvero.saleconsumeractivity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.melvero.saleconsumeractivity.customer.CustomerMgr;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.finance.FinanceMgr;
import com.melvero.saleconsumeractivity.live.StartLiveMgr;
import com.melvero.saleconsumeractivity.main.MainMgr;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.product.ProductMgr;
import com.melvero.saleconsumeractivity.softupdate.SoftUpdateMgr;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateInfo;
import com.melvero.saleconsumeractivity.user.UserMgr;
import com.valvitec.wzframe.module.IBaseModuleMgr;

public class BlConsumerMgr implements IBaseModuleMgr {
	
	private static BlConsumerMgr mInstance = null;

	public static BlConsumerMgr getInstance() {
		if (null == mInstance) {
			mInstance = new BlConsumerMgr();
		}
		return mInstance;
	}
	

	/**
	 * Starts the managers in a fixed order, with the user manager first. Their return values are
	 * ignored, so true is returned whenever no call throws.
	 */
	@Override
	public boolean init(Context tContext) {
		UserMgr.getInstance().init(tContext);;
		MainMgr.getInstance().init(tContext);
		ProductMgr.getInstance().init(tContext);
		CustomerMgr.getInstance().init(tContext);
		OrderMgr.getInstance().init(tContext);
		FinanceMgr.getInstance().init(tContext);
		SoftUpdateMgr.getInstance().init(tContext);
		StartLiveMgr.getInstance().init(tContext);
		return true;
	}

	/**
	 * Nothing is released here, so BlConsumerMainMgr.onDestroy has no effect on the managers.
	 */
	@Override
	public void onDestroy() {
		
	}
	
	public SoftUpdateInfo getUpdateInfo(){
		return SoftUpdateMgr.getInstance().getUpdateInfo();
	}
	
	public String getAdminid(){
		return UserMgr.getInstance().getAdminid();
	}
	
	public String getType(){
		return UserMgr.getInstance().getType();
	}
	
	public String getUserName(){
		return UserMgr.getInstance().getUserName();
	}
	
	public void toLoginActivity(FragmentActivity context,int requestCode){
		UserMgr.getInstance().toLoginActivity(context, requestCode);
	}

	public void toCustomerEdit(FragmentActivity activity,
			CustomerInnerBean bean, int flag, int requestCode) {
		CustomerMgr.getInstance().toCustomerEdit(activity, bean, flag, requestCode);
	}
	
	public boolean getIsLogin(){
		return UserMgr.getInstance().getIsLogin();
	}

	public void toOrderSearch(FragmentActivity activity,String searchKey) {
		OrderMgr.getInstance().toOrderSearch(activity,searchKey);
	}


}
