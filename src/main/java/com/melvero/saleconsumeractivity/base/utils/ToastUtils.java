package com.melvero.saleconsumeractivity.base.utils;

/**
 * 应用内的Toast入口，即框架的ToastUtils.showToast(Context, String, int)
 */
public class ToastUtils extends com.valvitec.wzframe.utils.ToastUtils {
}
