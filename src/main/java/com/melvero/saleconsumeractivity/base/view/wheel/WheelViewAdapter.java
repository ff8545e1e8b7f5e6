package com.melvero.saleconsumeractivity.base.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据展示的适配器 用于WheelView中的数据展示
 */

public interface WheelViewAdapter {
	/**
	 * 获取滚轮item的数目
	 * 
	 * @return 滚轮item的数目
	 */
	int getItemsCount();

	/**
	 * @param index
	 *            item的index
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this
	 *            view to display the correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return 指定位置的item对应的view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空白item
	 * 
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this
	 *            view to display the correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel empty item
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个在数据变化中改变的观察者
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 去取消在数据变化中改变的观察者
	 * 
	 * @param observer
	 *            the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
