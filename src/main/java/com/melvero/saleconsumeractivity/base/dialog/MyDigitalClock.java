/*
 * Shows a countdown as minutes and seconds in the TextViews tagged "tag_time" inside this layout,
 * refreshing once a second. setEndTime gathers those views, then runs a Runnable that reposts
 * itself on the next whole second through mHandler. The shared flag mTickerStopped ends that
 * chain: detaching sets it, and attaching or calling setEndTime clears it. The ClockListener is
 * told when exactly 300 seconds remain and when the time runs out. A ContentObserver keeps the
 * 12/24-hour pattern in mFormat current while the view is attached.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Countdown clock that shows the remaining minutes and seconds
 * in the child TextViews tagged "tag_time".
 */
public class MyDigitalClock extends LinearLayout {

	
	/**
	 * Filled by traversalView in tree order. The ticker writes minutes to the first entry and
	 * seconds to the second, so at least two tagged TextViews must exist.
	 */
	private List<TextView> TVList;
    Calendar mCalendar;
    private final static String FORMAT_12_HOUR = "h:mm aa";
    private final static String FORMAT_24_HOUR = "k:mm";
    private Handler mHandler;

    private boolean mTickerStopped = false;

    private String mFormat;
    private ClockListener mClockListener;
    /**
     * An offset in milliseconds, added to System.currentTimeMillis before the result is compared
     * with the end time.
     */
    long cha=0;
	public MyDigitalClock(Context context) {
		super(context);
		initClock(context);
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}

	/**
	 * Makes the observer that, while the clock is attached, re-reads the 12/24-hour format whenever
	 * the setting changes.
	 */
	private void initClock(Context context) {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		mFormatChangeObserver = new FormatChangeObserver();

		setFormat();
	}
	
	/**
	 * endTime is in milliseconds, on the same clock as currentTimeMillis plus cha. Each call
	 * rebuilds the view list and the handler, then runs the first tick at once.
	 */
	public void setEndTime(final long endTime,final long cha) {
		this.cha = cha;
		TVList = new ArrayList<TextView>();
		traversalView(this);
		mTickerStopped = false;
		mHandler = new Handler();
		
		mTicker = new Runnable() {
			public void run() {
				// A chain left by an earlier setEndTime stops here, so only the latest ticker runs.
				if (mTickerStopped || mTicker != this)
					return;
				long currentTime = System.currentTimeMillis()+cha;
				if(endTime>0){
					// Whole seconds are compared for equality, so remainFiveMinutes is called only
					// on a tick that falls in that exact second; mClockListener must be set by
					// then.
					if(currentTime/1000==endTime/1000-300){//倒计时剩余5分钟时通知
						mClockListener.remainFiveMinutes();
					}
					// Example: 125,400 ms left gives 125 s, which is shown as "02" and "05".
					long distanceTime = (endTime-currentTime)/1000;
					
					if(distanceTime>0){
						String[] st = dealTime(distanceTime);
						for(int i=0;i<2;i++){
							TVList.get(i).setText(st[i]);
						}
					}else{
						// Reusing the detach step sets mTickerStopped and unregisters the
						// observer, so the tick posted below returns at once and the countdown
						// stays finished.
						onDetachedFromWindow();
						mClockListener.timeEnd();
					}
				}
				invalidate();
				long now = SystemClock.uptimeMillis();
				// Aligns the next tick to the next whole second of uptime: with now at 12,345 ms,
				// next is 13,000 ms.
				long next = now + (1000 - now % 1000);
				mHandler.postAtTime(mTicker, next);
			}
		};
		mTicker.run();
	}

	/**
	 * Clears the stop flag, watches the format setting and makes a new handler but posts no tick. A
	 * countdown restarts only through setEndTime.
	 */
	protected void onAttachedToWindow() {
		mTickerStopped = false;
		super.onAttachedToWindow();
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);
		mHandler = new Handler();
	}
	
	public void setClockListener(ClockListener clockListener) {
		this.mClockListener = clockListener;
	}
	
	private Runnable mTicker;
	
	private void traversalView(ViewGroup vg){
		int vCount = vg.getChildCount();
		View v;
		for(int i=0;i<vCount;i++){
			v = vg.getChildAt(i);
			if(v instanceof ViewGroup){
				traversalView((ViewGroup)v);
			}else{
				if("tag_time".equals(v.getTag())){
					TVList.add((TextView)v);
				}
			}
		}
	}


	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}
	

	
	public static String[] dealTime(long time){
		String[] result = new String[2];
		
		// Hours and days are dropped, so 3,725 s gives 2 minutes and 5 seconds; a value of an hour
		// or more wraps around.
		long minutes=time%86400%3600/60;
		long second=time%86400%3600%60;

		String minutesStr = timeStrFormat(String.valueOf(minutes));
		String secondStr = timeStrFormat(String.valueOf(second));
	
		result[0]=minutesStr;
		result[1]=secondStr;
		
		return result;
	}
	/**
	 * Pads a one-digit value with a leading zero, so "5" becomes "05"; longer strings pass through
	 * unchanged.
	 */
	private static String timeStrFormat(String timeStr){
		switch(timeStr.length()){
		case 1:
			timeStr = "0"+timeStr;
			break;
		}
		return timeStr;
	}


	private boolean get24HourMode() {
		return android.text.format.DateFormat.is24HourFormat(getContext());
	}

	private void setFormat() {
		if (get24HourMode()) {
			mFormat = FORMAT_24_HOUR;
		} else {
			mFormat = FORMAT_12_HOUR;
		}
	}

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}

	private FormatChangeObserver mFormatChangeObserver;
	
	public interface ClockListener{
		void timeEnd();
		void remainFiveMinutes();
	}


}
