/*
 * Stacks a header layout and a list layout in one FrameLayout and turns vertical drags into
 * coordinated scrolling of both, so pulling down reveals the header and pushing up hides it.
 * onInterceptTouchEvent decides on each ACTION_DOWN whether a drag may start, from the current
 * State and the touch Y, and claims the gesture once movement passes the touch slop. onTouchEvent
 * then feeds each move to pullEvent and the release to upEvent. pullEvent keeps mScrollerY between
 * zero and the max-minus-min header height and moves the header by the list delta times mFaction,
 * while upEvent snaps both layouts to one end and records the new State.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 
 * 可下拉显示的列表view，列表View已有（上部）显示placeHolder用于下拉显示的view
 * 
 * 同时添加一个headerView到此FrameLayout中即可显示。
 *
 *
 */
public class PullShowListView extends FrameLayout {
	
	private static final String TAG = "PullToShowableListView";
	
	private static final int DEFAULT_SMOOTH_SCROLL_INTERVAL = 800;
	private static final float DEFAULT_MIN_HEADER_VIEW_HEIGHT = 200.0f;
	private static final float DEFAULG_MAX_HEADER_VIEW_HEIGHT = 500.0f;
	
	private float mLastMotionX;
	private float mLastMotionY;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	/**
	 * System touch slop in pixels; vertical movement must exceed it before a drag is claimed.
	 */
	private int mTouchSlop;
	/**
	 * Starts at zero, so a height setter called before setMaxHeaderScroller sets mFaction to zero
	 * until setMaxHeaderScroller runs.
	 */
	private float mMaxHeaderScrollY ;
	/**
	 * Set by upEvent or setState and read on each ACTION_DOWN to choose the band where a drag may
	 * begin.
	 */
	private State mState;
	
	/**
	 * 列表View本身现在的滚动的位置
	 */
	private float mScrollerY = 0.0f;
	/**
	 * 表头View现在滚动的位置
	 */
	private float mHeaderScrollY = 0.0f;
	private float mMaxHeaderViewHeight = DEFAULG_MAX_HEADER_VIEW_HEIGHT;
	private float mMinHeaderViewHeight = DEFAULT_MIN_HEADER_VIEW_HEIGHT;
	
	/**
	 * 收缩比，滚动列表view和表头的滚动比例
	 */
	private float mFaction = 1.0f;
	/**
	 * 是否可拖动
	 */
	private boolean mIsReadyForDrag = true;

	
	public enum State {
		/**
		 * 列表View本身至顶，且表头View已显示。
		 */
		HEADER_ENABLE, 
		/**
		 * 表头View已隐藏，
		 * 可上下滚动列表，
		 * 但不可往上拖动。
		 */
		MAIN_ENABLE, 
		/**
		 * 正在处理滚动中。
		 */
		SCROLLING
	}
	
	private InternalListViewLayout mInternaListViewLayout;
	private InternalHeaderLayout mInternalHeaderLayout;
	

	public PullShowListView(Context context) {
		super(context);
		init(context, null);
	}
	
