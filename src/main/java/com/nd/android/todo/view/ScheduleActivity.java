/*
 * Shows a month-calendar pager above a list of days and keeps the two in step. init builds the
 * five months around the current one into mHashDateSet, keyed by createHashKey, and both adapters
 * read that shared map. Tapping a grid day, turning to another page, or letting the list come to
 * rest each updates the selected day, the header's scroll limit and the list position. When a page
 * marked as a border is selected, or the resting list day comes within two months of either end of
 * the loaded range, LoadCalInfoTask builds one more month in the background. Its onPostExecute
 * then adds that month to the map and refreshes both adapters.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrazo.CommData.CalDateInfoEx;
import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.nd.android.todo.R;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.entity.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ScheduleActivity extends Activity implements AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener,AbsListView.OnScrollListener{
    public static final String TAG = "ScheduleActivity";
    private PullShowListView mPullShowListView;
    private GridView mGridView;
    private ViewPager mHeaderView;
    private ScheduleFooterListViewAdapter mListViewAdapter; 
    private ScheduleHeaderPagerAdapter mPagerAdapter;
    private int mSelectedDay;
    /**
     * Every month built so far, keyed by year*100+month. Months 1 to 12 keep the keys unique, and
     * December of one year sorts just below January of the next.
     */
    private HashMap<Integer, ArrayList<CalDateInfoEx>> mHashDateSet = new HashMap<Integer, ArrayList<CalDateInfoEx>>();
    /**
     * Held only in doInBackground, so two load tasks never build months at the same moment.
     */
    private Object mLock = new Object();
    /**
     * The month list holding the selected day. mSelectedDay is a 1-based day number into it, so it
     * is read with get(mSelectedDay-1).
     */
    private ArrayList<CalDateInfoEx> mSelectedLstCalDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_view);
        init();
    }
    /**
     * The month data must be in the map before addHeaderView, because the pager adapter's setData
     * reads it. setTodayBeSelected must come after addHeaderView, because it notifies
     * mPagerAdapter, which addHeaderView creates.
     */
    private void init(){
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        int nowMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
        
        //获取HashKey-构建前月CalDate
        int key = createHashKey(wrapYear(nowYear, nowMonth-2), wrapMonth(nowMonth-2));
        ArrayList<CalDateInfoEx> beforelastLstCalDate = createMonthCalendar(wrapYear(nowYear, nowMonth-2),wrapMonth(nowMonth-2));
        mHashDateSet.put(key, beforelastLstCalDate);
        //获取HashKey-构建上月CalDate
        key = createHashKey(wrapYear(nowYear, nowMonth-1), wrapMonth(nowMonth-1));
        ArrayList<CalDateInfoEx> lastLstCalDate = createMonthCalendar(wrapYear(nowYear, nowMonth-1),wrapMonth(nowMonth-1));
        mHashDateSet.put(key, lastLstCalDate);
        //获取HashKey-构建本月CalDate
        key = createHashKey(nowYear, nowMonth);
        ArrayList<CalDateInfoEx> nowLstCalDate = createMonthCalendar(nowYear,nowMonth);
        mHashDateSet.put(key, nowLstCalDate);
        //获取HashKey-构建下月CalDate
        key = createHashKey(wrapYear(nowYear, nowMonth+1), wrapMonth(nowMonth+1));
        ArrayList<CalDateInfoEx> nextLstCalDate = createMonthCalendar(wrapYear(nowYear, nowMonth+1),wrapMonth(nowMonth+1));
        mHashDateSet.put(key, nextLstCalDate);
        //获取HashKey-构建下下月CalDate
        key = createHashKey(wrapYear(nowYear, nowMonth+2), wrapMonth(nowMonth+2));
        ArrayList<CalDateInfoEx> afterNextLstCalDate = createMonthCalendar(wrapYear(nowYear, nowMonth+2),wrapMonth(nowMonth+2));
        mHashDateSet.put(key, afterNextLstCalDate);
        
        mPullShowListView = (PullShowListView)findViewById(R.id.pull_show_list_view);
        // Starting values only. The layout listener below and setSelectedDate replace them once
        // the grid can be measured.
        mPullShowListView.setMinHeaderViewHeight(100);
        mPullShowListView.setMaxHeaderScroller(100);
        
        addHeaderView();
        
        mListViewAdapter = new ScheduleFooterListViewAdapter(this);
        mListViewAdapter.setData(mHashDateSet);
        mPullShowListView.setAdapter(mListViewAdapter);
        
        // The current month starts as the selected list, matching the today selection made next.
        mSelectedLstCalDate = nowLstCalDate;
        setTodayBeSelected(nowLstCalDate);
        
        final ViewTreeObserver vto = mHeaderView.getViewTreeObserver();
        // Grid sizes are only known after layout, so the header height and the first jump to today
        // wait for the first global layout. The listener then removes itself so this runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GridView gridView = (GridView)mHeaderView.findViewWithTag(Integer.MAX_VALUE/2);
                mPullShowListView.setMaxHeaderViewHeight(getGridViewHeiht(gridView));
                setSelectedDate(mSelectedLstCalDate.get(mSelectedDay-1));
                mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Attached last, so scroll events during setup do not reach onScrollStateChanged.
        mPullShowListView.getShowableListView().setOnScrollListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * 设置今天的日期为选中状态
     * @param lstCalDate 表示含有今天日期在内的30或31 or 28 or 29天的日历数据
     */
    private void setTodayBeSelected(ArrayList<CalDateInfoEx> lstCalDate){
        // DAY_OF_MONTH is 1-based while the list is 0-based, so the 15th is read at index 14. The
        // selection is stored statically in CalendarGridViewAdapter and read by every page's grid,
        // so notifying the pager adapter redraws them.
        mSelectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        CalDateInfoEx calDate = lstCalDate.get(mSelectedDay-1);
        CalendarGridViewAdapter.setSelectionDay(calDate.getDay());
        mPagerAdapter.notifyDataSetChanged();
    }
    
    private void addHeaderView(){
        mHeaderView = new ViewPager(this);
        
        //设置viewPager的adapter
        mPagerAdapter = new ScheduleHeaderPagerAdapter(this);
        Calendar today = Calendar.getInstance();
        mPagerAdapter.setData(mHashDateSet, today.get(Calendar.YEAR), today.get(Calendar.MONTH)+1);
        // The click reports how far the clicked row sits from the top of its grid, and that
        // becomes the header's scroll limit. The neighbouring months are redrawn because they
        // share the static selection day, and the list then jumps to the clicked day's row.
        mPagerAdapter.setGridViewItemClickListener(new ScheduleHeaderPagerAdapter.GridViewItemClickListener() {
            @Override
            public void onGridViewItemClickListener(int topOffset,
                    CalDateInfoEx calDate) {
                mPullShowListView.setMaxHeaderScroller(topOffset);
                int viewPagerCurrentItem = mHeaderView.getCurrentItem();
                //更新viewPager左右两月的显示 
                GridView preGridView = (GridView)mHeaderView.findViewWithTag(viewPagerCurrentItem-1);
                ((CalendarGridViewAdapter)preGridView.getAdapter()).notifyDataSetChanged();
                GridView latterGridView = (GridView)mHeaderView.findViewWithTag(viewPagerCurrentItem+1);
                ((CalendarGridViewAdapter)latterGridView.getAdapter()).notifyDataSetChanged();
                
                ListView lv = mPullShowListView.getShowableListView();
                int currentListViewPosition = mListViewAdapter.getItemPosition(calDate);
                lv.setSelection(currentListViewPosition);
            }
        });
        
        mHeaderView.setAdapter(mPagerAdapter);
        // Starts on the adapter's middle page, leaving room to page both ways.
        mHeaderView.setCurrentItem(mPagerAdapter.getCount() / 2);
        
        mHeaderView.setOnPageChangeListener(this);
        
        mPullShowListView.addHeaderView(mHeaderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * GetMonthData returns the number of days in the month. The month is formatted as a
     * zero-padded year-month prefix, so month 3 gives "-03" after the year. Schedules are loaded
     * once for that prefix, then shared out to each day.
     */
    private ArrayList<CalDateInfoEx> createMonthCalendar(int year,int month){
        ArrayList<CalDateInfoEx> lstDate = new ArrayList<CalDateInfoEx>();
        CalendarInfo calendarInfo = CalendarInfo.getInstance();
        
        //查询结果并赋值
        int monthDayCount = calendarInfo.GetMonthData(year, month);
        String day = year + "-";
        if(month<10){
            day = day + "0" + month;
        }else{
            day = day + month ;
        }
        
        ArrayList<Schedule> schlist = loadScheduleList(day);
        // Builds one entry per day, numbered 1 to monthDayCount, so list index equals day minus
        // one. Each day rescans the whole month's schedule list.
        for(int i=1;i<=monthDayCount;i++){
            CalDateInfoEx date = new CalDateInfoEx();
            date.year = year;
            date.month = month;
            date.day = i;
            
            date.setFestivalInfo(calendarInfo.GetFestivalInfo(date));
            date.setLunarInfo(CalendarInfo.getInstance().GetLunarInfoByYanLi(date));
            
            ArrayList<Schedule> tmplist = new ArrayList<Schedule>();
            for(Schedule sch : schlist){
                // Reads characters 8 and 9 of start, the day field of a yyyy-MM-dd string. For
                // example, "07" parses to 7 and places the schedule on day 7. A shorter start
                // string would throw here.
                if(Integer.parseInt(sch.start.substring(8, 10))== i){
                    tmplist.add(sch);
                }
            }
            date.setLstSchedule(tmplist);
            
            lstDate.add(date);
        }
        return lstDate;
    }
    
    /**
     * Returns a new list filled by SchDataLoader for the given year-month string.
     */
    public ArrayList<Schedule> loadScheduleList(String date){
        ArrayList<Schedule> schlist = new ArrayList<Schedule>();
        SchDataLoader.loadAllNextForlistHasValue(date, schlist);
        return schlist;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    /**
     * Gives the map key for a month, for example year*100+3 for month 3. Both the pager and the
     * task rely on this same formula.
     */
    public static int createHashKey(int year,int month){
        return year*100 + month;
    }
    
    /**
     * Handles only offsets within twelve months of the valid range. Month 0 means December of the
     * previous year, and month 14 means the next year.
     */
    private static int wrapYear(int year, int month){
        return month < 1 ? year - 1 : (month > 12 ? year + 1 : year);
    }
    
    /**
     * Pairs with wrapYear. For example, 0 becomes 12, 14 becomes 2, and 1 to 12 pass through
     * unchanged.
     */
    private static int wrapMonth(int month){
        return month < 1 ? month + 12 : (month > 12 ? month - 12 : month);
    }
    /**
     * 跳转到指定日期所在位置
     */
    private void setSelectedDate(CalDateInfoEx calDate){
        int currentGridViewPosition = mHeaderView.getCurrentItem();
        View view = mHeaderView.findViewWithTag(currentGridViewPosition);
        int topOffset = getGridViewItemTopOffset(view);
        mPullShowListView.setMaxHeaderScroller(topOffset);
        final ListView lv = mPullShowListView.getShowableListView();
        final int currentListViewPosition = mListViewAdapter.getItemPosition(calDate);
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setSelection:"+mListViewAdapter.getItem(currentListViewPosition).getMonth()+"月");
                lv.setSelection(currentListViewPosition);
            }
        }, 500);
        
    }
    
    /**
     * Grids have seven columns, so the row index is the position divided by 7, times the item
     * height. For example, position 16 is row 2 and gives 2*itemHeight. A null view gives 0.
     */
    private int getGridViewItemTopOffset(View view){
        int i=0;
        if(view!=null){
            CalendarGridViewAdapter gridViewAdapter = (CalendarGridViewAdapter)((GridView)view).getAdapter();
            int gridItemPosition = gridViewAdapter.getSelectionDayPosition();
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.calendar_pager_adapter_item_height);
            i = itemHeight*(gridItemPosition/7);
        }
        return i;
    }
    
    /**
     * Multiplies the item dimension by the adapter's getColumnNum value. For example, 6 and 100 px
     * give a 600 px header height.
     */
    private int getGridViewHeiht(GridView gridView){
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.calendar_pager_adapter_item_height);
        CalendarGridViewAdapter gridViewAdapter = (CalendarGridViewAdapter)gridView.getAdapter();
        int columnNum = gridViewAdapter.getColumnNum();
        return itemHeight*columnNum;
    }
    
    /**
     * Redraws the grid at position and both neighbours. The instanceof checks skip pages the pager
     * has not created, because findViewWithTag then returns null.
     */
    private void notifyGridViewAdapterDatasetChange(int position){
        View view = mHeaderView.findViewWithTag(position);
        if(view instanceof GridView){
            ((CalendarGridViewAdapter)((GridView)view).getAdapter()).notifyDataSetChanged();
        }
        View view1 = mHeaderView.findViewWithTag(position-1);
        if(view1 instanceof GridView){
            ((CalendarGridViewAdapter)((GridView)view1).getAdapter()).notifyDataSetChanged();
        }
        View view2 = mHeaderView.findViewWithTag(position+1);
        if(view2 instanceof GridView){
            ((CalendarGridViewAdapter)((GridView)view2).getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Detached for the whole method and reattached at the end, so scroll changes raised
        // synchronously here do not re-enter onScrollStateChanged.
        mPullShowListView.getShowableListView().setOnScrollListener(null);
        GridView view = (GridView)mHeaderView.findViewWithTag(position);
        final ArrayList<CalDateInfoEx> seletedMonth = mPagerAdapter.getItem(position);
        CalDateInfoEx temp = null;
        // Looks in the new month for the day number already selected.
        for(CalDateInfoEx item : seletedMonth){
            if(item.getDay() == CalendarGridViewAdapter.getSelectionDay()){
                temp = item;
                break;
            }
        }
        
        
        //如果当前日历月份中没有找到天数 则选择该月的最后一天
        if(temp==null){
            // For example, a selected 31st on a 30-day month falls back to the 30th.
            temp = seletedMonth.get(seletedMonth.size()-1);
        }
        
        mSelectedLstCalDate = seletedMonth;
        mSelectedDay = temp.getDay();
        setSelectedDate(temp);
        
        
        // A FORWARD border asks for the month two after this page, so month 11 gives month 1 of
        // the next year. A BACKWARD border asks for two before, so month 2 gives month 12 of the
        // previous year. Any other state leaves year and month unchanged, so no task starts.
        ScheduleHeaderPagerAdapter.BoarderState boarderState = mPagerAdapter.getBoarderState(position);
        CalDateInfoEx calDate = mPagerAdapter.getItem(position).get(0);
        int year = calDate.getYear();
        int month = calDate.getMonth();
        if(boarderState==ScheduleHeaderPagerAdapter.BoarderState.FORWARD){
            if(month+2>12){
                month = month+2-12;
                year += 1;
            }else{
                month = month+2;
            }
        }else if(boarderState==ScheduleHeaderPagerAdapter.BoarderState.BACKWARD){
            if(month-2<=0){
                month = month-2+12;
                year -= 1;
            }else{
                month = month-2;
            }
        }
        
        if(calDate.getYear()!=year || calDate.getMonth()!=month){
            // The task cancels itself in onPreExecute if the month is already in the map.
            new LoadCalInfoTask(year,month).execute();
        }
        
        mPullShowListView.setMaxHeaderViewHeight(getGridViewHeiht(view));
        
        mPullShowListView.getShowableListView().setOnScrollListener(this);
        Log.d(TAG, "stop onPageSelected:" + System.currentTimeMillis());
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only acts when scrolling stops. The first visible row is snapped to the top, and its day
        // becomes the selection.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            int position = view.getFirstVisiblePosition();
            view.setSelection(position);
            CalDateInfoEx selectedItem = mListViewAdapter.getItem(position);
            // Counts the months between the resting row and the selected month's first day. For
            // example, 1 means the list has moved into the next month, so the pager advances one
            // page.
            int offsetMonth = selectedItem.monthDuration(mSelectedLstCalDate.get(0));
            CalendarGridViewAdapter.setSelectionDay(selectedItem.getDay());
            final int currentItem = mHeaderView.getCurrentItem()+offsetMonth;
            if(offsetMonth!=0){
                // The page listener is removed around the jump so onPageSelected does not run
                // again and send the list back.
                mHeaderView.setOnPageChangeListener(null);
                mHeaderView.setCurrentItem(currentItem,false);
                int key = createHashKey(selectedItem.getYear(), selectedItem.getMonth());
                mSelectedLstCalDate = mHashDateSet.get(key);
                mHeaderView.setOnPageChangeListener(this);
            }
            
            // Redraws the new page and its neighbours, since the static selection day changed.
            notifyGridViewAdapterDatasetChange(currentItem);
            int currentGridViewPosition = mHeaderView.getCurrentItem();
            final GridView gridView = (GridView)mHeaderView.findViewWithTag(currentGridViewPosition);
            if(offsetMonth!=0){
                // The header height is recomputed for the new month's grid only when the month
                // changed, and the call is posted to run after a 500 ms delay.
                mPullShowListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullShowListView.setMaxHeaderViewHeight(getGridViewHeiht(gridView));
                    }
                }, 500);
            }
            int topOffset = getGridViewItemTopOffset(gridView);
            mPullShowListView.setMaxHeaderScroller(topOffset);
            mPullShowListView.scrollHeaderViewToTop();
            
            //判断当前显示的Item与List第一个Item和倒数第一个Item之间相差的月数 
            //如果小于2 则向mHashDateSet加入前一个月或后一个月的数据 同时通知ListView和ViewPager 已更新数据
            CalDateInfoEx selectedCalDate = mListViewAdapter.getItem(view.getFirstVisiblePosition());
            CalDateInfoEx firstItem = mListViewAdapter.getItem(0);
            int monthDuration = selectedCalDate.monthDuration(firstItem);
            // Preloads one month beyond whichever end is near. If the resting day is less than two
            // months, by monthDuration, after the first list item, the month before the first item
            // is loaded, with January wrapping to December. Otherwise the same test against the
            // last item loads the month after it. At most one task starts per stop.
            if(monthDuration < 2){
                int year,month;
                if(firstItem.getMonth()==1){
                    year = firstItem.getYear()-1;
                    month = 12;
                }else{
                    year = firstItem.getYear();
                    month = firstItem.getMonth()-1;
                }
                new LoadCalInfoTask(year, month).execute();
            }else{
                CalDateInfoEx lastItem = mListViewAdapter.getItem(mListViewAdapter.getCount()-1);
                int monthDuration1 = lastItem.monthDuration(selectedCalDate);
                if(monthDuration1 < 2){
                    int year,month;
                    if(lastItem.getMonth()==12){
                        year = lastItem.getYear()+1;
                        month = 1;
                    }else{
                        year = lastItem.getYear();
                        month = lastItem.getMonth()+1;
                    }
                    new LoadCalInfoTask(year, month).execute();
                }
            }
            
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
    }
    
    /**
     * 加载日历信息异步任务
     *
     */
    private class LoadCalInfoTask extends AsyncTask<Void, Object, ArrayList<CalDateInfoEx>>{
        private int year;
        private int month;
        private ArrayList<CalDateInfoEx> mLstData;
        private int key;
        /**
         * The key is computed once, so the pre-check and post-check test the same month.
         */
        public LoadCalInfoTask(int year,int month){
            this.year = year;
            this.month = month;
            key = createHashKey(year, month);
        }
        @Override
        protected void onPreExecute() {
            // Requesting cancellation before the work starts means onPostExecute is not delivered
            // for a month that is already loaded.
            if(mHashDateSet.containsKey(key)){
                cancel(true);
            }
        }

        @Override
        protected ArrayList<CalDateInfoEx> doInBackground(Void... params) {
            // The month is only built here; the map is read and written on the UI thread.
            ArrayList<CalDateInfoEx> lstCalDate = null;
            synchronized (mLock) {
                lstCalDate = createMonthCalendar(year,month);
                Log.d(TAG, year+"-"+month+" data");
            }
            return lstCalDate;
        }
        @Override
        protected void onPostExecute(ArrayList<CalDateInfoEx> result) {
            // Skipped when another task already added this month, so there is nothing to refresh.
            if(result!=null && !mHashDateSet.containsKey(key)){
                mHashDateSet.put(key,result);
                // Both adapters are handed the map again and notified, so pages and rows for the
                // new month appear.
                mPagerAdapter.setData(mHashDateSet);
                mPagerAdapter.notifyDataSetChanged();
                
                mListViewAdapter.setData(mHashDateSet);
                mListViewAdapter.notifyDataSetChanged();
            }
        }
        @Override
        protected void onProgressUpdate(Object... values) {
            Object obj = values[0];
            if(obj instanceof FestivalInfo){
                mLstData.get(0);
            }
        }
    }
}
