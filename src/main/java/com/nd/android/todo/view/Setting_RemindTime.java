/*
 * Lets the user set a daily reminder window as a start and an end time in HH:mm, with a checkbox
 * that turns the window on or off; all of it is kept in SaPreference. init reads the stored flag
 * and times, colours the time labels, and labels the end time 今日 or 次日 by comparing it with the
 * start. Tapping any of the six start or end views opens a DateSelecter seeded with the current
 * value. The picker's callbacks rewrite the labels and save the new time. mCalendar is shared by
 * both pickers, so each one opens at whatever time was last parsed or chosen.
 */
package com.nd.android.todo.view;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.SaPreference;

import java.util.Calendar;
import java.util.Date;

/**
 * 功能 提醒时间设置类
 * 
 */
public class Setting_RemindTime extends BaseActivity
{

    private CheckBox cb;
    private TextView start_setting_choose, end_setting_choose;
    /**
     * Shared seed for both pickers; when a label is empty the picker opens at the last time stored
     * here rather than at a fresh value.
     */
    private Calendar mCalendar;

    /**
     * Keeps the label colour in step with the checkbox (blue when on, grey when off) and saves the
     * flag at once, so the screen needs no separate save step.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
    {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            if (isChecked){
                start_setting_choose.setTextColor(getResources().getColor(R.color.blue));
                end_setting_choose.setTextColor(getResources().getColor(R.color.blue));
            }
            else{
                start_setting_choose.setTextColor(getResources().getColor(R.color.grey));
                end_setting_choose.setTextColor(getResources().getColor(R.color.grey));
            }
            SaPreference.setBoolean(ctx,"com.nd.android.todo.view.Setting.RemindTime",isChecked);
        }
    };

    private android.view.View.OnClickListener onDateClick = new android.view.View.OnClickListener()
    {
        public void onClick(View v){
            switch (v.getId())
            {
                case R.id.start_setting_layout:
                case R.id.start_setting_choose:
                case R.id.start_setting_detail:
                    // An empty label leaves mCalendar as it is; a label that fails to parse is
                    // only logged, and the picker still opens.
                    if (start_setting_choose.getText() != null && !start_setting_choose.getText().equals(""))
                    {
                        String starttime = (String) start_setting_choose.getText();
                        try
                        {
                            mCalendar.setTime(DateTimeFun.getDateFromStr("HH:mm", starttime));
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    DateSelecter mDateDlg = new DateSelecter(Setting_RemindTime.this, 6,
                            mCalendar.getTime(), onSetStartDate, onClearDate);
                    mDateDlg.show(v);
                    break;
                case R.id.end_setting_layout:
                case R.id.end_setting_choose:
                case R.id.end_setting_detail:
                    if (end_setting_choose.getText() != null && !end_setting_choose.getText().equals(""))
                    {
                       // The end label carries a 今日 or 次日 prefix, so the bare HH:mm value is read
                       // back from the preference instead of from the label text.
                       String endtime=SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindEndTime");
                        try
                        {
                            mCalendar.setTime(DateTimeFun.getDateFromStr("HH:mm", endtime));
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    DateSelecter mDateDlg1 = new DateSelecter(Setting_RemindTime.this, 6,
                            mCalendar.getTime(), onSetEndDate, onClearDate);
                    mDateDlg1.show(v);
                    break;
            }
        }
    };

    private DateSelecter.OnClearListener onClearDate = new DateSelecter.OnClearListener()
    {
        public void ClearDate(){
        }
    };

    /**
     * Labels the chosen end by comparing it with the start label. For example, with a start of
     * 22:00 and a chosen end of 06:00, 06:00 is earlier, so the label reads 次日 06:00. The
     * preference is written after the try block, so the stored end time is updated even when the
     * comparison throws.
     */
    private DateSelecter.OnDlgListener onSetEndDate = new DateSelecter.OnDlgListener()
    {
        public void SelectDate(int dateType, Date date){
            mCalendar.setTime(date);
            try
            {
                if (date.getTime() >= DateTimeFun.getDateFromStr("HH:mm", start_setting_choose.getText()
                        .toString()).getTime())
                    end_setting_choose.setText("今日 " + DateTimeFun.getFmtDate("HH:mm", date));
                else
                    end_setting_choose.setText("次日 " + DateTimeFun.getFmtDate("HH:mm", date));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindEndTime", DateTimeFun.getFmtDate("HH:mm", date));
        }
    };

    /**
     * Saves the new start and relabels the stored end time, since moving the start can move the
     * end to or from the next day; for example, an end of 08:00 with a new start of 09:00 becomes
     * 次日 08:00.
     */
    private DateSelecter.OnDlgListener onSetStartDate = new DateSelecter.OnDlgListener()
    {
        public void SelectDate(int dateType, Date date){
            mCalendar.setTime(date);
            start_setting_choose.setText(DateTimeFun.getFmtDate("HH:mm", date) );
            try
            {
                // Here the end counts as the same day when it is not earlier than the
                // start, so equal times show "今日".
                if (date.getTime() <= DateTimeFun.getDateFromStr("HH:mm", SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindEndTime")).getTime())
                    end_setting_choose.setText("今日 "+SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindEndTime"));
                else
                    end_setting_choose.setText("次日 "+SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindEndTime"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The start label holds the bare HH:mm text with no prefix, so it can be stored
            // exactly as shown.
            SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindStartTime", start_setting_choose.getText().toString());
        }
    };

    @Override
    protected void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_settime);
        SetAllowExitApplication(false);
        // 指定返回按钮的点击事件
        Button to_back = (Button) findViewById(R.id.to_back);
        to_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view){
                // 关闭当前Activity
                finish();
            }
        });

        // Defaults to the current time; it is used when no stored time has been parsed yet.
        mCalendar = Calendar.getInstance();

        cb = (CheckBox) findViewById(R.id.isSilent);
        // The stored state is applied before the listener is attached, so restoring it neither
        // fires the listener nor saves the flag again.
        boolean isChecked=SaPreference.getBoolean(ctx,"com.nd.android.todo.view.Setting.RemindTime");
        cb.setChecked(isChecked);
        cb.setOnCheckedChangeListener(listener);
        start_setting_choose = (TextView) findViewById(R.id.start_setting_choose);
        end_setting_choose = (TextView) findViewById(R.id.end_setting_choose);
        // Only the checked state is recoloured here; when unchecked, the labels keep the colour
        // set in the layout.
        if (isChecked)
        {
            start_setting_choose.setTextColor(getResources().getColor(R.color.blue));
            end_setting_choose.setTextColor(getResources().getColor(R.color.blue));
        }
        findViewById(R.id.start_setting_layout).setOnClickListener(onDateClick);
        findViewById(R.id.end_setting_layout).setOnClickListener(onDateClick);
        findViewById(R.id.start_setting_detail).setOnClickListener(onDateClick);
        findViewById(R.id.start_setting_choose).setOnClickListener(onDateClick);
        findViewById(R.id.end_setting_choose).setOnClickListener(onDateClick);
        findViewById(R.id.end_setting_detail).setOnClickListener(onDateClick);
        
        // The end label is built from the two stored strings before the start label is set. If
        // either string fails to parse, the end label keeps its layout text and only the start
        // time is shown.
        String starttime = SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindStartTime");
        String endtime=SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindEndTime");
        try
        {
            if (DateTimeFun.getDateFromStr("HH:mm", endtime).getTime() >= DateTimeFun.getDateFromStr("HH:mm", starttime)
                    .getTime())
                end_setting_choose.setText("今日 " + endtime);
            else
                end_setting_choose.setText("次日 " + endtime);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        start_setting_choose.setText(starttime);
    }
}