	public PullShowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	public PullShowListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context,attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		
		mState = State.HEADER_ENABLE;
		mInternaListViewLayout = new InternalListViewLayout(context, attrs);
		mInternalHeaderLayout = new InternalHeaderLayout(context, attrs);
		addViewInternal(mInternaListViewLayout, 0, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		

		// Both children go in at index 0, so the header layout ends at index 0 and the list layout
		// at index 1; FrameLayout draws later children on top, so the list is drawn over the
		// header.
		addViewInternal(mInternalHeaderLayout, 0, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	
	}
	
	public void addHeaderView(View headerView,LayoutParams lp){
		mInternalHeaderLayout.addHeaderView(headerView, lp);
		
	}
	public void setMaxHeaderViewHeight(float maxHeaderViewHeight){
		mMaxHeaderViewHeight = maxHeaderViewHeight;
		mInternaListViewLayout.setMaxPlaceHolder(maxHeaderViewHeight);

		// Header delta per list delta. For example, 150 / (500 - 200) gives 0.5, so a 20 px list
		// scroll moves the header 10 px.
		mFaction = mMaxHeaderScrollY / (mMaxHeaderViewHeight - mMinHeaderViewHeight);
		Log.d(TAG,"mFaction:"+mFaction+
				"| mMaxHeaderScrollY:"+mMaxHeaderScrollY +" | mMaxHeaderViewHeight:"+mMaxHeaderViewHeight+
				" | mMinHeaderViewHeight:"+mMinHeaderViewHeight);
	}
	
	public void setMinHeaderViewHeight(float minHeaderViewHeight){
		mMinHeaderViewHeight = minHeaderViewHeight;
		mInternaListViewLayout.setMinPalceHolder(minHeaderViewHeight);
		
		mFaction = mMaxHeaderScrollY / (mMaxHeaderViewHeight - mMinHeaderViewHeight);
		Log.d(TAG,"mFaction:"+mFaction+
				"| mMaxHeaderScrollY:"+mMaxHeaderScrollY +" | mMaxHeaderViewHeight:"+mMaxHeaderViewHeight+
				" | mMinHeaderViewHeight:"+mMinHeaderViewHeight);
	}
	
	/**
	 * Every setter recomputes the ratio from the current fields, so after all three have run it is
	 * correct in whatever order they were called.
	 */
	public void setMaxHeaderScroller(float maxHeaderScrollY){
		mMaxHeaderScrollY = maxHeaderScrollY;
		mFaction = mMaxHeaderScrollY / (mMaxHeaderViewHeight - mMinHeaderViewHeight);
		Log.d(TAG,"mFaction:"+mFaction+
				"| mMaxHeaderScrollY:"+mMaxHeaderScrollY +" | mMaxHeaderViewHeight:"+mMaxHeaderViewHeight+
				" | mMinHeaderViewHeight:"+mMinHeaderViewHeight);
		mInternalHeaderLayout.setMaxHeaderScrollY(maxHeaderScrollY);
	}
	
	public float getMaxHeaderScroller(){
		return mMaxHeaderScrollY;
	}
	
	public void setHeaderPlaceHolderHeight(float height){
		
	}
	
	public void scrollHeaderViewToTop(){
		mInternalHeaderLayout.smoothScrollToTop();
	}
	
	public void setAdapter(ListAdapter adapter){
		mInternaListViewLayout.setAdapter(adapter);
		
	}
	
	public ListView getShowableListView(){
		return mInternaListViewLayout.getInternalListView();
		
	}
	
	public void setOnListViewItemCLickListener(AdapterView.OnItemClickListener l) {
		mInternaListViewLayout.setOnItemClickListener(l);
	}
	
	protected void addViewInternal(View child, int index, ViewGroup.LayoutParams lp) {
		super.addView(child, index, lp);
	}
	
	/**
	 * 判断是否满足拖动的条件
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// 抬起或取消时结束拖动
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}

		// 已经在拖动中，直接拦截
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE: {

				// 如果可触发的状态，则进行触发判断
				if (isReadyForDrag()) {

					float y = ev.getY();
					float x = ev.getX();

					// 按下和移动的差值
					float diff = y - mLastMotionY;
					float oppsiteDiff = x - mLastMotionX;

					// Claims only mainly vertical motion beyond the slop; resetting the last
					// position here makes the first pullEvent start from this point instead of
					// jumping by the slop distance.
					if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppsiteDiff)) {

						mLastMotionY = y;
						mLastMotionX = x;
						mIsBeingDragged = true;
					}
				}
				break;
			}
			// 按下
			case MotionEvent.ACTION_DOWN: {
				  mLastMotionY = mInitialMotionY = ev.getY();
	                mLastMotionX = mInitialMotionX = ev.getX();
	                // Example: with the header shown and a max height of 500, a touch at y 300
	                // lands on the header and blocks dragging, while y 600 allows it. With the
	                // header hidden, only touches within the top min-height band (default 200) may
	                // drag.
	                mIsBeingDragged = false;
	                
	                //禁止可拖动情况下
	                if((mState == State.HEADER_ENABLE && ev.getY() < mMaxHeaderViewHeight)
	                		|| (mState == State.MAIN_ENABLE && ev.getY() > mMinHeaderViewHeight)){
	                	Log.d(TAG,"disable to drag, state:"+mState+" Y point:"+ev.getY() +" | mMinHeaderViewHeight:"+mMinHeaderViewHeight);
	                	setReadyForDrag(false);
	                } else {
	                	Log.d(TAG,"enable to drag, state:"+mState);
	                	setReadyForDrag(true);
	                }
				break;
			}
		}

		// Returning true passes the rest of the gesture to onTouchEvent.
		return mIsBeingDragged;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		// 忽略从屏幕边缘开始的按下事件
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		// Do we have the lock?
		boolean handled = mIsBeingDragged;

		switch (event.getAction()) {
		
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL: {
				// Only a release that ends a claimed drag snaps the layouts; other releases fall
				// through and return false.
				if (mIsBeingDragged) {
					
					mIsBeingDragged = false;	
					
					upEvent();
					return true;
				}
				break;
			}
	
			case MotionEvent.ACTION_DOWN: {
				// Returning true on a ready ACTION_DOWN keeps this view receiving the later events
				// of the gesture.
				if (isReadyForDrag()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					return true;
				}
				break;
			}
	
			case MotionEvent.ACTION_MOVE: {
				if (mIsBeingDragged) {
					pullEvent(event.getY());
				}
				break;
			}
		}
	
		return handled;
	}

	/**
	 * dy is last Y minus current Y, so moving the finger up gives a positive dy that pushes
	 * mScrollerY toward maxScrollY and hides the header.
	 */
	public void pullEvent(float currentMotionY) {
		
		// Calculate the change
		int dy = (int) (mLastMotionY - currentMotionY);
		mLastMotionY = currentMotionY;

		int scrollerY = Math.round(mScrollerY + dy);
		
		float maxScrollY = mMaxHeaderViewHeight - mMinHeaderViewHeight;
		//超出范围且继续往越界方向拖动
		if((scrollerY < 0 && dy < 0) || (scrollerY > maxScrollY && dy > 0)){
			
			// A move made while already at a bound is dropped; otherwise the step is clamped to
			// the remaining distance. Example: maxScrollY 300, mScrollerY 290 and dy 20 give
			// scrollerY 310, so dy becomes 10 and mScrollerY 300.
			if(mScrollerY <= 0 || mScrollerY >= maxScrollY){
				
			Log.d(TAG,"out of range - scrollerY:"+scrollerY+" | dy:"+dy);
			return;
			} else {
				dy = Math.round(scrollerY - mScrollerY);
				if(scrollerY < 0){ //前面越界
					 dy = Math.round(0 - mScrollerY);
					 mScrollerY = 0;
					 mHeaderScrollY = 0;
				} else if (scrollerY > maxScrollY){ //后面越界
					dy = Math.round(maxScrollY - mScrollerY);
					mScrollerY = maxScrollY;
					mHeaderScrollY = maxScrollY / mFaction;
				}

				Log.d(TAG,"微调 dy:"+dy);
			}
		} else {
			mScrollerY += dy;
		}

		
		Log.d(TAG,"mScrollerY:"+mScrollerY +" | mFaction:"+mFaction);
		// Follows the clamped dy, rounded; with mFaction 0.5, a dy of 7 gives Math.round(3.5) = 4.
		int headerDy = Math.round(dy * mFaction);

		//向上推动
		if(dy > 0){			
			// Pushing up scrolls the list before the header; pulling down scrolls the header
			// first.
			mInternaListViewLayout.scrollBy(dy);
			mInternalHeaderLayout.headerScroll(headerDy);
		} else {
			mInternalHeaderLayout.headerScroll(headerDy);
			mInternaListViewLayout.scrollBy(dy);
		}
	
		
	}
	
	
	/**
	 * Picks the end by net movement since ACTION_DOWN. Any net downward travel shows the header
	 * and resets mScrollerY to 0. Zero or upward travel hides it and sets mScrollerY to the full
	 * range (300 with the defaults), so the next pullEvent clamps from the matching bound.
	 */
	private void upEvent(){
		//向下拉，显示headerview
		if(mLastMotionY - mInitialMotionY > 0){
			mInternaListViewLayout.smoothScrollToDown();
			mInternalHeaderLayout.smoothScrollToEnd();
			
			mState = State.HEADER_ENABLE;
			mScrollerY = 0;
		} else { //向上滑动，隐藏headerview
			mInternaListViewLayout.smoothScrollToTop();
			mInternalHeaderLayout.smoothScrollToTop();
			
			mState = State.MAIN_ENABLE;
			mScrollerY = mMaxHeaderViewHeight - mMinHeaderViewHeight;
			//TODO 临时修改列表布局的高度
			mInternaListViewLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1800));

		}

	}
	

	public boolean isReadyForDrag() {
		return mIsReadyForDrag;
	}

	/**
	 * 设置是否可拖动
	 */
	public void setReadyForDrag(boolean isReadyForDrag) {
		// onInterceptTouchEvent overwrites this flag on every ACTION_DOWN, so a value set here
		// holds only until the next touch starts.
		this.mIsReadyForDrag = isReadyForDrag;
	}

	/**
	 * Changes which band may start a drag on the next ACTION_DOWN; it does not move either layout.
	 */
	public void setState(State state){
		mState = state;
	}

}
