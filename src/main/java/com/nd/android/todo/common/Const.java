/*
 * Holds the constants shared across the app: integer codes that tag messages and list updates,
 * timer periods in milliseconds, paging and download sizes, server base addresses, SQL ORDER BY
 * fragments, date patterns, weekday bit flags and record status codes. Most fields are static
 * final. Several nested-class fields such as FILE_EXT, DELETE_STATE and STATUS are plain static,
 * so code can reassign them at runtime.
 */
package com.nd.android.todo.common;

public class Const {
    /* 任务数据每页加载数量 */
    public final static int pageSize = 10;
    public final static int ADVISE_MAX_LENGTH = 140;

    /**
     * Both values are stored as text; any numeric parsing is left to the caller.
     */
    public final class PubKey {
        public static final String MODULUS = "B0A96CCD02F4F193B6401E0A53ACE0838C75B4A5171DEBAF8FACB1244065AA777F07C3CB598A5ACA334F1B41194DD9D7D1BAE377DBCE6C10AFC7342330BD03F9";
        public static final String PUBEXP = "10001";
    }

    /**
     * These are integer codes to be compared by value, for example as Message.what or request
     * codes.
     */
    public static final int ADD_TASK = 1;
    public static final int BIND_NEW = 305;
    public static final int DEL = 304;
    public static final int BIND = 306;
    public static final int CHANGE_SELECTION = 307;
    public static final int ADD_NEW_ORG = 308;
    public static final int UPDATE_COUNT = 309;
    public static final int UPDATE_STARLISTVIEW = 310;
    public static final int UPDATE_RECEIVEREFUCELISTVIEW = 311;
    public static final int FROM_EXIT = 320;
    public static final int FROM_CONFIRM_OK = 321;
    public static final int FROM_CONFIRM_CANCEL = 322;
    public static final int MSG_UPGRADE_SOFT = 323;
    public static final int UPDATE_DIA = 324;
    public static final int VIDEO_MAIN = 325;
    public static final int UPDATE_MYTASKLISTVIEW = 326;

    /* 项目视图中，与我相关的任务列表 */
    public static final int UPDATE_TODOLISTFORPROJECTVIEW = 327;// 待办

    public static final int UPDATE_REPORTORLISTVIEWPRO1 = 328;// 报告
    public static final int UPDATE_REPORTORLISTVIEWPRO2 = 329;// 报告专用
    public static final int UPDATE_RECEIVELISTVIEW = 288;

    public static final int PRO_LIST = 289;
    public static final int ORG_LIST = 290;
    public static final int SCH_TODAYLIST = 292;
    public static final int SCH_WEEKLIST = 293;

    public static final int UPDATE_RECEIVELISTVIEWPRO1 = 336;
    public static final int UPDATE_RECEIVELISTVIEWPRO2 = 337;
    public static final int UPDATE_TODOLISTFORALLVIEW = 336;
    public static final int UPDATE_FINISHEDLISTPROJECTVIEW = 338;
    public static final int UPDATE_CHAOSONGLISTVIEW = 341;

    public static final int UPDATE_COLLECTLISTVIEW = 291;
    public static final int SCH_LIST = 279; // 日程任务列表
    public static final int SEARCH_LIST = 280;
    /**
     * Equals 60 * 1000, one minute in milliseconds like the neighbouring timer values.
     */
    public static final int REMIND_TIME = 60000;
    public static final int UPDATE_SIMPLELISTVIEW = 261;
    public static final int UPDATE_ALLLISTVIEW = 263;
    public static final int UPDATE_TODAYLISTVIEW = 264;
    public static final int UPDATE_FINISHLISTVIEW = 265;// 完成

    public static final int UPDATE_PASSLISTVIEW = 273;
    public static final int UPDATE_RECENTLISTVIEW = 272;
    public static final int SEND_DOWN_TIME = 5 * 1000;// 5秒后推送通知
    public static final int LIST_VIEW_ERROR = 262;
    public static final int SEND_DOWN_DELETE_TIME = 5 * 1000;// 五秒后自动消失
    public static final int UPDATE_RECENTFUTURELISTFORALLVIEW = 275;
    public static final int UPDATE_TODAYLISTFORALLVIEW = 274;
    public static final int UPDATE_PASSLISTFORALLVIEW = 278;
    public static final int UPDATE_FUCURELISTFORALLVIEW = 277;

    public static final int UPDATE_REPORTORLISTVIEW = 281;// 我发出的-报告

