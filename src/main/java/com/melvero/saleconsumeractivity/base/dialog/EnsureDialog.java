/*
 * Shows a confirmation dialog from its own yes/no layout, with the given message, a confirm button
 * and a cancel button; the caller supplies both click handlers. Sizes not passed to show arrive as
 * -1. The dialog field keeps the latest instance for dismiss, and each show replaces it.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

public class EnsureDialog {
	private Context context;
	private String message;
	private Dialog dialog;
	private int type;
	
	public EnsureDialog(Context context,String message,int type){
		this.context = context;
		this.message = message;
		this.type = type;
	}
	
	public Dialog show(OnClickListener sureListerer,OnClickListener cancelListener){
		return show(-1, sureListerer, cancelListener);
	}
	
	public Dialog show(int width,OnClickListener sureListerer,OnClickListener cancelListener){
		return show(width,-1,sureListerer,cancelListener);
	}
	

	public Dialog show(int width,int height,OnClickListener sureListerer,OnClickListener cancelListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.public_yesorno_dlg, null);
		TextView m_Msg = (TextView) view.findViewById(R.id.yh_tv_ensuredialog_msg);
		TextView m_EnsureBtn = (TextView) view
				.findViewById(R.id.yh_tv_ensuredialog_ensure);

		TextView m_CancelBtn = (TextView) view
				.findViewById(R.id.yh_tv_ensuredialog_cancel);

		m_Msg.setText(message);
		
		// Both sizes negative gives the style's default size, and only the width set gives a fixed
		// width. A height of zero or more uses width and height exactly as passed.
		if (height<0) {
			if (width<0) {
				dialog = new WZMyDialog(context, view,R.style.ensure_mydialog);
			} else {
				dialog = new WZMyDialog(context, view,R.style.ensure_mydialog,width);
			}
		} else {
			dialog = new WZMyDialog(context, view,R.style.ensure_mydialog,width,height);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Type 1 labels the confirm button "设置" (settings); every other type gets "确定" (OK). The
		// buttons never close the dialog on their own.
		if (type==1) {
			m_EnsureBtn.setText("设置");
		} else {
			m_EnsureBtn.setText("确定");
		}
		m_EnsureBtn.setOnClickListener(sureListerer);
		m_CancelBtn.setOnClickListener(cancelListener);
		return dialog;
	}

	/**
	 * Does nothing when show has not run or the dialog is already closed.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
