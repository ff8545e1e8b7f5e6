/*
 * Shows bottom-anchored wheel dialogs for picking a year and month, an hour and minute, or a full
 * date, and writes the confirmed choice as text into the one TextView given at construction. Each
 * pick method builds its own Dialog and seeds the wheels from the current clock. It then installs
 * confirm and cancel listeners: confirm reads each wheel's adapter text, zero-pads it through
 * dateFormat, sets the text and its color, then dismisses. The date picker also rebuilds the day
 * wheel's range from the month and isLeapYear whenever the year or month wheel turns.
 */
package com.melvero.saleconsumeractivity.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.view.wheel.NumericWheelAdapter;
import com.melvero.saleconsumeractivity.base.view.wheel.OnWheelChangedListener;
import com.melvero.saleconsumeractivity.base.view.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DataUtils {
	/**
	 * Used to build each Dialog and wheel adapter and to look up the text colors set on confirm.
	 */
	private Context context;
	/**
	 * The view that every confirm listener writes its formatted result into.
	 */
	private TextView tv_starttime;
	/**
	 * The start_ date fields are filled from the clock when pickDateDialog opens and are read back
	 * only while that method sets up its wheels.
	 */
	private int start_year;
	private int start_month;
	private int start_day;
	private int start_hour;
	private int start_minute;
	private int end_year;
	private int end_month;
	private int end_day;

	public DataUtils(Context context, TextView tv_starttime) {
		this.context = context;
		this.tv_starttime = tv_starttime;
	}

	/**
	 * Year wheel spans 2000 to 3000 and month wheel 1 to 12; confirming writes text such as
	 * "2024-03".
	 */
	public void pickYearMonthDialog() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// 获得mCalendar的年、月信息
		final int mYear = mCalendar.get(Calendar.YEAR);// 年
		// Calendar.MONTH is 0-based, so January is 0; this matches the month wheel, whose item 0
		// shows 1.
		final int mMonth = mCalendar.get(Calendar.MONTH);// 月
		final Dialog dialog = new Dialog(context, R.style.dialog); // 显示日历的对话框
		dialog.setContentView(R.layout.dialog_date_choose);
		// Only this picker lets a tap outside the dialog close it; the other two do not set this.
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();

		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		// Stretches the dialog to full width at the bottom of the screen, with height fitted to
		// its content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView select_ensure = (TextView) dialog
				.findViewById(R.id.tv_dialog_date_sure);
		TextView select_cancel = (TextView) dialog
				.findViewById(R.id.tv_dialog_date_cancle);
		// 设置年、月选择控件
		final WheelView wv_year = (WheelView) dialog
				.findViewById(R.id.hour_wv);
		// The shared dialog_date_choose layout names its wheels hour_wv and minute_wv; here they
		// carry year and month.
		final WheelView wv_month = (WheelView) dialog
				.findViewById(R.id.minute_wv);
		// 设置年份
		wv_year.setViewAdapter(new NumericWheelAdapter(context, 2000, 3000).setUnit("年"));
		wv_year.setCyclic(true);
		// Wheel index is year minus 2000, so 2024 selects item 24; the same offset must be used
		// when reading the index back.
		wv_year.setCurrentItem(mYear - 2000);
		// 设置月份
		wv_month.setViewAdapter(new NumericWheelAdapter(context, 1, 12).setUnit("月"));
		wv_month.setCyclic(true);
		// Index and 0-based month line up: March is Calendar value 2, which shows "3".
		wv_month.setCurrentItem(mMonth);

		select_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Reads the text of the selected item; only the month is zero-padded, so year
					// 2024 and month 3 become "2024-03".
					CharSequence pickYear = ((NumericWheelAdapter) wv_year
							.getViewAdapter()).getItemText(wv_year
							.getCurrentItem());
					CharSequence pickMonth = dateFormat(((NumericWheelAdapter) wv_month
							.getViewAdapter()).getItemText(wv_month
							.getCurrentItem()));
					start_hour = wv_year.getCurrentItem() + 1;
					start_minute = wv_month.getCurrentItem();
					tv_starttime.setText(pickYear + "-" + pickMonth);
					tv_starttime.setTextColor(context.getResources().getColor(R.color.bai_se));
				} catch (Exception e) {
					// Any failure while reading the wheels is only printed, and the view keeps its
					// old text.
					e.printStackTrace();
				}
				// Dismiss sits outside the try, so the dialog closes even when reading the wheels
				// fails.
				dialog.dismiss();
			}
		});

		select_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show(); // 显示对话框

	}

	/**
	 * Hour wheel runs 0 to 23 and minute wheel 0 to 59 over the same layout as the year-month
	 * picker; confirming writes text such as "9:05".
	 */
	public void pickHourDateDialog() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// 获得mCalendar的时、分信息
		final int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);// 时
		final int mMinuts = mCalendar.get(Calendar.MINUTE);// 分
		final Dialog dialog = new Dialog(context, R.style.dialog); // 显示日历的对话框
		dialog.setContentView(R.layout.dialog_date_choose);

		Window window = dialog.getWindow();

		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView select_ensure = (TextView) dialog
				.findViewById(R.id.tv_dialog_date_sure);
		TextView select_cancel = (TextView) dialog
				.findViewById(R.id.tv_dialog_date_cancle);
		// 获取时间、分钟选择控件
		final WheelView wv_hour = (WheelView) dialog
				.findViewById(R.id.hour_wv);
		final WheelView wv_minute = (WheelView) dialog
				.findViewById(R.id.minute_wv);
		// 设置小时
		wv_hour.setViewAdapter(new NumericWheelAdapter(context, 0, 23).setUnit("时"));
		wv_hour.setCyclic(true);
		// For both wheels the index equals the value shown, so 14:05 selects hour item 14 and
		// minute item 5 directly.
		wv_hour.setCurrentItem(mHour);
		// 设置分钟
		wv_minute.setViewAdapter(new NumericWheelAdapter(context, 0, 59).setUnit("分"));
		wv_minute.setCyclic(true);
		wv_minute.setCurrentItem(mMinuts);

		select_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The hour is not padded but the minute is, so hour 9 and minute 5 give
					// "9:05", while 14 and 30 give "14:30".
					CharSequence pickHour = ((NumericWheelAdapter) wv_hour
							.getViewAdapter()).getItemText(wv_hour
							.getCurrentItem());
					CharSequence pickMinute = dateFormat(((NumericWheelAdapter) wv_minute
							.getViewAdapter()).getItemText(wv_minute
							.getCurrentItem()));
					start_hour = wv_hour.getCurrentItem() + 1;
					start_minute = wv_minute.getCurrentItem();
					tv_starttime.setText(pickHour + ":" + pickMinute);
					tv_starttime.setTextColor(context.getResources()
							.getColor(R.color.login_phone));
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		select_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show(); // 显示对话框
	}

	// 这里添加年月日选择项
	public void pickDateDialog() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// 获得mCalendar的年、月、日信息
		start_year = mCalendar.get(Calendar.YEAR);// 年
		start_month = mCalendar.get(Calendar.MONTH);// 月
		// Calendar.DATE is the 1-based day of the month.
		start_day = mCalendar.get(Calendar.DATE);// 日
		final Dialog dialog = new Dialog(context, R.style.dialog); // 显示日历的对话框
		dialog.setContentView(R.layout.dialog_date_new_choose);

		Window window = dialog.getWindow();

		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView select_ensure = (TextView) dialog.findViewById(R.id.tv_sure);
		TextView select_cancel = (TextView) dialog.findViewById(R.id.tv_cancle);

		final WheelView wv_year = (WheelView) dialog.findViewById(R.id.year_wv);
		final WheelView wv_month = (WheelView) dialog
				.findViewById(R.id.month_wv);
		final WheelView wv_day = (WheelView) dialog.findViewById(R.id.day_wv);
		// 设置年份
		wv_year.setViewAdapter(new NumericWheelAdapter(context, 2000, 3000).setUnit("年"));
		wv_year.setCyclic(true);
		// Same 2000-based offset as the year-month picker: 2024 selects item 24.
		wv_year.setCurrentItem(start_year-2000);
		// 设置月份
		wv_month.setViewAdapter(new NumericWheelAdapter(context, 1, 12).setUnit("月"));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(start_month);

		/** this is for the day wheelview to judge 决定是哪一月的天数 */

		Integer[] months_big = { 1, 3, 5, 7, 8, 10, 12 };
		Integer[] months_little = { 4, 6, 9, 11 };
		final List<Integer> list_big = Arrays.asList(months_big);
		final List<Integer> list_little = Arrays.asList(months_little);

		wv_day.setCyclic(true);
		// 根据当前月份设置日的适配器
		if (list_big.contains(start_month + 1)) {
			wv_day.setViewAdapter(new NumericWheelAdapter(context, 1, 31).setUnit("日"));
		} else if (list_little.contains(start_month + 1)) {
			wv_day.setViewAdapter(new NumericWheelAdapter(context, 1, 30).setUnit("日"));
		} else {
			if (!isLeapYear(start_year)) {
				wv_day.setViewAdapter(new NumericWheelAdapter(context, 1, 28).setUnit("日"));
			} else {
				wv_day.setViewAdapter(new NumericWheelAdapter(context, 1, 29).setUnit("日"));
			}
		}
		// Day index is day minus 1, so the 15th selects item 14.
		wv_day.setCurrentItem(start_day-1);

		// When the year changes, only February's length can change, but the day adapter is rebuilt
		// for every month so the range always matches the current pair.
		wv_year.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the new wheel index, so index 24 means 2024.
				int mYear = newValue + 2000;
				// Month index 1 is February, since the month wheel's index is 0-based.
				if (wv_month.getCurrentItem() == 1) {
					if (isLeapYear(mYear)) {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 29).setUnit("日"));
					} else {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 28).setUnit("日"));
					}
				} else {
					// Any non-February month outside the 30-day list falls through to 31 days.
					if (list_little.contains(wv_month.getCurrentItem() + 1)) {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 30).setUnit("日"));
					} else {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 31).setUnit("日"));
					}

				}
			}

		});
		// Uses the same rule as the year listener, but takes the year from the wheel; both
		// listeners and the setup above must agree so that a given year and month always give one
		// day count.
		wv_month.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int mYear = wv_year.getCurrentItem() + 2000;
				if (wv_month.getCurrentItem() == 1) {
					if (isLeapYear(mYear)) {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 29).setUnit("日"));
					} else {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 28).setUnit("日"));
					}
				} else {
					if (list_little.contains(wv_month.getCurrentItem() + 1)) {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 30).setUnit("日"));
					} else {
						wv_day.setViewAdapter(new NumericWheelAdapter(context,
								1, 31).setUnit("日"));
					}

				}
			}

		});

		select_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					CharSequence pickYear = ((NumericWheelAdapter) wv_year
							.getViewAdapter()).getItemText(wv_year
							.getCurrentItem());
					CharSequence pickMonth = dateFormat(((NumericWheelAdapter) wv_month
							.getViewAdapter()).getItemText(wv_month
							.getCurrentItem()));
					// Month and day are both zero-padded, giving text such as "2024-03-05".
					CharSequence pickDay = dateFormat(((NumericWheelAdapter) wv_day
							.getViewAdapter()).getItemText(wv_day
							.getCurrentItem()));
					start_year = wv_year.getCurrentItem();
					start_month = wv_month.getCurrentItem();
					start_day = wv_day.getCurrentItem() + 1;
					tv_starttime.setText(pickYear + "-" + pickMonth + "-"
							+ pickDay);
					tv_starttime.setTextColor(context.getResources().getColor(R.color.login_phone));
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		select_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show(); // 显示对话框
	}

	/**
	 * 格式化当前的字符串 只有一个字符的字符串前面会加0
	 */
	private CharSequence dateFormat(CharSequence str) {
		// A null value passes through unchanged; only a one-character value gets a leading zero,
		// so "5" becomes "05" while "12" and "" stay as they are.
		if (str != null) {
			if (str.length() == 1) {
				str = "0" + str;
			}
		}
		return str;
	}

	/**
	 * 每隔4年的2月为闰月，另外每隔100年的2月不为闰月，另外每隔400年的2月为闰月(滚轮点击的年份)
	 * 
	 * @param mYear
	 *            滚轮年
	 * @return boolean
	 */
	private boolean isLeapYear(int mYear) {

		// Since && binds tighter than ||, this reads as (divisible by 4 and not by 100) or
		// divisible by 400: 2024 and 2000 are leap years, 1900 is not.
		if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
			return true;
		} else {
			return false;
		}

	}
}
