/*
 * Reads and writes holiday rows keyed by a date string, building each SQL statement as text and
 * running it through SqliteHelper. Text values pass through sqlText, which doubles single quotes
 * so they stay inside their quoted literal. The date-range queries use BETWEEN on text, which
 * gives calendar order only for zero-padded yyyy-MM-dd strings.
 */
package com.nd.android.todo.atomoperation;

import android.database.Cursor;

import com.ralrazo.CommData.HolidayInfo;
import com.nd.android.todo.dbreposit.SqliteHelper;

import java.util.ArrayList;

public class OperCalenderSch {

	
	//从数据库 获的 节假日 记录
	/***
	 * 
	 * @param beginDt : 开始日期yyyy-MM-dd格式
	 * @param endDt:结束日期 yyyy-MM-dd格式
	 * @param holdidays : 查询结果, 先被清空
	 * @return 有记录时返回 true
	 */
	public static  boolean getHolidayInfoList(String  beginDt,String endDt, ArrayList<HolidayInfo>  holdidays){
		
		// The list is emptied before querying, so on a null cursor or no match the caller gets an
		// empty list and false.
		holdidays.clear();		
		boolean hasInfo=false;
	 
		// BETWEEN includes both ends, so rows dated exactly beginDt or endDt are returned.
		String  sqlcmd="select dDate,sHoliday,iRest from HolidayInfo where dDate between '"+sqlText(beginDt)+"' and '"+sqlText(endDt)+"' ";
		
		Cursor  cur  =SqliteHelper.QuerySql(sqlcmd);
		if(cur!=null)
		{
			try{
				int count=0;
			   while(cur.moveToNext())
	           {
				// Columns are read by position, so they must stay in the order of the select list:
				// date, holiday text, rest flag.
				HolidayInfo  obj  =new HolidayInfo(cur.getString(0),cur.getString(1),cur.getInt(2));
				holdidays.add(obj);
				count++;
	           }
				if(count>0){
					hasInfo=true;
				}
			}
			finally
			{
				cur.close();
			}			 
		}
		return  hasInfo;
	}
	
	public static int setHolidayInfo(HolidayInfo holiday){
		
		StringBuffer  sb=new StringBuffer();		
		// REPLACE inserts the row, or swaps out any existing row it collides with on a unique key;
		// the rest value is appended as a bare number.
		sb.append("replace into HolidayInfo(dDate, sHoliday, iRest) values('"+sqlText(holiday.getDate())+"','"+sqlText(holiday.getHoliday())+"',"+holiday.getRest()+") ");		
		int  ireturn=SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	private static String sqlText(Object value) {
		// String.valueOf turns null into the text null; a name like O'Day becomes O''Day.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Returns the count from the first row; 0 when there is no cursor, no row, or any exception,
	 * since the catch block swallows it.
	 */
	public static  int getYearHolidayCnt(int  year){
		try{			 //yyyy-MM-dd格式
			String  beginDt=year+"-01-01";
			String  endDt=year+"-12-31";		 
			String  sqlcmd="select count(*) from HolidayInfo where dDate between '"+beginDt+"' and '"+endDt+"' ";			
			Cursor  cur  =SqliteHelper.QuerySql(sqlcmd);
			if(cur!=null)
			{
				try{				 
				   while(cur.moveToNext())
				   {					 
					// Returning inside the try still runs the finally block, so the cursor is
					// closed.
					return  cur.getInt(0);			 
				   }				
				}
				finally
				{
					cur.close();
				}				
			}
		}
		catch(Exception e)
		{
			
		}
		return 0;
	}
    public  static  int  deleteYearHolidays(int  year){
    	
    	// For year y the range is 'y-01-01' to 'y-12-31'; a year below 1000 gives an unpadded
    	// prefix that no yyyy-MM-dd row matches.
    	String  beginDt=year+"-01-01";
		String  endDt=year+"-12-31";	
		StringBuffer  sb=new StringBuffer();		
		sb.append("delete from HolidayInfo where  dDate between '"+beginDt+"' and '"+endDt+"' ");		
		int  ireturn=SqliteHelper.ExecSQL(sb.toString());
		return  ireturn;
    }
}
