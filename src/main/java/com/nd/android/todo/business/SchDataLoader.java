/*
 * Loads schedule entries from the database layer and turns them into flat display lists for a
 * month, a single day, a week, a search or the bound-user list. Each instance loader fetches plain
 * rows and repeating rows, expands every repeating row into concrete dated copies with
 * translateTOSch, then walks the target days and emits a Title header followed by cloned Schedule
 * entries stamped with titleDate. The finished list goes to the ILoadDataResponse callback with a
 * numeric code per view, and the shared fields total and isAllLoading are updated along the way.
 * The static helpers reuse the same expansion but fill a caller's list or return a count instead
 * of calling back.
 */
package com.nd.android.todo.business;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Search;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;

import java.util.ArrayList;

/**
 * 
 * 说明：日程加载类<BR>
 * 功能：负责日程分天模式加载处理
 */
public class SchDataLoader 
{
	/**
	 * Not read or written by any method shown here.
	 */
	int current = 0;
	/**
	 * Overwritten by each loader with the number of entries it gathered, before headers are added;
	 * in the week loaders it is set before duplicates are removed, so it can be larger than the
	 * number of entries shown.
	 */
	int total = 1;
	/**
	 * Receives every finished list through onLoadDataComplete; the constructor stores it and
	 * nothing checks it for null, so a null response makes every instance loader throw after its
	 * work is done.
	 */
	ILoadDataResponse responseInterface;
    /**
     * Returned by isLoading; no method here sets it to true.
     */
    private boolean isSimpleLoading = false;
    /**
     * Each instance loader sets it to false after calling back; no method here sets it to true.
     */
    private boolean isAllLoading = false;
	
    /**
     * 构造函数
     * @param response 回调接口
     */
	public SchDataLoader(ILoadDataResponse response) 
	{
		this.responseInterface = response;
	}
	
	/**
	 * 
	 * 说明：是否正在加载中
	 * @return true:正在加载中 false:不在加载中
	 */
    public boolean isLoading() 
    {
        // Reports isSimpleLoading only, not isAllLoading.
        return isSimpleLoading;
    }
    
