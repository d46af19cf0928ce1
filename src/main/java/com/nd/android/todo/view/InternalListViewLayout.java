/*
 * Wraps a ListView in a vertical LinearLayout below a transparent placeholder, and scrolls the
 * whole layout to reveal or hide that placeholder. init puts the list inside a FrameLayout and
 * appends it, then inserts the placeholder at index 0 with the maximum height, so the placeholder
 * sits above the list. A Scroller drives the smooth scrolls and computeScroll applies them, while
 * mScrollY tracks the target offset. smoothScrollToTop scrolls by the maximum minus the minimum
 * placeholder height, so the minimum stays in view. Adapter and click-listener calls pass straight
 * to the inner list.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView wrapper layout，负责管理ListView的滚动
 *
 */
public class InternalListViewLayout extends LinearLayout {
	
	private static final String TAG = "PullToShowableListView";

	/**
	 * Placeholder height in pixels until setMaxPlaceHolder changes it.
	 */
	private static final float DEFAULT_MAX_PLACE_HOLDER_HEIGHT = 500;
	
	private static final int DEFAULT_SMOOTH_SCROLL_DURING = 800;
	
	private Scroller mScroller;
	
	/** wrap listView的layout
	 */
	private FrameLayout mShowableListViewWrapper;
	
	/** list view
	 */
	private ListView mInternalListView;
	
	/** 当前Y滚动距离
	 */
	private float mScrollY = 0;
	
	/** 最大place holder高度
	 */
	private float mMaxPlaceHolderHeight = DEFAULT_MAX_PLACE_HOLDER_HEIGHT;
	
	/** 最小place holder高度
	 */
	private float mMinPlaceHolderHeight = 0;
	
	/** place holder view
	 */
	private View mPlaceHolder;
	
	private int mSmoothScrollDuring = DEFAULT_SMOOTH_SCROLL_DURING;
	
	public InternalListViewLayout (Context context) {
        super (context);
        init(context, null);
    }

    public InternalListViewLayout (Context context, AttributeSet attrs) {
        super (context, attrs);
        init(context, attrs);
    }
    
    public InternalListViewLayout (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    public ListView getInternalListView() {
    	return mInternalListView;
    }
    
    private void init(Context context, AttributeSet attrs) {
    	setOrientation(VERTICAL);
    	setGravity(Gravity.CENTER);
    	mScroller = new Scroller(context);
    	
    	mInternalListView = createListView(context, attrs);
        addListView(context, mInternalListView);
        mPlaceHolder = createPlaceHolderView(context);
        // Index 0 places the placeholder before the list wrapper that was appended just above;
        // addViewInLayout adds it without requesting a layout.
        addViewInLayout(mPlaceHolder, 0, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Math.round(mMaxPlaceHolderHeight)));
    }
    
    private ListView createListView(Context context, AttributeSet attrs) {
    	ListView lv;
        
        lv = new ListView (context, attrs);
        lv.setBackgroundColor (Color.RED);
        
        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        
        return lv;
    }

    private View createPlaceHolderView(Context context) {
    	View view = new View(context);
    	view.setBackgroundColor(Color.TRANSPARENT);
    	return view;
    }
    
    private void addListView(Context context, ListView listView) {
    	mShowableListViewWrapper = new FrameLayout(context);
    	mShowableListViewWrapper.addView(listView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    	addViewInternal(mShowableListViewWrapper, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    /**
     * 内部添加View到此Layout的末尾
     * @param child
     * @param lp
     */
    protected void addViewInternal(View child, ViewGroup.LayoutParams lp) {
    	// Index -1 appends the child at the end.
    	super.addView(child, -1, lp);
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
    
    public void setAdapter(ListAdapter adapter) {
    	mInternalListView.setAdapter(adapter);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
    	mInternalListView.setOnItemClickListener(l);
    }
    
    public void setMaxPlaceHolder(float maxPlaceHolderHeight) {
    	mMaxPlaceHolderHeight = maxPlaceHolderHeight;
    	// New layout params apply the rounded height on the next layout; the range used by
    	// smoothScrollToTop changes with it.
    	mPlaceHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Math.round(maxPlaceHolderHeight)));
    }
    
    public void setMinPalceHolder(float minPlaceHolderHeight) {
    	// Only stored: it is read by smoothScrollToTop and does not resize the placeholder.
    	mMinPlaceHolderHeight = minPlaceHolderHeight;
    }
    
    public void setSmoothScrollDuring(int smoothScrollDuring) {
    	mSmoothScrollDuring = smoothScrollDuring;
    }
    
    /** 平滑滚动
     * @param dy
     */
    public void smoothScrollBy(int dy) {
    	// Starts from the tracked target, not the current animated position, runs for a fixed 300
    	// ms, then moves the target by dy.
    	mScroller.startScroll(mScroller.getFinalX(), Math.round(mScrollY), 0, dy, 300);
    	mScrollY+=dy;
    	invalidate();
    }
    
    @Override
    public void computeScroll() {
    	if (mScroller.computeScrollOffset ()) {
    		scrollTo(0, mScroller.getCurrY());
    		postInvalidate();
    	}
    	
    	super.computeScroll();
    }
    
    /** 平滑滚动到最顶端
     */
    public void smoothScrollToTop() {
    	// For example, a maximum of 500 and a minimum of 100 give a target of 400, leaving 100
    	// pixels of the placeholder visible.
    	int maxScrollY = Math.round(mMaxPlaceHolderHeight - mMinPlaceHolderHeight);
    	smoothScrollTo(Math.round(maxScrollY));
    }
    
    /** 平滑滚动到最末端
     */
    public void smoothScrollToDown() {
    	smoothScrollTo(0);
    }
    
    /**
     * 平滑滚动指定距离
     */
    public void scrollBy(int dy) {
    	smoothScrollBy(dy);
    }
    
    /** 平滑滚动到指定的fY
     * @param fY
     */
    private void smoothScrollTo(int fY) {
     	// The two-argument smoothScrollBy leaves mScrollY alone, so it is set to fY here; for
     	// example, from 400, smoothScrollToDown gives dy -400.
     	int dy = Math.round (fY - mScrollY);
    	smoothScrollBy(dy, mSmoothScrollDuring);
    	mScrollY = fY;
    }

    private void smoothScrollBy(int dy, int during) {
    	mScroller.startScroll(mScroller.getFinalX(), Math.round(mScrollY), 0, dy, during);
    	invalidate();
    }
    
}
