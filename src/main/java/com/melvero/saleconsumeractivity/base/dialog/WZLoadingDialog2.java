/*
 * Shows a modal loading spinner, with an optional message, and returns the dialog so the caller
 * can dismiss it when the work ends. Pressing back closes it and, if a callback was given, asks
 * the request to cancel through onCancelRequest.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.valvitec.wzframe.network.HttpCallback;

/**
 * 消耗流量请求数据展示加载状态动画(无按钮)
 */
public class WZLoadingDialog2 {

    public static Dialog show(Context context) {
        // With no callback and no message, the layout's default text stays and back only closes
        // the dialog.
        return show(context, null, null);
    }

    public static Dialog show(final Context context, final HttpCallback callback, String msg) {
        // A null context yields null, so callers must check the result before dismissing it.
        if (context == null) {
            return null;
        }

        final Dialog mDialog = new Dialog(context, R.style.new_circle_progress);
        View view = LayoutInflater.from(context).inflate(R.layout.yh_public_loading_progress_dlg, null);
        // A null or empty msg keeps the layout's default text.
        if (!TextUtils.isEmpty(msg)) {
            TextView m_MsgTxt = (TextView) view.findViewById(R.id.yh_tv_loading_msg);
            m_MsgTxt.setText(msg);
        }
        mDialog.setContentView(view);
        // Outside taps are ignored, but back still cancels.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (null != callback) {
                        callback.onCancelRequest();
                    }
                }
                // Returning false leaves the back key unconsumed, so the dialog's own cancel
                // handling still runs.
                return false;
            }
        });
        if (!mDialog.isShowing()) {
            if (mDialog != null) {
                mDialog.show();
            }
        }
        return mDialog;
    }
}