    /** 
     * 说明：月数据加载
     * @param date 年月
     * @param al 存放加载结果的日程列表
     */
    public static void loadAllNextForlistHasValue(String date, final ArrayList<Schedule> al) 
    {
        /**
         * 从数据库中查询到的所有重复日程
         */
        final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();
        // date is a month string in the form yyyy-MM; both the schedule table and the reminder
        // table are queried into the same lists, so al ends up holding plain rows from both
        // sources.
        try
        {
            
            OperSchedule.selectSch(al, date);
            // Repeating rows go into al_repeat rather than al because they carry a pattern, not a
            // date, and must be expanded per month first.
            OperSchedule.selectRepeatSch(al_repeat, date);
            OperSchremind.selectSch(al,date);  
            OperSchremind.selectRepeatSch(al_repeat,date);
            
            // Each repeating row is expanded into its concrete occurrences within the month, and
            // these are appended after the plain rows; nothing is sorted or de-duplicated here.
            for(Schedule sch:al_repeat)
            {
                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                translateTOSch(al_tmp, sch, date);
                al.addAll(al_tmp);
            }

            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	/**
	 * 
	 * 说明：加载所有
	 * @param date 加载的目标日期
	 * @return 0
	 */  
    public int loadAllNext(String date) 
    {
        /**
         * 需要加天的list
         */
        final ArrayList<Object> schList = new ArrayList<Object>();
        /**
         * 从数据库中查询到的所有日程
         */
        final ArrayList<Schedule> al = new ArrayList<Schedule>();
        /**
         * 从数据库中查询到的所有重复日程
         */
        final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();
        try
        {
            // Unlike loadAllNextForlistHasValue, only the schedule table is read here, not the
            // reminder table.
            OperSchedule.selectSch(al, date);
            OperSchedule.selectRepeatSch(al_repeat, date);
            for(Schedule sch:al_repeat)
            {
                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                translateTOSch(al_tmp, sch, date);
                al.addAll(al_tmp);
            }
            
            // Counts plain rows plus expanded occurrences, one per item, even though a multi-day
            // item later appears once under each day it covers.
            total = al.size();
            int days = DateTimeFun.getDaysOfMonth(date);
            // Days run from the last day of the month down to the first, so the list is ordered
            // newest day first.
            for (int i = days; i > 0; i--) 
            {
                // Pads single-digit days so the string matches the yyyy-MM-dd pattern; day 5
                // becomes "05" and is appended to the month with a dash.
                String i_str=String.valueOf(i);
                if (i < 10)
                {
                    i_str = "0" + i_str;
                }
                String date_str = date + "-" + i_str;
                // Each day and each schedule boundary is parsed with the same date-only pattern,
                // and their millisecond values are compared.
                long times = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                        date_str).getTime();
                // Tracks whether this day still needs its header, so a day with no matching
                // schedule gets no header and a day with several gets only one.
                boolean isTitle = true;
                for (Schedule sch : al) {
                    // The try sits per schedule, so a row whose start or end fails to parse is
                    // skipped with a stack trace while the other rows and days continue.
                    try {
                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                sch.start).getTime();
                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                sch.end).getTime();
                        // A schedule covers the day when the day falls between its start and end
                        // inclusive, so a schedule spanning three days is listed under each of
                        // those three days.
                        if (times <= end && times >= start) {
                            if (isTitle) {
                                Title title = new Title();
                                title.name = date_str;
                                title.mark = DateTimeFun
                                        .getWeekday_other(date_str);
                                schList.add(title);
                                isTitle = false;
                            }
                        }
                        // The entry is cloned rather than added directly because the same schedule
                        // can appear under several days, and each copy needs its own titleDate.
                        if (times <= end && times >= start) {
                            Schedule sch_tmp = new Schedule();
                            sch.CloneTo(sch_tmp);
                            sch_tmp.titleDate = date_str;
                            schList.add(sch_tmp);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
 
        
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // The callback runs even after an exception in the outer try, carrying whatever was built
        // up to that point; 279 identifies the month view.
        responseInterface.onLoadDataComplete(schList, 279);
        isAllLoading=false;
        // The return value is fixed and carries no status.
        return 0;
    }
    /**
     * 说明：加载所有根据项目筛选
     * @param date 加载的目标日期
     * @param proid 项目id
     * @return 0
     */
    public int loadAllNextByProject(String date,String proid)  
    {      
        /**
         * 需要加天的list
         */
        final ArrayList<Object> schList = new ArrayList<Object>();
        /**
         * 从数据库中查询到的所有日程
         */
        final ArrayList<Schedule> al = new ArrayList<Schedule>();
        /**
         * 从数据库中查询到的所有重复日程
         */
        final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();
        try
        {
            // Same flow as loadAllNext, except both queries are narrowed to the given project id.
            OperSchedule.selectSchByProject(al, date,proid);
            OperSchedule.selectRepeatSchByProject(al_repeat, date, proid);
            for(Schedule sch:al_repeat)
            {
                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                translateTOSch(al_tmp, sch, date);
                al.addAll(al_tmp);
            }
            
            // As in loadAllNext, this counts each row or occurrence once, not once per day it
            // spans.
            total = al.size();
            int days = DateTimeFun.getDaysOfMonth(date);
            // Walks the month's days in descending order, as in the unfiltered month loader.
            for (int i = days; i > 0; i--) 
            {
                String i_str=String.valueOf(i);
                if (i < 10)
                {
                    i_str = "0" + i_str;
                }
                String date_str = date + "-" + i_str;
                long times = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                        date_str).getTime();
                boolean isTitle = true;
                for (Schedule sch : al) {
                    try {
                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                sch.start).getTime();
                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                sch.end).getTime();
                        // Inclusive start/end test; the first match on a day adds the header
                        // before any entry.
                        if (times <= end && times >= start) {
                            if (isTitle) {
                                Title title = new Title();
                                title.name = date_str;
                                title.mark = DateTimeFun
                                        .getWeekday_other(date_str);
                                schList.add(title);
                                isTitle = false;
                            }
                        }
                        if (times <= end && times >= start) {
                            Schedule sch_tmp = new Schedule();
                            sch.CloneTo(sch_tmp);
                            sch_tmp.titleDate = date_str;
                            schList.add(sch_tmp);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
 
        
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // Sends the list under the same code as the unfiltered month view, so the receiver cannot
        // tell the two apart by code.
        responseInterface.onLoadDataComplete(schList, 279);
        isAllLoading=false;
        return 0;
    }
    
    
	/** 
	 * 说明：根据日期加载日程
	 * @param day 所要加载日程的天
	 * @return 1
	 */
	public int loadTodaySch(String day) 
	{
				/**
				 * 天日程集合(包含天，日程，和重复日程)
				 */
        ArrayList<Schedule> al = new ArrayList<Schedule>();// 天或月日程集合
        ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();// 天或月日程重复集合
		final ArrayList<Object> schList = new ArrayList<Object>();
        // Takes the first seven characters as the month; this runs outside the try, so a day
        // string shorter than seven characters throws out of the method before any callback.
        String date = day.substring(0, 7);
        
		try 
		{
            // Fills al_repeat with the day's candidate rows, both plain and repeating, despite the
            // list's name.
            OperSchedule.selectTodaySchForStartAsc(al_repeat, date, day);
            long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", day).getTime();
            for (Schedule sch : al_repeat) {
                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                // A row with repeat_type 0 is a one-off and is kept as is; any other type is
                // expanded over the whole month and only occurrences covering this day survive.
                if (sch.repeat_type != 0) {
                    translateTOSch(al_tmp, sch, date);
                    for (Schedule tmp : al_tmp) {
                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                tmp.start).getTime();
                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                tmp.end).getTime();
                        // Keeps an occurrence only if the day lies inside its start and end; for a
                        // weekly row the expansion may yield several dates in the month but at
                        // most the ones touching this day pass.
                        if (times <= end && times >= start) {
                            al.add(tmp);
                        }
                    }

                } else {
                    // Plain rows are added without the date check, relying on the query to have
                    // chosen rows for this day.
                    al.add(sch);
                }
            }
            // Set before the header is added, so it counts schedules only.
            total = al.size();
			// Only a non-empty day gets a header; an empty day sends an empty list.
			if (al.size() != 0) 
			{
				Title title = new Title();
				title.name = day;
				title.mark = DateTimeFun.getWeekday_other(day);
				schList.add(title);
			}
			// Each entry is cloned and stamped with the day so the list holds copies, not the rows
			// returned by the query.
			for (Schedule sch : al) 
			{
				try 
				{
					Schedule sch_tmp = new Schedule();
					sch.CloneTo(sch_tmp);
					sch_tmp.titleDate = day;
                    schList.add(sch_tmp);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		// 292 identifies the day view; the list goes out even if the query failed part way.
		responseInterface.onLoadDataComplete(schList, 292);
		isAllLoading = false;
		return 1;
	}
    /** 
     * 说明：根据日期和项目加载日程
     * @param day 所要加载日程的天
     * @param proid 项目id
     * @return 1
     */
    public int loadTodaySchByProject(String day,String proid) 
    {    
                /**
                 * 天日程集合(包含天，日程，和重复日程)
                 */
        ArrayList<Schedule> al = new ArrayList<Schedule>();// 天或月日程集合
        ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();// 天或月日程重复集合
        final ArrayList<Object> schList = new ArrayList<Object>();
        // The month prefix drives the repeat expansion, which always covers the whole month
        // containing the day.
        String date = day.substring(0, 7);
        
        try 
        {
            // Same as loadTodaySch, with the query limited to the given project id.
            OperSchedule.selectTodaySchForStartAscByProject(al_repeat, date, day, proid);
            long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", day).getTime();
            for (Schedule sch : al_repeat) {
                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                if (sch.repeat_type != 0) {
                    translateTOSch(al_tmp, sch, date);
                    for (Schedule tmp : al_tmp) {
                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                tmp.start).getTime();
                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                tmp.end).getTime();
                        if (times <= end && times >= start) {
                            al.add(tmp);
                        }
                    }

                } else {
                    al.add(sch);
                }
            }
            // Counts surviving schedules for this day before the header is added.
            total = al.size();
            if (al.size() != 0) 
            {
                Title title = new Title();
                title.name = day;
                title.mark = DateTimeFun.getWeekday_other(day);
                schList.add(title);
            }
            for (Schedule sch : al) 
            {
                try 
                {
                    Schedule sch_tmp = new Schedule();
                    sch.CloneTo(sch_tmp);
                    sch_tmp.titleDate = day;
                    schList.add(sch_tmp);
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e1) 
        {
            e1.printStackTrace();
        }
        // Uses the same day-view code as the unfiltered day loader.
        responseInterface.onLoadDataComplete(schList, 292);
        isAllLoading = false;
        return 1;
    }
    
	/**
	 * 桌面今日行程
	 * @param day
	 * @param schlist 
	 */
	public void loadTodayForWidget(String day, ArrayList<Schedule> schlist) 
	{
		/**天日程集合(包含天，日程，和重复日程)*/
        final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();// 天或月日程重复集合
		// Fills the caller's list directly and sends no callback, so total and isAllLoading are
		// left untouched.
		String date =  day.substring(0, 7);
		try
		{
            // Candidate rows for the day; repeating ones are expanded below.
            OperSchedule.selectTodaySchForStartAsc(al_repeat, date, day);
            long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", day).getTime();
            for(Schedule sch:al_repeat)
            {
                ArrayList<Schedule> al_tmp_tmp = new ArrayList<Schedule>();
                // Repeating rows go through month expansion and the day filter; plain rows are
                // appended unchanged.
                if(sch.repeat_type!=0)
                {
                    translateTOSch(al_tmp_tmp,sch,date);
                    for(Schedule tmp:al_tmp_tmp)
                    {
                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp.start).getTime();
                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp.end).getTime();
                        if(times<=end&&times>=start)
                        {
                            // Appends the expanded copy itself, with no titleDate set, unlike the
                            // callback loaders that clone and stamp each entry.
                            schlist.add(tmp);
                        }
                    }

                }
                else
                {
                    schlist.add(sch);
                }
            }
            
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 日历今日行程
	 * @param day
	 * @param schlist 
	 */
	public static void loadTodayForCalendar(String day, ArrayList<Object> schlist) 
	{
        /**天日程集合(包含天，日程，和重复日程)*/
        final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();// 天或月日程重复集合
		// Static, so it can be used without a callback; the caller's list receives a Title then a
		// Schedule for every match.
		String date =  day.substring(0, 7);
		try
		{
            OperSchedule.selectTodaySchForStartAsc(al_repeat, date, day);
            long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", day).getTime();
            for (Schedule sch : al_repeat) {
                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                if (sch.repeat_type != 0) {
                    translateTOSch(al_tmp, sch, date);
                    for (Schedule tmp : al_tmp) {
                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                tmp.start).getTime();
                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                                tmp.end).getTime();
                        // Each surviving occurrence is preceded by its own header whose name is
                        // the occurrence's full start string, so headers are per entry, not per
                        // day.
                        if (times <= end && times >= start) {
                            Title title = new Title();
                            title.name = tmp.start;
                            schlist.add(title);
                            schlist.add(tmp);
                        }
                    }

                } else {
                    // Plain rows get the same header-then-entry pair, named by the row's start
                    // string.
                    Title title = new Title();
                    title.name = sch.start;
                    schlist.add(title);
                    schlist.add(sch);
                }
            }
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * 说明：根据日期加载本周的日程
	 * @param day 所要加载的日程的天
	 * @return 2
	 */
	public int loadToWeekSch(String day) 
	{
		/**
		 * 天日程集合(包含天，日程，和重复日程)
		 */
		final ArrayList<Schedule> al = new ArrayList<Schedule>();// 天或月日程集合
		final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();// 天或月日程重复集合
		final ArrayList<Object> schList = new ArrayList<Object>();

		// The month of the requested day; when the week spans two months this is one side and next
		// becomes the other.
		String date = day.substring(0, 7);
		try 
		{

			// weekday holds the week's dates as yyyy-MM-dd strings; the code reads the first and
			// last entries as the week's bounds.
			String[] weekday = DateTimeFun.getWeekDayForAll(day);
			String next;
			// Compares the month field of the first and last day to detect a week that crosses a
			// month boundary.
			if (!weekday[weekday.length - 1].split("-")[1].equals(weekday[0]
					.split("-")[1])) {
				// 存在跨月
				if (date.split("-")[1].equals(weekday[weekday.length - 1]
						.split("-")[1])) {
					// If the requested day's month equals the week's last month, the other month
					// is the one before; for a week starting late in one month and ending early in
					// the next, asking from the later month sets next to the earlier month.
					next = DateTimeFun.getFmtDate("yyyy-MM", DateTimeFun
							.getDateIncMonth(DateTimeFun.getDateFromStr(
									"yyyy-MM", date), -1));
				} else {
					// Otherwise the requested day is in the earlier month and next is the
					// following month.
					next = DateTimeFun.getFmtDate("yyyy-MM", DateTimeFun
							.getDateIncMonth(DateTimeFun.getDateFromStr(
									"yyyy-MM", date), 1));
				}
				// Plain rows are fetched by the week's date range, which spans both months.
				OperSchedule.selectWeekSch(al, weekday[0],
						weekday[weekday.length - 1]);
				// Repeating rows found for the other month are expanded in both months, since an
				// occurrence of the week may fall on either side.
				OperSchedule.selectRepeatSch(al_repeat, next);
				for (Schedule sch : al_repeat) {
					ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
					translateTOSch(al_tmp, sch, date);
					al.addAll(al_tmp);
					al_tmp.clear();
					translateTOSch(al_tmp, sch, next);
					al.addAll(al_tmp);
				}
				al_repeat.clear();
				// The list is cleared and refilled with the requested month's repeating rows,
				// which may overlap the rows already expanded.
				OperSchedule.selectRepeatSch(al_repeat, date);
				ArrayList<Schedule> tmp_repeat = new ArrayList<Schedule>();
				tmp_repeat.addAll(al_repeat);
				// A repeating row whose id already appears in al, whether from the week query or
				// an earlier expansion, is dropped so it is not expanded a second time.
				for (Schedule sch : al_repeat) {
					boolean issame = false;
					for (Schedule sch_al : al) {
						if (sch.id.equals(sch_al.id)) {
							issame = true;
							break;
						}
					}
					if (issame) {
						// Removes from the copy, not from al_repeat, because removing from the
						// list being iterated would throw a concurrent modification error.
						tmp_repeat.remove(sch);
					}
				}

				// The remaining repeating rows are expanded in both months like the first group.
				for (Schedule sch : tmp_repeat) {
					ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
					translateTOSch(al_tmp, sch, date);
					al.addAll(al_tmp);
					al_tmp.clear();
					translateTOSch(al_tmp, sch, next);
					al.addAll(al_tmp);
				}
			} else {
				// Week inside one month: plain rows by date range, and repeating rows expanded
				// once for the single month.
				OperSchedule.selectWeekSch(al, weekday[0],
						weekday[weekday.length - 1]);
				OperSchedule.selectRepeatSch(al_repeat, date);
				for (Schedule sch : al_repeat) {
					ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
					translateTOSch(al_tmp, sch, date);
					al.addAll(al_tmp);
				}
			}

			// Taken before duplicate removal, so it may exceed the number of distinct entries
			// listed.
			total = al.size();

			ArrayList<Schedule> tmpal = new ArrayList<Schedule>();
			tmpal.addAll(al);
			// Removes later duplicates of each entry using Schedule.equals; j runs downward so a
			// removal never shifts an index still to be checked for the current i.
			for (int i = 0; i < al.size() - 1; i++) {
				for (int j = al.size() - 1; j > i; j--) {
					if (al.get(j).equals(al.get(i))) {
						al.remove(j);
					}
				}
			}
			// Days go in week order from the first entry of weekday, unlike the month view which
			// runs backward.
			for (int i = 0; i < weekday.length; i++) {
				String date_str = weekday[i];
				long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", date_str)
						.getTime();
				boolean isTitle = true;
				for (Schedule sch : al) {
					long start = DateTimeFun.getDateFromStr("yyyy-MM-dd",
							sch.start).getTime();
					long end = DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.end)
							.getTime();
					// Inclusive range test with a header added on a day's first match, as in the
					// month view.
					if (times <= end && times >= start) {
						if (isTitle) {
							Title title = new Title();
							title.name = date_str;
							title.mark = DateTimeFun
									.getWeekday_other(date_str);
							schList.add(title);
							isTitle = false;
						}
					}
					if (times <= end && times >= start) {
						Schedule sch_tmp = new Schedule();
						sch.CloneTo(sch_tmp);
						sch_tmp.titleDate = date_str;
						schList.add(sch_tmp);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 293 identifies the week view; the list is sent even after an exception.
		responseInterface.onLoadDataComplete(schList, 293);
		isAllLoading = false;
		return 2;
	}
    /** 
     * 说明：根据日期和项目加载本周的日程
     * @param day 所要加载的日程的天
     * @param proid 项目id
     * @return 2
     */
    public int loadToWeekSchByProject(String day,String proid) 
    {
        /**
         * 天日程集合(包含天，日程，和重复日程)
         */
        final ArrayList<Schedule> al = new ArrayList<Schedule>();// 天或月日程集合
        final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();// 天或月日程重复集合
        final ArrayList<Object> schList = new ArrayList<Object>();

        // As in loadToWeekSch, taken outside the try, so a short day string throws before any
        // callback.
        String date = day.substring(0, 7);
        try 
        {

            String[] weekday = DateTimeFun.getWeekDayForAll(day);
            String next;
            // Detects a week that crosses a month boundary by comparing month fields of the first
            // and last day.
            if (!weekday[weekday.length - 1].split("-")[1].equals(weekday[0]
                    .split("-")[1])) {
                // 存在跨月
                if (date.split("-")[1].equals(weekday[weekday.length - 1]
                        .split("-")[1])) {
                    next = DateTimeFun.getFmtDate("yyyy-MM", DateTimeFun
                            .getDateIncMonth(DateTimeFun.getDateFromStr(
                                    "yyyy-MM", date), -1));
                } else {
                    next = DateTimeFun.getFmtDate("yyyy-MM", DateTimeFun
                            .getDateIncMonth(DateTimeFun.getDateFromStr(
                                    "yyyy-MM", date), 1));
                }
                // Plain rows for the week range, narrowed to the project id.
                OperSchedule.selectWeekSchByProject(al, weekday[0],
                        weekday[weekday.length - 1],proid);
                OperSchedule.selectRepeatSchByProject(al_repeat, next,proid);
                for (Schedule sch : al_repeat) {
                    ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                    translateTOSch(al_tmp, sch, date);
                    al.addAll(al_tmp);
                    al_tmp.clear();
                    translateTOSch(al_tmp, sch, next);
                    al.addAll(al_tmp);
                }
                al_repeat.clear();
                // Repeating project rows for the requested month; those whose id already appears
                // in al are skipped below.
                OperSchedule.selectRepeatSchByProject(al_repeat, date,proid);
                ArrayList<Schedule> tmp_repeat = new ArrayList<Schedule>();
                tmp_repeat.addAll(al_repeat);
                for (Schedule sch : al_repeat) {
                    boolean issame = false;
                    for (Schedule sch_al : al) {
                        if (sch.id.equals(sch_al.id)) {
                            issame = true;
                            break;
                        }
                    }
                    if (issame) {
                        tmp_repeat.remove(sch);
                    }
                }

                for (Schedule sch : tmp_repeat) {
                    ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                    translateTOSch(al_tmp, sch, date);
                    al.addAll(al_tmp);
                    al_tmp.clear();
                    translateTOSch(al_tmp, sch, next);
                    al.addAll(al_tmp);
                }
            } else {
                OperSchedule.selectWeekSchByProject(al, weekday[0],
                        weekday[weekday.length - 1],proid);
                OperSchedule.selectRepeatSchByProject(al_repeat, date,proid);
                for (Schedule sch : al_repeat) {
                    ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                    translateTOSch(al_tmp, sch, date);
                    al.addAll(al_tmp);
                }
            }

            // Counted before duplicates are removed.
            total = al.size();

            ArrayList<Schedule> tmpal = new ArrayList<Schedule>();
            tmpal.addAll(al);
            // Same backward inner loop as the unfiltered week loader, keeping the first copy of
            // each equal entry.
            for (int i = 0; i < al.size() - 1; i++) {
                for (int j = al.size() - 1; j > i; j--) {
                    if (al.get(j).equals(al.get(i))) {
                        al.remove(j);
                    }
                }
            }
            for (int i = 0; i < weekday.length; i++) {
                String date_str = weekday[i];
                long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", date_str)
                        .getTime();
                boolean isTitle = true;
                for (Schedule sch : al) {
                    long start = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                            sch.start).getTime();
                    long end = DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.end)
                            .getTime();
                    if (times <= end && times >= start) {
                        if (isTitle) {
                            Title title = new Title();
                            title.name = date_str;
                            title.mark = DateTimeFun
                                    .getWeekday_other(date_str);
                            schList.add(title);
                            isTitle = false;
                        }
                    }
                    if (times <= end && times >= start) {
                        Schedule sch_tmp = new Schedule();
                        sch.CloneTo(sch_tmp);
                        sch_tmp.titleDate = date_str;
                        schList.add(sch_tmp);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sends the week list under the same code as the unfiltered week view.
        responseInterface.onLoadDataComplete(schList, 293);
        isAllLoading = false;
        return 2;
    }
	

	/**
	 * 
	 * 说明：加载搜索结果
	 * 
	 * @param search
	 *            条件
	 */
	public void loadSearchInfo(Search search) {
		final ArrayList<Task> task_al = new ArrayList<Task>();
		final ArrayList<Schedule> sch_al = new ArrayList<Schedule>();
		final ArrayList<Object> searchList = new ArrayList<Object>();
		try {
			// Counts finished tasks and schedules together while the list is built; the count is
			// not passed on.
			int finish = 0;
			if (search.isTask) 
			{
				// Tasks and schedules are queried only when the matching flag on search is set;
				// schedules come from both the schedule and reminder tables.
				OperTask.getInstance().selectTaskBySearch(search, task_al);
			}
			if (search.isSch) 
			{
				OperSchedule.selectSchBySearch(search, sch_al);
				OperSchremind.selectSchBySearch(search, sch_al);

			}
			// Counts results before the section headers are added.
			total = task_al.size() + sch_al.size();
			// A section header is added whenever its flag is set, so a search with no task hits
			// still shows an empty "任务" section.
			if (search.isTask) {
				Title title = new Title();
				title.name = "任务";
				searchList.add(title);
				for (Task task : task_al) {
					if (task.status == Const.STATUS.FINISH) {
						finish++;
					}
					searchList.add(task);
				}
			}
			// The schedule section follows the task section, with entries added in query order and
			// not cloned.
			if (search.isSch) {
				
				Title title = new Title();
				title.name = "日程";
				searchList.add(title);
				for (Schedule sch : sch_al) {
					if (sch.status == Const.STATUS.FINISH) {
						finish++;
					}
					searchList.add(sch);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 280 identifies the search results; the list is sent even if a query threw.
		responseInterface.onLoadDataComplete(searchList, 280);
		isAllLoading = false;
	}
	
	
	   /**
     * 说明：组织关系获取
     */
    public void loadOrgInfo() 
    {
        /**绑定用户信息*/
        final ArrayList<BindUser> pro_al = new ArrayList<BindUser>();
        final ArrayList<BindUser> pro_al_tmp = new ArrayList<BindUser>();
        final ArrayList<Object> searchList = new ArrayList<Object>();
        
        try 
        {
            // All bound users are loaded, then reduced to one entry per pair of oap_id and unitid.
            OperOap.selectBindUser(pro_al);
            pro_al_tmp.addAll(pro_al);
            // Each user is compared against everything kept so far; the first user of each pair is
            // kept and later ones are dropped, at a cost that grows with the square of the list
            // size.
            for(BindUser sch:pro_al)
            {
                boolean flag = false;
                for(Object obj:searchList)
                {
                    BindUser tmp = (BindUser) obj;
                    // Both ids must match; a null oap_id on a user being checked would throw and
                    // end the loop, leaving the list as built so far.
                    if(sch.oap_id.equals(tmp.oap_id)&&sch.unitid.equals(tmp.unitid))
                    {
                        flag = true;
                    }
                }
                if(!flag)
                {
                    searchList.add(sch);
                }
            }

        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
       
        // 290 identifies the bound-user list.
        responseInterface.onLoadDataComplete(searchList, 290);
        isAllLoading = false;
    }

	/**
	 * 
	 * 说明：按周期时间平铺日程
	 * 
	 * @param schlist
	 *            平铺日程列表
	 * @param sch
	 *            平铺日程
	 * @param date
	 *            查询日期
	 */
	public static void translateTOSch(final ArrayList<Schedule> schlist,
			final Schedule sch, String date) {
		// date is a month string; total_end is its number of days, the upper bound of every day
		// loop below.
		int total_end = DateTimeFun.getDaysOfMonth(date);

		int repeat_day = 0;
		int repeat_week = 0;
		// Runs for every repeat type and outside the per-type try blocks, so a null or short
		// repeat_end throws out to the caller.
		String end = sch.repeat_end.substring(0, 10);
		// The same interval serves as day step and week step; each branch reads the one that fits
		// its type.
		repeat_day = sch.interval;
		repeat_week = sch.interval;
		// Type 1 repeats every interval days; output is built from the last day of the month
		// backward.
		if (sch.repeat_type == 1)// 天
		{
			try {
				int com_int = 0;
				String tmp_repeat = DateTimeFun.getDayForAnDay(sch.start);
				// com_int starts from the value returned by comparing the month's last day with
				// tmp_repeat, minus one, and drops by one for each day the loop moves back, so it
				// stays tied to the day i.
				com_int = (DateTimeFun.dateCompareValue(
						null,
						DateTimeFun.getEndOfTheMonth(DateTimeFun
								.getDateFromStr("yyyy-MM-dd", date + "-01")),
						null,
						DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp_repeat))) - 1;
				// Walks the days of the month from last to first.
				for (int i = total_end; i > 0; i--) {
					// When com_int divides evenly by the interval the remainder is zero and j
					// equals i; with interval 2 and com_int 4 on day 30, day 30 is emitted, 29 is
					// skipped with com_int 3, and day 28 is emitted with com_int 2.
					int j = i - com_int % repeat_day;
					// An interval of zero makes the remainder throw an ArithmeticException, which
					// the catch below prints, so nothing is added.
					if (j > 0 && (com_int % repeat_day == 0 || repeat_day == 1)) {
						// Once this comparison holds for a day, the whole method returns, so no
						// earlier day of the month is visited.
						if (DateTimeFun.compareDate_str(tmp_repeat, date + "-"
								+ DateTimeFun.intToDate(j), "yyyy-MM-dd")) {

							return;
						}
						Schedule tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = date + "-" + DateTimeFun.intToDate(j) + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = date + "-" + DateTimeFun.intToDate(j) + " "
								+ DateTimeFun.dateToTime(sch.end);
						// The occurrence is kept only while compareDate_str holds for the date
						// part of repeat_end against this day.
						if (DateTimeFun.compareDate_str(end, date + "-"
								+ DateTimeFun.intToDate(j), "yyyy-MM-dd")) {
							schlist.add(tmp);
						}
					}
					com_int--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sch.repeat_type == 2)// 周
		{
			try {
				int i, com_int;
				String i_date;
				String tmp_repeat = DateTimeFun.getDayForAnDay(sch.start);
				String[] dates;
				Schedule tmp;
				boolean f;
				// Type 2 steps back a week at a time from the month's last day; once i reaches
				// zero or below it is set to i plus 6, which then moves back one day per pass
				// until day 1.
				for (i = total_end; i > -6; i = i - 7) {
					// With 30 days the loop visits 30, 23, 16, 9, 2 and then 1; with 28 days it
					// visits 28, 21, 14, 7 and then 6 down to 1, so a week can be visited more
					// than once and the duplicate check below matters.
					if (i <= 0) {
						i = i + 7;
						i = i - 1;

					}
					i_date = date + "-" + DateTimeFun.intToDate(i);
					// com_int is the value from comparing this day with the date
					// getWeekDayForSunday returns for the start, divided by 7.
					com_int = DateTimeFun.dateCompareValue(
							null,
							DateTimeFun.getDateFromStr("yyyy-MM-dd", i_date),
							null, DateTimeFun.getDateFromStr("yyyy-MM-dd",
									DateTimeFun.getWeekDayForSunday(sch.start)));
					com_int = com_int / 7;
					// A negative count ends the loop entirely, since every later pass looks at an
					// earlier day.
					if (com_int < 0) {
						break;
					}
					// Skips weeks that are not a multiple of the interval; an interval of zero
					// throws here and the catch ends the expansion.
					if (com_int % repeat_week != 0) {
						continue;
					}
					// The seven dates of the week containing i_date, indexed 0 to 6.
					dates = DateTimeFun.getWeekDayForAll(i_date);

					// repeat_weekday 按位标记重复的星期，dates 为该周的各天
					if ((sch.repeat_weekday & 2) != 0) {

						// Bit 2 maps to dates[0], 4 to dates[1], 8 to dates[2], 0x10 to dates[3],
						// 0x20 to dates[4], 0x40 to dates[5] and 1 to dates[6]; each set bit
						// yields one copy with the row's times on that date.
						tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = dates[0] + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = dates[0] + " "
								+ DateTimeFun.dateToTime(sch.end);
						// A copy is added only when this comparison with tmp_repeat is false and
						// compareDate_str holds for repeat_end against the date.
						if (!DateTimeFun.compareDate_str(tmp_repeat, tmp.start,
								"yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(end,
									dates[0], "yyyy-MM-dd")) {
								f = false;
								// Rejects a copy already in schlist with the same start, end and
								// id, which happens when the loop visits the same week twice.
								for (Schedule ch : schlist) {
									if (ch.start.equals(tmp.start)
											&& ch.end.equals(tmp.end)
											&& ch.id.equals(tmp.id)) {
										f = true;
										break;
									}
								}
								if (!f) {
									schlist.add(tmp);
								}
							}
						}
					}
					if ((sch.repeat_weekday & 4) != 0) {
						tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = dates[1] + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = dates[1] + " "
								+ DateTimeFun.dateToTime(sch.end);
						if (!DateTimeFun.compareDate_str(tmp_repeat, tmp.start,
								"yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(end,
									dates[1], "yyyy-MM-dd")) {
								f = false;
								for (Schedule ch : schlist) {
									if (ch.start.equals(tmp.start)
											&& ch.end.equals(tmp.end)
											&& ch.id.equals(tmp.id)) {
										f = true;
										break;
									}
								}
								if (!f) {
									schlist.add(tmp);
								}
							}

						}
					}
					if ((sch.repeat_weekday & 8) != 0) {
						tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = dates[2] + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = dates[2] + " "
								+ DateTimeFun.dateToTime(sch.end);
						if (!DateTimeFun.compareDate_str(tmp_repeat, tmp.start,
								"yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(end,
									dates[2], "yyyy-MM-dd")) {
								f = false;
								for (Schedule ch : schlist) {
									if (ch.start.equals(tmp.start)
											&& ch.end.equals(tmp.end)
											&& ch.id.equals(tmp.id)) {
										f = true;
										break;
									}
								}
								if (!f) {
									schlist.add(tmp);
								}
							}

						}
					}
					if ((sch.repeat_weekday & 0x10) != 0) {
						tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = dates[3] + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = dates[3] + " "
								+ DateTimeFun.dateToTime(sch.end);
						if (!DateTimeFun.compareDate_str(tmp_repeat, tmp.start,
								"yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(end,
									dates[3], "yyyy-MM-dd")) {
								f = false;
								for (Schedule ch : schlist) {
									if (ch.start.equals(tmp.start)
											&& ch.end.equals(tmp.end)
											&& ch.id.equals(tmp.id)) {
										f = true;
										break;
									}
								}
								if (!f) {
									schlist.add(tmp);
								}
							}

						}
					}
					if ((sch.repeat_weekday & 0x20) != 0) {
						tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = dates[4] + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = dates[4] + " "
								+ DateTimeFun.dateToTime(sch.end);
						if (!DateTimeFun.compareDate_str(tmp_repeat, tmp.start,
								"yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(end,
									dates[4], "yyyy-MM-dd")) {
								f = false;
								for (Schedule ch : schlist) {
									if (ch.start.equals(tmp.start)
											&& ch.end.equals(tmp.end)
											&& ch.id.equals(tmp.id)) {
										f = true;
										break;
									}
								}
								if (!f) {
									schlist.add(tmp);
								}
							}

						}
					}
					if ((sch.repeat_weekday & 0x40) != 0) {
						tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = dates[5] + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = dates[5] + " "
								+ DateTimeFun.dateToTime(sch.end);
						if (!DateTimeFun.compareDate_str(tmp_repeat, tmp.start,
								"yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(end,
									dates[5], "yyyy-MM-dd")) {
								f = false;
								for (Schedule ch : schlist) {
									if (ch.start.equals(tmp.start)
											&& ch.end.equals(tmp.end)
											&& ch.id.equals(tmp.id)) {
										f = true;
										break;
									}
								}
								if (!f) {
									schlist.add(tmp);
								}
							}

						}
					}
					// Bit 1 maps to the last date of the week, after the other six.
					if ((sch.repeat_weekday & 1) != 0) {
						tmp = new Schedule();
						sch.CloneTo(tmp);
						tmp.start = dates[6] + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = dates[6] + " "
								+ DateTimeFun.dateToTime(sch.end);
						if (!DateTimeFun.compareDate_str(tmp_repeat, tmp.start,
								"yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(end,
									dates[6], "yyyy-MM-dd")) {
								f = false;
								for (Schedule ch : schlist) {
									if (ch.start.equals(tmp.start)
											&& ch.end.equals(tmp.end)
											&& ch.id.equals(tmp.id)) {
										f = true;
										break;
									}
								}
								if (!f) {
									schlist.add(tmp);
								}
							}

						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sch.repeat_type == 3)// 月
		{
			// Type 3 yields at most one occurrence in the month.
			int interval = sch.interval;
			try {
				// Month difference from the start to the first of this month, minus one; the month
				// counts only when this value is a multiple of interval, and an interval of zero
				// throws into the catch.
				int i = DateTimeFun.getDifferMonth(sch.start, date + "-01") - 1;
				if (i % interval == 0) {
					Schedule tmp = new Schedule();
					sch.CloneTo(tmp);
					// A nonzero repeat_day fixes the day of the month; zero means the date is
					// computed from repeat_week and repeat_weekday instead.
					if (sch.repeat_day != 0) {
						tmp.start = date + "-"
								+ DateTimeFun.intToDate(sch.repeat_day) + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = date + "-"
								+ DateTimeFun.intToDate(sch.repeat_day) + " "
								+ DateTimeFun.dateToTime(sch.end);
						// Kept only if compareDate_str holds for the new start against
						// repeat_start and for repeat_end against the new start.
						if (DateTimeFun.compareDate_str(tmp.start,
								sch.repeat_start, "yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(sch.repeat_end,
									tmp.start, "yyyy-MM-dd")) {
								schlist.add(tmp);
							}
						}
					}
					else
					{
						// Year and month are parsed from the month string to place the week-based
						// date.
						int year = Integer.parseInt(date.split("-")[0]);
						int month = Integer.parseInt(date.split("-")[1]);
						// weekdatetodata supplies the day, and the row's own times are attached to
						// it.
						String date_str = DateTimeFun.weekdatetodata(year, month, sch.repeat_week, sch.repeat_weekday);
						tmp.start = date_str
                                + " "
                                + DateTimeFun.dateToTime(sch.start);
                        tmp.end = date_str+ " "
                                + DateTimeFun.dateToTime(sch.end);
                        if (DateTimeFun.compareDate_str(tmp.start,
                                sch.repeat_start, "yyyy-MM-dd")) {
                            if (DateTimeFun.compareDate_str(sch.repeat_end,
                                    tmp.start, "yyyy-MM-dd")) {
                                schlist.add(tmp);
                            }
                        }
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (sch.repeat_type == 4)// 年
		{
			// Type 4 yields at most one occurrence, built on a clone made before the checks.
			Schedule tmp = new Schedule();
			sch.CloneTo(tmp);
			try {
				int interval = sch.interval;
				// The target year comes from date and the first year from repeat_start.
				int year = Integer.parseInt(date.split("-")[0]);
				int schyear = Integer
						.parseInt(sch.repeat_start.split("-")[0]);
				boolean isthisyear = false;
				// A start year after the target year can never match, so the search is skipped.
				if (schyear <= year) {
					int tmpyear = schyear;
					int i = 0;
					// Tests start year plus interval times i for i = 0, 1, ... up to the target;
					// with interval 2 the start year, two years later and four years later all
					// match. With interval 0 the condition only lets i = 0 run, so only the start
					// year matches.
					while (tmpyear <= year && (interval != 0 || i == 0)) {
						if (interval * i + schyear == year) {
							isthisyear = true;
						}
						tmpyear = schyear + interval * i;
						i++;
					}
				}
				if (isthisyear) {
					int month = Integer.parseInt(date.split("-")[1]);
					// A repeat_month of zero never matches, so such a row produces nothing here.
					if (sch.repeat_month != 0 && sch.repeat_month == month) {
						tmp.start = date
								+ "-"
								+ DateTimeFun.intToDate(sch.repeat_day) + " "
								+ DateTimeFun.dateToTime(sch.start);
						tmp.end = date + "-"
								+ DateTimeFun.intToDate(sch.repeat_day) + " "
								+ DateTimeFun.dateToTime(sch.end);
						if (DateTimeFun.compareDate_str(tmp.start,
								sch.repeat_start, "yyyy-MM-dd")) {
							if (DateTimeFun.compareDate_str(sch.repeat_end,
									tmp.start, "yyyy-MM-dd")) {
								schlist.add(tmp);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	   /**
	    * Counts the schedules occurring on the given day, applying the same expansion and day
	    * filter as loadTodaySch, without building headers or calling back; a short day string
	    * throws before the try.
	    */
	   public  static int loadTodaySchForList(String day) 
	    {
	        final ArrayList<Object> al = new ArrayList<Object>();
	        final ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();//天或月日程重复集合
	        String date = day.substring(0, 7);
	        try
	        {

	            OperSchedule.selectTodaySchForStartAsc(al_repeat,date, day);
	            long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", day).getTime();
	            for(Schedule sch:al_repeat)
	            {
	                ArrayList<Schedule> al_tmp_tmp = new ArrayList<Schedule>();
	                // Repeating rows are expanded over the month and kept only if they cover the
	                // day; plain rows count as they are.
	                if(sch.repeat_type!=0)
	                {
	                    
	                    translateTOSch(al_tmp_tmp,sch,date);
	                    for(Schedule tmp:al_tmp_tmp)
	                    {
	                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp.start).getTime();
	                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp.end).getTime();
	                        if(times<=end&&times>=start)
	                        {
	                                al.add(tmp);
	                        }
	                    }
	                }
	                else
	                {
	                        al.add(sch);
	                }
	            }
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	        // Returns what was counted before any exception, or zero if the query itself failed.
	        return al.size();
	    }
	   
	
}
