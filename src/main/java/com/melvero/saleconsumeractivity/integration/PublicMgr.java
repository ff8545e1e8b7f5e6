/*
 * Lazily created singleton that starts the app's shared services. init sets up AppSpMgr, creates
 * one Volley RequestQueue, then initialises BlConsumerMainMgr and returns its result.
 */
package com.melvero.saleconsumeractivity.integration;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melvero.saleconsumeractivity.BlConsumerMainMgr;
import com.valvitec.wzframe.module.IBaseModuleMgr;

public class PublicMgr implements IBaseModuleMgr {


    private Context mContext;

    private static PublicMgr mInstance = null;
    private RequestQueue mRequestQueue = null;

    /**
     * 获取单例。
     *
     * @return
     */
    public static PublicMgr getInstance() {
        if (null == mInstance) {
            synchronized (PublicMgr.class) {
                // Checked again under the lock so that two threads passing the first test create
                // only one instance.
                if (null == mInstance) {
                    mInstance = new PublicMgr();
                }
            }
        }
        return mInstance;
    }

    @Override
    public boolean init(Context tContext) {
        mContext = tContext;
        boolean b;
        AppSpMgr.getInstance().init(tContext);
        // Repeated init calls keep the first queue.
        if (null == mRequestQueue) {
            mRequestQueue = Volley.newRequestQueue(tContext);
        }
        // Runs after the preferences and queue are ready; its result alone decides the return
        // value.
        b = BlConsumerMainMgr.getInstance().init(tContext);
        return b;
    }

    @Override
    public void onDestroy() {
        // Only BlConsumerMainMgr is torn down; the queue and preferences remain.
        BlConsumerMainMgr.getInstance().onDestroy();
    }

    public RequestQueue getNetQueue() {
        // Without a prior init, the queue is built from mContext, which only init assigns.
        if (null == mRequestQueue) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
