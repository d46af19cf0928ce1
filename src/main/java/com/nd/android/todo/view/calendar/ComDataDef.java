/*
 * Static constant tables used by the calendar; the nested class only groups them.
 */
package com.nd.android.todo.view.calendar;

/**
 * 日历用到的常量
 */
public class ComDataDef {
	public static class CoustomData {
		/* 生肖，从鼠开始 */
		public static final String[] SHEXIAO = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	}
}
