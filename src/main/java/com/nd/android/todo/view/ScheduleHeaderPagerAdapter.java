/*
 * Feeds a ViewPager a virtually endless run of month pages, mapping each position to a year and
 * month counted from a base month at BASE_INDEX. Each page looks up its month in the map given to
 * setData. A loaded month becomes a seven-column GridView of days, and a missing one becomes a
 * ProgressBar placeholder. Taps update a day selection held statically by CalendarGridViewAdapter
 * and are passed on, with the row's vertical offset, to the registered listener.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.ralrazo.CommData.CalDateInfoEx;
import com.nd.android.todo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleHeaderPagerAdapter extends PagerAdapter {
	
	private HashMap<Integer, ArrayList<CalDateInfoEx>> mHashDateSet;
	private Context mContext;
	private static final String TAG = "ScheduleActivity";
	private int mBaseYear = 0;
	private int mBaseMonth = 0;
	/**
	 * A midpoint of the int range, so paging can run far both ways before reaching 0 or getCount.
	 */
	private static final int BASE_INDEX = Integer.MAX_VALUE/2;
	private GridViewItemClickListener mGridViewItemClickListener;
	
	public interface GridViewItemClickListener  {
		void onGridViewItemClickListener(int top, CalDateInfoEx calDate);
	}
	
	public enum BoarderState{
		FORWARD,
		NORMAL,
		BACKWARD;
	}
	
	public ScheduleHeaderPagerAdapter(Context context) {
		mContext = context;
	}
	
	public ScheduleHeaderPagerAdapter(Context context, int year, int month) {
		this(context);
		mBaseYear = year;
		mBaseMonth = month;
	}
	
	public void setData(HashMap<Integer, ArrayList<CalDateInfoEx>> hashDateSet, int year, int month) {
		mHashDateSet = hashDateSet;
		mBaseYear = year;
		mBaseMonth = month;
	} 
	
	public void setData(HashMap<Integer, ArrayList<CalDateInfoEx>> hashDateSet) {
		mHashDateSet = hashDateSet;
	}
	
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough.
		return view == (View)object;
	}
	
	public ArrayList<CalDateInfoEx> getItem(int position) {
		
		// Example: base month 11 at position BASE_INDEX + 3 gives delta 13, so yearDelta 1 and
		// month 2 of the following year.
		int delta = position - BASE_INDEX + (mBaseMonth-1);
		int yearDelta = delta/12;
		int monthPosition = delta%12;
		// Java's % keeps the dividend's sign, so negative remainders are folded back into 0..11.
		// For example, base month 1 at BASE_INDEX - 2 gives delta -2, which becomes yearDelta -1
		// and monthPosition 10, i.e. month 11 of the previous year.
		if(monthPosition<0){
			yearDelta--;
			monthPosition+=12;
		}
		
		int year = mBaseYear + yearDelta;
		int month = monthPosition+1; 
		
		int key = ScheduleActivity.createHashKey(year, month);
		// Returns null for a month not yet in the map. setData must have run first, because a null
		// map throws here.
		return mHashDateSet.get(key);
	}
	
	public Object instantiateItem(ViewGroup container, final int position) {
		Log.d(TAG, "position: " + position);
		ArrayList<CalDateInfoEx> lstCalDate = getItem(position) ;
		View view;
		if (lstCalDate == null) {
			view = new ProgressBar(mContext);
		}
		else {
			view = createView(position, lstCalDate);
		}
		
		((ViewPager)container).addView(view, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		
		view.setTag(Integer.valueOf(position));
		return view;
	}
	
	public void destroyItem(ViewGroup container,int position,Object object){
		((ViewPager)container).removeView((View)object);
	}

	private View createView(int position, ArrayList<CalDateInfoEx> lstCalDate) {
		GridView gridView = new GridView(mContext);
		gridView.setNumColumns(7);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setId(R.id.schedule_grid_view);
		final CalendarGridViewAdapter gridViewAdapter = new CalendarGridViewAdapter(mContext, lstCalDate);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CalDateInfoEx calDate = (CalDateInfoEx)gridViewAdapter.getItem(position);
				// Cells without a date are ignored, and tapping the day already selected changes
				// nothing.
				if (calDate == null) {
					return;
				}
				int selectionDay = CalendarGridViewAdapter.getSelectionDay();
				if (selectionDay == calDate.getDay()) {
					return;
				}
				CalendarGridViewAdapter.setSelectionDay(calDate.getDay());
				
				CalendarGridViewAdapter adapter =  (CalendarGridViewAdapter)((GridView)parent).getAdapter(); 
				adapter.notifyDataSetChanged();
				
				// The tapped cell's row times its height, e.g. position 9 is row 1, so top is one
				// cell height.
				int top = (position/7) * view.getHeight();
				if (mGridViewItemClickListener != null) {
					mGridViewItemClickListener.onGridViewItemClickListener(top, calDate);
				}
			}
		});
		gridView.setAdapter(gridViewAdapter);
		return gridView;
	}
	
	public void setSelectedDay(int day) {
		// The selection is static in CalendarGridViewAdapter, so it is shared by every grid page.
		CalendarGridViewAdapter.setSelectionDay(day);
	}
	
	public void setGridViewItemClickListener(GridViewItemClickListener l) {
		mGridViewItemClickListener = l;
	}
	
	public BoarderState getBoarderState(int position) {
		// The month two ahead is checked first, so FORWARD wins when both neighbours are missing.
		// BACKWARD means only the month two back is missing.
		ArrayList<CalDateInfoEx> item = getItem(position+2);
		if(item == null){
			return BoarderState.FORWARD;
		}
		
		item = getItem(position-2);
		if(item == null){
			return BoarderState.BACKWARD;
		}
		
		return BoarderState.NORMAL;
	}
}
