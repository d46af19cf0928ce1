/*
 * A settings screen that lets the user choose how a Schedule passed in through the launching
 * intent repeats: not at all, daily, weekly, monthly or yearly. It also sets the interval,
 * weekdays or date pattern, and the first and last repeat dates. The shared Schedule `sche` holds
 * the live choice. Four per-type beans keep each type's interval and dates, so switching type and
 * back restores what was typed. `select()` redraws the screen for `sche.repeat_type`, and
 * `show_zhaiyao` rebuilds the summary text after every change. Weekly picks are kept as a "n;"
 * string in `weekBean.repeat` and turned into the `repeat_weekday` bitmask. Leaving by back
 * returns result code 0, while the confirm button validates and returns RESULT_OK.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateSelecter.OnClearListener;
import com.nd.android.common.DateSelecter.OnDlgListener;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.RepeatDateSelecter;
import com.nd.android.common.RepeatDateSelecter.OnRepeatDlgListener;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.ScreenManager;
import com.nd.android.todo.entity.Day;
import com.nd.android.todo.entity.Month;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Week;
import com.nd.android.todo.entity.Year;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Repeat_setting extends BaseActivity {
    /**
     * Each repeat type has a row, a check icon and a label, and all three are wired to
     * `onRltListener`, so a tap anywhere on a row selects that type.
     */
    private RelativeLayout R_nothing, R_day, R_week, R_month, R_year;
    private TextView nothing_icon, day_icon, week_icon, month_icon, year_icon;
    private TextView nothing, day, week, month, year;
    private LinearLayout L_nl1, L_nl2;

    /**
     * Rows for the pattern (weekday set or month/year date), the start date, the end date and the
     * summary. Each row and its children share one click listener, so the whole row is tappable.
     */
    private RelativeLayout R_repeat, R_start_time, R_end_time, R_zhaiyao;
    private TextView L_repeat, T_repeat, L_start_time, T_start_time, L_end_time,
            T_end_time;
    private ImageView I_repeat, I_start_time, I_end_time;
    private EditText E_pinlv;
    private TextView T_pinlv;
    private TextView zhaiyao_text;

    /**
     * Scratch calendar shared by `init_data` and by every date picker: its time carries over from
     * one dialog to the next, so each picker first moves it to the date it should open on.
     */
    private Calendar mCalendar;
    private LinearLayout btn_back, btn_ok;

    /**
     * Holds the five check icons in repeat-type order (0 none, 1 day, 2 week, 3 month, 4 year);
     * `select()` indexes it directly with `repeat_type`.
     */
    private ArrayList<Object> icon_list = new ArrayList<Object>();
    private View textEntryView = null;

    /**
     * Weekday checkboxes built by `showWeek`; the tag on each one (1..7) is the weekday number
     * that `oncheck` writes into `weekBean.repeat`.
     */
    private CheckBox box1, box2, box3, box4, box5, box6, box7;
    /**
     * The Schedule being edited; every listener reads and writes it, and it is returned as the
     * "REPEAT_SETTING" extra.
     */
    private Schedule sche;
    /**
     * Per-type caches of interval (`pinlv`) and start/end dates. `onRltListener` saves the current
     * type into its bean before switching, and `select()` loads the new type's bean back into
     * `sche`.
     */
    private Day dayBean;
    private Week weekBean;
    private Month monthBean;
    private Year yearBean;
    /**
     * Scratch reference reused by `select()` while walking `icon_list`.
     */
    private TextView temp;
    /**
     * Weekday dialog from the latest `showWeek` call.
     */
    private AlertDialog dia;

    /**
     * Builds the screen from the Schedule extra. The order matters: `mCalendar` must exist before
     * `init_data`, the beans must exist before `select()`, and `icon_list` must be filled before
     * `select()` indexes it.
     */
    @Override
    protected void init()
    {
        setContentView(R.layout.repeat_setting);
        SetAllowExitApplication(false);
        mCalendar = Calendar.getInstance();
        // `init_data` and the rest of this method read `sche` without a check, so the launching
        // intent is expected to carry a Schedule under the key "schedule".
        Bundle mPostedData = getIntent().getExtras();
        if (mPostedData != null)
        {
            sche = (Schedule) mPostedData.get("schedule");
            // Keeps the first ten characters of the schedule start, i.e. the date part of a
            // "yyyy-MM-dd HH:mm" string, as the first repeat date.
            sche.repeat_start = sche.start.substring(0, 10);
        }

        // Creates the per-type beans before any view is wired, because `select()` and the
        // listeners read them.
        init_data();
        btn_back = (LinearLayout) findViewById(R.id.tvback);
        btn_back.setOnClickListener(backListener);

        btn_ok = (LinearLayout) findViewById(R.id.tvtodo);
        btn_ok.setOnClickListener(okListener);

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.repeat_setting);

        // Row, icon and label of each type get the same listener; `onRltListener` switches on the
        // view id to tell which type was tapped.
        R_nothing = (RelativeLayout) findViewById(R.id.R_nothing);
        R_nothing.setOnClickListener(onRltListener);
        nothing_icon = (TextView) findViewById(R.id.nothing_icon);
        nothing_icon.setOnClickListener(onRltListener);
        nothing = (TextView) findViewById(R.id.nothing);
        nothing.setOnClickListener(onRltListener);

        R_day = (RelativeLayout) findViewById(R.id.R_day);
        R_day.setOnClickListener(onRltListener);
        day_icon = (TextView) findViewById(R.id.day_icon);
        day_icon.setOnClickListener(onRltListener);
        day = (TextView) findViewById(R.id.day);
        day.setOnClickListener(onRltListener);

        R_week = (RelativeLayout) findViewById(R.id.R_week);
        R_week.setOnClickListener(onRltListener);
        week_icon = (TextView) findViewById(R.id.week_icon);
        week_icon.setOnClickListener(onRltListener);
        week = (TextView) findViewById(R.id.week);
        week.setOnClickListener(onRltListener);

        R_month = (RelativeLayout) findViewById(R.id.R_month);
        R_month.setOnClickListener(onRltListener);
        month_icon = (TextView) findViewById(R.id.month_icon);
        month_icon.setOnClickListener(onRltListener);
        month = (TextView) findViewById(R.id.month);
        month.setOnClickListener(onRltListener);

        R_year = (RelativeLayout) findViewById(R.id.R_year);
        R_year.setOnClickListener(onRltListener);
        year_icon = (TextView) findViewById(R.id.year_icon);
        year_icon.setOnClickListener(onRltListener);
        year = (TextView) findViewById(R.id.year);
        year.setOnClickListener(onRltListener);

        // `L_nl1` and `L_nl2` are hidden by `select()` when repetition is off and shown for every
        // other type.
        L_nl1 = (LinearLayout) findViewById(R.id.L_nl1);
        L_nl2 = (LinearLayout) findViewById(R.id.L_nl2);
        R_repeat = (RelativeLayout) findViewById(R.id.R_repeat);
        R_repeat.setOnClickListener(repeatListener);
        L_repeat = (TextView) findViewById(R.id.L_repeat);
        L_repeat.setOnClickListener(repeatListener);
        T_repeat = (TextView) findViewById(R.id.T_repeat);
        T_repeat.setOnClickListener(repeatListener);
        I_repeat = (ImageView) findViewById(R.id.I_repeat);
        I_repeat.setOnClickListener(repeatListener);
        R_start_time = (RelativeLayout) findViewById(R.id.R_start_time);
        R_start_time.setOnClickListener(onDateClickByRepeat);
        L_start_time = (TextView) findViewById(R.id.L_start_time);
        L_start_time.setOnClickListener(onDateClickByRepeat);
        T_start_time = (TextView) findViewById(R.id.T_start_time);
        T_start_time.setOnClickListener(onDateClickByRepeat);
        T_start_time.setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

            }
        });

        R_end_time = (RelativeLayout) findViewById(R.id.R_end_time);
        R_end_time.setOnClickListener(onDateClickByRepeat);
        L_end_time = (TextView) findViewById(R.id.L_end_time);
        L_end_time.setOnClickListener(onDateClickByRepeat);
        T_end_time = (TextView) findViewById(R.id.todo_T_end_time);
        T_end_time.setOnClickListener(onDateClickByRepeat);

        R_zhaiyao = (RelativeLayout) findViewById(R.id.R_zhaiyao);
        zhaiyao_text = (TextView) findViewById(R.id.zhaiyao_text);
        // Adds 6.8 pixels of extra spacing and a 1.2 multiplier between lines of the multi-line
        // summary.
        zhaiyao_text.setLineSpacing((float) 6.8, (float) 1.2);
        E_pinlv = (EditText) findViewById(R.id.E_pinlv);
        T_pinlv = (TextView) findViewById(R.id.T_pinlv);
        // This runs before the text watcher below is registered, so it fills the field without
        // touching `sche.interval` or the summary.
        E_pinlv.setText(sche.interval + "");

        // Keeps `sche.interval` in step with the interval field for types 1 to 4, and for months
        // and years also rebuilds the pattern text. `select()` calls `E_pinlv.setText` after a
        // type change, so this watcher also fires then and copies the bean's interval into `sche`.
        E_pinlv.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                try
                {
                    // Empty text or "0" stores 0, which okListener rejects. Text parseInt cannot
                    // read throws; the catch below also stores 0.
                    if (sche.repeat_type == 1)
                    {
                        // Example: typing "3" stores 3; clearing the field or typing "0" stores 0,
                        // which the confirm button refuses.
                        if (E_pinlv.getText().toString().equals("")
                                || E_pinlv.getText().toString().equals("0"))
                        {
                            sche.interval = 0;
                        }
                        else
                        {
                            sche.interval = Integer.parseInt(E_pinlv.getText().toString());
                        }

                    }
                    else if (sche.repeat_type == 2)
                    {
                        if (E_pinlv.getText().toString().equals("")
                                || E_pinlv.getText().toString().equals("0"))
                        {
                            sche.interval = 0;
                        }
                        else
                        {
                            sche.interval = Integer.parseInt(E_pinlv.getText().toString());
                        }
                    }
                    else if (sche.repeat_type == 3)
                    {
                        if (E_pinlv.getText().toString().equals("")
                                || E_pinlv.getText().toString().equals("0"))
                        {
                            sche.interval = 0;
                        }
                        else
                        {
                            sche.interval = Integer.parseInt(E_pinlv.getText().toString());
                        }
                        // The month label is rebuilt here because its text embeds the interval:
                        // type 0 reads "every N months, day D", type 1 reads "every N months, week
                        // W's weekday".
                        if (monthBean.type == 0)
                        {
                            monthBean.type = 0;
                            T_repeat.setText("每" + sche.interval + "个月"
                                    + sche.repeat_day + "号");
                        }
                        else
                        {
                            monthBean.type = 1;
                            T_repeat.setText("每" + sche.interval + "个月第"
                                    + sche.repeat_week + "周的"
                                    + PubFunction.weekToUiForRepeat(sche.repeat_weekday));

                        }

                    }
                    else if (sche.repeat_type == 4)
                    {
                        if (E_pinlv.getText().toString().equals("")
                                || E_pinlv.getText().toString().equals("0"))
                        {
                            sche.interval = 0;
                        }
                        else
                        {
                            sche.interval = Integer.parseInt(E_pinlv.getText().toString());
                        }
                        // The year label embeds the interval too, so it is rebuilt as "every N
                        // years, month M day D".
                        T_repeat.setText("每" + sche.interval + "年"
                                + sche.repeat_month + "月" + sche.repeat_day + "号");

                    }
                    // Runs for every type, including 0, so the summary always follows the last
                    // keystroke.
                    show_zhaiyao(sche.repeat_type);
                }
                catch (Exception e)
                {
                    // Reached when `parseInt` rejects the text, for instance a value beyond int
                    // range; the interval drops to 0 so confirm will refuse it.
                    sche.interval = 0;
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Add order must match repeat_type values 0..4, because `select()` uses the type as the
        // list index.
        icon_list.add(nothing_icon);
        icon_list.add(day_icon);
        icon_list.add(week_icon);
        icon_list.add(month_icon);
        icon_list.add(year_icon);

        // First draw for the incoming type; this also loads the matching bean's dates into `sche`
        // and the date fields.
        select();

        // Runs after `select()`, so it overrides the start date shown there with one taken from
        // the schedule. It falls back to today when `repeat_start` is empty and otherwise reparses
        // `sche.start` to get a plain "yyyy-MM-dd" text.
        try
        {
            if (sche.repeat_start.equals(""))
            {
                sche.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd",
                        new Date());
                T_start_time.setText(sche.repeat_start);
            }
            else
            {
                sche.repeat_start = DateTimeFun.getFmtDate(
                        "yyyy-MM-dd",
                        DateTimeFun.getDateFromStr("yyyy-MM-dd", sche.start));
                T_start_time.setText(sche.repeat_start);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Shows the end date. "9999-12-31" (the first ten characters of the literal) is the
        // sentinel for no end, shown as "无到期时间". An empty `repeat_end` is turned into that
        // sentinel and shown with the `no_end` string.
        try
        {
            if (!sche.repeat_end.equals(""))
            {
                if (sche.repeat_end.equals("9999-12-31 00:00".substring(0, 10)))
                {
                    T_end_time.setText("无到期时间");
                }
                else
                {
                    if (sche.repeat_end.equals(""))
                    {
                        sche.repeat_end = "9999-12-31 00:00".substring(0, 10);
                    }
                    T_end_time.setText(DateTimeFun.getFmtDate(
                            "yyyy-MM-dd",
                            DateTimeFun.getDateFromStr(
                                    "yyyy-MM-dd",
                                    sche.repeat_end)));
                }
            }
            else
            {
                sche.repeat_end = "9999-12-31 00:00".substring(0, 10);
                T_end_time.setText(ctx.getResources().getString(R.string.no_end));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds the four per-type beans from the Schedule. Every bean starts from the schedule's
     * first repeat date, and the bean of the current type also takes the stored interval and end
     * date.
     */
    private void init_data()
    {
        dayBean = new Day();
        weekBean = new Week();
        monthBean = new Month();
        yearBean = new Year();

        if (!sche.repeat_start.equals(""))
        {
            dayBean.start_time = sche.repeat_start;
            weekBean.start_time = sche.repeat_start;
            monthBean.start_time = sche.repeat_start;
            yearBean.start_time = sche.repeat_start;
        }

        if (sche.repeat_type != 0)
        {
            if (sche.repeat_type == 1)
            {
                dayBean.pinlv = sche.interval;
                dayBean.start_time = sche.repeat_start;
                dayBean.end_time = sche.repeat_end;
            }
            else if (sche.repeat_type == 2)
            {
                weekBean.pinlv = sche.interval;
                weekBean.start_time = sche.repeat_start;
                weekBean.end_time = sche.repeat_end;

            }
            else if (sche.repeat_type == 3)
            {
                monthBean.pinlv = sche.interval;
                monthBean.start_time = sche.repeat_start;
                monthBean.end_time = sche.repeat_end;
                // A stored month pattern with no day of month but a week-of-month means "nth
                // weekday", so the month bean switches to type 1.
                if (sche.repeat_day == 0 && sche.repeat_week != 0)
                {
                    monthBean.week = sche.repeat_week;
                    monthBean.type = 1;

                }

            }
            else if (sche.repeat_type == 4)
            {
                yearBean.pinlv = sche.interval;
                yearBean.start_time = sche.repeat_start;
                yearBean.end_time = sche.repeat_end;
            }
        }
        // When `action` is 0 (the confirm button sets it to 1), repetition is reset to none and
        // the day, month, week-of-month and weekday are derived from the first repeat date. The
        // first repeat of any type then starts on that date, with no end.
        if (sche.action == 0)
        {
            sche.repeat_type = 0;
            if (!sche.repeat_start.equals(""))
            {
                Date date = DateTimeFun.getDateFromStr("yyyy-MM-dd",
                        sche.repeat_start);
                mCalendar.setTime(date);
                sche.repeat_day = mCalendar.get(Calendar.DATE);
                // `Calendar.MONTH` counts from 0, so 1 is added to get 1..12.
                sche.repeat_month = mCalendar.get(Calendar.MONTH) + 1;

                sche.repeat_week = mCalendar.get(Calendar.WEEK_OF_MONTH);
                // Maps `DAY_OF_WEEK` d (1 = Sunday .. 7 = Saturday) to the bit 1 << (d - 1). For
                // example, 4 (Wednesday) gives 8 and 1 (Sunday) gives 1, the same bits the weekly
                // checkboxes use.
                if (mCalendar.get(Calendar.DAY_OF_WEEK) == 2)
                {
                    sche.repeat_weekday = 2;
                }
                else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 3)
                {
                    sche.repeat_weekday = 4;
                }
                else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 4)
                {
                    sche.repeat_weekday = 8;
                }
                else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 5)
                {
                    sche.repeat_weekday = 16;
                }
                else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 6)
                {
                    sche.repeat_weekday = 32;
                }
                else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 7)
                {
                    sche.repeat_weekday = 64;
                }
                else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 1)
                {
                    sche.repeat_weekday = 1;
                }
            }

            // The end date is set to the no-end sentinel "9999-12-31".
            sche.repeat_end = "9999-12-31 00:00".substring(0, 10);
        }

    }

    /**
     * Redraws the screen for `sche.repeat_type` and moves the matching bean's interval and dates
     * into `sche`. `repeat_type` must be 0..4 because it indexes the five-entry `icon_list`.
     */
    private void select()
    {
        // All icons are hidden and all labels reset to black first, so exactly one type is marked
        // after the switch.
        for (int i = 0; i < icon_list.size(); i++)
        {
            temp = (TextView) icon_list.get(i);
            temp.setVisibility(TextView.INVISIBLE);
        }
        nothing.setTextColor(getResources().getColor(R.color.schblack));
        day.setTextColor(getResources().getColor(R.color.schblack));
        week.setTextColor(getResources().getColor(R.color.schblack));
        month.setTextColor(getResources().getColor(R.color.schblack));
        year.setTextColor(getResources().getColor(R.color.schblack));

        temp = (TextView) icon_list.get(sche.repeat_type);
        temp.setVisibility(TextView.VISIBLE);


        // All three rows are made visible again before the switch hides the ones that do not apply
        // to this type.
        L_nl1.setVisibility(View.VISIBLE);
        L_nl2.setVisibility(View.VISIBLE);
        R_repeat.setVisibility(View.VISIBLE);

        switch (sche.repeat_type)
        {
            case 0:

                // With no repetition there is no interval or dates to edit, so both panels are
                // hidden.
                L_nl1.setVisibility(View.GONE);
                L_nl2.setVisibility(View.GONE);
                nothing.setTextColor(getResources().getColor(R.color.repeat_color));
                break;
            case 1:
                // Daily repetition has no pattern to pick, so the pattern row is hidden.
                R_repeat.setVisibility(View.GONE);
                T_pinlv.setText(R.string.ot_day);
                E_pinlv.setFocusable(true);
                E_pinlv.requestFocus();
                day.setTextColor(getResources().getColor(R.color.repeat_color));
                // Setting the interval text fires the watcher, which copies this value into
                // `sche.interval` and refreshes the summary. A bean interval of 0 therefore makes
                // `sche.interval` 0.
                E_pinlv.setText(dayBean.pinlv + "");
                T_start_time.setText(dayBean.start_time);
                sche.repeat_start = dayBean.start_time;
                sche.repeat_end = dayBean.end_time;
                if (dayBean.end_time.equals("9999-12-31 00:00".substring(0, 10)))
                {
                    T_end_time.setText(ctx.getResources().getString(R.string.no_end));
                }
                else
                {
                    T_end_time.setText(dayBean.end_time);
                }
                break;
            case 2:
                T_pinlv.setText(R.string.week);
                E_pinlv.setFocusable(true);
                E_pinlv.requestFocus();
                if (sche == null)
                {
                    int weeks = (new Date()).getDay();
                    if (weeks == 0)
                    {
                        weeks = 7;
                    }
                    weekBean.repeat = weeks + ";";
                }
                else
                {
                    // Rebuilds the weekday string from the stored bitmask so the weekday dialog
                    // and label start from the saved choice.
                    weekBean.repeat = PubFunction.dbToWeek(sche.repeat_weekday);
                }
                // Shows the selected weekdays as text, cut to 18 characters by `getShortWord`.
                T_repeat.setText(PubFunction.getShortWord(
                        PubFunction.weekToUi(weekBean.repeat), 18));
                week.setTextColor(getResources().getColor(R.color.repeat_color));
                E_pinlv.setText(weekBean.pinlv + "");
                T_start_time.setText(weekBean.start_time);
                sche.repeat_start = weekBean.start_time;
                sche.repeat_end = weekBean.end_time;
                if (weekBean.end_time.equals("9999-12-31 00:00".substring(0, 10)))
                {
                    T_end_time.setText(ctx.getResources().getString(R.string.no_end));
                }
                else
                {
                    T_end_time.setText(weekBean.end_time);
                }

                break;
            case 3:
                T_pinlv.setText(R.string.smonth);
                E_pinlv.setFocusable(true);
                E_pinlv.requestFocus();
                if (sche == null)
                {
                    monthBean.weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
                }
                else
                {
                    // The month pattern uses the schedule's stored weekday bits.
                    monthBean.weekday = sche.repeat_weekday;
                }
                // The label is built here with the old `sche.interval`; the `setText` on the
                // interval field below fires the watcher, which rebuilds it with the interval
                // loaded from the bean.
                if (monthBean.type == 0)
                {
                    monthBean.type = 0;
                    T_repeat.setText("每" + sche.interval + "个月"
                            + sche.repeat_day + "号");
                }
                else
                {
                    monthBean.type = 1;
                    T_repeat.setText("每" + sche.interval + "个月第"
                            + monthBean.week + "周的"
                            + PubFunction.weekToUiForRepeat(monthBean.weekday));

                }
                month.setTextColor(getResources().getColor(R.color.repeat_color));
                E_pinlv.setText(monthBean.pinlv + "");
                T_start_time.setText(monthBean.start_time);
                sche.repeat_start = monthBean.start_time;
                sche.repeat_end = monthBean.end_time;
                if (monthBean.end_time.equals("9999-12-31 00:00".substring(0, 10)))
                {
                    T_end_time.setText(ctx.getResources().getString(R.string.no_end));
                }
                else
                {
                    T_end_time.setText(monthBean.end_time);
                }
                break;
            case 4:
                T_pinlv.setText(R.string.year);
                E_pinlv.setFocusable(true);
                E_pinlv.requestFocus();
                // Initial year label "every N years, month M day D", rebuilt by the watcher once
                // the bean's interval is set below.
                T_repeat.setText("每" + sche.interval + "年" + sche.repeat_month
                        + "月" + sche.repeat_day + "号");
                year.setTextColor(getResources().getColor(R.color.repeat_color));
                E_pinlv.setText(yearBean.pinlv + "");
                T_start_time.setText(yearBean.start_time);
                sche.repeat_start = yearBean.start_time;
                sche.repeat_end = yearBean.end_time;
                if (yearBean.end_time.equals("9999-12-31 00:00".substring(0, 10)))
                {
                    T_end_time.setText(ctx.getResources().getString(R.string.no_end));
                }
                else
                {
                    T_end_time.setText(yearBean.end_time);
                }
                break;
        }
        show_zhaiyao(sche.repeat_type);
        // Puts the cursor after the loaded digits so the user can type on directly. This is
        // skipped for type 0, whose interval panel is hidden.
        if (sche.repeat_type != 0)
        {
            E_pinlv.setSelection(E_pinlv.getText().length());
        }
    }

    /**
     * Top-bar back button: the weekday bitmask is rebuilt from `weekBean.repeat`, and the schedule
     * is returned with result code 0 rather than RESULT_OK.
     */
    private OnClickListener backListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            // Weekday numbers 1..6 set bits 0x02..0x40 and 7 sets 0x01. For example, "1;3;7;"
            // gives 0x02 | 0x08 | 0x01 = 11. Empty pieces, such as one left by a leading ";", are
            // skipped.
            String[] repeat = weekBean.repeat.split(";");
            sche.repeat_weekday = 0;
            for (int i = 0; i < repeat.length; i++)
            {
                if (!repeat[i].equals(""))
                {
                    switch (Integer.parseInt(repeat[i]))
                    {
                        case 1:
                            sche.repeat_weekday = sche.repeat_weekday | 0x02;
                            break;
                        case 2:
                            sche.repeat_weekday = sche.repeat_weekday | 0x04;
                            break;
                        case 3:
                            sche.repeat_weekday = sche.repeat_weekday | 0x08;
                            break;
                        case 4:
                            sche.repeat_weekday = sche.repeat_weekday | 0x10;
                            break;
                        case 5:
                            sche.repeat_weekday = sche.repeat_weekday | 0x20;
                            break;
                        case 6:
                            sche.repeat_weekday = sche.repeat_weekday | 0x40;
                            break;
                        case 7:
                            sche.repeat_weekday = sche.repeat_weekday | 0x01;
                            break;
                    }
                }
            }
            setResult(0, new Intent().putExtra("REPEAT_SETTING", sche));
            // For repeating types `select()` gave the interval field focus, so there is a focused
            // view whose window token can close the soft keyboard.
            if (sche.repeat_type != 0)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            Repeat_setting.this.finish();

        }
    };

    /**
     * Confirm button: it checks the input, writes the final weekday data, marks the schedule with
     * `action = 1` and returns it with RESULT_OK.
     */
    private OnClickListener okListener = new OnClickListener()
    {
        public void onClick(View v)
        {

            // For repeating types, an interval of 0 or an empty first date stops the confirm with
            // a toast ("frequency cannot be 0" or "start time cannot be empty") and keeps the
            // screen open.
            if (sche.repeat_type != 0)
            {
                if (sche.interval == 0)
                {
                    Toast.makeText(ctx, "频率不能为0", Toast.LENGTH_LONG).show();
                    return;
                }
                else if ("".equals(sche.repeat_start))
                {
                    Toast.makeText(ctx, "开始重复时间不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (sche.repeat_type == 2)
                {
                    // Weekly: the bitmask is rebuilt from the checked weekday string with the same
                    // 1..7 to bit mapping the back button uses.
                    String[] repeat = weekBean.repeat.split(";");
                    sche.repeat_weekday = 0;
                    for (int i = 0; i < repeat.length; i++)
                    {
                        if (!repeat[i].equals(""))
                        {
                            switch (Integer.parseInt(repeat[i]))
                            {
                                case 1:
                                    sche.repeat_weekday = sche.repeat_weekday | 0x02;
                                    break;
                                case 2:
                                    sche.repeat_weekday = sche.repeat_weekday | 0x04;
                                    break;
                                case 3:
                                    sche.repeat_weekday = sche.repeat_weekday | 0x08;
                                    break;
                                case 4:
                                    sche.repeat_weekday = sche.repeat_weekday | 0x10;
                                    break;
                                case 5:
                                    sche.repeat_weekday = sche.repeat_weekday | 0x20;
                                    break;
                                case 6:
                                    sche.repeat_weekday = sche.repeat_weekday | 0x40;
                                    break;
                                case 7:
                                    sche.repeat_weekday = sche.repeat_weekday | 0x01;
                                    break;
                            }
                        }
                    }
                }
                else if (sche.repeat_type == 3)
                {
                    // Monthly: the schedule takes the weekday chosen in the month pattern dialog.
                    sche.repeat_weekday = monthBean.weekday;

                }
            }
            else
            {
                sche.repeat_type = 0;
            }
            // Marks the schedule as confirmed, so `init_data` keeps its repeat fields the next
            // time this screen opens. The schedule is also published through
            // `GlobalVar.addSchBean` as well as the result intent.
            sche.action = 1;
            GlobalVar.addSchBean = sche;
            setResult(RESULT_OK, new Intent().putExtra("REPEAT_SETTING", sche));
            if (sche.repeat_type != 0)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            Repeat_setting.this.finish();

        }
    };

    /**
     * Pattern row tap: weekly opens the weekday dialog, monthly opens the month pattern picker,
     * yearly opens a date picker, and types 0 and 1 do nothing.
     */
    private OnClickListener repeatListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            int pinlv_int;
            String pinlv_str;
            RepeatDateSelecter select = null;
            DateSelecter mDateDlg = null;
            switch (sche.repeat_type)
            {
                case 0:

                    break;
                case 1:
                    break;
                case 2:
                    showWeek();
                    break;
                case 3:
                    pinlv_int = 0;
                    pinlv_str = E_pinlv.getText().toString();

                    // An empty field or "0" counts as 1 here. For example, "" gives 1 and "2"
                    // gives 2, so the picker never receives a zero interval.
                    if (pinlv_str.equals("") || pinlv_str.equals("0"))
                    {
                        pinlv_int = 1;
                    }
                    else
                    {
                        pinlv_int = Integer.parseInt(pinlv_str);
                    }
                    sche.interval = pinlv_int;
                    monthBean.pinlv = sche.interval;

                    // Loads the schedule's current pattern into the month bean so the picker opens
                    // on it; `onSetRepeat` receives the result.
                    monthBean.date = sche.repeat_day;
                    monthBean.week = sche.repeat_week;
                    monthBean.weekday = sche.repeat_weekday;
                    select = new RepeatDateSelecter(Repeat_setting.this,
                            onSetRepeat,
                            monthBean);
                    select.show(v);

                    break;
                case 4:
                    pinlv_int = 0;
                    pinlv_str = E_pinlv.getText().toString();

                    if (pinlv_str.equals("") || pinlv_str.equals("0"))
                    {
                        pinlv_int = 1;
                    }
                    else
                    {
                        pinlv_int = Integer.parseInt(pinlv_str);
                    }
                    // Opens the date picker with mode 9 at `mCalendar`'s current time;
                    // `onSetYearByRepeat` takes the chosen month and day.
                    mDateDlg = new DateSelecter(Repeat_setting.this, 9,
                            mCalendar.getTime(), onSetYearByRepeat, null);
                    mDateDlg.show(v);

                    break;
            }
        }
    };

    /**
     * Result of the month pattern picker: the returned text becomes the label, and the returned
     * Month replaces `monthBean` and is copied into the schedule.
     */
    private OnRepeatDlgListener onSetRepeat = new OnRepeatDlgListener()
    {
        public void SelectDate(String s, Month month)
        {

            T_repeat.setText(s);
            monthBean = month;
            sche.interval = monthBean.pinlv;
            sche.repeat_day = monthBean.date;
            sche.repeat_week = monthBean.week;
            sche.repeat_weekday = monthBean.weekday;
            show_zhaiyao(sche.repeat_type);
        };
    };

    /**
     * Result of the yearly picker: only the month and day of the chosen date are kept as the
     * yearly anniversary.
     */
    private OnDlgListener onSetYearByRepeat = new OnDlgListener()
    {
        public void SelectDate(int year, Date date)
        {

            mCalendar.setTime(date);
            // `Date.getMonth()` counts from 0, so 1 is added; `getDate()` is the day of month.
            sche.repeat_month = date.getMonth() + 1;
            sche.repeat_day = date.getDate();

            T_repeat.setText("每" + sche.interval + "年"
                    + sche.repeat_month + "月" + sche.repeat_day + "号");
            show_zhaiyao(sche.repeat_type);

        }
    };

    /**
     * Weekday checkbox handler: it updates `weekBean.repeat`, the pattern label and
     * `sche.repeat_weekday` as each box changes, so the dialog's OK button only has to refresh the
     * summary.
     */
    private OnCheckedChangeListener oncheck = new OnCheckedChangeListener()
    {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {

            int weekNumber = ((Integer) buttonView.getTag()).intValue();
            // Checking appends "n;" without checking for an existing entry. Unchecking rebuilds
            // the string without any "n" piece, so "1;3;" with 3 unchecked becomes "1;".
            if (isChecked)
            {
                weekBean.repeat = weekBean.repeat + weekNumber + ";";
            }
            else
            {
                String[] weeks = weekBean.repeat.split(";");
                weekBean.repeat = "";
                for (int i = 0; i < weeks.length; i++)
                {
                    if (!weeks[i].equals(weekNumber + ""))
                    {
                        weekBean.repeat = weekBean.repeat + weeks[i] + ";";
                    }
                }
            }
            T_repeat.setText(PubFunction.getShortWord(
                    PubFunction.weekToUi(weekBean.repeat), 18));
            // The bitmask is recomputed from scratch with the same mapping as the back and confirm
            // buttons, e.g. 7 maps to 0x01.
            String[] repeat = weekBean.repeat.split(";");
            sche.repeat_weekday = 0;
            for (int i = 0; i < repeat.length; i++)
            {
                if (!repeat[i].equals(""))
                {
                    switch (Integer.parseInt(repeat[i]))
                    {
                        case 1:
                            sche.repeat_weekday = sche.repeat_weekday | 0x02;
                            break;
                        case 2:
                            sche.repeat_weekday = sche.repeat_weekday | 0x04;
                            break;
                        case 3:
                            sche.repeat_weekday = sche.repeat_weekday | 0x08;
                            break;
                        case 4:
                            sche.repeat_weekday = sche.repeat_weekday | 0x10;
                            break;
                        case 5:
                            sche.repeat_weekday = sche.repeat_weekday | 0x20;
                            break;
                        case 6:
                            sche.repeat_weekday = sche.repeat_weekday | 0x40;
                            break;
                        case 7:
                            sche.repeat_weekday = sche.repeat_weekday | 0x01;
                            break;
                    }
                }
            }
        }
    };

    /**
     * Type switch: the current type's interval and dates are first saved into its bean, then the
     * new type is set and `select()` loads that type's bean. Going from daily to weekly and back
     * therefore restores the daily values.
     */
    private OnClickListener onRltListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            switch (sche.repeat_type)
            {
                case 0:
                    break;
                case 1:
                    dayBean.pinlv = sche.interval;
                    dayBean.start_time = sche.repeat_start;
                    dayBean.end_time = sche.repeat_end;
                    break;
                case 2:
                    weekBean.pinlv = sche.interval;
                    weekBean.start_time = sche.repeat_start;
                    weekBean.end_time = sche.repeat_end;
                    break;
                case 3:
                    monthBean.pinlv = sche.interval;
                    monthBean.start_time = sche.repeat_start;
                    monthBean.end_time = sche.repeat_end;
                    break;
                case 4:
                    yearBean.pinlv = sche.interval;
                    yearBean.start_time = sche.repeat_start;
                    yearBean.end_time = sche.repeat_end;
                    break;
            }
            switch (v.getId())
            {
                case R.id.R_nothing:
                case R.id.nothing_icon:
                case R.id.nothing:
                    sche.repeat_type = 0;
                    select();
                    break;
                case R.id.R_day:
                case R.id.day_icon:
                case R.id.day:
                    sche.repeat_type = 1;
                    select();
                    break;
                case R.id.R_week:
                case R.id.week_icon:
                case R.id.week:
                    sche.repeat_type = 2;
                    select();
                    break;
                case R.id.R_month:
                case R.id.month_icon:
                case R.id.month:
                    sche.repeat_type = 3;
                    select();
                    break;
                case R.id.R_year:
                case R.id.year_icon:
                case R.id.year:
                    sche.repeat_type = 4;
                    select();
                    break;
            }
        }
    };

    /**
     * Shows the weekday dialog. The seven boxes reflect `weekBean.repeat`, and changes apply live
     * through `oncheck`. Cancel restores the mask and string saved on entry.
     */
    private void showWeek()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择星期");

        LayoutInflater factory = LayoutInflater.from(this);
        // Snapshots taken before any box changes, so cancel can undo everything `oncheck` did
        // while the dialog was open.
        final int repeat_weekday = sche.repeat_weekday;
        final String savedRepeat = weekBean.repeat;

        // `oncheck` has already updated the schedule, so OK only rebuilds the summary.
        builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

                show_zhaiyao(sche.repeat_type);

            }
        });

        builder.setNegativeButton(" 取 消 ", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                sche.repeat_weekday = repeat_weekday;
                weekBean.repeat = savedRepeat;
                T_repeat.setText(PubFunction.getShortWord(
                        PubFunction.weekToUi(savedRepeat), 18));

            }
        });

        // The tags 1..7 set here are what `oncheck` reads. Box 7 maps to bit 0x01 and boxes 1..6
        // to 0x02..0x40.
        textEntryView = factory.inflate(R.layout.repeat_week_set, null);
        box7 = (CheckBox) textEntryView.findViewById(R.id.box7);
        box7.setTag(Integer.valueOf(7));

        box1 = (CheckBox) textEntryView.findViewById(R.id.box1);
        box1.setTag(Integer.valueOf(1));

        box2 = (CheckBox) textEntryView.findViewById(R.id.box2);
        box2.setTag(Integer.valueOf(2));

        box3 = (CheckBox) textEntryView.findViewById(R.id.box3);
        box3.setTag(Integer.valueOf(3));

        box4 = (CheckBox) textEntryView.findViewById(R.id.box4);
        box4.setTag(Integer.valueOf(4));

        box5 = (CheckBox) textEntryView.findViewById(R.id.box5);
        box5.setTag(Integer.valueOf(5));

        box6 = (CheckBox) textEntryView.findViewById(R.id.box6);
        box6.setTag(Integer.valueOf(6));
        // Boxes are checked from the saved string before the listeners are attached below, so this
        // seeding does not append duplicates through `oncheck`.
        if (weekBean.repeat != null && !weekBean.repeat.equals(""))
        {
            String[] repeat = weekBean.repeat.split(";");

            for (int i = 0; i < repeat.length; i++)
            {
                if (!repeat[i].equals(""))
                {
                    switch (Integer.parseInt(repeat[i]))
                    {
                        case 1:
                            box1.setChecked(true);
                            break;
                        case 2:
                            box2.setChecked(true);
                            break;
                        case 3:
                            box3.setChecked(true);
                            break;
                        case 4:
                            box4.setChecked(true);
                            break;
                        case 5:
                            box5.setChecked(true);
                            break;
                        case 6:
                            box6.setChecked(true);
                            break;
                        case 7:
                            box7.setChecked(true);
                            break;
                    }
                }
            }
        }
        box7.setOnCheckedChangeListener(oncheck);
        box1.setOnCheckedChangeListener(oncheck);
        box2.setOnCheckedChangeListener(oncheck);
        box3.setOnCheckedChangeListener(oncheck);
        box4.setOnCheckedChangeListener(oncheck);
        box5.setOnCheckedChangeListener(oncheck);
        box6.setOnCheckedChangeListener(oncheck);

        // `setView` with zero spacing places the checkbox layout flush inside the dialog.
        dia = builder.create();
        dia.setView(textEntryView, 0, 0, 0, 0);
        dia.show();
    }

    /**
     * Rebuilds the summary for `type`: the pattern line first, then, for repeating types, a start
     * line and an end line.
     */
    public void show_zhaiyao(int type)
    {

        switch (type)
        {
            case 0:
                zhaiyao_text.setText(R.string.none_zhaiyao);
                break;
            case 1:
                zhaiyao_text.setText("每" + sche.interval + "天");
                break;
            case 2:
                zhaiyao_text.setText("每" + sche.interval + "周 "
                        + T_repeat.getText());
                break;
            case 3:
                // Month and year summaries reuse the pattern label, which the text watcher and
                // pickers already keep current with the interval.
                zhaiyao_text.setText(T_repeat.getText());

                break;
            case 4:
                zhaiyao_text.setText(T_repeat.getText());
                break;
        }

        if (type != 0)
        {
            if (!sche.repeat_start.equals(""))
            {
                zhaiyao_text.append("\n从" + sche.repeat_start + "开始");
            }
            else
            {
                zhaiyao_text.append("\n无开始时间");
            }
            // The sentinel end date "9999-12-31" is shown as "no expiry" instead of a date.
            if (sche.repeat_end.equals("9999-12-31 00:00".substring(0, 10)))
            {
                zhaiyao_text.append("\n无到期时间");
            }
            else
            {
                zhaiyao_text.append("\n到" + sche.repeat_end + "结束");
            }

        }
    }

    /**
     * The hardware back key behaves like the top-bar back button but closes the screen through
     * `ScreenManager`. Only the first key-down event is handled, so holding the key does not run
     * this twice. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            String[] repeat = weekBean.repeat.split(";");
            sche.repeat_weekday = 0;
            for (int i = 0; i < repeat.length; i++)
            {
                if (!repeat[i].equals(""))
                {
                    switch (Integer.parseInt(repeat[i]))
                    {
                        case 1:
                            sche.repeat_weekday = sche.repeat_weekday | 0x02;
                            break;
                        case 2:
                            sche.repeat_weekday = sche.repeat_weekday | 0x04;
                            break;
                        case 3:
                            sche.repeat_weekday = sche.repeat_weekday | 0x08;
                            break;
                        case 4:
                            sche.repeat_weekday = sche.repeat_weekday | 0x10;
                            break;
                        case 5:
                            sche.repeat_weekday = sche.repeat_weekday | 0x20;
                            break;
                        case 6:
                            sche.repeat_weekday = sche.repeat_weekday | 0x40;
                            break;
                        case 7:
                            sche.repeat_weekday = sche.repeat_weekday | 0x01;
                            break;
                    }
                }
            }
            // The result code is 0, the same as the top-bar back button, so the caller can tell
            // this apart from a confirm.
            setResult(0, new Intent().putExtra("REPEAT_SETTING", sche));
            if (sche.repeat_type != 0)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            ScreenManager.getScreenManager().popActivity(this);
            return true;
        }
        return false;
    }

    /**
     * Start and end date rows: `mCalendar` is moved to the current date so the picker opens on it,
     * then a mode 2 picker is shown with both a set listener and a clear listener.
     */
    private OnClickListener onDateClickByRepeat = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.R_start_time:
                case R.id.L_start_time:
                case R.id.T_start_time:
                    // When no start date is shown, `mCalendar` keeps whatever time the last dialog
                    // left in it. A parse failure is printed and also leaves `mCalendar`
                    // unchanged.
                    if (T_start_time.getText() != null
                            && !T_start_time.getText().equals("无开始时间"))
                    {
                        String starttime = (String) T_start_time.getText();
                        try
                        {
                            mCalendar.setTime(DateTimeFun.getDateFromStr(
                                    "yyyy-MM-dd",
                                    starttime));

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    DateSelecter mDateDlg = new DateSelecter(
                            Repeat_setting.this,
                            2, mCalendar.getTime(),
                            onSetStartDateByRepeat,
                            onClearRepeatStartDate);
                    mDateDlg.show(v);
                    break;
                case R.id.R_end_time:
                case R.id.L_end_time:
                case R.id.todo_T_end_time:
                    if (T_end_time.getText() != null
                            && !T_end_time.getText().equals(""))
                    {
                        try
                        {
                            // With no end date set, the picker opens at today rather than at the
                            // year-9999 sentinel.
                            if (sche.repeat_end.equals("9999-12-31 00:00".substring(0, 10)))
                            {
                                mCalendar.setTime(new Date());
                            }
                            else
                            {
                                mCalendar.setTime(DateTimeFun.getDateFromStr(
                                        "yyyy-MM-dd",
                                        sche.repeat_end));
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    DateSelecter mDateDlg2 = new DateSelecter(
                            Repeat_setting.this,
                            2, mCalendar.getTime(),
                            onSetEndDateByRepeat,
                            onClearRepeatEndDate);
                    mDateDlg2.show(v);
                    break;
            }

        }

    };

    /**
     * The chosen date becomes the first repeat date, stored and shown as "yyyy-MM-dd", and the
     * summary is redrawn.
     */
    private OnDlgListener onSetStartDateByRepeat = new OnDlgListener()
    {
        public void SelectDate(int d, Date date)
        {
            mCalendar.setTime(date);
            T_start_time.setText(DateTimeFun.getFmtDate("yyyy-MM-dd", date));
            sche.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", date);
            show_zhaiyao(sche.repeat_type);
        }
    };

    /**
     * The chosen date becomes the last repeat date in "yyyy-MM-dd" form and replaces the no-end
     * sentinel.
     */
    private OnDlgListener onSetEndDateByRepeat = new OnDlgListener()
    {
        public void SelectDate(int d, Date date)
        {
            mCalendar.setTime(date);
            T_end_time.setText(DateTimeFun.getFmtDate("yyyy-MM-dd", date));
            sche.repeat_end = DateTimeFun.getFmtDate("yyyy-MM-dd", date);
            show_zhaiyao(sche.repeat_type);

        }
    };

    private OnClearListener onClearRepeatStartDate = new OnClearListener()
    {
        public void ClearDate()
        {
            T_start_time.setText("无开始时间");
            // An empty start date makes the confirm button refuse any repeating type until a date
            // is picked again.
            sche.repeat_start = "";
            show_zhaiyao(sche.repeat_type);
        }
    };

    private OnClearListener onClearRepeatEndDate = new OnClearListener()
    {
        public void ClearDate()
        {
            T_end_time.setText("无到期时间");
            // Clearing the end date restores the no-end sentinel, which the summary and pickers
            // recognise.
            sche.repeat_end = "9999-12-31 00:00".substring(0, 10);
            show_zhaiyao(sche.repeat_type);
        }
    };

}
