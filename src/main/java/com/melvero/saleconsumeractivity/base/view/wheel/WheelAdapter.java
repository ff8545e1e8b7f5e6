package com.melvero.saleconsumeractivity.base.view.wheel;

/**
 * 滚轮滚动时的数据控制接口
 */
public interface WheelAdapter {
	/**
	 * item数量
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * 根据给定的index返回item对象
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text
	 */
	String getItem(int index);

	/**
	 * 一个item的宽度和一个字符长度相同，则此方法返回item的相邻item的最大文字数目（例如 11,12,1，返回2）
	 * 
	 * @return the maximum length of item text Return -1 to use a variable length of wheel items.
	 */
	int getMaximumLength();
}
