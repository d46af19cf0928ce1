/*
 * Drives the seven weekday labels in the calendar header found under the xinqiId layout. The
 * constructor binds the seven TextViews in column order. setThemeType styles the bar and labels,
 * and getHeight reports the bar's natural measured height.
 */
package com.nd.android.todo.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.nd.android.todo.R;

/**
 * 周象征条
 * 
 */
public class CalendarWeekView {

  /**
   * 用来存放周的中文字段
   */
  private final String[] WEEKS = new String[] { "一", "二", "三", "四", "五", "六",
      "日" };
  /**
   * Sunday-first labels, with WEEKS as the Monday-first order; either array must hold seven
   * entries to match the columns.
   */
  private final String[] WEEKS_SUN = new String[] { "日", "一", "二", "三", "四",
      "五", "六" };

  private boolean mSundayFirst = false;

  /**
   * 资源对象
   */
  private Resources mRes;

  /**
   * 代表当前view
   */
  private View mWeekView;
  /**
   * 用以存放每个周的信息
   */
  private TextView[] mWeekNames;

  /**
   * 当前界面依赖的UI
   */
  private Context mContext;

  /**
   * 初始化函数，用于初始化成员变量
   * 
   * @param aty
   */
  public CalendarWeekView(Activity aty) {
    mWeekView = aty.findViewById(R.id.xinqiId);
    mContext = aty;
    mRes = mContext.getResources();
    initView();
  }

  /**
   * 初始化显示，主要用以初始化变量
   */
  private void initView() {
    mWeekNames = new TextView[7];
    // Array index i is header column i, counted from the left, which setData and setThemeType rely
    // on.
    mWeekNames[0] = (TextView) mWeekView.findViewById(R.id.tvOne);
    mWeekNames[1] = (TextView) mWeekView.findViewById(R.id.tvTwo);
    mWeekNames[2] = (TextView) mWeekView.findViewById(R.id.tvThree);
    mWeekNames[3] = (TextView) mWeekView.findViewById(R.id.tvFouth);
    mWeekNames[4] = (TextView) mWeekView.findViewById(R.id.tvFive);
    mWeekNames[5] = (TextView) mWeekView.findViewById(R.id.tvSix);
    mWeekNames[6] = (TextView) mWeekView.findViewById(R.id.tvSeven);
  }

  public void setWeekName() {
  }

  private void setData(String[] weeks) {
    int len = mWeekNames.length;
        for (int i = 0; i < len; i++) {
          // Writes weeks[i] into column i, so the array must have at least seven entries.
          mWeekNames[i].setText(weeks[i]);
        }
  }

  /**
   * 设置星期栏的背景与文字样式
   * 
   * @param nType
   */
  public void setThemeType(int nType) {
    // Applies one fixed style whatever nType is, removing any text shadow.
    mWeekView.setBackgroundResource(R.drawable.bg_calendar_week_bar);
        int count = mWeekNames.length;
        TextView vTxt;
        for (int i = 0; i < count; ++i) {
            vTxt = mWeekNames[i];
            vTxt.setTextColor(mRes.getColor(R.color.default_note_text));
            vTxt.setShadowLayer(0f, 0, 0, 0);
        }
  }
  
  /**
   * 获得当前的布局高度
   * 
   * @return 布局高度
   */
  public int getHeight()
  {
		// Passing 0 for both measure specs means UNSPECIFIED, so the result is the bar's own
		// preferred height, even before layout.
		mWeekView.measure(0, 0);
		return mWeekView.getMeasuredHeight();
  }

}
