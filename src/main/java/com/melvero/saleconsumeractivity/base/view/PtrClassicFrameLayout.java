/*
 * Adds pull-up load-more to the library's classic pull-to-refresh frame. dispatchTouchEvent
 * records where the finger went down, and once a move goes upward past the touch slop, tryLoadMore
 * starts loading more. It starts only when load-more is on, nothing is already loading or
 * refreshing, the handler is a PtrDefaultHandler2 and that handler reports the content is at its
 * end. mLoadingMore blocks further calls until the refresh-complete hook resets it or
 * setLoaderMore(false) turns the feature off.
 */
package com.melvero.saleconsumeractivity.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandlerHook;

/**
 * 下拉刷新、上拉加载更多的容器(ultra-ptr的经典头部)。
 * 加载更多打开时，内容在末尾被上拉即调用PtrDefaultHandler2.onLoadMoreBegin；refreshComplete结束刷新或加载更多。
 */
public class PtrClassicFrameLayout extends in.srain.cube.views.ptr.PtrClassicFrameLayout {
	/**
	 * Null unless the handler given to setPtrHandler is a PtrDefaultHandler2; while it is null,
	 * tryLoadMore does nothing.
	 */
	private PtrDefaultHandler2 mLoadMoreHandler;
	private boolean mLoaderMore = false;
	/**
	 * Set when onLoadMoreBegin is called and cleared by the hook's reset or by
	 * setLoaderMore(false).
	 */
	private boolean mLoadingMore = false;
	private float mDownY;
	private int mTouchSlop;

	public PtrClassicFrameLayout(Context context) {
		super(context);
		init();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// refreshComplete()是final的，它先调用这个钩子的reset()：借此同时结束加载更多
		setRefreshCompleteHook(new PtrUIHandlerHook() {
			@Override
			public void reset() {
				mLoadingMore = false;
				// super.reset() still runs, so the hook's own state is cleared as the library
				// expects.
				super.reset();
			}

			@Override
			public void run() {
				// resume() returns control to the library so it can finish the refresh-complete
				// sequence.
				resume();
			}
		});
	}

	@Override
	public void setPtrHandler(PtrHandler ptrHandler) {
		super.setPtrHandler(ptrHandler);
		mLoadMoreHandler = ptrHandler instanceof PtrDefaultHandler2 ? (PtrDefaultHandler2) ptrHandler : null;
	}

	/**
	 * 打开或关闭上拉加载更多
	 */
	public void setLoaderMore(boolean loaderMore) {
		mLoaderMore = loaderMore;
		if (!loaderMore) {
			mLoadingMore = false;
		}
	}

	/**
	 * 下拉头部显示本界面的上次刷新时间
	 */
	public void setRefreshDate(boolean refreshDate) {
		if (refreshDate) {
			setLastUpdateTimeRelateObject(getContext());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Finger is now more than the slop above its down point, which counts as a
				// pull-up. Every later move retries, and mLoadingMore limits this to one
				// onLoadMoreBegin call.
				if (mDownY - e.getY() > mTouchSlop) {
					tryLoadMore();
				}
				break;
			default:
				break;
		}
		// Every event still goes to the parent frame, so pull-down refresh and content scrolling
		// keep working.
		return super.dispatchTouchEvent(e);
	}

	private void tryLoadMore() {
		if (mLoaderMore && !mLoadingMore && !isRefreshing() && mLoadMoreHandler != null
				&& mLoadMoreHandler.checkCanDoLoadMore(this, getContentView(), null)) {
			mLoadingMore = true;
			mLoadMoreHandler.onLoadMoreBegin(this);
		}
	}
}
