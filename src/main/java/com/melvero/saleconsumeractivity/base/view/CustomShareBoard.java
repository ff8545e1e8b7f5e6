/*
 * Full-screen popup that offers four share rows and reports the user's choice to IOnShareListener
 * as an integer code. Tapping the cancel view or the view_sortpop view dismisses it; the share
 * rows only call the listener and leave the popup open. A file handed in through setShareFile is
 * deleted from disk whenever the popup is dismissed, so the board effectively owns that file once
 * it is set.
 */
package com.melvero.saleconsumeractivity.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvero.saleconsumeractivity.R;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.File;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    private File mShareFile;
    private IOnShareListener listener;

    public CustomShareBoard(Activity activity,IOnShareListener listener) {
        super(activity);
        this.listener=listener;
        initView(activity);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mainuimgr_oildetail_share_custom_board, null);
        view.findViewById(R.id.rl_wechat).setOnClickListener(this);
        view.findViewById(R.id.rl_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.rl_qq).setOnClickListener(this);
        view.findViewById(R.id.rl_qzone).setOnClickListener(this);
        view.findViewById(R.id.view_sortpop).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A background drawable together with focusable lets the window close on the back key and
        // outside touches.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal; only an existing regular file is deleted, and the
                // outcome is only logged, so a failed delete leaves the file behind with no error
                // raised.
                if (mShareFile != null && mShareFile.isFile()) {
                    boolean ret = mShareFile.delete();
                    if (ret) {
                        MyLogUtil.i("==>删除" + mShareFile.getAbsolutePath() + "成功");
                    } else {
                        MyLogUtil.i("==>删除" + mShareFile.getAbsolutePath() + "失败");
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier reference without deleting the old file; passing null keeps the next
     * dismissal from deleting anything.
     */
    public void setShareFile(File shareFile) {
        this.mShareFile = shareFile;
    }

    @Override
    public void onClick(View v) {
        // Codes sent to the listener: rl_wechat gives 2, rl_wechat_circle 3, rl_qq 0, rl_qzone 1.
        // The listener must be non-null or a share tap throws.
        switch (v.getId()){
            case R.id.view_sortpop:
            case R.id.tv_cancel:
                  dismiss();
                break;
            case R.id.rl_wechat:
                listener.share(2);
                break;
            case R.id.rl_wechat_circle:
                listener.share(3);
                break;
            case R.id.rl_qq:
                listener.share(0);
                break;
            case R.id.rl_qzone:
                listener.share(1);
                break;
        }
    }

    public void setSmsIconGone() {
        if (getContentView() != null) {
        }
    }

    /**
     * Receives the type code of the row that was tapped.
     */
    public interface IOnShareListener {
        public void share(int type);
    }
}
