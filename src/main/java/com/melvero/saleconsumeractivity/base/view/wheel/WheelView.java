/*
 * Vertical wheel picker that shows five fixed-height rows centered on currentItem. It rebuilds
 * them from the adapter after a new adapter, a cyclic toggle, an adapter data change or a new
 * current item. Touch drives setCurrentItem: a drag moves one item per itemHeight of travel, and a
 * tap without a drag jumps to the tapped row. Listeners added through addChangingListener hear
 * only real index changes, with the old and new index.
 */
package com.melvero.saleconsumeractivity.base.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及上下各两项，上下拖动逐项切换，点击上下的项选中它
 */
public class WheelView extends LinearLayout {
	/** 可见的项数(奇数，中间一项为当前项) */
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/**
	 * Row height in pixels, 40dp times the density; for example, 120 px at density 3.0.
	 */
	private int itemHeight;
	private float lastY;
	private float downY;
	private boolean isDragged;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * Rebuilds the rows whenever the adapter reports a change. setViewAdapter unregisters it from
	 * the old adapter, so only the current adapter can trigger rebuilds.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
			// 新数据项数变少时(如31天换成28天)当前项落到最后一项
			int count = viewAdapter.getItemsCount();
			if (currentItem >= count) {
				// An empty adapter gives 0 here, which keeps the index non-negative.
				currentItem = Math.max(count - 1, 0);
			}
		}
		rebuildItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 循环时越界的index绕回，否则取边界；项变化时通知监听
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (isCyclic) {
			// The double modulo wraps negative values too: with count 10, index -1 gives ((-1 %
			// 10) + 10) % 10 = 9.
			index = ((index % count) + count) % count;
		} else {
			// Clamped to the ends: with count 10, index 12 gives 9 and index -3 gives 0.
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners run after currentItem is updated, so getCurrentItem inside a listener returns
		// the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		// Runs even when the index did not change, which refreshes the rows.
		rebuildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuildItems() {
		// Rows are never recycled: the adapter gets a null convertView each time and builds fresh
		// views.
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2;
		// half is 2, so the rows run from currentItem-2 to currentItem+2, with the current item in
		// the middle.
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			View item;
			// When not cyclic, rows past either end become empty items; currentItem 0 gives two
			// blank rows on top.
			if (index >= 0 && index < count) {
				item = viewAdapter.getItem(index, null, this);
			} else {
				item = viewAdapter.getEmptyItem(null, this);
			}
			if (item == null) {
				item = new View(getContext());
			}
			// Only the center row is fully opaque.
			item.setAlpha(i == 0 ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, or while disabled, the touch goes to the default handling.
		if (!isEnabled() || viewAdapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = event.getY();
				isDragged = false;
				if (getParent() != null) {
					// Stops scrolling parents from taking the gesture away mid-drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// distance is measured from lastY, which moves only in whole items, so the
				// leftover fraction carries into the next move.
				float distance = event.getY() - lastY;
				// The cast truncates toward zero: with itemHeight 120, a 250 px downward drag
				// gives 2 steps, lastY moves 240 and 10 px carry over.
				int steps = (int) (distance / itemHeight);
				// A quarter item of travel from the down point marks the gesture as a drag, so
				// lifting the finger will not count as a tap.
				if (Math.abs(event.getY() - downY) > itemHeight / 4) {
					isDragged = true;
				}
				if (steps != 0) {
					// 向下拖显示前面的项
					setCurrentItem(currentItem - steps);
					lastY += steps * itemHeight;
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!isDragged) {
					// Tapped row relative to the center: y 10 with itemHeight 120 gives 0 - 2 =
					// -2, two items up; a tap on the center row gives 0 and changes nothing.
					int row = (int) (event.getY() / itemHeight) - VISIBLE_ITEMS / 2;
					if (row != 0) {
						setCurrentItem(currentItem + row);
					}
				}
				return true;
			default:
				return true;
		}
	}
}
