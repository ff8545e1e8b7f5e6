package com.melvero.saleconsumeractivity.base.view.wheel;

/**
 * 滚轮中的item被点击后的回调接口
 */
public interface OnWheelClickedListener {
	/**
	 * item点击回调方法
	 * 
	 * @param wheel
	 *            滚轮控件
	 * @param itemIndex
	 *            被点击的item的index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
