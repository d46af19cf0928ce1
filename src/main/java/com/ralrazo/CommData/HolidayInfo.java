/*
 * Holds one public-holiday entry: the date both as a parsed DateInfo and as its original text, the
 * holiday label and a rest code. Everything is set in the constructor, and only the rest code can
 * change afterwards.
 */
package com.ralrazo.CommData;

public class HolidayInfo
{

	private DateInfo mDateInfo;
	private String mDate;
	private String mHoliday;   	//公历节假日信息
	private int mRest;   		//0:代表放假 ;1：代表补休班 ；2：代表正常班 

	/**
	 * 构造函数，用来解析输入数据
	 * 
	 * @param date
	 *            格式是：2014-06-08
	 * @param holiday
	 *            格式是：端午节（假日）、国庆节（补休）
	 * @param rest
	 *            格式是:0，1，2 即上面描述的返回数据，在解析阶段解析成枚举数值
	 */
	public HolidayInfo(String date, String holiday, int rest)
	{

		// The date must follow yyyy-MM-dd; the raw string is also kept in mDate.
		mDateInfo = new DateInfo(date, "yyyy-MM-dd");
		mDate = date;
		mHoliday = holiday;
		mRest = rest;
	}


	public DateInfo getDateInfo()
	{
		return mDateInfo;
	}

	public String getDate()
	{
		return mDate;
	}

	public String getHoliday()
	{
		return mHoliday;
	}

	public int getRest()
	{
		return mRest;
	}


	/**
	 * Returns the same field as getRest.
	 */
	public int getmRest() {
		return mRest;
	}


	public void setmRest(int mRest) {
		this.mRest = mRest;
	}

}
