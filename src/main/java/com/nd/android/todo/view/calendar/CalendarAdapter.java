/*
 * Lays out and fills the day cells of a schedule calendar grid, either a whole month in 42 cells
 * (six rows of seven) or a single week in the first 7. setDateInfo must be called before the grid
 * binds views: it fills the reusable CalDateInfo cells through initDates or initWeekDates and sets
 * how many cells getCount reports. getView binds each cell synchronously. When it binds the last
 * dated cell, it starts background threads that compute lunar or festival text and load holidays
 * and the month's schedules, then post the results back to the cell views on the UI thread. The
 * worker threads and the UI thread share the cell array, the holder array, mDayTs, mIsStop and
 * mPos0View; stop() or a new setDateInfo call ends the loops.
 */
package com.nd.android.todo.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.android.todo.R;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.entity.Schedule;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 日程日历适配器
 * 
 */
public class CalendarAdapter extends BaseAdapter
{
    static final String TAG = "CalendarAdapter";

    /**
     * Static, so only the first constructor call sets it, together with mRes and mCalInfo, and
     * every later adapter uses that first activity's context and resources.
     */
    private static Activity mContext;

    /**
     * 资源对象
     */
    private static Resources mRes;

    private static CalendarInfo mCalInfo;
    /**
     * 有关于节日类型的属性
     */
    private boolean mbSundayFirst = true;
    /**
     * The three display flags and mJieQiPriority are read only inside getNongLiInfo, so a change
     * is seen on the next lunar load, not on views already drawn.
     */
    private boolean mbShowJQ;
    private boolean mbShowNL;
    private boolean mbShowGL;
    /**节日优先级设置 0:节气显示优先，1:农历显示优先，2:公历显示优先 */
    private int mJieQiPriority = 0;

    /**
     * Number of days in the displayed month and the weekday flag of its first day; both are set by
     * the init methods.
     */
    private int m_nMonthCount = 0;
    private int m_nWeekFirst = 0;
    /**
     * Cells reported by getCount: 42 in month mode, 7 in week mode.
     */
    private int days = 42;

    /**
     * Keyed by day of month only, since getHolidayInfos loads a single year and month into it.
     */
    private SparseArray<HolidayInfo> mHolidays = new SparseArray<HolidayInfo>();
    
    /**
     * Copy of the date passed to setDateInfo, with the day forced to 1 in month mode and time
     * cleared; its year and month drive the holiday and schedule loads.
     */
    private DateInfo m_dateInfo;
    /**
     * Reused cells whose fields are rewritten by each init; a day of 0 marks a blank cell.
     */
    private CalDateInfo m_ArrDateInfo[];
    /**
     * Holder last bound for each dated position; the background loaders update views only through
     * these entries.
     */
    private ViewHolder m_ArrHolder[];

    private DateInfo m_today;

    private LayoutInflater m_Inflater;

    /**
     * Shared by getNongLi; getNongLiInfo, its only caller, is synchronized, so only one thread
     * fills the builder at a time.
     */
    private StringBuilder temp = new StringBuilder();
    
    /**
     * Set by stop() and cleared by setDateInfo; the background loops check it to quit early.
     */
    private boolean mIsStop = false;

    /** 是否改变 */
    boolean isChange = false;
    /**
     * View cached for position 0 so getView returns it directly; the background loops also run
     * only while it is non-null, so clearing it in setDateInfo ends loops left over from the
     * previous date.
     */
    private View mPos0View = null;
    boolean isLoad = false;
    
    /**
     * Filled on a worker thread by getDayTaskInfos and read on the UI thread by setDayTaskInfo.
     */
    private ArrayList<Schedule> mDayTs=new ArrayList<Schedule>();

    /**
     * Constructor 初始化
     * 
     * @param c
     */
    public CalendarAdapter(Activity c)
    {
        if (mContext == null)
        {
            mContext = c;
            mRes = c.getResources();
            mCalInfo = CalendarInfo.getInstance();
        }

        // Cell objects are created once and then reused for every month or week shown.
        m_ArrDateInfo = new CalDateInfo[42];
        m_ArrHolder = new ViewHolder[42];
        CalDateInfo _info;
        for (int i = 0; i < 42; i++)
        {
            _info = new CalDateInfo();
            m_ArrDateInfo[i] = _info;
        }

        // 获取布局填充器
        m_Inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Today's date is read again in setDateInfo and setTodayItem, so the highlight follows a
        // date change.
        m_today = CalendarInfo.getInstance().GetSysDateInfo();
    }

