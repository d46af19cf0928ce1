/*
 * Flattens a map of per-key day lists into one list ordered by ascending key, and renders each day
 * as a list row. setData rebuilds that list. getView builds each row from one CalDateInfoEx: date
 * headers, colours, labels, lunar text, a festival name, and one clickable child per schedule.
 * getItemPosition searches the same list to map a day back to its row index.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfoEx;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.entity.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ScheduleFooterListViewAdapter extends BaseAdapter {

	private ArrayList<CalDateInfoEx> mLstCalDate;
	private Context mContext;
	private LayoutInflater mInflater;

	public ScheduleFooterListViewAdapter(Context context) {
		super();
		mContext = context;
		mLstCalDate = new ArrayList<CalDateInfoEx>();
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only rebuilds mLstCalDate and never calls notifyDataSetChanged, so a list already bound to
	 * this adapter shows the old rows until the caller notifies it.
	 */
	public void setData(HashMap<Integer, ArrayList<CalDateInfoEx>> hashDataSet) {
		translateData(hashDataSet);
	}
	
	private void translateData(
			HashMap<Integer, ArrayList<CalDateInfoEx>> hashDataSet) {
		// Clearing first means keys missing from the new map drop out. A null map or a null list
		// value throws NullPointerException, from the TreeMap constructor or from addAll.
		mLstCalDate.clear();
		// The TreeMap orders entries by ascending integer key, so keys 3, 1, 2 give the days of
		// key 1 first, then 2, then 3. Each list keeps its own internal order.
		SortedMap<Integer, ArrayList<CalDateInfoEx>> sortMap = new TreeMap<Integer, ArrayList<CalDateInfoEx>>(hashDataSet);
		Iterator<Map.Entry<Integer, ArrayList<CalDateInfoEx>>> ite = sortMap.entrySet()
				.iterator();
		while (ite.hasNext()) {
			Map.Entry<Integer, ArrayList<CalDateInfoEx>> entry = ite.next();
			ArrayList<CalDateInfoEx> temp = entry.getValue();
			mLstCalDate.addAll(temp);
		}
	}
	public int getCount() {
		return mLstCalDate.size();
	}

	public CalDateInfoEx getItem(int position) {
		return mLstCalDate.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		CalDateInfoEx calDate = getItem(position);
		// A fresh row is inflated on every call and convertView is ignored, so every visibility
		// and text below starts from the layout defaults and needs no resetting.
		View view = mInflater.inflate(R.layout.schcalsingleitem, null);

		TextView yearTitle = (TextView)view.findViewById(R.id.yeartv);
		TextView monthTitle = (TextView)view.findViewById(R.id.monthtv);
		TextView todayText = (TextView)view.findViewById(R.id.todaytv);
		TextView weekText = (TextView)view.findViewById(R.id.weektv);
		TextView nonglitv = (TextView)view.findViewById(R.id.nonglitv);
		TextView holidaytv = (TextView)view.findViewById(R.id.holidaytv);
		
		LinearLayout contentrl = (LinearLayout)view.findViewById(R.id.contentrl);
		
		// The month title appears on the first day of every month, and the year title appears as
		// well on the first of month 1.
		if(calDate.getDay() == 1) {
			if(calDate.getMonth() == 1) {
				yearTitle.setVisibility(View.VISIBLE);
				yearTitle.setText(String.valueOf(calDate.getYear()));
			}
			monthTitle.setVisibility(View.VISIBLE);
			
			monthTitle.setText(DateTimeFun.getMonthForChinese(calDate));
		}
		

		int dayOfWeek = DateTimeFun.getDayOfWeek(calDate);

		// The today colour is checked before the weekend colour, so a Saturday that is today gets
		// TodayColor.
		if (calDate.isToday())
		{
			todayText.setTextColor(mContext.getResources().getColor(R.color.TodayColor));
			weekText.setTextColor(mContext.getResources().getColor(R.color.TodayColor));
		}		
		else if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
			todayText.setTextColor(mContext.getResources().getColor(R.color.WeekColor));
			weekText.setTextColor(mContext.getResources().getColor(R.color.WeekColor));
		} else {
			todayText.setTextColor(mContext.getResources().getColor(R.color.NormalDateColor));
			weekText.setTextColor(mContext.getResources().getColor(R.color.NormalDateColor));
		}
		
		// Return codes 1, 2 and 3 select the fixed labels 今天, 昨天 and 明天. Any other value falls
		// back to month and day text, e.g. 5月12日 for month 5, day 12.
		int day = DateTimeFun.getRecentDay(calDate.getDate());
		
		if(day == 1) {
			todayText.setText(("今天"));
		} else if(day == 2) {
			todayText.setText(("昨天"));
		} else if(day == 3) {
			todayText.setText(("明天"));
		} else {
			todayText.setText(new StringBuilder().append(calDate.getMonth())
				.append("月").append(calDate.getDay()).append("日"));
		}

		// Calendar numbers days from SUNDAY = 1, so Sunday reads element 0 of day_of_week and
		// Saturday (7) reads element 6.
		weekText.setText(mContext.getResources().getStringArray(
				R.array.day_of_week)[dayOfWeek - 1]);
		LunarInfo lunar = calDate.getLunarInfo();
		nonglitv.setText(new StringBuilder().append(lunar.getMonthname())
				.append("月").append(lunar.getDayname()));
		
		FestivalInfo festival = calDate.getFestivalInfo();
		// The first non-empty value of strNlFtv, strGlFtv and strJqFtv, checked in that order, is
		// shown. When all three are empty, holidaytv keeps its layout text.
		String strFestival = "";
		if (!TextUtils.isEmpty(festival.strNlFtv)) {
			strFestival = festival.strNlFtv;
		} else if (!TextUtils.isEmpty(festival.strGlFtv)) {
			strFestival = festival.strGlFtv;
		} else if (!TextUtils.isEmpty(festival.strJqFtv)) {
			strFestival = festival.strJqFtv;
		}
		if (!TextUtils.isEmpty(strFestival)) {
			holidaytv.setText(strFestival);
		}
		
		ArrayList<Schedule> lstSchedule = calDate.getLstSchedule();
		if (lstSchedule == null || lstSchedule.isEmpty()) {
			return view;
		}
		
		for(final Schedule schedule:lstSchedule) {
			View child = mInflater.inflate(R.layout.schcalitem, null);
			
			// The remind marker is hidden both for an empty remind string and for the literal
			// "[]".
			if (TextUtils.isEmpty(schedule.remind) || schedule.remind.equals("[]")) {
				child.findViewById(R.id.isremind).setVisibility(View.GONE);
			}
			else {
				child.findViewById(R.id.isremind).setVisibility(View.VISIBLE);				
			}
					
			TextView tvdetail = (TextView)child.findViewById(R.id.detailtv);
			TextView timetv = (TextView)child.findViewById(R.id.timetv);
			tvdetail.setText(schedule.name);				
			
			ImageView ivpoint = (ImageView)child.findViewById(R.id.ivpoint);
			ImageView ivpoint1 = (ImageView)child.findViewById(R.id.ivpoint1);
			
			// For isschremind schedules the second point image replaces the first. INVISIBLE keeps
			// the first image's space, so the text stays aligned.
			if(schedule.isschremind)
			{
				ivpoint1.setVisibility(View.VISIBLE);
				ivpoint.setVisibility(View.INVISIBLE);
			}
			
			// start and end are split at character 10. All-day events show the first ten
			// characters of start. Others show the rest from index 10, and timed events add "~"
			// and the end text cut the same way. A string shorter than 10 characters throws
			// StringIndexOutOfBoundsException.
			if (schedule.isfullday) { //为全天事件
				timetv.setText(schedule.start.substring(0, 10));					
			}
			else if (schedule.isschremind) { //为短信提醒
				timetv.setText(schedule.start.substring(10, schedule.start.length()));					
			}
			else {
				timetv.setText(new StringBuilder().append(schedule.start.substring(10, schedule.start.length())).append("~").append(						
						schedule.end.substring(10, schedule.end.length())));
			}
			contentrl.addView(child);
			
			// Each listener captures its own schedule and passes it to SchView under the
			// "SCHEDULE" extra.
			child.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SchView.class);		
					intent.putExtra("SCHEDULE", schedule);
					mContext.startActivity(intent);
				}
			});			
		}
		
		
		
		return view;
	}
	
	/**
	 * Returns the index of the first day for which isTheSameDay is true. With no match it returns
	 * 0, which looks the same as a match on the first row.
	 */
	public int getItemPosition(CalDateInfoEx calDate) {
		int i = 0;	
		for(CalDateInfoEx date : mLstCalDate) {
			if (date.isTheSameDay(calDate)) {
				return i;
			}
			i++;
		}
		return 0;
	}
}
