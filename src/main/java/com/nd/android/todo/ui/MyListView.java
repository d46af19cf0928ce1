package com.nd.android.todo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView of the calendar screens. While the user scrolls it reports the first visible position
 * (ScrollforChange); when scrolling stops at the end it asks for more (ScrollforEnd), at the top
 * it calls onRefresh. The listeners are static: set once by the screen showing the list.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnScrollListener {
		void ScrollforEnd();

		void ScrollforChange(int nowItem);
	}

	private static OnRefreshListener refreshListener;
	private static OnScrollListener scrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private int mFirstItem = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public static void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public static void setOnScroll(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState != SCROLL_STATE_IDLE || getCount() == 0) {
			return;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			if (scrollListener != null) {
				scrollListener.ScrollforEnd();
			}
		} else if (getFirstVisiblePosition() == 0 && refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem != mFirstItem) {
			mFirstItem = firstVisibleItem;
			if (scrollListener != null) {
				scrollListener.ScrollforChange(firstVisibleItem);
			}
		}
	}
}