    public void setThemeType(int nType)
    {

    }

    /**
     * 设置属性
     * @param  bSunday 周日设置
     * @param  bShowJieQi 是否显示节气
     * @param  bShowNongLi 是否显示农历
     * @param  bShowGongLi 是否显示公历
     * @param  iJieRiPriority 0:节气显示优先，1:农历显示优先，2:公历显示优先
     * */
    public void setProperties(boolean bSunday,  boolean bShowJieQi, boolean bShowNongLi, boolean bShowGongLi, int iJieRiPriority )
    {
        // Only stored here; mbSundayFirst takes effect on the next setDateInfo, because the layout
        // is computed at that point.
        mbSundayFirst = bSunday;
        mbShowJQ = bShowJieQi;
        mbShowNL = bShowNongLi;
        mbShowGL = bShowGongLi;
        mJieQiPriority = iJieRiPriority;
    }

    public void SetSundayFirst(boolean bSunday) {
        mbSundayFirst=bSunday;
    }

    /**
     * 设置节日优先级 0:节气显示优先，1:农历显示优先，2:公历显示优先
     * 
     * @param iJieRiPriority
     */
    public void setJieRiPriority(int iJieRiPriority)
    {
        mJieQiPriority = iJieRiPriority;
    }
    
    public void setShowJieQi(boolean mBJq)
    {
        mbShowJQ = mBJq;
    }

    public void setShowNongLi(boolean mBNl)
    {
        mbShowNL = mBNl;
    }

    public void setShowGongLi(boolean mBXL)
    {
        mbShowGL = mBXL;
    }

    /**
     * Resets the stop flag and the cached position-0 view before rebuilding, so getView re-binds
     * every cell and fresh loaders can run. In week mode the day is put back because the week is
     * found from the full date.
     */
    public void setDateInfo(DateInfo dateInfo,boolean isweek)
    {
        mIsStop = false;
        m_today = CalendarInfo.getInstance().GetSysDateInfo();
        this.m_dateInfo = new DateInfo(dateInfo);
        this.m_dateInfo.day = 1;
        this.m_dateInfo.minute = 0;
        this.m_dateInfo.hour = 0;
        mPos0View = null;
        if(isweek)
        {
            this.m_dateInfo.day = dateInfo.day;
            initWeekDates();
        }else
        {
            initDates();
        }
    }
    
