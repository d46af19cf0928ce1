/*
 * Builds the rows of a calendar-style schedule list, one row for each element of myData. Each
 * element is an object list: its Title entries set up the row header, and each Schedule entry adds
 * a clickable child view to the row's content layout. A Title of type 1 or 2 turns the row into a
 * month or year heading, and any other type fills the day header. getView only checks the position
 * and hands off to getSchView, which inflates a fresh row every time. The onclick listener fills
 * the shared GlobalVar.addSchBean before it opens AddSch.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.view.AddSch;
import com.nd.android.todo.view.SchMain;
import com.nd.android.todo.view.SchView;

import java.util.ArrayList;
import java.util.Date;

public class CalendarSchAdapter extends BaseAdapter
{
    /**
     * One entry per list row. Each inner list mixes Title and Schedule objects, and getSchView
     * casts anything that is not a Title to Schedule.
     */
    ArrayList<ArrayList<Object>> myData;

    class ViewHolder
    {
        TextView todayText;
        TextView weekText;
        TextView nonglitv;
        int position;
        LinearLayout contentrl;
    }

    class TitleHolder
    {
        TextView weekText;
        TextView timeText;
        int position;
    }

    Context mActivity;

    /**
     * getSchView assigns this on every call and then reuses it for the Schedule children of the
     * same row, so the Schedule branch depends on that assignment at the top of the method.
     */
    LayoutInflater inflater = null;

    public CalendarSchAdapter(Activity activity, ArrayList<ArrayList<Object>> myData)
    {
        this.mActivity = activity;

        this.myData = myData;
    }

    @Override
    public int getCount()
    {

        // A null list still reports a count of one.
        if (null != myData)
        {
            return myData.size();
        }
        else
            return 1;
    }

    @Override
    public Object getItem(int position)
    {
        return myData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Walks the row's object list in order, so header setup and schedule children appear in the
     * sequence the list holds them. Returns the newly inflated row.
     */
    public View getSchView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;

        final ArrayList<Object> list = myData.get(position);

        inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is replaced rather than reused, so a new row is inflated on each call.
        // Children added to contentrl therefore never pile up from an earlier binding.
        vi = inflater.inflate(R.layout.schcalsingleitem, null);
        final TextView todayText = (TextView) vi.findViewById(R.id.todaytv);
        TextView weekText = (TextView) vi.findViewById(R.id.weektv);
        TextView nonglitv = (TextView) vi.findViewById(R.id.nonglitv);
        TextView holidaytv = (TextView) vi.findViewById(R.id.holidaytv);
        LinearLayout contentrl = (LinearLayout) vi.findViewById(R.id.contentrl);

        for (Object data : list)
        {
            if (data instanceof Title)
            {
                // Type 1 hides the date header, the top line and the content area, and shows only
                // the month text taken from name.
                if (((Title)data).type == 1)
                {
                    vi.findViewById(R.id.relativeLayout1).setVisibility(
                            View.GONE);
                    vi.findViewById(R.id.linetopiv).setVisibility(View.GONE);
                    vi.findViewById(R.id.contentrelat).setVisibility(View.GONE);
                    TextView monthtv = (TextView) vi
                            .findViewById(R.id.monthtv);
                    monthtv.setVisibility(View.VISIBLE);
                    monthtv.setText(((Title)data).name);

                }
                else if (((Title)data).type == 2)
                {
                    // Type 2 hides the same parts but shows the year text instead.
                    vi.findViewById(R.id.relativeLayout1).setVisibility(
                            View.GONE);
                    vi.findViewById(R.id.linetopiv).setVisibility(View.GONE);
                    vi.findViewById(R.id.contentrelat).setVisibility(View.GONE);
                    TextView yeartv = (TextView) vi
                            .findViewById(R.id.yeartv);
                    yeartv.setVisibility(View.VISIBLE);
                    yeartv.setText(((Title)data).name);
                }
                else
                {
                    // Any other type is a day header, and name, mark, nongli and holiday fill its
                    // four texts.
                    todayText.setText(((Title)data).name);
                    weekText.setText(((Title)data).mark);
                    nonglitv.setText(((Title)data).nongli);
                    holidaytv.setText(((Title)data).holiday);

                    // A one-element list holds only this Title, so the day has no schedules. A
                    // placeholder item is added instead, with the no-schedule dot shown, the
                    // normal dot hidden and no background.
                    if (list.size() == 1)
                    {
                        LayoutInflater inflate = (LayoutInflater) mActivity
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View addSch = inflate
                                .inflate(R.layout.schcalitem, null);
                        ImageView view = (ImageView) addSch
                                .findViewById(R.id.ivnoschpoint);
                        view.setVisibility(View.VISIBLE);
                        ImageView view1 = (ImageView) addSch
                                .findViewById(R.id.ivpoint);
                        view1.setVisibility(View.INVISIBLE);
                        RelativeLayout bgrl = (RelativeLayout) addSch.findViewById(R.id.bgrl);
                        bgrl.setVisibility(View.GONE);
                        contentrl.addView(addSch);

                    }

                    // The colour is chosen in order: a name of "今天" wins first, then a mark of
                    // "周六" or "周天" gives the weekend colour, and anything else gets the normal
                    // colour. name and mark must be non-null for these equals calls.
                    if (((Title)data).name.equals("今天"))
                    {
                        todayText.setTextColor(mActivity.getResources()
                                .getColor(R.color.TodayColor));
                        weekText.setTextColor(mActivity.getResources()
                                .getColor(R.color.TodayColor));
                    } 
                    else if(((Title)data).mark.equals("周六")||((Title)data).mark.equals("周天"))
                    {
                    	todayText.setTextColor(mActivity.getResources()
                                .getColor(R.color.WeekColor));
                        weekText.setTextColor(mActivity.getResources()
                                .getColor(R.color.WeekColor));
                    }
                    else
                    {
                        todayText
                                .setTextColor(mActivity.getResources()
                                        .getColor(R.color.NormalDateColor));
                        weekText.setTextColor(mActivity.getResources()
                                .getColor(R.color.NormalDateColor));
                    }
                }

            }
            else
            {

                // Every non-Title entry is treated as a Schedule, so another type would throw
                // ClassCastException.
                final Schedule sch = (Schedule)data;
                View child = inflater.inflate(R.layout.schcalitem, null);
                // The listener captures this row's Schedule and passes it to SchView as the
                // SCHEDULE extra.
                child.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mActivity,
                                SchView.class);
                        intent.putExtra("SCHEDULE", sch);
                        mActivity.startActivity(intent);
                    }});
                // An empty remind string or the literal "[]" counts as no reminder and hides the
                // reminder icon.
                if (sch.remind.equals("") || sch.remind.equals("[]"))
                {
                    child.findViewById(R.id.isremind).setVisibility(View.GONE);
                }
                else
                {
                    child.findViewById(R.id.isremind).setVisibility(
                            View.VISIBLE);
                }

                TextView tvdetail = (TextView) child
                        .findViewById(R.id.detailtv);
                TextView timetv = (TextView) child
                        .findViewById(R.id.timetv);

                tvdetail.setText(sch.name);
                ImageView ivpoint = (ImageView) child.findViewById(R.id.ivpoint);
                ImageView ivpoint1 = (ImageView) child
                        .findViewById(R.id.ivpoint1);
                // For a reminder-type schedule the second dot replaces the first. Otherwise both
                // keep the layout's default visibility.
                if (sch.isschremind)
                {
                    ivpoint1.setVisibility(View.VISIBLE);
                    ivpoint.setVisibility(View.INVISIBLE);
                }
                // The time text is sliced from start and end. A full-day item shows the first 10
                // characters of start, and a reminder shows start from index 10 on. Any other item
                // shows start and end, each from index 10 on, joined by "~". For a 16-character
                // start, substring(10, 16) keeps its last 6 characters. A string shorter than 10
                // characters throws StringIndexOutOfBoundsException.
                if (sch.isfullday)
                    timetv.setText(sch.start.substring(0, 10));
                else if (sch.isschremind)
                    timetv.setText(sch.start.substring(10, sch.start.length()));
                else
                    timetv.setText(sch.start.substring(10, sch.start.length())
                            + "~"
                            + sch.end.substring(10, sch.end.length()));

                contentrl.addView(child);
            }

        }

        return vi;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Returns null for positions beyond the list size and delegates everything else to
        // getSchView.
        if (position > myData.size())
            return null;

        return getSchView(position, convertView, parent);

    }

    private AlertDialog dia;

    SchMain.Onchecked onChecked;

    /**
     * Handles the add-schedule and add-reminder buttons. Each reads a date string from the clicked
     * view's tag and builds a new Schedule in GlobalVar.addSchBean. Its start is the tag, a space
     * and the current time formatted with "HH:dd". Its end is derived from start plus 3600000 ms
     * (one hour). The handler then starts AddSch.
     */
    private View.OnClickListener onclick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            switch (v.getId())
            {
                case R.id.add_sch:
                    String time = (String) v.getTag();
                    Intent i = new Intent(mActivity, AddSch.class);
                    // GlobalVar.addSchBean is shared static state. Replacing it before each start
                    // means a bean from an earlier click is never carried over.
                    GlobalVar.addSchBean = new Schedule();
                    GlobalVar.addSchBean.start = time
                            + " "
                            + DateTimeFun.getFmtDate("HH:dd",
                                    new Date());
                    GlobalVar.addSchBean.end = DateTimeFun.getDayForAnHour(
                            GlobalVar.addSchBean.start,
                            3600000L);

                    mActivity.startActivity(i);
                    break;

                // Same steps as add_sch, plus the POINTREMIND extra set to true.
                case R.id.add_remind:
                    String timer = (String) v.getTag();
                    Intent intent = new Intent(mActivity, AddSch.class);
                    GlobalVar.addSchBean = new Schedule();
                    GlobalVar.addSchBean.start = timer
                            + " "
                            + DateTimeFun.getFmtDate("HH:dd",
                                    new Date());
                    GlobalVar.addSchBean.end = DateTimeFun.getDayForAnHour(
                            GlobalVar.addSchBean.start,
                            3600000L);
                    intent.putExtra("POINTREMIND", true);
                    mActivity.startActivity(intent);
                    break;

                default:
                    break;
            }

        }
    };

}
