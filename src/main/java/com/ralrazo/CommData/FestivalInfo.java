/*
 * Holds solar festival, lunar festival and solar term text, each "" rather than null when there is
 * none.
 */
package com.ralrazo.CommData;

/**
 * 节日信息：公历节日、农历节日、节气，没有时为空串
 */
public class FestivalInfo {
	public String strGlFtv = "";
	public String strNlFtv = "";
	public String strJqFtv = "";
}
