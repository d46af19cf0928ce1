package com.nd.android.todo.view.calendar;

import android.app.Activity;

/** base of the calendar screens (UICalendarAty, UIDemoCalendarAty) */
public class UIBaseAty extends Activity {
}
