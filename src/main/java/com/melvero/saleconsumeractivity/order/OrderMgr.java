/*
 * Lazily created single instance that gives the order module access to shared app state and
 * navigation. The user getters and the customer-edit and login jumps all delegate to
 * BlConsumerMgr, while toOrderSearch starts OrderSearchActivity itself with a flag extra. init
 * always reports success and onDestroy does nothing.
 */
package com.melvero.saleconsumeractivity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.melvero.saleconsumeractivity.BlConsumerMgr;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.order.search.OrderSearchActivity;
import com.valvitec.wzframe.module.IBaseModuleMgr;

/**
 * 订单模块单例
 */
public class OrderMgr implements IBaseModuleMgr {
    private static OrderMgr mInstance = null;

    /**
     * Created on the first call; later calls return that same instance.
     */
    public static OrderMgr getInstance() {
        if (mInstance == null) {
            mInstance = new OrderMgr();
        }
        return mInstance;
    }

    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public void onDestroy() {

    }

    public String getAdminid() {
        return BlConsumerMgr.getInstance().getAdminid();
    }

    public String getType() {
        return BlConsumerMgr.getInstance().getType();
    }

    public String getUserName() {
        return BlConsumerMgr.getInstance().getUserName();
    }


    /**
     * 跳到客户编辑页面
     *
     * @param context 上下文
     */
    public void toCustomerEdit(final FragmentActivity context, CustomerInnerBean bean, int flag, int requestCode) {
        BlConsumerMgr.getInstance().toCustomerEdit(context, bean, flag, requestCode);
    }

    /**
     * 跳到登录界面
     *
     * @param context 上下文
     * @param result  请求码
     */
    public void toLoginActivity(final FragmentActivity context, int result) {
        BlConsumerMgr.getInstance().toLoginActivity(context, result);
    }

    /**
     * 跳到订单搜索页面
     * @param activity
     */
    public void toOrderSearch(final FragmentActivity activity, String flag) {
        Intent intent = new Intent(activity, OrderSearchActivity.class);
        // The flag string is passed to the search screen as the "flag" extra; the search is
        // started without waiting for a result.
        intent.putExtra("flag",flag);
        activity.startActivity(intent);
    }
}