    public static final int MSG_SYNCH_FINISH = 257;
    public static final int MSG_SYNCH_PROGRESS = 258;
    public static final int MSG_AFTER_LOGIN = 259;
    public static final int MSG_AFTER_TEST = 260;
    public static final int TODO_SYN_PROGRESS = 289;

    /**
     * 4 * 60 * 1000 = 240000 ms, which is four minutes.
     */
    public static final int SEND_SYN_TIME = 4 * 60 * 1000;
    public static final int SEND_TIME_SYN_TIME = 1 * 1000;// 1s
    /**
     * 30 * 60 * 1000 = 1800000 ms (thirty minutes), declared long unlike the int timers around it.
     */
    public static final long SEND_TICK_TIME = 30 * 60 * 1000;
    public static final int LOGIN_TIME_SYN_TIME = 10 * 1000;
    public static final int PUSH_TIME = 5 * 1000;

    public static final int downSize = 500;

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final int SEND_SYN_ZONETIME = 5 * 60 * 1000;

    public static final int appid = 85;
    public static final String PRODUCTID = "3102";
    public static final String PLATFORM = "android";

    public static final String DRAWABLE = "drawable";
    public static final String endOfTeacher = "t";
    public static final String endOfGuardian = "g";
    public static final String endOfSchoolUnit = "s";
    public static final String endOfMate = "m";

    /**
     * Because these are static final compile-time constants, code that tests them is resolved when
     * compiled.
     */
    public static final boolean isTest = false;
    public static final boolean tongzi_debug = true;

    public static final String DATECHANGE = "android.intent.action.ACTION_DATE_CHANGED";
    public static final String SCREENON = "android.intent.action.SCREEN_ON";
    public static final String TIMETICK = "android.intent.action.ACTION_TIME_TICK";

    public static final String FaceDir = "face";
    public static final String TempDir = "temp";

    /**
     * Far-future timestamps in "yyyy-MM-dd HH:mm" form, one at the day's first minute and one at
     * its last.
     */
    public final static String noendtime = "9999-12-31 00:00";
    public final static String noendtime2 = "9999-12-31 23:59";
    public final static String URL_todoSOFT = "http://todo.vendor.example";
    public final static String URL_91SOFT = "http://rj.vendor.example";
    public final static String URL_ADDFIND = "http://o.vendor.example/ep";
    public final static String URL_FIND = "http://o.vendor.example/ep/join";
    public static final String DOWNURL = "http://todo.vendor.example/";

    /**
     * The leading space lets these fragments be appended straight after a WHERE condition, and "
     * and 1=1" keeps the fragment valid after any condition. The four plain "order by" strings
     * below have no leading space, so the caller must add the separator.
     */
    public static final String defaultOrderAsc = " and 1=1 order by endtime asc";
    public static final String defaultOrderDesc = " and 1=1 order by endtime desc";
    public static final String endtimeasc = "order by endtime asc";
    public static final String endtimedesc = "order by endtime desc";
    public static final String createtimeasc = "order by create_time asc";
    public static final String createtimedesc = "order by create_time desc";

    public static final String TaskPoolUid = "-999";
    public static final String GUID_NULL = "00000000-0000-0000-0000-000000000000";
    /**
     * Holds one %s for String.format. For example, String.format(priorityasc, "2") gives "and
     * priority = '2' order by endtime asc"; the value goes inside quotes as it stands.
     */
    public static final String priorityasc = "and priority = '%s' order by endtime asc";
    public static final String prioritydesc = "and priority = '%s' order by endtime desc";
    public static final String priorityorder = "order by priority desc,endtime desc";
    public static final String TAG = "com.nd.android.todo";

    public static final int MAX_THUMB_HEIGHT = 800;
    public static final int MAX_THUMB_WIDTH = 480;
    /**
     * Packed as ARGB with alpha 0xFF, so the colour is fully opaque.
     */
    public static final int WIDGETCOLOR = 0xFFFF8C00;
    /**
     * Not final, unlike downSize, so code can change it at runtime.
     */
    public static int downProSize = 500;

    public static String updateWidget = "com.nd.android.todo.view.action.UPDATEAPPWIDGET";

    public static final int SIZE = 50;
    public static final int BottomSize = 56;

    /* 定义可用目录 */
    public final class DIR {
        public static final String TodoDir = "/.91todo";
        public static final String Experience = "/Experience";
        public static final String Temp = "/Temp";
        public static final String Audio = "/Audio";
        public static final String Dict = "/Dict";
    }

