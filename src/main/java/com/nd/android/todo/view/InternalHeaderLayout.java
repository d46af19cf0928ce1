/*
 * Hosts a single header view and moves it vertically with animated scrolls, while consuming all
 * touches itself. Callers use headerScroll, smoothScrollBy or the to-top and to-end methods, each
 * of which starts the Scroller from the tracked offset mScrollY. computeScroll then applies the
 * Scroller's current Y frame by frame until it finishes. mScrollY holds the target offset, not the
 * on-screen one, so a scroll started mid-animation begins from where the previous one was heading.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 负责管理show ListView中的Header View
 *
 */
public class InternalHeaderLayout extends LinearLayout {
	
	/**
	 * Milliseconds used by smoothScrollToTop and smoothScrollToEnd; the one-argument
	 * smoothScrollBy uses a fixed 300 ms instead.
	 */
	private static final int DEFAULT_SMOOTH_SCROLL_DURING = 800;
	private Scroller mScroller;
	
	private float mMaxHeaderScrollY = 0;
	
	/** 当前Y滚动距离
	 * 默认为0
	 */
	private float mScrollY = 0;
	
	private int mSmoothScrollDuring = DEFAULT_SMOOTH_SCROLL_DURING;

	public InternalHeaderLayout (Context context) {
        super (context);
        init(context, null);
    }

    public InternalHeaderLayout (Context context, AttributeSet attrs) {
        super (context, attrs);
        init(context, attrs);
    }
    
    public InternalHeaderLayout (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {	
    	mScroller = new Scroller(context);
    }
    
    /**
     * 设置Header Layout可以滚动的最大距离
     * @param maxHeaderScrollY
     */
    public void setMaxHeaderScrollY(float maxHeaderScrollY) {
    	mMaxHeaderScrollY = maxHeaderScrollY;
    }

    /**
     * 添加header view到Layout中
     * @param headerView
     * @param lp
     */
    public void addHeaderView(View headerView, FrameLayout.LayoutParams lp) {
    	removeAllViews();
    	// addViewInLayout inserts the view without requesting a new layout pass.
    	addViewInLayout(headerView, 0, lp);
    }
    
    /**
     * 内部添加View到此Layout当中
     * @param child
     * @param index
     * @param lp
     */
    protected void addViewInternal(View child, int index, ViewGroup.LayoutParams lp) {
    	super.addView(child, index, lp);
    }
    
    /**
     * header layout做对应的滚动
     * @param scrollByValue
     */
    public void headerScroll(int scrollByValue) {
    	smoothScrollBy(scrollByValue);
    }
    
    public void setSmoothScrollDuring(int smoothScrollDuring) {
    	mSmoothScrollDuring = smoothScrollDuring;
    }
    
    /** 平滑滚动到指定的fY
     * @param fY
     */
    private void smoothScrollTo(int fY) {
    	// The two-argument smoothScrollBy leaves mScrollY untouched, so it is set to the target
    	// afterwards. For example, mScrollY 0 and fY 200 give dy 200, animated over
    	// mSmoothScrollDuring.
    	int dy = Math.round (fY - mScrollY);
    	smoothScrollBy(dy, mSmoothScrollDuring);
    	mScrollY = fY;
    }

    /** 平滑滚动
     * @param dy
     */
    public void smoothScrollBy(int dy) {
    	mScroller.startScroll(mScroller.getFinalX(), Math.round(mScrollY), 0, dy, 300);
    	invalidate();
    	// Moves the target at once, so a second call adds its dy on top of the first target.
    	mScrollY+=dy;
    }
    
    public void smoothScrollBy(int dy, int during) {
    	mScroller.startScroll(mScroller.getFinalX(), Math.round(mScrollY), 0, dy, during);
    	invalidate();
    }
    
    @Override
    public void computeScroll() {
    	if (mScroller.computeScrollOffset ()) {
    		// computeScrollOffset is true while animating, and postInvalidate schedules another
    		// frame so this runs again.
    		scrollTo(0, mScroller.getCurrY());
    		postInvalidate();
    	}
    	
    	super.computeScroll();
    }
    
    /** 平滑滚动到最顶端
     */
    public void smoothScrollToTop() {
    	smoothScrollTo(Math.round(mMaxHeaderScrollY));
    }
    
    /** 平滑滚动到最末端	
     */
    public void smoothScrollToEnd() {
    	smoothScrollTo(0);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Consumes every touch so events do not pass through to views beneath.
    	return true;
    }
    
}