    /**
     * 初始化当前周的日期信息
     */
    private void initWeekDates()
    {
        // m_nMonthCount and m_nWeekFirst are stored for week mode too, though the week layout
        // itself comes from getWeekDayForAll.
        m_nMonthCount = mCalInfo.GetMonthData(m_dateInfo.year,
                m_dateInfo.month);
        m_nWeekFirst = mCalInfo.DayOfWeekFlag(m_dateInfo);

        days = 7;

        int nWeek = m_nWeekFirst;
        boolean mbSundayFirst = this.mbSundayFirst;
        try
        {
            if(mbSundayFirst)
                nWeek = nWeek + 1;
            CalDateInfo _c;
            CalDateInfo []weekDates = mCalInfo.getWeekDayForAll(m_dateInfo);
            // Carries the schedule count of any cell that already held one of the week's dates
            // over to the matching weekDates entry, so the badges survive the rebuild below.
            for(int i=0;i<m_ArrDateInfo.length;i++)
            {
                _c = m_ArrDateInfo[i];
                for(int j=0;j<weekDates.length;j++)
                {
                    if(_c.day == weekDates[j].day && _c.year == weekDates[j].year
                            && _c.month == weekDates[j].month)
                    {
                        weekDates[j].year = _c.year;
                        weekDates[j].month=_c.month;
                        weekDates[j].day = _c.day;
                        weekDates[j].setSchCount(_c.getSchCount());
                    }
                }
            }
            // The first 7 cells show the week, matching getCount of 7. Dates outside
            // m_dateInfo's month and the cells after the week become blank (day 0) and keep
            // their old year and month, so cell 7 marks the week's end for getView.
            for(int i=0;i<m_ArrDateInfo.length;i++)
            {
                _c = m_ArrDateInfo[i];
                _c.setSelected(false);
                if (i<7 && weekDates[i].month==m_dateInfo.month){
                    _c.year = m_dateInfo.year;
                    _c.month = m_dateInfo.month;
                    _c.day = weekDates[i].day;
                    _c.setSchCount(weekDates[i].getSchCount());
                    
                }else{
                    _c.day=0;
                    continue;
                }
                
            }
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }

    /**
     * 初始化每月所有日期信息
     */
    private void initDates()
    {
        // Month mode always exposes all 42 cells; blank cells pad both ends.
        days = 42;

        m_nMonthCount = CalendarInfo.getInstance().GetMonthData(
                m_dateInfo.year, m_dateInfo.month);
        m_nWeekFirst = CalendarInfo.getInstance().DayOfWeekFlag(m_dateInfo);

        // Turns the first-day weekday flag into a 1-based column: Sunday-first adds 1, and
        // Monday-first moves flag 0 to column 7. Cell i then shows day i - nWeek + 2. Example: a
        // 31-day month starting on flag 3 in Sunday-first mode gives nWeek 4, so cells 0 to 2 are
        // blank, cell 3 is day 1, and cells 34 onward are blank (31 + 4 - 1).
        int nWeek = m_nWeekFirst;
        boolean mbSundayFirst = this.mbSundayFirst;
        if (mbSundayFirst)
        {
            nWeek++;
        }else if(nWeek==0){
            nWeek=7;
        }

        CalDateInfo _c;
        for (int i = 0, isize = m_ArrDateInfo.length; i < isize; i++)
        {
            // Blank cells only get day 0 and keep their previous year and month, so checks
            // elsewhere must test day before trusting the other fields.
            _c = m_ArrDateInfo[i];
            _c.setSelected(false);
            // 设置日期
            // 如果是起始位置前或是结束位置后，要设为0
            if (nWeek - 1 > i || i >= (m_nMonthCount + nWeek - 1))
            {
                _c.day = 0;
            }
            else
            {
                _c.year = m_dateInfo.year;
                _c.month = m_dateInfo.month;
                _c.day = i - nWeek + 2;
                _c.hour = m_dateInfo.hour;
                _c.minute = m_dateInfo.minute;
            }

        }
    }

    public DateInfo GetDateInfo(int nPosition)
    {
        // Returns the live cell object, not a copy, so changes made by a caller show up in the
        // grid.
        return m_ArrDateInfo[nPosition];
    }

    @Override
    public int getCount()
    {
        return days;
    }

    @Override
    public Object getItem(int position)
    {
        return m_ArrDateInfo[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    void setHolidayInfo(int position) {
        try {
            CalDateInfo dateInfo = m_ArrDateInfo[position];
            ViewHolder holder = m_ArrHolder[position];

            // The lookup uses the day number alone; the map covers m_dateInfo's month.
            HolidayInfo h = mHolidays.get(dateInfo.day);
            if (h != null) {
                dateInfo.setHolidayInfo(h);
                // A rest value of 1 shows the day-off icon; any other value shows the working-day
                // icon.
                if (h.getRest() == 1) {
                    holder.ivHoliday.setImageResource(R.drawable.icon_holiday);
                } else {
                    holder.ivHoliday.setImageResource(R.drawable.icon_work);
                }
                holder.ivHoliday.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDayTaskInfo(int position)
    {
        try
        {
            ViewHolder holder = m_ArrHolder[position];
            // Compares the first 10 characters of each schedule start with the cell date as
            // yyyy-MM-dd and stops at the first match, because one match is enough to show the
            // badge.
            for(Schedule sch:mDayTs){
                if(sch.start.substring(0,10).equals(m_ArrDateInfo[position].getDateTime("yyyy-MM-dd"))){
                    holder.schCount.setVisibility(View.VISIBLE);
                    // A different badge marks the cell equal to m_dateInfo, which is day 1 in
                    // month mode and the passed day in week mode.
                    if (m_dateInfo.getDateTime("yyyy-MM-dd").equals(sch.start.substring(0, 10))) {
                        holder.schCount
                                .setBackgroundDrawable(mRes
                                        .getDrawable(R.drawable.todo_sch_hassch1));
                    }
                    break;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static class NongLiStr {
        String ftvStr;
        int iColor;
    }

    /**
     * Synchronized because it fills the shared builder through getNongLi. Returns null if stop()
     * was called while it ran, or if an exception was thrown before the result was built;
     * setLunarInfo treats null as the signal to quit.
     */
    private synchronized NongLiStr getNongLiInfo(DateInfo dateInfo) {
        NongLiStr ftv = null;

        try {
            LunarInfo lunarInfo = mCalInfo.GetLunarInfoByYanLiEx(dateInfo);
            FestivalInfo festivalInfo = mCalInfo.GetFestivalInfoSimple(dateInfo);

            // 节日字符串
            String strTemp = null;
            // 获取节日的默认颜色
            int iColor = mRes.getColor(R.color.NongliColor);
            // With no solar-term, lunar or solar festival, the cell shows the plain lunar day.
            if ((festivalInfo.strJqFtv.equals("") && festivalInfo.strGlFtv
                    .equals("")) && festivalInfo.strNlFtv.equals("")) {
                // 没有节日，显示农历
                iColor = mRes.getColor(R.color.NongliColor);
                strTemp = getNongLi(lunarInfo);
            }
            else {
                // First tries the kind named by mJieQiPriority, and only when that kind has text
                // and is enabled. For the solar case a high-priority festival from
                // GetHighPriorityFestival wins, otherwise strGlFtv keeps the default colour.
                switch (mJieQiPriority) {
                case 0:// 节气显示优先
                    if (festivalInfo.strJqFtv.length() > 0 && mbShowJQ) {
                        strTemp = festivalInfo.strJqFtv;
                        iColor = mRes.getColor(R.color.JieqiColor);
                    }
                    break;
                case 1:// 农历显示优先
                    if (festivalInfo.strNlFtv.length() > 0 && mbShowNL) {
                        strTemp = festivalInfo.strNlFtv;
                        iColor = mRes.getColor(R.color.Nongli2Color);
                    }
                    break;
                case 2:// 公历显示优先
                    // 取最高优先级的
                    if (festivalInfo.strGlFtv.length() > 0 && mbShowGL) {
                        String sGlHighFtv = CalendarInfo.getInstance()
                                .GetHighPriorityFestival(dateInfo);
                        if (sGlHighFtv != null) {
                            strTemp = sGlHighFtv;
                            iColor = mRes
                                    .getColor(R.color.Nongli2Color);
                        }
                        else {
                            strTemp = festivalInfo.strGlFtv;
                        }
                    }
                    break;
                }
                // Fallback order is solar term, then lunar festival, then solar festival, then the
                // plain lunar day. Example: priority 1 with only strJqFtv set and mbShowJQ true
                // leaves strTemp null after the switch, so the solar term is shown in JieqiColor.
                if (strTemp == null) {
                    // 第一步不成功，按照显示的节日优先级过滤
                    if (festivalInfo.strJqFtv.length() > 0 && mbShowJQ) {
                        strTemp = festivalInfo.strJqFtv;
                        iColor = mRes.getColor(R.color.JieqiColor);
                    }
                    else if (festivalInfo.strNlFtv.length() > 0 && mbShowNL) {
                        strTemp = festivalInfo.strNlFtv;
                        iColor = mRes.getColor(R.color.Nongli2Color);
                    }
                    else if (festivalInfo.strGlFtv.length() > 0 && mbShowGL) {
                        String sGlHighFtv = CalendarInfo.getInstance()
                                .GetHighPriorityFestival(dateInfo);
                        if (sGlHighFtv != null) {
                            strTemp = sGlHighFtv;
                            iColor = mRes
                                    .getColor(R.color.Nongli2Color);
                        }
                        else {
                            strTemp = festivalInfo.strGlFtv;
                        }
                    }else
                    {
                        strTemp = getNongLi(lunarInfo);
                        iColor = mRes.getColor(R.color.NongliColor);
                    }
                    
                }
            }
            ftv = new NongLiStr();
            ftv.ftvStr = strTemp;
            ftv.iColor = iColor;
            
            // The stop check comes after the work, so a lookup that finishes after stop() yields
            // null and its result is not shown.
            if (mIsStop)
            {
                return null;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ftv;
    }

    private String getNongLi(LunarInfo l) {
        // Clears the shared builder first so text from the previous call does not leak in.
        temp.delete(0, temp.length());
        // On the first day of a lunar month the month name plus 月 is shown instead of the day
        // name, with 闰 in front for a leap month.
        if (l.dayname.equals("初一")) {
            if (l.isLeepMonth()) {
                temp.append("闰");
            }
            temp.append(l.monthname).append("月");
            return temp.toString();
        } else {
            return l.dayname;
        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        // Once position 0 has been bound for the current date, the same view is returned no matter
        // what convertView is, until setDateInfo clears the cache.
        if (position == 0 && mPos0View != null) return mPos0View;

        final CalDateInfo calDate = m_ArrDateInfo[position];

        ViewHolder holder;

        if (convertView == null || convertView.getTag() == null)
        {
            convertView = m_Inflater.inflate(R.layout.caleadaritemcon, parent,
                    false);

            holder = new ViewHolder();
            holder.vItem = convertView;
            holder.tvDay = (TextView) convertView.findViewById(R.id.ItemnumberId);
            holder.tvNongLi = (TextView) convertView.findViewById(R.id.ItemNongliId);
            holder.ivHoliday = (ImageView) convertView.findViewById(R.id.ivHoliday);
            holder.schCount = (TextView) convertView.findViewById(R.id.ivHasSch);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // toLoad marks the last dated cell, the one followed by a blank. position + 1 stays inside
        // the 42 cells: a month ends by cell 36 at the latest (six leading blanks plus 31 days),
        // and in week mode cell 7 is always blank.
        boolean toLoad = false;
        if (calDate.day > 0)
        {
            m_ArrHolder[position] = holder;
            int nWeekFlag = CalendarInfo.getInstance().DayOfWeekFlag(
                    m_ArrDateInfo[position]);
            if (m_ArrDateInfo[position + 1].day == 0) {
                toLoad = true;
            }

            // Weekday flags 0 and 6 are drawn in the weekend colour, as they are in setSelected.
            if (nWeekFlag == 0 || nWeekFlag == 6)
            {
                holder.tvDay.setTextColor(0xfff09222);
            }
            else
            {
                holder.tvDay.setTextColor(
                        mRes.getColor(R.color.NormalColor));
            }
            holder.tvDay.setText(Integer.toString(m_ArrDateInfo[position].day));
            holder.tvDay.setVisibility(View.VISIBLE);
            // Lunar text, holiday icon and badge start hidden; the background loaders make them
            // visible once their data is ready, which avoids stale content in recycled views.
            holder.tvNongLi.setVisibility(View.INVISIBLE);
            holder.ivHoliday.setVisibility(View.INVISIBLE);
            holder.schCount.setVisibility(View.INVISIBLE);
            holder.schCount
                    .setBackgroundDrawable(mRes
                            .getDrawable(R.drawable.todo_sch_hassch));
            if (calDate.getSchCount() > 0) {
                holder.schCount.setVisibility(View.VISIBLE);
                holder.schCount.setText(calDate.getSchCount() + "");
            }
            holder.tvNongLi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    R.drawable.icon_none_task);
            // getRect holds the colour stored by setLunarInfo through setRect, so a re-bound cell
            // keeps its earlier lunar colour.
            holder.tvNongLi.setTextColor(m_ArrDateInfo[position].getRect());

            convertView.setClickable(false);
            isLoad = false;
        }
        else
        {
            holder.tvDay.setVisibility(View.INVISIBLE);
            holder.tvNongLi.setVisibility(View.INVISIBLE);
            holder.ivHoliday.setVisibility(View.INVISIBLE);
            holder.schCount.setVisibility(View.INVISIBLE);
            convertView.setClickable(true); // 禁用点击效果
        }

        setSelectToday(convertView, calDate, m_today);

        // Position 0 is cached rather than starting the loaders, so loading begins from the last
        // dated cell at a later position.
        if (position == 0) {
            mPos0View = convertView;
        } else if (toLoad){
            setLunarInfo(parent);
            setHolidayAndTask(parent);
        }

        return convertView;
    }

    /**
     * Runs on a worker thread and posts each finished cell to v's message queue, because views may
     * only be changed on the UI thread.
     */
    private void setLunarInfo(final View v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder;
                // The loop ends when the cells run out, when setDateInfo clears mPos0View, or when
                // mIsStop is set.
                for (int i = 0; i < days && mPos0View != null; ++i) {
                    if (m_ArrDateInfo[i].day == 0 || m_ArrHolder[i] == null) {
                        ;
                    } else {
                        final NongLiStr nongliInfo = getNongLiInfo(m_ArrDateInfo[i]);
                        // A null result means stop() was called, so the whole thread returns
                        // instead of skipping the cell.
                        if (nongliInfo == null) return;
                        m_ArrDateInfo[i].setRect(nongliInfo.iColor);
                        holder = m_ArrHolder[i];
                        final TextView tvNongLi = holder.tvNongLi;
                        v.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       tvNongLi.setTextColor(nongliInfo.iColor);
                                       tvNongLi.setText(nongliInfo.ftvStr);
                                       tvNongLi.setVisibility(View.VISIBLE);
                                   }
                               });
                    }
                    if (mIsStop) {
                        return;
                    }
                }
            }
        }).start();
    }

    private void setHolidayAndTask(final View v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both loads run off the UI thread. The per-cell update is then posted with a 200
                // ms delay and checks mIsStop and mPos0View before touching each cell.
                getHolidayInfos();
                getDayTaskInfos();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < days && mPos0View != null; ++i) {
                            if (mIsStop) {
                                // Clears the loaded schedules when stopped, so a later refresh
                                // does not match them against new cells.
                                mDayTs.clear();
                                return;
                            }
                            if (m_ArrDateInfo[i].day != 0) {
                                if (m_ArrHolder[i] != null) {
                                    setHolidayInfo(i);
                                    setDayTaskInfo(i);
                                }
                            }
                        }
                    }
                }, 200);
            }
        }).start();
    }
    
