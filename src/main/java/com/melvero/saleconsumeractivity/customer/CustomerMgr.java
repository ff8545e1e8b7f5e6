/*
 * Acts as the customer module's entry object, reached through a shared instance created on first
 * use. It forwards the admin id and login navigation to BlConsumerMgr and starts the customer edit
 * screen with the same "bean" and "flag" extras that CustomerListActivity uses. init always
 * reports success and onDestroy does nothing.
 */
package com.melvero.saleconsumeractivity.customer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.melvero.saleconsumeractivity.BlConsumerMgr;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.valvitec.wzframe.module.IBaseModuleMgr;

public class CustomerMgr implements IBaseModuleMgr {
    private static CustomerMgr mInstance=null;
    /**
     * The instance is created on the first call and reused after that.
     */
    public static CustomerMgr getInstance(){
        if(mInstance==null){
            mInstance=new CustomerMgr();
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


    public void toLoginActivity(FragmentActivity mContext, int requestCode) {
        BlConsumerMgr.getInstance().toLoginActivity(mContext,requestCode);
    }

    /**
     * The edit screen's result comes back to the given activity's onActivityResult under
     * requestCode.
     */
    public void toCustomerEdit(FragmentActivity activity, CustomerInnerBean bean, int flag, int requestCode) {
        Intent intent=new Intent(activity,CustomerEditActivity.class);
        intent.putExtra("bean",bean);
        intent.putExtra("flag",flag);
        activity.startActivityForResult(intent,requestCode);
    }

}
