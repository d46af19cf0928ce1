/*
 * Turns stored schedules into calendar rows. For a month given as "yyyy-MM", loadAllNext gathers
 * plain and repeating schedules from OperSchedule and OperSchremind. It expands each repeating one
 * into dated copies for that month with translateTOSch. It then appends rows to the caller's list:
 * a year title row for January, a month title row, and one row per day holding a Title followed by
 * copies of each schedule whose span covers that day. loadTodaySch runs the same expansion for a
 * single day and sorts the matches, and one shared instance comes from getInstance.
 */
package com.nd.android.todo.business;

import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Title;

import java.util.ArrayList;
import java.util.Date;

/**
 * 日历数据加载类
 *
 */
public final class SchCalDataLoader {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static SchCalDataLoader schCalDataLoader = null;
    int current = 0;
    /**
     * Set by loadAllNext to the number of schedules for the month, counting each expanded
     * occurrence of a repeating one.
     */
    int total = 1;

    /**
     * 实例化
     */
    private SchCalDataLoader() {

    }

    /**
     * 同步实例化
     *
     * @return 对象
     */
    public synchronized static SchCalDataLoader getInstance() {
        // The method is synchronized, so two first calls at the same moment still create just one
        // instance.
        if (null == schCalDataLoader) {
            schCalDataLoader = new SchCalDataLoader();
        }
        return schCalDataLoader;
    }