    private void getHolidayInfos()
    {
        try
        {
            // Clears the map first so holidays of the previous month cannot match a day of the new
            // one.
            mHolidays.clear();
            MainPro.getHolidayInfo(m_dateInfo.year, m_dateInfo.month, mHolidays);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void getDayTaskInfos()
    {
        try
        {
            mDayTs.clear();
            // Loads the schedules of m_dateInfo's month, keyed by its yyyy-MM text; setDayTaskInfo
            // then matches them per day.
            SchDataLoader.loadAllNextForlistHasValue(m_dateInfo.getDateTime("yyyy-MM"), mDayTs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设定选中项
     * 
     * @param d
     */
    public void setSelected(DateInfo d)
    {
        try
        {
            CalDateInfo dd = null;
            int size = m_ArrDateInfo.length;
            // Selection compares month and day but not year. Blank cells are skipped and keep
            // their current flag, but the init methods have already cleared those flags.
            for (int i = 0; i < size; ++i) {
                dd = m_ArrDateInfo[i];
                if (dd.day == 0) {
                    continue;
                }
                dd.setSelected(false);
                if (d.month == dd.month && d.day == dd.day) {
                    dd.setSelected(true);
                }

                ViewHolder h = m_ArrHolder[i];
                if (h != null) {
                    int nWeekFlag = CalendarInfo.getInstance().DayOfWeekFlag(dd);
                    if (nWeekFlag == 0 || nWeekFlag == 6) {
                        h.tvDay.setTextColor(0xfff09222);
                    } else {
                        h.tvDay.setTextColor(
                                mRes.getColor(R.color.NormalColor));
                    }
                    h.tvDay.setVisibility(View.VISIBLE);
                    // Restores the stored lunar colour and the default badge drawable, undoing the
                    // white text and alternate badge a previous selection may have set, before
                    // setSelectToday applies the new highlight.
                    h.tvNongLi.setTextColor(dd.getRect());

                    h.vItem.setClickable(false);

                    h.schCount.setBackgroundDrawable(mRes
                            .getDrawable(R.drawable.todo_sch_hassch));

                    setSelectToday(h.vItem, dd, m_today);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void setTodayItem()
    {
        try
        {
            // Reads the system date again so a date change since the last load selects the new
            // today.
            m_today = CalendarInfo.getInstance().GetSysDateInfo();
            setSelected(m_today);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public DateInfo getSelectedDate()
    {
        // Returns the first selected cell as the live object, or null when none is selected.
        for(CalDateInfo d:m_ArrDateInfo){
            if(d!=null&&d.isSelected()){
                return d;
            }
        }
        return null;
    }
    
    public void refreshDayTaskInfo(View v)
    {
        new Thread(new Runnable() {
            public void run() {
                getDayTaskInfos();
                // Task matches are applied on the UI thread of the activity stored when the first
                // adapter was built.
                mContext.runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        for (int i = 0; i < days && mPos0View != null; ++i) {
                            if (m_ArrDateInfo[i].day == 0) {
                                ;
                            } else {
                                if (m_ArrHolder[i] != null) {
                                    setDayTaskInfo(i);
                                }
                            }
                            if (mIsStop) {
                                return;
                            }
                        }
                    }
                });
                
            }
        }).start();
    }

    private void setSelectToday(View v,  CalDateInfo calDate, DateInfo today) {
        // Today selected and any other selected day share the highlighted background with white
        // text and the alternate badge. Today unselected keeps its own background, and all
        // remaining cells lose their background.
        if (calDate.month == today.month
                && calDate.year == today.year
                && calDate.day == today.day) {
            if (calDate.isSelected()) {
                v.setBackgroundResource(R.drawable.todo_schcaltoday);
                TextView tv = (TextView) v.findViewById(R.id.ItemnumberId);
                tv.setTextColor(Color.WHITE);
                TextView tv1 = (TextView) v.findViewById(R.id.ItemNongliId);
                tv1.setTextColor(Color.WHITE);
                TextView tv2 = (TextView) v.findViewById(R.id.ivHasSch);
                if (tv2.getVisibility() == View.VISIBLE) {
                    tv2.setBackgroundDrawable(mRes.getDrawable(R.drawable.todo_sch_hassch1));
                }
            } else {
                v.setBackgroundResource(R.drawable.todo_schcaltitleback);
            }
        } else {
            if(calDate.day > 0)
            {
                if(calDate.isSelected())
                {
                    v.setBackgroundResource(R.drawable.todo_schcaltoday);
                    TextView tv = (TextView) v.findViewById(R.id.ItemnumberId);
                    tv.setTextColor(Color.WHITE);
                    TextView tv1 = (TextView) v.findViewById(R.id.ItemNongliId);
                    tv1.setTextColor(Color.WHITE);
                    TextView tv2 = (TextView) v.findViewById(R.id.ivHasSch);
                    if (tv2.getVisibility() == View.VISIBLE) {
                        tv2.setBackgroundDrawable(mRes.getDrawable(R.drawable.todo_sch_hassch1));
                    }
                }else
                {
                    v.setBackgroundDrawable(null);
                }
            }else
            {
                v.setBackgroundDrawable(null);
            }
        }
    }
    
    public void stop()
    {
        // Only sets the flag; running loaders see it at their next check, and setDateInfo clears
        // it again.
        mIsStop = true;
    }
    
    //=======================================
    static class ViewHolder {
        /**
         * Root view of the cell; setSelected uses it to restyle the cell without going through
         * getView.
         */
        View vItem;
        TextView tvDay;
        TextView tvNongLi;
        ImageView ivHoliday;
        TextView schCount;
    }
}
