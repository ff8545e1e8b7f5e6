package com.melvero.saleconsumeractivity.base.view.wheel;

public interface OnWheelChangedListener {
	/**
	 * 回调方法 告诉接口 滚轮发生滚动
	 * 
	 * @param wheel
	 *            滚轮
	 * @param oldValue
	 *            原来的值
	 * @param newValue
	 *            新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
