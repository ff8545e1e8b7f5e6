/*
 * Wheel adapter for the integers from minValue to maxValue inclusive, where index 0 maps to
 * minValue. Each row is a centered TextView showing the number plus an optional unit. setUnit
 * notifies the registered observers, such as WheelView, so they redraw.
 */
package com.melvero.saleconsumeractivity.base.view.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

/**
 * 数字滚轮适配器：min到max的整数，显示时加单位
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private String unit = "";
	private DataSetObservable observable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * 单位只用于显示，getItemText不带单位
	 */
	public NumericWheelAdapter setUnit(String unit) {
		this.unit = unit == null ? "" : unit;
		// Observers such as WheelView rebuild their rows, so the new unit shows at once.
		observable.notifyChanged();
		return this;
	}

	/**
	 * index处的数字文本，越界时为null
	 */
	public CharSequence getItemText(int index) {
		// Valid indexes run from 0 to count-1; for example, min 1 and max 12 give 12 items, and
		// index 11 maps to "12".
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Counts both ends. If maxValue is below minValue the count is 0 or negative, and
		// getItemText then returns null for every index.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		CharSequence text = getItemText(index);
		// An out-of-range index shows an empty row instead of "null" followed by the unit.
		view.setText(text == null ? "" : text + unit);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText("");
		return view;
	}

	private TextView getTextView(View convertView) {
		// Reuses a recycled TextView; a view of any other type is replaced with a new one.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(context.getResources().getColor(R.color.black_text));
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