    /**
     * 获取某个月的所有日程
     *
     * @param schlist 待填充的数据列表
     * @param date    目标月份
     * @return 状态值
     */
    public int loadAllNext(ArrayList<ArrayList<Object>> schlist, String date) {
        if (schlist == null) {
            schlist = new ArrayList<ArrayList<Object>>();
        }
        // al collects the concrete schedules to place on days; al_repeat collects repeating
        // templates, which are never placed directly, only their expanded copies.
        ArrayList<Schedule> al = new ArrayList<Schedule>();
        ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();
        try {
            // The same lists are passed to both stores, so their results are merged with no
            // ordering or duplicate check.
            OperSchedule.selectSch(al, date);
            OperSchremind.selectSch(al, date);
            OperSchedule.selectRepeatSch(al_repeat, date);
            OperSchremind.selectRepeatSch(al_repeat, date);
            // A fresh list per template keeps the weekly duplicate check inside translateTOSch
            // limited to that template's own copies.
            for (Schedule sch : al_repeat) {
                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                translateTOSch(al_tmp, sch, date);
                al.addAll(al_tmp);
            }
            for (Schedule sch : al) {
                // Parsing happens once here, after expansion, so every entry, expanded copies
                // included, carries a millisecond span for the per-day test below.
                sch.date_start = DateTimeFun.getDateFormFixStr(sch.start).getTime();
                sch.date_end = DateTimeFun.getDateFormFixStr(sch.end).getTime();
            }
            this.total = al.size();
            int days = DateTimeFun.getDaysOfMonth(date);
            // The first day of the month drives both the Chinese month name and the January check
            // below.
            DateInfo info_month = new DateInfo(date + "-01", "yyyy-MM-dd");
            Title title_month = new Title();
            title_month.name = DateTimeFun.getMonthForChinese(info_month);
            title_month.type = 1;
            title_month.date = date + "-01";
            if (info_month.month == 1) //如果为1月份，则加上年份标题
            {
                ArrayList<Object> tmplist = new ArrayList<Object>();
                // The year title uses type 2 where the month title uses type 1, and it goes in as
                // its own one-element row ahead of the month row.
                Title title_year = new Title();
                title_year.name = info_month.year + "";
                title_year.type = 2;
                title_year.date = date + "-01";
                tmplist.add(title_year);
                schlist.add(tmplist);
            }
            ArrayList<Object> tmp2list = new ArrayList<Object>();
            tmp2list.add(title_month);
            schlist.add(tmp2list);
            // Days run from 1 to the count given by getDaysOfMonth, so a 30-day month gives 30 day
            // rows after the title rows.
            for (int i = 1; i <= days; i++) {
                String i_str = i + "";
                // Zero-pads single digits: day 7 becomes "07", giving date plus "-07" in the
                // "yyyy-MM-dd" form used for parsing and for the string matches below.
                if (i < 10) {
                    i_str = "0" + i_str;
                }
                String date_str = date + "-" + i_str;
                long times = DateTimeFun.getDateFormFixStr(date_str).getTime();
                // Today, yesterday and tomorrow come from the device clock in the same
                // "yyyy-MM-dd" form as date_str, so plain string equality can match them.
                String tomorrow = DateTimeFun.getDayForAnDay(new Date(), 1, "yyyy-MM-dd");
                String last = DateTimeFun.getDayForAnDay(new Date(), -1, "yyyy-MM-dd");
                String today = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());

                ArrayList<Object> itemlist = new ArrayList<Object>();
                Title title = new Title();
                title.name = date_str;
                // Only the three days around today get a word label; any other day shows its
                // unpadded number, so day 7 shows "7" rather than "07".
                if (tomorrow.equals(title.name)) {
                    title.name = "明天";
                } else if (last.equals(title.name)) {
                    title.name = "昨天";
                } else if (today.equals(title.name)) {
                    title.name = "今天";
                } else {
                    title.name = i + "";
                }
                title.mark = DateTimeFun.getWeekday_other(date_str);
                // title.date keeps the full padded date even when the name shows a word or a bare
                // number.
                title.date = date_str;
                //农历
                DateInfo info = new DateInfo(DateTimeFun.getDateFormFixStr(date_str));
                LunarInfo lunarInfo = CalendarInfo.getInstance().GetLunarInfoByYanLiEx(info);
                // The lunar text joins the lunar month name, the character 月 and the lunar day
                // name.
                title.nongli = lunarInfo.monthname + "月" + lunarInfo.dayname;
                FestivalInfo festivalInfo = CalendarInfo.getInstance().GetFestivalInfo(info);
                // Festival choice goes by priority: the high-priority festival first, then
                // strGlFtv, strNlFtv and strJqFtv in that order; the first non-empty one wins, and
                // if all are empty holiday keeps whatever Title starts with.
                String holiday = CalendarInfo.getInstance().GetHighPriorityFestival(info);
                if (holiday != null && !holiday.equals("")) {
                    title.holiday = holiday;
                } else {
                    if (!festivalInfo.strGlFtv.equals("")) {
                        title.holiday = festivalInfo.strGlFtv;
                    } else if (!festivalInfo.strNlFtv.equals("")) {
                        title.holiday = festivalInfo.strNlFtv;
                    } else if (!festivalInfo.strJqFtv.equals("")) {
                        title.holiday = festivalInfo.strJqFtv;
                    }
                }
                itemlist.add(title);
                // A schedule is copied into a day row when that day's millisecond value lies
                // between date_start and date_end, both ends included, so a multi-day span shows
                // up in several rows, each as its own clone so titleDate can name the row it sits
                // in.
                for (Schedule sch : al) {
                    // This inner catch means a failure on one schedule skips only that schedule
                    // and still leaves the day row in place.
                    try {
                        if (times <= sch.date_end && times >= sch.date_start) {
                            Schedule sch_tmp = new Schedule();
                            sch_tmp = sch.clone_Sch();
                            sch_tmp.titleDate = date_str;
                            itemlist.add(sch_tmp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The day row is appended even when it holds only its Title.
                schlist.add(itemlist);
            }

        } catch (Exception e) {
            // Any failure outside the per-schedule catch stops the month; rows already added stay
            // in schlist.
            e.printStackTrace();
        }
        // Returns 0 whether or not the load succeeded.
        return 0;
    }

    /**
     * 查询今日日程
     *
     * @param day    目标日期
     * @param schlist 结果列表
     * @return 状态值
     */
    public int loadTodaySch(String day, ArrayList<Schedule> schlist) {
        ArrayList<Schedule> al_repeat = new ArrayList<Schedule>();
        // This runs outside the try, so a string shorter than seven characters throws
        // StringIndexOutOfBoundsException to the caller; the first seven characters of a
        // "yyyy-MM-dd" day give the "yyyy-MM" month used for the queries and the expansion.
        String date = day.substring(0, 7);
        try {
            // Both stores append into the one list al_repeat, which can hold plain and repeating
            // schedules alike; repeat_type separates them below.
            OperSchedule.selectTodaySchForStartAsc(al_repeat, date, day);
            OperSchremind.selectTodaySchForStartAsc(al_repeat, date, day);
            // The day's millisecond value, parsed with "yyyy-MM-dd", is compared against each
            // occurrence's start and end parsed with the same pattern.
            long times = DateTimeFun.getDateFromStr("yyyy-MM-dd", day).getTime();
            for (Schedule sch : al_repeat) {

                ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
                // Entries with repeat_type 0 go straight in, with no check against the day.
                if (sch.repeat_type == 0) {
                    schlist.add(sch);
                } else {
                    // Expands the template over the whole month, then keeps only the occurrences
                    // whose start-to-end range, both ends included, contains the day.
                    translateTOSch(al_tmp, sch, date);
                    for (Schedule tmp : al_tmp) {
                        long start = DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp.start).getTime();
                        long end = DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp.end).getTime();
                        if (times <= end && times >= start) {
                            schlist.add(tmp);
                        }
                    }

                }
            }

            if (!schlist.isEmpty()) {
                // The combined list is passed to PubFunction.QuickSort with bounds 0 and its size;
                // the call is skipped for an empty list.
                PubFunction.QuickSort(schlist, 0, schlist.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 1 whether or not anything failed; a failure is printed and can leave schlist
        // partly filled.
        return 1;
    }

    /**
     * 给一个日程提醒已经一个日期，返回这个月内这个日程对应的所有日期日程
     *
     * @param schlist 结果列表
     * @param sch     代填充的日程
     * @param date    目标日期
     */
    public void translateTOSch(ArrayList<Schedule> schlist, Schedule sch, String date) {
        // A repeat_type outside 1 to 4 matches no branch and adds nothing. Each branch catches its
        // own exceptions, so a bad template leaves schlist holding whatever was added before the
        // failure.
        if (sch.repeat_type == 1)//按天
        {
            int repeat_day = sch.interval;
            try {
                // tmp_repeat, derived from sch.start, is the day each candidate is checked against
                // before it is added.
                String tmp_repeat = DateTimeFun.getDayForAnDay(sch.start);
                Date date_date = DateTimeFun.getDateFromStr("yyyy-MM-dd", date + "-01");
                Date sch_date = DateTimeFun.getDateFromStr("yyyy-MM-dd", tmp_repeat);
                //计算这个这个的与设置日期相差几天
                int com_int = DateTimeFun.dateCompareValue(null, DateTimeFun.getEndOfTheMonth(date_date), null, sch_date) - 1;
                int total_end = DateTimeFun.getDaysOfMonth(date);
                String end = DateTimeFun.getFmtDate("yyyy-MM-dd", DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.repeat_end));
                // Days are walked from the last of the month down to 1. With repeat_day 3 and
                // com_int 9 on the last day, the remainders run 0, 2, 1, 0, and so on, so the last
                // day, the day three before it, and so on get copies.
                for (int i = total_end; i > 0; i--) {
                    // When a copy is made the remainder is 0, or the interval is 1 where the
                    // remainder is always 0, so j equals i and the copy lands on day i itself.
                    int j = i - com_int % repeat_day;
                    if (j > 0) {
                        if (com_int % repeat_day != 0 && repeat_day != 1) {//com_int/repeat_day 余数

                        } else {
                            if (DateTimeFun.compareDate_str(tmp_repeat, date + "-" + DateTimeFun.intToDate(j), "yyyy-MM-dd")) //如果开始时间大于本单元格时间
                            {
                                // Since the walk goes downward, leaving the loop here also skips
                                // every earlier day of the month.
                                break;
                            }
                            Schedule tmp = new Schedule();
                            tmp = sch.clone_Sch();
                            // Start and end are both rebuilt on day j, each followed by what
                            // dateToTime takes from the template's own start or end.
                            tmp.start = date + "-" + DateTimeFun.intToDate(j) + " " + DateTimeFun.dateToTime(sch.start);
                            tmp.end = date + "-" + DateTimeFun.intToDate(j) + " " + DateTimeFun.dateToTime(sch.end);
                            // When this check fails the copy is dropped, but unlike the start
                            // check above the walk goes on to earlier days.
                            if (DateTimeFun.compareDate_str(end, date + "-" + DateTimeFun.intToDate(j), "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                            {
                                schlist.add(tmp);
                            }
                        }

                    }
                    // Kept in step with i, so the remainder test moves by one day per pass.
                    com_int--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        else if (sch.repeat_type == 2) //按周
        {
            int repeat_week = sch.interval; //每个几周重复
            try {
                String tmp_repeat = DateTimeFun.getDayForAnDay(sch.start);
                // sch_date is the day getWeekDayForSunday gives for sch.start, the anchor that
                // week counts are taken from.
                Date sch_date = DateTimeFun.getDateFromStr("yyyy-MM-dd", DateTimeFun.getWeekDayForSunday(sch.start));
                String end = DateTimeFun.getFmtDate("yyyy-MM-dd", DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.repeat_end));
                int total_end = DateTimeFun.getDaysOfMonth(date);
                // Steps back seven days from the month's last day; once the step reaches zero or
                // below it is raised to a day just above zero, and the -6 bound ends the loop. For
                // a 30-day month the visited days are 30, 23, 16, 9, 2 and then 1.
                for (int i = total_end; i > -6; i = i - 7) {
                    if (i <= 0) {
                        i = i + 7;
                        i = i - 1;
                    }
                    String i_date = date + "-" + DateTimeFun.intToDate(i);
                    // com_int is the dateCompareValue of this day against the anchor divided by 7,
                    // truncated. A negative value ends the whole walk through the else branch
                    // below; otherwise com_int % repeat_week == 0 picks every repeat_week-th week,
                    // and a repeat_week of 0 throws here so nothing more is added.
                    int com_int = DateTimeFun.dateCompareValue(null, DateTimeFun.getDateFromStr("yyyy-MM-dd", i_date), null, sch_date) / 7;
                    if (com_int >= 0) {
                        if (com_int % repeat_week == 0) {
                            // dates holds seven day strings for the week of i_date. Bits 2, 4, 8,
                            // 0x10, 0x20 and 0x40 of repeat_weekday map to indexes 0 to 5 and bit
                            // 1 maps to index 6, so a mask of 0x0A gives copies on dates[0] and
                            // dates[2].
                            String[] dates = DateTimeFun.getWeekDayForAll(i_date);
                            // f marks a duplicate; each later weekday block resets it before its
                            // own scan.
                            boolean f = false;

                            if ((sch.repeat_weekday & 2) != 0) {
                                Schedule tmp = new Schedule();
                                tmp = sch.clone_Sch();
                                tmp.start = dates[0] + " " + DateTimeFun.dateToTime(sch.start);
                                tmp.end = dates[0] + " " + DateTimeFun.dateToTime(sch.end);
                                if (DateTimeFun.compareDate_str(tmp_repeat, tmp.start, "yyyy-MM-dd"))
                                //如果开始时间大于本单元格时间
                                {
                                } else {
                                    if (DateTimeFun.compareDate_str(end, dates[0], "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                    {
                                        // Skips a copy already in schlist with the same start, end
                                        // and id; the extra visits near the start of the month,
                                        // such as days 2 and 1 in the 30-day trace, can fall in
                                        // one week and would otherwise add its days twice.
                                        for (Schedule ch : schlist) {
                                            if (ch.start.equals(tmp.start) && ch.end.equals(tmp.end) && ch.id.equals(tmp.id)) {
                                                f = true;
                                            }
                                        }
                                        if (false == f) {
                                            schlist.add(tmp);
                                        }
                                    }
                                }
                            }
                            // Same steps as the block above, applied to dates[1]; the seven blocks
                            // differ only in the bit tested and the index used.
                            if ((sch.repeat_weekday & 4) != 0) {
                                Schedule tmp = new Schedule();
                                tmp = sch.clone_Sch();
                                tmp.start = dates[1] + " " + DateTimeFun.dateToTime(sch.start);
                                tmp.end = dates[1] + " " + DateTimeFun.dateToTime(sch.end);
                                f = false;
                                if (DateTimeFun.compareDate_str(tmp_repeat, tmp.start, "yyyy-MM-dd"))
                                //如果开始时间大于本单元格时间
                                {
                                } else {
                                    if (DateTimeFun.compareDate_str(end, dates[1], "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                    {
                                        for (Schedule ch : schlist) {
                                            if (ch.start.equals(tmp.start) && ch.end.equals(tmp.end) && ch.id.equals(tmp.id)) {
                                                f = true;
                                            }
                                        }
                                        if (false == f) {
                                            schlist.add(tmp);
                                        }
                                    }
                                }
                            }
                            if ((sch.repeat_weekday & 8) != 0) {
                                Schedule tmp = new Schedule();
                                tmp = sch.clone_Sch();
                                tmp.start = dates[2] + " " + DateTimeFun.dateToTime(sch.start);
                                tmp.end = dates[2] + " " + DateTimeFun.dateToTime(sch.end);
                                f = false;
                                if (DateTimeFun.compareDate_str(tmp_repeat, tmp.start, "yyyy-MM-dd")) //如果开始时间大于本单元格时间
                                {
                                } else {
                                    if (DateTimeFun.compareDate_str(end, dates[2], "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                    {
                                        for (Schedule ch : schlist) {
                                            if (ch.start.equals(tmp.start) && ch.end.equals(tmp.end) && ch.id.equals(tmp.id)) {
                                                f = true;
                                            }
                                        }
                                        if (false == f) {
                                            schlist.add(tmp);
                                        }
                                    }
                                }
                            }
                            if ((sch.repeat_weekday & 0x10) != 0) {
                                Schedule tmp = new Schedule();
                                tmp = sch.clone_Sch();
                                tmp.start = dates[3] + " " + DateTimeFun.dateToTime(sch.start);
                                tmp.end = dates[3] + " " + DateTimeFun.dateToTime(sch.end);
                                f = false;
                                if (DateTimeFun.compareDate_str(tmp_repeat, tmp.start, "yyyy-MM-dd")) //如果开始时间大于本单元格时间
                                {
                                } else {
                                    if (DateTimeFun.compareDate_str(end, dates[3], "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                    {
                                        for (Schedule ch : schlist) {
                                            if (ch.start.equals(tmp.start) && ch.end.equals(tmp.end) && ch.id.equals(tmp.id)) {
                                                f = true;
                                            }
                                        }
                                        if (false == f) {
                                            schlist.add(tmp);
                                        }
                                    }
                                }
                            }
                            if ((sch.repeat_weekday & 0x20) != 0) {
                                Schedule tmp = new Schedule();
                                tmp = sch.clone_Sch();
                                tmp.start = dates[4] + " " + DateTimeFun.dateToTime(sch.start);
                                tmp.end = dates[4] + " " + DateTimeFun.dateToTime(sch.end);
                                f = false;
                                if (DateTimeFun.compareDate_str(tmp_repeat, tmp.start, "yyyy-MM-dd")) //如果开始时间大于本单元格时间
                                {
                                } else {
                                    if (DateTimeFun.compareDate_str(end, dates[4], "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                    {
                                        for (Schedule ch : schlist) {
                                            if (ch.start.equals(tmp.start) && ch.end.equals(tmp.end) && ch.id.equals(tmp.id)) {
                                                f = true;
                                            }
                                        }
                                        if (false == f) {
                                            schlist.add(tmp);
                                        }
                                    }
                                }
                            }
                            if ((sch.repeat_weekday & 0x40) != 0) {
                                Schedule tmp = new Schedule();
                                tmp = sch.clone_Sch();
                                tmp.start = dates[5] + " " + DateTimeFun.dateToTime(sch.start);
                                tmp.end = dates[5] + " " + DateTimeFun.dateToTime(sch.end);
                                f = false;
                                if (DateTimeFun.compareDate_str(tmp_repeat, tmp.start, "yyyy-MM-dd")) //如果开始时间大于本单元格时间
                                {
                                } else {
                                    if (DateTimeFun.compareDate_str(end, dates[5], "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                    {
                                        for (Schedule ch : schlist) {
                                            if (ch.start.equals(tmp.start) && ch.end.equals(tmp.end) && ch.id.equals(tmp.id)) {
                                                f = true;
                                            }
                                        }
                                        if (false == f) {
                                            schlist.add(tmp);
                                        }
                                    }
                                }
                            }
                            if ((sch.repeat_weekday & 1) != 0) {
                                Schedule tmp = new Schedule();
                                tmp = sch.clone_Sch();
                                tmp.start = dates[6] + " " + DateTimeFun.dateToTime(sch.start);
                                tmp.end = dates[6] + " " + DateTimeFun.dateToTime(sch.end);
                                f = false;
                                if (DateTimeFun.compareDate_str(tmp_repeat, tmp.start, "yyyy-MM-dd")) //如果开始时间大于本单元格时间
                                {
                                } else {
                                    if (DateTimeFun.compareDate_str(end, dates[6], "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                    {
                                        for (Schedule ch : schlist) {
                                            if (ch.start.equals(tmp.start) && ch.end.equals(tmp.end) && ch.id.equals(tmp.id)) {
                                                f = true;
                                            }
                                        }
                                        if (false == f) {
                                            schlist.add(tmp);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sch.repeat_type == 3) //按月
        {
            int interval = sch.interval;
            try {
                // i is the getDifferMonth value between sch.start and the month's first day, less
                // one; an occurrence falls where i % interval == 0, and an interval of 0 throws
                // and adds nothing. At most one copy is made per month.
                int i = DateTimeFun.getDifferMonth(sch.start, date + "-01") - 1;
                if (i % interval == 0) {
                    Schedule tmp = new Schedule();
                    tmp = sch.clone_Sch();
                    // A nonzero repeat_day fixes the day of the month; zero means weekdatetodata
                    // picks the date from repeat_week and repeat_weekday for this year and month.
                    if (sch.repeat_day != 0) {
                        tmp.start = date + "-" + DateTimeFun.intToDate(sch.repeat_day) + " " + DateTimeFun.dateToTime(sch.start);
                        tmp.end = date + "-" + DateTimeFun.intToDate(sch.repeat_day) + " " + DateTimeFun.dateToTime(sch.end);
                        if (DateTimeFun.compareDate_str(tmp.start, sch.repeat_start, "yyyy-MM-dd")) //如果开始时间小于本单元格时间
                        {
                            if (DateTimeFun.compareDate_str(sch.repeat_end, tmp.start, "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                            {
                                schlist.add(tmp);
                            }
                        }
                    } else {
                        // Year and month are read from the "yyyy-MM" string; a non-numeric part
                        // throws NumberFormatException, which is caught below.
                        int year = Integer.parseInt(date.split("-")[0]);
                        int month = Integer.parseInt(date.split("-")[1]);
                        String date_str = DateTimeFun.weekdatetodata(year, month, sch.repeat_week, sch.repeat_weekday);
                        tmp.start = date_str + " " + DateTimeFun.dateToTime(sch.start);
                        tmp.end = date_str + " " + DateTimeFun.dateToTime(sch.end);
                        if (DateTimeFun.compareDate_str(tmp.start, sch.repeat_start, "yyyy-MM-dd")) //如果开始时间小于本单元格时间
                        {
                            if (DateTimeFun.compareDate_str(sch.repeat_end, tmp.start, "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                            {
                                schlist.add(tmp);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sch.repeat_type == 4) //按年
        {
            try {

                Schedule tmp = new Schedule();
                tmp = sch.clone_Sch();
                int interval = sch.interval;
                int year = Integer.parseInt(date.split("-")[0]);
                // The base year comes from repeat_start, not from sch.start.
                int schyear = Integer.parseInt(sch.repeat_start.split("-")[0]);
                int tmpyear;
                boolean isthisyear = false;
                if (schyear <= year) {
                    tmpyear = schyear;
                    // Walks the years schyear, schyear+interval and so on while not past year, and
                    // flags a hit when one equals year. With interval 2, schyear, schyear+2 and
                    // schyear+4 match and schyear+1 does not; with interval 0 the i == 0 guard
                    // allows a single pass, so only schyear itself matches.
                    for (int i = 0; tmpyear <= year && (interval != 0 || i == 0); i++) {
                        tmpyear = schyear + interval * i;
                        if (interval * i + schyear == year) {
                            isthisyear = true;
                        }
                    }
                }
                if (isthisyear == true) {
                    int month = Integer.parseInt(date.split("-")[1]);
                    // A repeat_month of 0, or any month other than this one, adds nothing; the day
                    // of the copy comes from repeat_day.
                    if (sch.repeat_month != 0) {
                        if (sch.repeat_month == month) {
                            tmp.start = date + "-" + DateTimeFun.intToDate(sch.repeat_day) + " " + DateTimeFun.dateToTime(sch.start);
                            tmp.end = date + "-" + DateTimeFun.intToDate(sch.repeat_day) + " " + DateTimeFun.dateToTime(sch.end);
                            if (DateTimeFun.compareDate_str(tmp.start, sch.repeat_start, "yyyy-MM-dd")) //如果开始时间小于本单元格时间
                            {
                                if (DateTimeFun.compareDate_str(sch.repeat_end, tmp.start, "yyyy-MM-dd")) //如果结束时间大于本单元格时间
                                {
                                    schlist.add(tmp);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
