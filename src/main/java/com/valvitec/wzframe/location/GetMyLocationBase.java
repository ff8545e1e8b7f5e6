/*
 * Base for location lookups: subclasses set the context and handler, and deliver each result of
 * getMyAddress or getPointAddress through that handler.
 */
package com.valvitec.wzframe.location;

import android.content.Context;
import android.os.Handler;

/**
 * 定位基类：结果通过handler发出。
 */
public abstract class GetMyLocationBase {
	protected Context context;
	protected Handler handler;

	/**
	 * 获取当前位置
	 */
	public abstract void getMyAddress();

	/**
	 * 获取指定经纬度的位置
	 */
	public abstract void getPointAddress(double lat, double lon);
}
