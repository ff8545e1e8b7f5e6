/*
 * Creates a dialog from a caller-built content view and theme, and can force the window size. The
 * three shorter constructors all forward to the full one, passing 0 for any size they leave out.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定View为内容、给定主题的对话框；宽高大于0时才设置，否则用主题默认大小
 */
public class WZMyDialog extends Dialog {

	public WZMyDialog(Context context, View layout, int style) {
		this(context, 0, 0, layout, style);
	}

	public WZMyDialog(Context context, View layout, int style, int width) {
		this(context, width, 0, layout, style);
	}

	public WZMyDialog(Context context, View layout, int style, int width, int height) {
		this(context, width, height, layout, style);
	}

	public WZMyDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A size of 0 or less keeps the size the theme gives the window; for example, width 600
		// with height 0 sets only the width.
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		// The changed attributes are written back with setAttributes so the window applies the new
		// size.
		window.setAttributes(params);
	}
}
