/*
 * Single-method callback reporting a successful automatic login, with no arguments.
 */
package com.melvero.saleconsumeractivity.user.callback;

/**
 * 自动登录后回调结果
 */

public interface IOnAutoLoginResultListener {
	void onSuccess();		// 登录成功
}
