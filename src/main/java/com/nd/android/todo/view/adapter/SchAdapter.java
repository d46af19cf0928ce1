/*
 * Binds a mixed list of Schedule rows and Title divider rows to list items, and getView picks the
 * row builder by each element's runtime type. Schedule rows carry a checkbox whose tag holds the
 * row position. That checkbox is wired to whichever of the two check-listener kinds the
 * constructor received, so one shared listener can map a toggle back into the data list. The list
 * is kept by reference and not copied, so changes made to it appear on the next bind.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.view.SchMain;
import com.nd.android.todo.view.fragment.ScheduleFragment;

import java.util.ArrayList;

public class SchAdapter extends BaseAdapter {
	
	/**
	 * Caches the three text views of a schedule row so a recycled row can skip findViewById;
	 * position records the row it was last bound to.
	 */
	class ViewHolder {		 
			int position;
			TextView timeText;
			TextView nameText;
			TextView durationText;
	}
	/**
	 * Same caching for divider rows, which show a time label and a week label.
	 */
	class TitleHolder {
		int position;
		TextView timeText;
		TextView weekText;
	}
	
	Context mActivity;
	
	// 数据源
	ArrayList<Object> myData;
	
	LayoutInflater inflater = null;
	/**
	 * Each listener constructor sets only one of these two fields, and the two-argument
	 * constructor leaves both null.
	 */
	SchMain.Onchecked onChecked;
	ScheduleFragment.FrameOnchecked frameOnchecked;
	
	public SchAdapter(Activity activity, ArrayList<Object> data, SchMain.Onchecked on_checked) {
		mActivity = activity; //上下文
		myData = data; 
		onChecked = on_checked;
	}
	
	public SchAdapter(Activity activity, ArrayList<Object> data, ScheduleFragment.FrameOnchecked frameOnchecked) {
		mActivity = activity; //上下文
		myData = data; 
		this.frameOnchecked = frameOnchecked;
	}
	
	/**
	 * With neither listener set, getSchView passes a null frameOnchecked to
	 * setOnCheckedChangeListener, which clears any listener left on a recycled checkbox.
	 */
	public SchAdapter(Activity activity,  ArrayList<Object> data) {
		mActivity = activity; //上下文
		myData = data;
	}

	@Override
	public int getCount() {
		// A null data list counts as zero rows instead of failing.
		int count = 0;		
		if(myData != null)
			count = myData.size();
		return count;
		
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取分隔行View
	private View getTitleView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; // 用于返回的View
		Title schTime = (Title) myData.get(position);
		TitleHolder viewHolder;

		// A row is reused only when its tag is a TitleHolder, so a recycled schedule row fails
		// this test and a fresh divider layout is inflated.
		if (mView != null && mView.getTag() instanceof TitleHolder) {
			viewHolder = (TitleHolder) mView.getTag();
		} else {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.schdividelayout, null);

			// 初始化holder
			viewHolder = new TitleHolder();
			viewHolder.timeText = (TextView) mView.findViewById(R.id.timeText);
			viewHolder.weekText = (TextView) mView.findViewById(R.id.weekText);
		}
			
		viewHolder.position = position;
		// Title.name fills the time label and Title.mark fills the week label.
		viewHolder.timeText.setText(schTime.name);
		viewHolder.weekText.setText(schTime.mark);
		

		return mView;
	}
	
	private View getSchView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; // 用于返回的View
		Schedule sch = (Schedule) myData.get(position);
		ViewHolder viewHolder;
		// 判断是否有缓存View，和convertView的type是否为ViewHolder
		if (mView != null && mView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) mView.getTag();
		} else {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.singleschlayout, null);

			// 初始化holder
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) mView.findViewById(R.id.schName);
			viewHolder.timeText = (TextView) mView.findViewById(R.id.timeName);
			viewHolder.durationText = (TextView) mView.findViewById(R.id.bakName);
		}
		// The checkbox is looked up on every bind rather than held in the holder.
		CheckBox cb = (CheckBox) mView.findViewById(R.id.schSelected);
		cb.setVisibility(View.VISIBLE);
		// The row position stored here is how the shared listener finds which item was toggled.
		cb.setTag(position);
		// If both listener fields were set, onChecked would take precedence.
		if (onChecked != null)
			cb.setOnCheckedChangeListener(onChecked);
		else
			cb.setOnCheckedChangeListener(frameOnchecked);
			
		viewHolder.position = position;
		String now = sch.titleDate;
		
		// The displayed time comes from both the schedule and its titleDate through
		// PubFunction.schToDateStr.
		String time = PubFunction.schToDateStr(sch,now);
		String name = sch.name;
		viewHolder.timeText.setText(time);
		viewHolder.nameText.setText(name);
		
		// An empty description hides the third line with GONE so it takes no space; descript must
		// not be null.
		if (!sch.descript.equals("")) {
			viewHolder.durationText.setVisibility(View.VISIBLE);
		} else
			viewHolder.durationText.setVisibility(View.GONE);
		viewHolder.durationText.setText(sch.descript);

		return mView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; // 用于返回的View
		if (position > myData.size()) {
			mView = null;
		} else {
			Object item = myData.get(position);
			
			// Every element that is not a Schedule is cast to Title in getTitleView, so any other
			// type raises ClassCastException there.
			if (item instanceof Schedule)
				mView = getSchView(position, convertView, parent);
			else
				mView = getTitleView(position, convertView, parent);
		}

		return mView;
	}
}