    /**
     * Extensions carry no dot; AudioUtil adds "." itself before appending AMR.
     */
    public static final class FILE_EXT {
        public static String JPG = "jpg";
        public static String PNG = "png";
        public static String AMR = "amr";
        public static String TXT = "txt";
        public static String HTML = "html";
    }

    /**
     * The codes are not contiguous, since 4 is skipped between min and hour.
     */
    public static final class DATE_TYPE {
        public final static int year = 0;
        public final static int month = 1;
        public final static int day = 2;
        public final static int min = 3;
        public final static int hour = 5;
        public final static int hournotoday = 6;
        public final static int calendar = 7;
        public static final int calendar_month = 8;
        public static final int month_day = 9;
    }

    /**
     * These are SimpleDateFormat patterns, where HH is the 24-hour clock and MM is the month, as
     * opposed to mm for minutes.
     */
    public static final class DATETIME_FORMAT {
        public static String YYYY = "yyyy";
        public static String M = "M";
        public static String YYYYMM = "yyyy-MM";
        public static String YYYYMMDD = "yyyy-MM-dd";
        public static String YYYYMMDDhhmmss = "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * Each value is a distinct power of two, so days combine with bitwise OR. For example, MONDAY
     * | FRIDAY = 2 | 32 = 34, and (34 & FRIDAY) != 0 tests for Friday.
     */
    public static final class WEEKDAY {
        public static final int SUNDAY = 1;// 周日类型
        public static final int MONDAY = 2;
        public static final int TUESDAY = 4;
        public static final int WEDNESDAY = 8;
        public static final int THURSDAY = 16;
        public static final int FRIDAY = 32;
        public static final int SATURDAY = 64;
    }

    public static final class MOBILE_FLAG {
    }

    public final static class TAGET {
        public static String MAIN = "task_list";
        public static String ADDTASK = "create_task";
        public static String EDITTASK = "modify_task";
        public static String EDITSCH = "modify_schedule";
        public static String SCHLIST = "schedule_list";
        public static String ADDSCH = "create_schedule";
    }

    public static final class TABLE_NAME {
        public static String SYS = "SYS";
    }

    public static final class TAGTYPE {
        public static String personaltype = "0";
        public static String orgtype = "1";
    }

    public final static class DELETE_STATE {
        public static int NORMAL = 0; // 正常
        public static int DELETE = 1; // 删除

    }

    /**
     * Negative values mark the two removed states, while 0 to 2 are live states.
     */
    public final static class STATUS {
        public static int NORMAL_WAIT = 0; // 等待状态
        public static int NORMAL = 1; // 正常
        public static int FINISH = 2; // 完成
        public static int REFUCE = -1; // 回收
        public static int DELETE = -2; // 删除
    }

    /**
     * DELETE is 0 here, whereas in DELETE_STATE it is 1, so compare against the class that matches
     * the field being checked.
     */
    public final static class OPERATION_STATE {
        public static int MODIFY = 1; // 修改
        public static int DELETE = 0; // 删除
        public static int ADD = 2; // 新增
    }

    public static final class VersionType {
        public static final String TASK = "TASK";
        public static final String SCHEDULE = "SCHEDULE";
        public static final String TAG = "TAG";
        public static final String UNIT = "UNIT";
        public static final String RESCH = "RESCH";
        public static final String USER = "USER";
        public static final String PROJECT = "PROJECT";
        public static final String DEPT = "DEPT";
        public static final String SCHREMIND = "SCHREMIND";
    }

    public enum NetType {
        ntIntranet, ntExtranet
    }

    /**
     * Every base address ends in "/", so relative interface paths can be appended without adding a
     * separator.
     */
    public final static class TODO_URL {
        public final static String INTRANET = "http://todo.test.vendor.example/interface/";
        public final static String EXTRANET = "http://todo.vendor.example/interface/";
    }

    public final static class ADVISE_URL {
        public final static String EXTRANET = "http://sm.vendor.example/apps/index.php/xs/";
    }

    public final static class UAP_URL {
        public final static String INTRANET = "http://203.0.113.19/uaps/";
        public final static String EXTRANET = "http://uap.vendor.example/";
    }

    public final static class OAP_URL {
        public final static String INTRANET = "http://203.0.113.21/oap21/";
        public final static String EXTRANET = "http://oap.vendor.example/";
    }

    public enum OPER_SOURCE {
        USER_OPER, SYN_OPER
    }

}
