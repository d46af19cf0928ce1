/*
 * Lays out one month as a grid of seven-cell rows, each date cell showing the day number, a lunar
 * label or festival name, and a schedule count. transFormDateForShow copies the month's dates into
 * mCalDateInfos after leading null placeholders and pads the last row with nulls. getView draws
 * the nulls as blank views and the dates through a recycled ViewHolder. The selected day is a
 * static shared by every adapter instance. setSelectedAndTodayBg highlights that day, clamped to
 * the month's last day, or else marks today, and the position helpers search the same array.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfoEx;
import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.android.todo.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日带农历的月份日历GridView的适配器
 * 
 *      1.初始化数据 ArrayList<CalDateInfoEx> lstCalDateInfo;
 *      lstAdapter.setCalDataInfoList(lstCalDateInfo);
 *      lstAdapter.notifyDataSetChanged();
 */
public class CalendarGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public CalDateInfoEx[] mCalDateInfos;

	public Context mContext;
	public static final int NUM_DAY_IN_WEEK = 7;
	private static final int ITEM_TYPE_PLACE_HOLDER = 0;
	private static final int ITEM_TYPE_DATE = 1;
	private static int mSelectedDay = 1;

	private class ViewHolder {
		ImageView ivHoliday;
		TextView schCount;
		TextView tvDay;
		TextView tvNongLi;
		View vItem;
	}

	public CalendarGridViewAdapter(Context ctx) {
		super();
		this.mContext = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CalendarGridViewAdapter(Context ctx,
			ArrayList<CalDateInfoEx> lstCalDateInfo) {
		this(ctx);
		transFormDateForShow(lstCalDateInfo);
	}

	public void setCalDataInfoList(ArrayList<CalDateInfoEx> lstCalDateInfo) {
		transFormDateForShow(lstCalDateInfo);
	}
	
	/**
	 * Needs a non-empty list, since element 0 fixes the offset of the whole grid.
	 */
	private void transFormDateForShow(ArrayList<CalDateInfoEx> lstCalDateInfo) {
		int nDayOfWeek = CalendarInfo.getInstance().DayOfWeekFlag(
				lstCalDateInfo.get(0));
		// A flag of 1 gives 0 placeholders and a flag of 0 gives 6.
		int iFirstDay = (nDayOfWeek + (NUM_DAY_IN_WEEK - 1))
				% NUM_DAY_IN_WEEK; // 月初第一天之前的占位格数

		boolean bPreMonth = false;
		// Example: 31 dates with flag 3 give iFirstDay 2. Then 2+31=33 leaves remainder 5, so
		// there are 33/7+1=5 rows and 35 cells. Dates fill indices 2..32, and 0, 1, 33 and 34 stay
		// null.
		if ((iFirstDay + lstCalDateInfo.size()) % NUM_DAY_IN_WEEK > 0) {
			bPreMonth = true;
		}

		int iCount = (iFirstDay + lstCalDateInfo.size()) / NUM_DAY_IN_WEEK
				+ (bPreMonth ? 1 : 0);
		mCalDateInfos = new CalDateInfoEx[iCount * NUM_DAY_IN_WEEK];

		int iIndex = 0;// 当前复制源.
		for (int i = iFirstDay; i < lstCalDateInfo.size() + iFirstDay; i++) {
			mCalDateInfos[i] = lstCalDateInfo.get(iIndex++);
		}
	}

	@Override
	public int getCount() {
		// Stays 0 until a list has been set through the second constructor or setCalDataInfoList.
		return (mCalDateInfos == null ? 0 : mCalDateInfos.length);
	}

	@Override
	public CalDateInfoEx getItem(int position) {
		return mCalDateInfos[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Null cells are the padding placeholders. getViewTypeCount returns 2 to match, so a
		// recycled view only comes back for a cell of its own type, and the getTag cast in getView
		// finds a ViewHolder.
		return (mCalDateInfos[position] == null ? ITEM_TYPE_PLACE_HOLDER
				: ITEM_TYPE_DATE);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalDateInfoEx calDate = getItem(position);
		int itemType = getItemViewType(position);
		if (itemType == ITEM_TYPE_PLACE_HOLDER) {
			convertView = convertView == null ? new View(mContext) : convertView;
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.caleadaritemcon,
						parent, false);
				ViewHolder tag = new ViewHolder();
				tag.vItem = convertView;
				tag.tvDay = (TextView) convertView.findViewById(R.id.ItemnumberId);
				tag.tvNongLi = (TextView) convertView
						.findViewById(R.id.ItemNongliId);
				tag.ivHoliday = (ImageView) convertView
						.findViewById(R.id.ivHoliday);
				tag.schCount = (TextView)convertView.findViewById(R.id.ivHasSch);
				convertView.setTag(tag);
			}
			ViewHolder tag = (ViewHolder) convertView.getTag();
			if (calDate.getLstSchedule() != null
					&& !calDate.getLstSchedule().isEmpty()) {
					tag.schCount.setVisibility(View.VISIBLE);
					tag.schCount.setBackgroundResource(R.drawable.todo_sch_hassch1);
			}
			
			int nWeekFlag = CalendarInfo.getInstance().DayOfWeekFlag(calDate);
			if (nWeekFlag == 0 || nWeekFlag == 6) {
				tag.tvDay.setTextColor(-1011166);
			} else {
				tag.tvDay.setTextColor(mContext.getResources().getColor(
						R.color.NormalColor));
			}
			tag.tvDay.setText(Integer.toString(calDate.day));
			
			// Visibilities and backgrounds are reset here because convertView may be a recycled
			// cell still showing another date's state.
			tag.tvDay.setVisibility(View.VISIBLE);
			tag.tvNongLi.setVisibility(View.INVISIBLE);
			tag.ivHoliday.setVisibility(View.INVISIBLE);
			tag.schCount.setVisibility(View.INVISIBLE);
			tag.schCount.setBackgroundResource(R.drawable.todo_sch_hassch);
			if (calDate.getSchCount() > 0) {
				tag.schCount.setVisibility(View.VISIBLE);
				tag.schCount.setText(String.valueOf(calDate.getSchCount()));
			}
			tag.tvNongLi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_none_task);
			tag.tvNongLi.setTextColor(calDate.getRect());
			convertView.setClickable(false);

			// Label order: strNlFtv first, then strGlFtv (colored only when
			// GetHighPriorityFestival returns one), then strJqFtv, and otherwise the name from
			// ifReplaceLunarDayWithMonth.
			FestivalInfo festivalInfo = calDate.getFestivalInfo();
			tag.tvNongLi.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(festivalInfo.strNlFtv)) {
				tag.tvNongLi.setText(festivalInfo.strNlFtv);
				tag.tvNongLi.setTextColor(mContext.getResources().getColor(
						R.color.Nongli2Color));
			} else if (!TextUtils.isEmpty(festivalInfo.strGlFtv)) {
				if (CalendarInfo.getInstance().GetHighPriorityFestival(calDate) != null) {
					tag.tvNongLi.setTextColor(mContext.getResources().getColor(
							R.color.Nongli2Color));
				}
				tag.tvNongLi.setText(festivalInfo.strGlFtv);
			} else if (!TextUtils.isEmpty(festivalInfo.strJqFtv)) {
				tag.tvNongLi.setText(festivalInfo.strJqFtv);
				tag.tvNongLi.setTextColor(mContext.getResources().getColor(
						R.color.JieqiColor));
			} else {
				String showedDayName = ifReplaceLunarDayWithMonth(calDate
						.getLunarInfo());
				tag.tvNongLi.setText(showedDayName);
				tag.tvNongLi.setTextColor(mContext.getResources().getColor(
						R.color.NongliColor));
			}

			// Runs last so the selected-day styling overrides the text colors set above.
			setSelectedAndTodayBg(convertView, calDate);

		}

		return convertView;
	}

	/**
	 * On "初一" the month name plus "月" is shown instead, prefixed by "闰" when isLeepMonth is set.
	 * Any other day shows getDayname().
	 */
	private String ifReplaceLunarDayWithMonth(LunarInfo lunarInfo) {
		String showedDayName = lunarInfo.dayname.equals("初一") ? (lunarInfo.isLeepMonth ? "闰"+lunarInfo.getMonthname()+"月" : lunarInfo.getMonthname()+"月")
				: lunarInfo.getDayname();
		return showedDayName;
	}

	public void setSelectedAndTodayBg(View v,CalDateInfoEx calDate) {
		Calendar currentDate = Calendar.getInstance();
		// mSelectedDay is static, so a selection carries across months and adapters. With the
		// clamp, a selected 31 in a 30-day month highlights day 30. The scan runs on every getView
		// call.
		int selectionDay = mSelectedDay;
		// Clamps the selected day to the last day shown.
		int lastDay = 0;
		for (CalDateInfoEx info : mCalDateInfos) {
			if (info != null && info.getDay() > lastDay) {
				lastDay = info.getDay();
			}
		}
		if(selectionDay > lastDay) {
			selectionDay = lastDay;
		}		
		// The selected cell wins over today. It gets the selected background and white text, and a
		// visible badge switches drawable. Calendar.MONTH is zero-based, hence the +1 against
		// getMonth.
		if(selectionDay == calDate.getDay()) {
			v.setBackgroundResource(R.drawable.todo_schcaltoday);
			TextView tv = (TextView) v.findViewById(R.id.ItemnumberId);
			tv.setTextColor(Color.WHITE);
			tv = (TextView) v.findViewById(R.id.ItemNongliId);
			tv.setTextColor(Color.WHITE);
			tv = (TextView) v.findViewById(R.id.ivHasSch);
			if(tv.getVisibility() == View.VISIBLE){
				tv.setBackgroundResource(R.drawable.todo_sch_hassch1);
			}
		} else if (currentDate.get(Calendar.YEAR) == calDate.getYear()
				&& ((currentDate.get(Calendar.MONTH) + 1) == calDate.getMonth())
				&& currentDate.get(Calendar.DAY_OF_MONTH) == calDate.getDay()) {
			v.setBackgroundResource(R.drawable.todo_schcaltitleback);
		} else {
			v.setBackgroundColor(Color.WHITE);
		}
	}
	
	public static void setSelectionDay(int day) {
		mSelectedDay = day;
	}
	
	public static int getSelectionDay() {
		return mSelectedDay;
	}

	/**
	 * Returns the index of the cell on the same day as calDate, or -1 when the loop runs off the
	 * end without a match.
	 */
	public int getItemPosition(CalDateInfoEx calDate) {
		int selectedPos = 0;
		for (CalDateInfoEx calDateEx : mCalDateInfos) {
			if (calDateEx != null && calDateEx.isTheSameDay(calDate)) {
				break;
			}
			selectedPos++;
		}
		return selectedPos >= mCalDateInfos.length ? -1 : selectedPos;
	}

	/**
	 * Finds the cell whose day equals mSelectedDay. If none matches, it falls back to the last
	 * index, which may be a padding placeholder.
	 */
	public int getSelectionDayPosition() {
		int selectedPos = 0;
		for (CalDateInfoEx calDateEx : mCalDateInfos) {
			if (calDateEx != null && calDateEx.getDay() == mSelectedDay) {
				break;
			}
			selectedPos++;
		}
		return selectedPos >= mCalDateInfos.length ? (mCalDateInfos.length - 1) : selectedPos;
	}

	/**
	 * Counts seven-cell rows, rounding up: 35 cells give 5 and 36 would give 6.
	 * transFormDateForShow sizes the array to whole rows, so mod is 0 once a list is set.
	 */
	public int getColumnNum() {
		int mod = this.getCount() % NUM_DAY_IN_WEEK;
		int result = mod > 0 ? ((this.getCount() / NUM_DAY_IN_WEEK) + 1)
				: (this.getCount() / NUM_DAY_IN_WEEK);
		return result;
	}

}
