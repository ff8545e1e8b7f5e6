/*
 * Builds a confirmation dialog from a fixed layout, showing the given message with a confirm
 * button and a cancel button whose click handlers the caller supplies. The shorter show overloads
 * pass -1 for any size not given. The last dialog built is kept so that dismiss can close it.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

public class CancelDialog {
	private Context context;
	private String message;
	private Dialog dialog;
	private int type;
	
	public CancelDialog(Context context,String message,int type){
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
		View view = LayoutInflater.from(context).inflate(R.layout.public_cancel_dlg, null);
		TextView m_Msg = (TextView) view.findViewById(R.id.tv_public_cancel_title);
		TextView m_EnsureBtn = (TextView) view
				.findViewById(R.id.tv_public_cancel_ensure);

		TextView m_CancelBtn = (TextView) view
				.findViewById(R.id.tv_public_cancel_cancel);

		m_Msg.setText(message);
		
		// A negative height picks the constructor by width alone: both negative gives the style's
		// default size, and a width of zero or more gives a fixed width. Any height of zero or
		// more passes both values through as given.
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
		
		// Type 1 labels the confirm button "是" (yes); any other type labels it "确定" (OK).
		if (type==1) {
			m_EnsureBtn.setText("是");
		} else {
			m_EnsureBtn.setText("确定");
		}
		// Clicking a button does not close the dialog by itself; the listener has to call dismiss.
		m_EnsureBtn.setOnClickListener(sureListerer);
		m_CancelBtn.setOnClickListener(cancelListener);
		return dialog;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
