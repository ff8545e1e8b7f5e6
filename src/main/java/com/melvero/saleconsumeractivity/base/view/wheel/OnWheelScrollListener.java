package com.melvero.saleconsumeractivity.base.view.wheel;

/**
 * 滚轮滚动的一些相关回调接口
 */
public interface OnWheelScrollListener {
	/**
	 * 滚轮开始滚动的回调方法
	 * 
	 * @param wheel
	 *            发生滚动的滚轮
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚轮停止滚动后的回调方法
	 * 
	 * @param wheel
	 *            发生滚动的滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
