/*
 * A calendar-cell date that adds to DateInfo a selection flag, a schedule count, the lunar text
 * colour and holiday info.
 */
package com.ralrazo.CommData;

/**
 * 日历格子的日期：是否选中、日程数、节假日、农历文字颜色
 */
public class CalDateInfo extends DateInfo {
	private static final long serialVersionUID = 1L;

	private boolean selected;
	/* 日程数 */
	private int schCount;
	/* 农历文字的颜色，由农历加载时保存 */
	private int rect = 0xFF888888;
	/**
	 * Transient, so a serialized and restored cell has no holiday info until it is set again.
	 */
	private transient HolidayInfo holidayInfo;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSchCount() {
		return schCount;
	}

	public void setSchCount(int schCount) {
		this.schCount = schCount;
	}

	public int getRect() {
		return rect;
	}

	public void setRect(int rect) {
		this.rect = rect;
	}

	public void setHolidayInfo(HolidayInfo holidayInfo) {
		this.holidayInfo = holidayInfo;
	}
}
