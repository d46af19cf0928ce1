/*
 * Static helpers convert, format, parse and compare dates and times, mostly as strings in
 * yyyy-MM-dd or yyyy-MM-dd HH:mm form. One group converts between Date and a tick count (10,000
 * ticks per millisecond, offset by TICKS_AT_EPOCH and shifted by the default zone's raw offset),
 * and maps cutoff ticks to and from R.string period ids. The relative-day, relative-time and week
 * helpers all build on getDateFromStr and getFmtDate, often formatting the current time and
 * parsing it back to drop seconds or the clock time. Many helpers catch their own exceptions and
 * return "", 0, null or -1 instead of throwing.
 */
package com.nd.android.common;

import android.content.Context;
import android.util.Log;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.nd.android.todo.R;
import com.nd.android.todo.common.Const;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/* all datetime function */
public class DateTimeFun {

	/**
	 * Shared parser for getCShapeTicks(String); input must match this millisecond pattern or that
	 * method returns -1.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * Captured once when the class loads, so a later change of the default zone does not reach the
	 * tick conversions.
	 */
	private static TimeZone timeZone = TimeZone.getDefault();
	/**
	 * Subtracting this from a tick value gives ticks since the epoch.
	 */
	private static final long TICKS_AT_EPOCH = 621355968000000000L;
	/**
	 * 10,000 ticks per millisecond, so one tick is 100 ns.
	 */
	private static final long TICKS_PER_MILLISECOND = 10000L;
	
	/**
	 * Formats the current instant in the default zone; is_this_year calls it with "yyyy".
	 */
	public static String getDateTime(String formatString){		
		
		SimpleDateFormat formatter=new SimpleDateFormat(formatString);
		Calendar calendar=Calendar.getInstance();
		return formatter.format(calendar.getTime());
	}
	
	public static Date fromDnetTicksToJdate(long ticks){		
		
		Calendar calendar = Calendar.getInstance(timeZone);
        // Integer division drops sub-millisecond ticks. Worked example: ticks = TICKS_AT_EPOCH +
        // 36,000,000,000 gives 3,600,000 ms; with a +8 h raw offset (28,800,000) the result is
        // -25,200,000 ms, which reads 01:00 on the local clock, so ticks hold local wall-clock
        // time and this undoes getCShapeTicks.
        calendar.setTimeInMillis((ticks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND);
        // 减去默认时区的偏移
        calendar.setTimeInMillis(calendar.getTimeInMillis()
                - calendar.getTimeZone().getRawOffset());
        return calendar.getTime();
	}
	
	/**
	 * Parses time1 with sdf, adds the raw offset (DST not included), then scales to ticks; any
	 * parse failure is swallowed and -1 is returned.
	 */
	public static long getCShapeTicks(String time1){		
		
		long ret = -1;
		
		try {
		
			Date date1 = sdf.parse(time1);

			Calendar calendar = Calendar.getInstance(timeZone);
			calendar.setTime(date1);
	        calendar.setTimeInMillis(
	                calendar.getTimeInMillis() + calendar.getTimeZone().getRawOffset());
	        ret = TICKS_AT_EPOCH + calendar.getTimeInMillis()
	                * TICKS_PER_MILLISECOND;
			
		} catch(Exception e) {
			
		}
		
		return ret;
	}	

	/**
	 * Same conversion as the String overload, starting from a Date; an exception, such as from a
	 * null date, leaves the result at -1.
	 */
	public static long getCShapeTicks(Date time1){		
		
		long ret = -1;
		
		try {
						
			Calendar calendar = Calendar.getInstance(timeZone);
			calendar.setTime(time1);
	        calendar.setTimeInMillis(
	                calendar.getTimeInMillis() + calendar.getTimeZone().getRawOffset());
	        ret = TICKS_AT_EPOCH + calendar.getTimeInMillis()
	                * TICKS_PER_MILLISECOND;
			
		} catch(Exception e) {
			
		}
		
		return ret;
	}	
	
	/**
	 * Turns a period resource id into the tick value of a cutoff that many days before now, at the
	 * current clock time; any id other than one_year or two_year keeps the 182-day value computed
	 * first.
	 */
	public static long typeToVertion(int type){		
		Date date = DateTimeFun.getDate(-182);		
		long ver = getCShapeTicks(date);
		
		if( type == R.string.half_year ) {
			date =DateTimeFun.getDate(-182);
			ver = getCShapeTicks(date);
		}
		else if ( type == R.string.one_year ) {
			date = DateTimeFun.getDate(-365);
			ver  = getCShapeTicks(date);
		}
		else if ( type == R.string.two_year ) {
			date = DateTimeFun.getDate(-730);
			ver  = getCShapeTicks(date);
		}

		return ver;
	}
	
	/**
	 * Counts whole days from the version to now and buckets them: 1 to 299 days is half_year, 301
	 * to 547 is one_year, and everything else, including exactly 0, exactly 300 or a future
	 * version, is two_year. For example, a value made by typeToVertion(one_year) is about 365 days
	 * old and maps back to one_year.
	 */
	public static int vertionToType(long ver){		
		int type;	

		Date jdate = DateTimeFun.fromDnetTicksToJdate(ver);
		// 86,400,000 still fits in an int; the long division truncates toward zero.
		long integerInterval = (new Date().getTime() - jdate.getTime()) / (86400*1000);
		if(integerInterval < 300 && integerInterval>0)
			type = R.string.half_year;
		else if(integerInterval>300 && integerInterval<547.5)	
			type = R.string.one_year;
		else
			type = R.string.two_year;
		return type;
	}

	/**
	 * Moves today by index days, keeping the current clock time; a negative index goes back in
	 * time.
	 */
	public static Date getDate(int index) {
		Calendar calendar=Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, index);
		return calendar.getTime();
	}	

	/**
	 * Strips slashes, the word Date and parentheses, so a string like /Date(1700000000000)/ leaves
	 * just the millisecond count; any other leftover text makes parseLong throw. The result is
	 * formatted in GMT+8 through getFmtDateForServer.
	 */
	public static String jsonToTime(String timestring){		
    	String result = "";
 		String mstring = timestring;
    	mstring = mstring.replace("/", "");
    	mstring = mstring.replace("Date", "");
    	mstring = mstring.replace("(", "");
    	mstring = mstring.replace(")", "");
    	long time_long = Long.parseLong(mstring);    
     	result = getFmtDateForServer("yyyy-MM-dd HH:mm",new Date(time_long));
    	return result;
	}
	
	

	/*
	 * 获取N天前Date
	 * */
	public static Date getDayForNDay(int index){
		// index is cast to long before multiplying, so large day counts do not overflow int
		// arithmetic.
		Date date = null;
		try{
			long datetime =new Date().getTime();
			datetime = datetime - ((long)(index) * 24 *60*60*1000);
			date = new Date(datetime);
		}catch(Exception e){
			e.printStackTrace();
		}
		return date;
	}	
	
	
	/**
	 * Returns dBegin, then each following day at the same clock time that is strictly before dEnd,
	 * then dEnd. Example: begin on the 1st at 09:00 and end on the 3rd at 09:00 gives the 1st, the
	 * 2nd and the 3rd. When dEnd is not after dBegin plus one day, only the two ends are returned,
	 * so equal inputs yield two equal entries.
	 */
	public static ArrayList<Date> findDates(Date dBegin, Date dEnd)  
	{  
	    ArrayList<Date> lDate = new ArrayList<Date>();  
	    lDate.add(dBegin);  
	    
	    Calendar cal = Calendar.getInstance();  
	    // 使用给定的 Date 设置此 Calendar 的时间    
	    cal.setTime(dBegin);  
	    boolean bContinue = true;  
	    while (bContinue)  
	    {  
	        // 根据日历的规则，为给定的日历字段添加或减去指定的时间量  
	        cal.add(Calendar.DAY_OF_MONTH, 1);  
	        // 测试此日期是否在指定日期之后  
	        if (dEnd.after(cal.getTime()))  
	        {  
	            lDate.add(cal.getTime());  
	        }  
	        else  
	        {  
	            break;  
	        }  
	    }  
	    
	    lDate.add(dEnd);    
	    return lDate;  
	}
	
	
	public static String timeToJson( String timestring, String formatstring){		
 			
    	// formatstring is not read; the input comes back unchanged.
    	return timestring;
	}

	
	/*
	 * 将string转换成Date
	 * */
	public static Date getDateFromStr(String formatStr , String dateStr){	
		// A fresh formatter is built per call; a bad pattern or unparsable text yields null, so
		// callers that call getTime on the result throw a NullPointerException unless they catch
		// it.
		Date date = null;
		
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat(formatStr);
			date = dateformat.parse(dateStr);
		} catch (Exception e) {
			
		}
		return date;
	}	
	
	/*
	 * 将固定格式的字符串转化为Date
	 * */
	public static Date getDateFormFixStr(String str){
		// Reads fixed character positions (year 0-3, month 5-6, day 8-9), so any separator works;
		// the deprecated constructor wants year minus 1900 and a zero-based month and gives local
		// midnight.
		int year =  Integer.parseInt(str.substring(0, 4));
		int month = Integer.parseInt(str.substring(5, 7));
		int day =   Integer.parseInt(str.substring(8, 10));
		Date date = new Date(year-1900,month-1,day);
		return date;
		 
	}	
	
	
	/*
	 * 将Date转换成string字符串
	 * */
	public static String getFmtDate(String formatStr, Date date){

		// A null date gives an empty string instead of an exception.
		if( date ==null) 
			return "";
		
		SimpleDateFormat sdf = new SimpleDateFormat( formatStr );
		String fmtDate = sdf.format( date );
				
		return fmtDate;
	}
	
	/*
	 * 将Date转换成string字符串 传给服务器 GMT+08:00
	 * */
	public static String getFmtDateForServer(String formatStr, Date date){

		// Formats in a fixed GMT+8 zone regardless of the device zone.
		SimpleDateFormat sdf = new SimpleDateFormat( formatStr );
	    sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
		String fmtDate = sdf.format( date );
				
		return fmtDate;
	}	
	
	/*
	 * 将string 转换称 Date
	 * */	
	public static Date strToDate(String strDate) {
		  // The ParsePosition overload returns null on failure instead of throwing, and text after
		  // the date is ignored.
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		  ParsePosition pos = new ParsePosition(0);
		  Date strtodate = formatter.parse(strDate, pos);
		  return strtodate;
	}
	
	
	/*
	 * 判断是否是闰年
	 * */
	public static boolean isLeapYear(Date date){
		// getYear counts from 1900; Gregorian rule: divisible by 4 but not 100, or divisible by
		// 400.
		int yearNum =   date.getYear() +1900;
		boolean  isLeep;
		if(yearNum % 4 == 0 &&yearNum % 100!=0 )
			isLeep = true;
		else if(yearNum % 400 == 0)
			isLeep = true;
		else
			isLeep = false;
		return isLeep;
	}
	
	/*
	 * 获得月初日期
	 * */
	public static Date getStartOfTheMonth(Date date){
		// Starts from now, so the clock time is the current one; the day is set to 1 before the
		// month so that being on the 31st cannot roll a 30-day target month forward.
		Date rdate = new Date();
		int year =  date.getYear();
		int month = date.getMonth();
		rdate.setDate(1);
		rdate.setYear(year);
		rdate.setMonth(month);
		return rdate;
	}
	
	
	/*
	 * 获取日期相对今天的位置
	 * 1 同一天
	 * 2 前一天
	 * 3 后一天
	 * 0 其他日期
	 * */
	public static int getRecentDay(Date date){
		// Both dates are cut to local midnight by formatting and reparsing; a difference of 0
		// gives 1, exactly minus one day gives 2, more than 0 up to one day gives 3, and anything
		// else 0.
		int type = 0;
		Date formateDate = DateTimeFun.getDateFromStr("yyyy-MM-dd",DateTimeFun.getFmtDate("yyyy-MM-dd", date));
		Date nowDate = DateTimeFun.getDateFromStr("yyyy-MM-dd",DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()));
		long time = formateDate.getTime()-nowDate.getTime();
		if(time==0)
			type =1;
		else if(time==-86400000)
			type = 2;
		else if(time>0&&time<=86400000)
			type =3;
		
		return type;		
	}
	
	

	/*
	 * 获取日期相对今天的位置
	 * 1 同一天
	 * 2 前一天
	 * 3 后一天
	 * 0 其他日期
	 * */
	public static int getRecentDay(String str_date){
		// The yyyy-MM-dd parse ignores trailing text, so full yyyy-MM-dd HH:mm strings also work;
		// an unparsable string ends in the catch and returns 0.
		int type = 0;
		try{
			Date date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd",str_date);
			Date now_date = DateTimeFun.getDateFromStr("yyyy-MM-dd",DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()));
			long time = date_date.getTime()-now_date.getTime();
			if(time==0)
				type =1;
			else if(time==-86400000)
				type = 2;
			else if(time>0&&time<=86400000)
				type =3;
		}catch(Exception e){
			e.printStackTrace();
		}
		return type;		
	}

	/**
	 * Minutes from now (cut to the minute) until str_date: positive for the future, negative for
	 * the past; for example a time 90 minutes ahead gives 90.
	 */
	public static long getMin(String str_date){
		long min = 0;
		try{
			Date date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",str_date);
			Date now_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", new Date()));
			long time = date_date.getTime()-now_date.getTime();
			min = time/(1000*60);
		}catch(Exception e){
			e.printStackTrace();
		}
		return min;
	}
	
	/**
	 * Elapsed seconds from str_date to now pick the label: under 60 gives the just-now text
	 * (future times too, since they are negative), under an hour gives minutes, under a day hours,
	 * under seven days days. Example: 7,500 s is at least 3,600, so hour = 2. Older dates show
	 * MM-dd from the string when the year matches, else yyyy-MM-dd; a parse failure returns "".
	 */
	public static String getRecent(String str_date){
		String sreturn = "";
		try{
			Date date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",str_date);
			Date now_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", new Date()));
			long time = now_date.getTime()-date_date.getTime();
			long msc = time/(1000);
			if(msc<60) 
				sreturn = "刚刚";
			else if(msc<60*60){
				long min =msc/(60);
				sreturn = min+"分钟前";
			}else if(msc>=60*60&&msc<60*60*24){
				long hour =msc/(60*60); 
				sreturn = hour+"小时前";
			}else if(msc>=60*60*24&&msc<60*60*24*7){
				long day =msc/(60*60*24); 
				sreturn = day+"天前";
			}else if(date_date.getYear()==now_date.getYear())
				sreturn = str_date.substring(5, 10);
			else
				sreturn = str_date.substring(0, 10);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sreturn;
	}	
	
	/**
	 * Same minute difference as getMin(String), but also appends both parsed dates to
	 * boot_debug.txt through FileFun.writeFileData using ctx.
	 */
	public static long getMin(String str_date,Context ctx){
		long min = 0;
		try{
			Date date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",str_date);
			Date now_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", new Date()));
			FileFun.writeFileData("boot_debug.txt", "date_date="+date_date.toString()+"\t" +
														"now_date="+now_date.toString()+"\r\n", ctx);
			long time = date_date.getTime()-now_date.getTime();
			min = time/(1000*60);
		}catch(Exception e){
			e.printStackTrace();
		}
		return min;
	}
	
	/*
	 * 根据毫秒偏移获得日期
	 * */
	public static String getDayForAnHour(String str_date,long time){
		// time is a millisecond offset added to str_date; for example 3,600,000 moves it one hour
		// later. The result is reformatted as yyyy-MM-dd HH:mm, or is "" if parsing fails.
		String now_str = "";
		try{
			Date date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",str_date);
			time = date_date.getTime()+time;
			Date now_date = new Date(time);
			now_str = getFmtDate("yyyy-MM-dd HH:mm",now_date);
		}catch(Exception e){
			e.printStackTrace();
		}
		return now_str;
	}	
	
	/*
	 * 根据分钟获得日期
	 * */
	public static Date getDateForMin(String str_date,long time){
		// Subtracts time minutes; for example 10:30 with 15 gives 10:15. An unparsable string
		// makes getDateFromStr return null, which overwrites the initial now, so null is returned
		// after the caught exception.
		Date date_date = new Date();
		try{
			date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",str_date);
			long stime = date_date.getTime()-(time*60*1000);
			date_date = new Date(stime);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return date_date;
	}	
	
	
	/*
	 * 根据当前日期得到前一天
	 * */
	public static String getDayForAnDay(String str_date){
		// Goes back one day by subtracting exactly 86,400,000 ms and reformats as yyyy-MM-dd; ""
		// on a parse failure.
		String now_str = "";
		try{
			Date date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd",str_date);
			long time = date_date.getTime()-(24*60*60*1000);
			Date now_date = new Date(time);
			now_str = getFmtDate("yyyy-MM-dd",now_date);
		}catch(Exception e){
			e.printStackTrace();
		}
		return now_str;
	}	
	
	/*
	 * 根据当前日期 format 得到后几天是多少日
	 * */
	public static String getDayForAnDay(Date date_date,int day,String format){
		String now_str = "";
		try{
			// The long cast makes the multiplication long, so large day counts do not overflow; a
			// negative day moves backwards.
			long time = date_date.getTime()+(24*60*60*1000)*(long)(day);
			Date now_date = new Date(time);
			now_str = getFmtDate(format,now_date);
		}catch(Exception e){
			e.printStackTrace();
		}
		return now_str;
	}
	
	
	/*
	 * 根据当前日期 format 得到后几月是多少日
	 * */
	public static String getDayForAnMonth(Date date_date,int month,String format){
		// Calendar.add clamps the day to the target month's length, so one month after the 31st of
		// a 31-day month lands on the 30th when the next month has 30 days.
		String now_str = "";
		try{
			Calendar calender = Calendar.getInstance();
			calender.setTime(date_date);
			calender.add( Calendar.MONTH , month);
			now_str = getFmtDate(format,calender.getTime());			
		}catch(Exception e){
			e.printStackTrace();
		}
		return now_str;
	}	
	
	/**
	 * Same day shows HH:mm, yesterday and tomorrow show fixed words, other days use getSimpleTime.
	 * The HH:mm branch needs a time part; without one the parse yields null and getFmtDate returns
	 * "".
	 */
	public static String getEndTimeStr(String str_date){
		String endtime = str_date;
		int type = DateTimeFun.getRecentDay(endtime);
		if( type == 1){
			try{
				endtime = DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", str_date));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if( type == 2){
			endtime = "昨天";
		}else if( type == 3){
			endtime = "明天";
		}else{
			endtime = getSimpleTime(str_date);
		}
	
		return endtime;
	}
	
	public static String getSimpleTime(String str_date){
		// The M and d pattern letters drop leading zeros; an unparsable date gives null, which
		// getFmtDate turns into "" rather than the input.
		String s= str_date;
		try{
			s = DateTimeFun.getFmtDate("yyyy.M.d", DateTimeFun.getDateFromStr("yyyy-MM-dd", str_date));
 		}catch(Exception e){
			e.printStackTrace();
		}
		return s; 
	}
	/*
	 * 获得月末日期
	 * */
	public static Date getEndOfTheMonth(Date date){
		// The switch gives the month's length, with February using isLeapYear; the result keeps
		// now's clock time, and the day is set to 1 before the year and month to avoid rollover,
		// then to the last day.
		Date rdate = new Date();
		int year =  date.getYear();
		int day = date.getDate();
		int month = date.getMonth();
		int day_month = 0; 
		switch(month+1){
			case 1:
				day_month = 31;
				break;
			case 3:
				day_month = 31;
				break;
			case 5:
				day_month = 31;
				break;
			case 7:
				day_month = 31;
				break;
			case 8:
				day_month = 31;
				break;
			case 10:
				day_month = 31;
				break;
			case 12:
				day_month = 31;
				break;
			case 4:
				day_month = 30;
				break;
			case 6:
				day_month = 30;
				break;
			case 9:
				day_month = 30;
				break;
			case 11:
				day_month = 30;
				break;
			case 2:
				if(isLeapYear(date))
					day_month = 29;
				else
					day_month = 28;
				break;
		}
		
		rdate.setDate(1);
		rdate.setYear(year);
		rdate.setMonth(month);
		rdate.setDate(day_month);
		return rdate;
	}
	
	
	/**
	 * Takes a yyyy-MM string; a failure, such as a null date reaching getEndOfTheMonth, leaves the
	 * default of 1.
	 */
	public static int getDaysOfMonth(String month){
		int day = 1;
		try{
			Date startdate = DateTimeFun.getDateFromStr("yyyy-MM", month);
			Date enddate = DateTimeFun.getEndOfTheMonth(startdate);
			day = enddate.getDate();	
		}catch(Exception e){
			e.printStackTrace();
		}
		return day;
	}
	
	/*
	 * 获得向前计算的日期,负Months表示向后计算,所得日期为月初日期
	 * */
	public static Date getDateIncMonth(Date date,int months){
		// rdate is the same object as date, so the caller's Date is changed and returned, keeping
		// its clock time. Worked example: month 11 plus 3 gives 14, which exceeds 12, so the year
		// goes up one and the month becomes 2; month 2 minus 3 gives -1, so the year goes down one
		// and the month becomes 11.
		Date rdate = date;
		int sign = months>=0?1:-1; 
		int year =  date.getYear();
		int month = date.getMonth()+1;
		int incyear = months/12;
		int incmonth = months%12;
		year = year+incyear;
		month = month+incmonth;
		if(month>12||month<=0){
			year = year+sign*1;
			month = month-sign*12;
		}
		rdate.setDate(1);
		rdate.setYear(year);
		rdate.setMonth(month-1);
		return rdate;
	}
	
	/**
	 * 125,000 ms gives min 2 and sec 5, so "02:05"; minutes are not wrapped at 60.
	 */
	public static String getMinuteSecStr(int milliseconds) {
		int min = milliseconds / (60 * 1000);
		int sec = (milliseconds - min * 60 * 1000) / 1000;
	    return String.format("%02d:%02d", min, sec);
	}
	
	public static String getWeekday(String strDate)
	{
		// Index 0 is Sunday, matching DAY_OF_WEEK minus 1; a parse failure logs and returns null.
		final String[]WEEKDAYS={"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		SimpleDateFormat sdfInput = new SimpleDateFormat(Const.DATETIME_FORMAT.YYYYMMDD); 
		Date date;
		try {
			date = sdfInput.parse(strDate);
		} catch (ParseException e) {
			Log.e("com.nd.android.todo", "getWeekday parse error");
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if(dayOfWeek < 0 )
			dayOfWeek = 0;
		return WEEKDAYS[dayOfWeek];
	}	
	
	/**
	 * The string is built without zero padding and parsed with the app's YYYYMMDD pattern;
	 * February is always taken as 28 days, and a parse failure returns 6.
	 */
	public static int getColumnForCalender(int year,int month)
	{
		int result = 6;
		int max = 5;
		
		String strDate = year + "-" + month + "-01";
		int maxday = 30;
		if(month == 1 || month == 3 || month == 5 || month == 7
			 || month == 8 || month == 10 || month == 12)
			maxday = 31;
		else if( month == 2 )
			maxday = 28;
		
		
		SimpleDateFormat sdfInput = new SimpleDateFormat(Const.DATETIME_FORMAT.YYYYMMDD); 
		Date date;
		try {
			date = sdfInput.parse(strDate);
		} catch (ParseException e) {
			Log.e("com.nd.android.todo", "getWeekday parse error");
			return result;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if(dayOfWeek < 0 )
			dayOfWeek = 0;
		// Returns 6 when the 1st is a Sunday in a 30- or 31-day month, or a Saturday in a 31-day
		// month, else 5; these are the cases that need a sixth row when Monday is the first
		// column.
		if(dayOfWeek == 0 && maxday != 28)
			max = 6;
		if(dayOfWeek == 6 && maxday == 31)
			max = 6;
		result = max;
		
		return result;
		
	}
	
	public static String getWeekday_other(String strDate)
	{
		// Same lookup as getWeekday with the short weekday names, Sunday first.
		final String[]WEEKDAYS={"周天", "周一", "周二", "周三", "周四", "周五", "周六"};
		SimpleDateFormat sdfInput = new SimpleDateFormat(Const.DATETIME_FORMAT.YYYYMMDD); 
		Date date;
		try {
			date = sdfInput.parse(strDate);
		} catch (ParseException e) {
			Log.e("com.nd.android.todo", "getWeekday parse error");
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if(dayOfWeek < 0 )
			dayOfWeek = 0;
		return WEEKDAYS[dayOfWeek];
	}		
	
	/*
	 * 判断当前日期是否在指定日期区间之内
	 * */
	public static boolean isBetweenDate(String time1,String time2,String toComparetime)
	{
		// Both bounds are inclusive and compared at local midnight; an unparsable date throws a
		// NullPointerException to the caller.
		boolean isbetween = false;
		long ltime1=getDateFromStr("yyyy-MM-dd",time1).getTime();
		long ltime2=getDateFromStr("yyyy-MM-dd",time2).getTime();
		long lto = getDateFromStr("yyyy-MM-dd",toComparetime).getTime();
		if( lto<=ltime2 && lto>=ltime1)
			isbetween = true;
		
		return isbetween;
	}
	
	/*
	 * 获得当前是星期几 星期一 返回 1 星期日 返回7
	 * */
	public static int getWeekdatForInt(String strDate) throws Exception{
		// An unparsable string reaches setTime as null and the exception propagates.
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd",strDate));
		
		int i = cal.get(Calendar.DAY_OF_WEEK)-1;
		if (i==0)
			i = 7;
		return i;
	}

	
	/*
	 * 判断是不是同一个星期
	 * */
	public static boolean isSameWeek(String strDate1,String strDate2){
		// WEEK_OF_YEAR follows the default locale's first day of week and minimal days, so the
		// result can differ between locales.
		Calendar now = Calendar.getInstance();
		now.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd",strDate1));
		
		Calendar now1 = Calendar.getInstance();
		now1.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd",strDate2));	
		
		// The same week number less than 7 days apart; a week that spans the new year keeps one number.
		return now.get(Calendar.WEEK_OF_YEAR) == now1.get(Calendar.WEEK_OF_YEAR)
				&& Math.abs(now.getTimeInMillis() - now1.getTimeInMillis()) < 7 * 24 * 3600 * 1000L;
	}
	

	/*
	 * 获得当前当前周所有日期
	 * */
	public static String[] getWeekDayForAll(String strDate) throws Exception{
		// Steps back week minus 1 days to that week's Monday, then fills Monday through Sunday;
		// for example a Wednesday gives week 3, so it moves back two days.
		String[] weekDays = new String[7];
		int week = DateTimeFun.getWeekdatForInt(strDate);
		Calendar now = Calendar.getInstance();
		now.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd",strDate));
		now.add(Calendar.DAY_OF_YEAR, -week+1);
		for(int i=1;i<8;i++)
		{
			Calendar now1 = Calendar.getInstance();	
			now1.setTime(now.getTime());
			now1.add(Calendar.DAY_OF_YEAR, i-1);
			weekDays[i-1] = DateTimeFun.getFmtDate("yyyy-MM-dd",now1.getTime());
		}			
		 
		return weekDays;
	}	
	
	/*
	 * 获得当前当前周的周日
	 * */
	public static String getWeekDayForSunday(String strDate) throws Exception{
		// Goes to Monday and then one day back, so the result is the Sunday before that Monday; a
		// Sunday input gives the previous Sunday.
		String weekDays="";
		int week = DateTimeFun.getWeekdatForInt(strDate);
		Calendar now = Calendar.getInstance();
		now.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd",strDate));
		now.add(Calendar.DAY_OF_YEAR, -week+1);
		Calendar now1 = Calendar.getInstance();	
		now1.setTime(now.getTime());
		now1.add(Calendar.DAY_OF_YEAR, -1);
		weekDays = DateTimeFun.getFmtDate("yyyy-MM-dd",now1.getTime());
		 
		return weekDays;
	}	
	
	
	/*
	 * 获得中文的年份月份
	 * */
	public static String getCnYearMonth(String strDate){
		// Fixed positions: year from characters 0-3, month from 5-6; parseInt drops a leading
		// zero, so 05 shows as 5.
		int year = Integer.parseInt(strDate.substring(0, 4));
		int month = Integer.parseInt(strDate.substring(5, 7));
		
		return year+"年"+month+"月";
	}	
	
	
	
	/*
	 * 判断月份是否相同
	 * */
	public static boolean isSameMonth(String strDate,String toDate){
		// Only the month digits are compared, so the same month in different years counts as
		// equal.
		int month_str = Integer.parseInt(strDate.substring(5, 7));
		int month_to = Integer.parseInt(toDate.substring(5, 7));
		if( month_str == month_to)
			return true;
		else
			return false;
		
	}		
	
	/*
	 * 获得两个日期之间的月份数（含首尾月份）
	 * */
	public static int getDifferMonth(String begin,String end) throws Exception{

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date beginDate = df.parse(begin);
		Date endDate = df.parse(end);
		int beginYear=beginDate.getYear()	;
		int beginMonth=beginDate.getMonth();
		int endYear=endDate.getYear()	;
		int endMonth = endDate.getMonth();
		
		// Counts months inclusively: the same month gives 1, and November to February of the next
		// year gives 12 + (1 - 10) + 1 = 4.
		int difMonth=(endYear-beginYear)*12+(endMonth-beginMonth)+1;
		return difMonth;
	}
	
	/*
	 * 获得两个日期之间相差的天数
	 * */
	public static long getDifferDay(String begin,String end) throws Exception{
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date beginDate = df.parse(begin);
		Date endDate = df.parse(end);
		long begintime = beginDate.getTime()	;
		long endtime=endDate.getTime()	;
		
		// Whole days, truncated toward zero; parse errors are thrown to the caller.
		long differday=(endtime-begintime)/(24*60*60*1000);
		return differday;
	}	
	
	/*
	 * 判断日期1和日期2哪个大，日期1大就返回TRUE 
	 * */
	public static boolean compareDate(String strDate,String strDate1,String format){
		boolean flag = false;
		try {
			Date date 	= DateTimeFun.getDateFromStr(format, strDate);
			Date date1 	= DateTimeFun.getDateFromStr(format, strDate1);
			// Equal dates also give true; a parse failure yields a null date, is caught, and gives
			// false.
			if ((date.getTime()-date1.getTime())>=0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/*
	 * 判断日期1和日期2哪个大，日期1大就返回TRUE 
	 * */
	public static boolean compareDate_str(String strDate,String strDate1,String format){
		boolean flag = false;		
 
		// format is not read; lexical order matches time order only for zero-padded, year-first
		// strings in the same layout.
		if( strDate.compareTo( strDate1 )>=0)
			flag = true;
		
		return flag;
	}	
	
	public static boolean compareDateEquale(String strDate,String strDate1,String format){
		boolean flag = false;
		try {
			Date date 	= DateTimeFun.getDateFromStr(format, strDate);
			Date date1 	= DateTimeFun.getDateFromStr(format, strDate1);
			// Identical to compareDate: true when the first date is equal or later.
			if ((date.getTime()-date1.getTime())>=0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/*
	 * 判断strDate是否在当前时间之前 
	 * */
	public static boolean compareDateNow(String strDate){
		boolean flag = false;
		try {
			// strDate is a clock time such as HH:mm joined to today's date; it counts as passed
			// once now is past it, so at 10:30:20 the value 10:30 gives true.
			Date date 	= DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", DateTimeFun.getFmtDate("yyyy-MM-dd", new Date())+" "+strDate);
			if ((date.getTime()-(new Date()).getTime())<0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/*
	 * 判断日期-今天 返回的天数 小于0时 日期小于今天
	 * */
	public static int dateCompareValue(String strDate,Date date,String strDateNow,Date now_date){
		long count=0;
		
		try {
			// With strDate set, both strings are cut to their first 10 characters, so the result
			// is whole calendar days; otherwise the exact millisecond gap of the two Dates is
			// truncated, so 36 hours ahead gives 1.
			if(strDate != null){
				long time1 	= DateTimeFun.getDateFromStr("yyyy-MM-dd", strDate.substring(0, 10)).getTime();
				long time2 	= DateTimeFun.getDateFromStr("yyyy-MM-dd", strDateNow.substring(0, 10)).getTime();
				count = (time1-time2)/(24*60*60*1000);
			}else
				count = (date.getTime()-now_date.getTime())/(24*60*60*1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Converts long to int through a string; a value outside the int range throws
		// NumberFormatException.
		return Integer.parseInt(String.valueOf(count));
	}	
	
	public static long dateCompareValueBySecond(String strDate){
		long count=0;
 
		// Null or empty input, or a parse failure, gives 0; otherwise the absolute milliseconds
		// between now and today's given clock time.
		if(strDate!=null && !strDate.equals("")){
			try {
				long now_date = (new Date()).getTime();
				Date date 	= DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", DateTimeFun.getFmtDate("yyyy-MM-dd", new Date())+" "+strDate);
				long nowdate 	= date.getTime();
				count = Math.abs(now_date-nowdate);
			 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return count;
	}		
	
 
	/*
	 * 将int数转换为string日
	 * */
	public static String intToDate(int i){
		String str = "";
		// Pads single digits, so 5 becomes "05".
		if(i<10)
			str = "0"+String.valueOf(i);
		else
			str = String.valueOf(i);
		return str;	
	}
	
	//获取制定时间的时间string
	public static String dateToTime(String strdate)throws Exception{
		// Returns everything from index 11, the part after the date and its space.
		return strdate.substring(11, strdate.length());
	}
	
	/**
	 * 
	 * @param year----类似：2012
	 * @param month----类似5
	 * @param weekOfMonth--周数
	 * @param dayOfWeek----日
	 * @return yyyy-MM-dd格式日期
	 */
	public static String weekdatetodata(int year,int month,int weekOfMonth,int dayOfWeek){
		//得到具体日
		int i = weekOfMonth-1;//周数
		// Calendar.set leaves the current clock time in place, and an out-of-range sumDay rolls
		// into a neighbouring month.
		Calendar c = Calendar.getInstance();
		c.set(year,month-1,1);
		int i_week_day=c.get(Calendar.DAY_OF_WEEK) ;
		int sumDay = 0;
		// Days are counted from the month's first Sunday, with weekOfMonth 2 as that week and
		// dayOfWeek 0 as Sunday. Example: with the 1st on a Wednesday (i_week_day 4), weekOfMonth
		// 2 and dayOfWeek 0 give 8 - 4 + 0 + 0 + 1 = 5, the 5th; the Sunday case avoids adding a
		// full extra week.
		if(i_week_day==1){
			sumDay = (i-1)*7 + dayOfWeek + 1;	
		}
		else{
			sumDay = 7-(i_week_day)+1 + (i-1)*7 + dayOfWeek + 1;
		}
		c.set(Calendar.DAY_OF_MONTH, sumDay);  
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");//按照指定格式显示
        return sf2.format(c.getTime());  
	}
	
	public static String millisToDateTime(String formatStr,long time){
		// Formats epoch milliseconds in the default zone.
		Date dt=new Date(time);
		SimpleDateFormat sdf=new SimpleDateFormat(formatStr);
		return sdf.format(dt);
	}
	
	/**
	 * Maps Monday=1 to Sunday=7 onto single bits with Sunday as 1 and Saturday as 64; values
	 * outside 1 to 7 are returned unchanged.
	 */
	public static int toServerWeekDay(int weekday){
		switch(weekday){
		case 1:
			weekday = 2;
			break;
		case 2:
			weekday = 4;
			break;
		case 3:
			weekday = 8;
			break;
		case 4:
			weekday = 16;
			break;
		case 5:
			weekday = 32;
			break;
		case 6:
			weekday = 64;
			break;
		case 7:
			weekday = 1;
			break;
		}
		return weekday;
	}
	
	/**
	 * Inverse of toServerWeekDay; combined flags such as 3 are not in the table and come back
	 * unchanged.
	 */
	public static int toClientWeekDay(int weekday){
		switch(weekday){
		case 1:
			weekday = 7;
			break;
		case 2:
			weekday = 1;
			break;
		case 4:
			weekday = 2;
			break;
		case 8:
			weekday = 3;
			break;
		case 16:
			weekday = 4;
			break;
		case 32:
			weekday = 5;
			break;
		case 64:
			weekday = 6;
			break;
		}
		return weekday;
	}
	/**
	 * 根据DateInfo取得月的中文名称
	 * @param date
	 * @return
	 */
	public static String getMonthForChinese(DateInfo date){
		String month_str = "";
		// date.month is taken as 1 to 12; any other value gives "".
		switch(date.month){
			case 1:
				month_str = "一月";
				return month_str;
			case 2:
				month_str = "二月";
				return month_str;
			case 3:
				month_str = "三月";
				return month_str;
			case 4:
				month_str = "四月";
				return month_str;
			case 5:
				month_str = "五月";
				return month_str;
			case 6:
				month_str = "六月";
				return month_str;
			case 7:
				month_str = "七月";
				return month_str;
			case 8:
				month_str = "八月";
				return month_str;
			case 9:
				month_str = "九月";
				return month_str;
			case 10:
				month_str = "十月";
				return month_str;
			case 11:
				month_str = "十一月";
				return month_str;
			case  12:
				month_str = "十二月";
				break;
		}
		return month_str;
	}
	
	public static String getDiffTime(long time){
		
		// Integer division runs first and 1 is then added as a number, so 0 ms gives 1 minute and
		// 3,599,999 ms gives 60 minutes; negative input falls into the day branch and gives 1 day.
		if(time>=0&&time<60*60*1000){
			return time/(60*1000)+1+"分钟前";
		}
		else if(time>=60*60*1000&&time<24*60*60*1000){
			return time/(60*60*1000)+1+"小时前";
		}
		else{
			return time/(24*60*60*1000)+1+"天前";
		}
	}
	
	public static boolean compareTime(String date1,String date2){
		// Expects yyyy-MM-dd HH:mm layout: the hour at positions 11-12 and the minutes from 14 to
		// the end; dates are ignored, and true means date1's clock time is equal or later.
		int hour1=Integer.parseInt(date1.substring(11, 13));
		int hour2=Integer.parseInt(date2.substring(11, 13));
		int min1=Integer.parseInt(date1.substring(14,date1.length()));
		int min2=Integer.parseInt(date2.substring(14, date2.length()));
		if(hour1>hour2)
			return true;
		if(hour2>hour1)
			return false;
		if(min1>=min2)
			return true;
		return false;

	}
	
	
	public static boolean is_this_year(String date){
		// Compares the first four characters with the current year in the default zone.
		String year=date.substring(0, 4);
		String this_year=getDateTime("yyyy");
		if(year.equals(this_year))
			return true;
		else 
			return false;
	}
	/**
	 * 根据一个 CalDateInfo 对象计算它是星期几
	 * @param calDateInfo
	 * @return the day of week
	 */
	public static int getDayOfWeek(CalDateInfo calDateInfo) {
		// Returns Calendar's numbering, Sunday=1 to Saturday=7, unlike getWeekdatForInt.
		Calendar mCalendar;
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(calDateInfo.getDate());
		return mCalendar.get(Calendar.DAY_OF_WEEK);
	}
}
