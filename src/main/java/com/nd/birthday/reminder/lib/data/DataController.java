/*
 * Keeps the current account's reminder list in memory and turns it into one system alarm,
 * alongside app settings stored in a single SharedPreferences file. A loaded PriorityBlockingQueue
 * is installed through setRemindQueue, which also indexes every entry by guid in one of three maps
 * chosen by reminder type. Add, update and delete calls write to TableRemind and patch the queue
 * and maps, so the two stay in step. After each change setNextAlarm picks the entries with the
 * earliest upcoming time and schedules one broadcast to AlarmReceiver, cancelling any earlier one
 * first. Every caller goes through the shared instance from getInstance, so all of them see the
 * same queue, maps and user.
 */
package com.nd.birthday.reminder.lib.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.birthday.reminder.lib.activity.UpdateStatusBar;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.receiver.AlarmReceiver;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.Utils;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 数据管理<br>
 * 更新缓存数据，并根据情况决定是否加入内存。以利于快速设置和查找闹钟。
 * 
 */
public class DataController {
    private final static String CONFIG_FILE_NAME = "birthday_reminder_config";
	private static final int LOGIN_APP_ID = 109;
	private static final String LOCAL_PASSWORD = "local_password";
	private final static int DEFAULT_ACCOUNT_UID = 0;
	private static final String DOWNLOAD_PATH = "brithdayReminder/download/";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
	 * setup.
	 */
	private static DataController sInstance = new DataController();

	private final static String RINGTON = "rington";
	private final static String REMIND_HOUR = "remind_hour";
	private final static String REMIND_MINUTE = "remind_minute";
	private final static int DEFAULT_REMIND_HOUR = 9;
	private final static int DEFAULT_REMIND_MINUTE = 0;
    private final static String STATUS_BAR_FLAG = "status_bar_flag";
    private static final String REMIND_MANNER = "remind_manner";
    private static final String SYNC_TIME = "sync_time";
    private static final String HAS_RAW_RINGTON_UPGRADE = "has_raw_rington_upgrade";
    private static final String RINGTYPE = "ringtype";

	private static final String UPGRADE_URL = "http://api.reminder.example/";

	public static String getUpgradeUrl() {
		return UPGRADE_URL;
	}

	public static String getDownloadPath() {
		return DOWNLOAD_PATH;
	}
	
	// ------------ Data Begin -----------//
	// 是否退出标记
	private boolean mExit;
	// 数据列表
	private PriorityBlockingQueue<RemindInfo> mRemindQueue;
	/**
	 * Each map goes from a guid to every queue entry with that guid. A double-calendar reminder
	 * has two entries under one key: the item and its converted copy. Which map an entry lands in
	 * is decided by getMap from its type.
	 */
	private Map<String, List<RemindInfo>> mMapBirthday = new HashMap<String, List<RemindInfo>>();
	private Map<String, List<RemindInfo>> mMapFestival = new HashMap<String, List<RemindInfo>>();
	private Map<String, List<RemindInfo>> mMapMemorialDay = new HashMap<String, List<RemindInfo>>();
	private int mAppid;

	/**
	 * 账户
	 */
	private UserInfo mUserInfo;

	// ------------ Data End -----------//
	
	private DataController() {
	}

	public static DataController getInstance() {
		return sInstance;
	}

	/**
	 * 获取应用id
	 * 
	 * @return
	 */
	public int getLoginId() {
		return LOGIN_APP_ID;
	}

	public void setAppId(int appId) {
		mAppid = appId;
	}
	
	public int getAppId(){
		return mAppid;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public boolean isLogin() {
		// True only when a user is set and its session id is non-empty; a user without a session
		// counts as logged out.
		return mUserInfo == null || TextUtils.isEmpty(mUserInfo.getSessionId()) ? false : true;
	}
	
    /**
     * 获取数据库名称
     * 
     * @param uid
     * @return
     */
    public String getDatabaseName(long uid) {
        // Example: uid 0, the default account, gives "reminder0", so each account gets its own
        // database name.
        return "reminder" + String.valueOf(uid);
    }

    /**
     * 获取默认账户数据库名，用于存储登录前添加的数据
     * 
     * @return
     */
    public String getDefaultAccountDatabaseName() {
        return getDatabaseName(DEFAULT_ACCOUNT_UID);
    }

    public long getUid(UserInfo userInfo) {
        // A null user maps to the default account uid 0, so data and uid-suffixed keys from before
        // login land under 0.
        return userInfo == null ? DEFAULT_ACCOUNT_UID : userInfo.getUapUid();
    }

	/**
	 * 设置列表数据
	 * 
	 * @param pq
	 */
	public void setRemindQueue(PriorityBlockingQueue<RemindInfo> pq) {
		// Replaces the queue and rebuilds all three maps from it, so no guid from the previous
		// queue survives. The queue object is kept as given, and later add and remove calls change
		// it in place.
		mRemindQueue = pq;
		// 更新 map
		mMapBirthday.clear();
		mMapFestival.clear();
		mMapMemorialDay.clear();
		for (RemindInfo info : mRemindQueue) {
			Map<String, List<RemindInfo>> map = getMap(info.getType());
			addToMap(map, info);
		}
	}

	private void addToMap(Map<String, List<RemindInfo>> map, RemindInfo info) {
		String guid = info.getGuid();
		// A missing key starts a new list; putting an existing list back changes nothing, since it
		// is the same object.
		List<RemindInfo> list = map.get(guid);
		if (list == null) {
			list = new ArrayList<RemindInfo>();
		}
		list.add(info);
		map.put(guid, list);
	}

	// 1: 生日, 2: 节日, 3: 纪念日
	private Map<String, List<RemindInfo>> getMap(int type) {
		// addToMap, removeItemFromMemory and getRemindInfos use the result directly, so they rely
		// on a type of 1, 2 or 3.
		return type == 1 ? mMapBirthday : type == 2 ? mMapFestival : type == 3 ? mMapMemorialDay
				: null;
	}
	
	/**
	 * 获取闹钟列表，已经排好序了
	 * 
	 * @return
	 */
	public List<RemindInfo> getRemindList() {
		return Utils.queue2List(mRemindQueue);
	}

	private long insert(Context ctx, RemindInfo info) {
		long id = new TableRemind().insert(ctx, info);
		// Memory is changed only when the row was stored; -1 means the insert failed and the
		// in-memory list stays as it was.
		if (id != -1) {
			addItemToMemory(ctx, info);
		}
		return id;
	}

	private void addItemToMemory(Context ctx, RemindInfo info) {
	    	//双日历,公历加入队列
		addItemToMemoryHelper(info);
		// The primary entry is always queued first. A double-calendar item then gets a clone
		// converted by changeCalendarType with the configured remind hour and minute. That clone
		// is added only if the conversion returns true.
		if (info.isDoubleCalendar()) {
		    //农历移到显示的第一天顺带加入队列
            String guid = info.getGuid();
            RemindInfo info1 = info.cloneObj();
            // Setting the guid makes the copy share the original's key, so both entries sit in one
            // map list and are removed together.
            info1.setGuid(guid);
            DataController instance = DataController.getInstance();
            int h = instance.getRemindHour(ctx);
            int m = instance.getRemindMinute(ctx);
            if (info1.changeCalendarType(h, m)) {
                addItemToMemoryHelper(info1);
            }
		    
		}
	}
	
	private void addItemToMemoryHelper(RemindInfo info) {
        // Queue and map are always updated together: getRecentlyAlarmList scans the queue, while
        // guid lookups use the map.
        mRemindQueue.add(info);
        Map<String, List<RemindInfo>> map = getMap(info.getType());
        addToMap(map, info);
	}

	private void update(Context ctx, List<RemindInfo> list) {
		// Only the database is written here; callers update memory separately through
		// resortRemindQueue.
		new TableRemind().update(ctx, list);
	}

	private void delete(Context ctx, List<RemindInfo> list) {
		// Rows are deleted first, then every in-memory entry sharing each item's guid is dropped,
		// and then the widget update action is broadcast.
		new TableRemind().delete(ctx, list);
		for (RemindInfo info : list){
		removeItemFromMemory(info);
		}
		Intent mIntent = new Intent("com.nd.android.todo.view.action.UPDATEAPPWIDGET");
		ctx.sendBroadcast(mIntent);
	}

	private void removeItemFromMemory(RemindInfo info) {
		Map<String, List<RemindInfo>> map = getMap(info.getType());
		String guid = info.getGuid();
		List<RemindInfo> list = map.get(guid);
		if (list == null) {
			return;
		}
		// Removes every entry listed under the guid, including a double-calendar item's converted
		// copy, before dropping the key itself.
		for (RemindInfo temp : list) {
			mRemindQueue.remove(temp);
		}
		map.remove(guid);
	}

	/**
	 * 添加提醒项
	 * 
	 * @param ctx
	 * @param list
	 */
	public void addRemindItems(Context ctx, List<? extends RemindInfo> list) {
		if (list != null) {
			for (RemindInfo info : list) {
				// Duplicates are checked against memory, which already holds earlier items from
				// this same list because insert adds them on success. Repeated items within one
				// list are therefore skipped too.
				if (!isReminItemExist(info, null)) {
					insert(ctx, info);
				}
			}
			// Alarm and widget are refreshed once after the loop, even when every item was skipped
			// or the list is empty.
			setNextAlarm(ctx);
			Intent mIntent = new Intent("com.nd.android.todo.view.action.UPDATEAPPWIDGET");
			ctx.sendBroadcast(mIntent);
		}
	}

	/**
	 * 添加提醒项
	 * 
	 * @param ctx
	 * @param info
	 */
	public void addRemindItem(Context ctx, RemindInfo info) {
		if (info != null) {
			// Unlike addRemindItems, the broadcast and alarm reset happen only when the item was
			// not already present.
			if (!isReminItemExist(info, null)) {
				insert(ctx, info);
				Intent mIntent = new Intent("com.nd.android.todo.view.action.UPDATEAPPWIDGET");
				ctx.sendBroadcast(mIntent);
				setNextAlarm(ctx);
			}
		}
	}

	/**
	 * 重新排序
	 * 
	 * @param isRemindTimeChanged
	 * @param info
	 */
	private void resortRemindQueue(Context ctx, boolean isRemindTimeChanged, RemindInfo info) {
		if (info != null) {
			// With an unchanged remind time nothing in memory moves; the caller still writes the
			// database.
			if (isRemindTimeChanged) {
				// 重新排序
				String guid = info.getGuid();
				// Every queue entry with this guid is removed, both the original and any converted
				// copy, so both are rebuilt from info below.
				for (Iterator<RemindInfo> it = mRemindQueue.iterator(); it.hasNext();) {
					RemindInfo temp = it.next();
					if (temp.getGuid().equals(guid)) {
						it.remove();
					}
				}
				// Only the map for info's current type is cleared and refilled.
				Map<String, List<RemindInfo>> map = getMap(info.getType());
				map.remove(guid);
				List<RemindInfo> list = new ArrayList<RemindInfo>();
				// Insertion order: for a solar item, the item comes first and then its converted
				// copy. For a lunar item, the converted copy comes first and then the item. The
				// copy is added only if changeCalendarType reports success.
				if (!info.isLunarCalendar()) {
					list.add(info);
				}
				if (info.isDoubleCalendar()) {
					RemindInfo change = info.cloneObj();
					change.setGuid(guid);
					DataController instance = DataController.getInstance();
					int h = instance.getRemindHour(ctx);
					int m = instance.getRemindMinute(ctx);
                    if (change.changeCalendarType(h, m)) {
                        list.add(change);
                    }
				}
				if (info.isLunarCalendar()) {
					list.add(info);
				}
				for (RemindInfo temp : list) {
					addItemToMemoryHelper(temp);
				}
			}
		}
	}

	/**
	 * 更新提醒项
	 * 
	 * @param isRemindTimeChanged 提醒时间是否已经改变
	 * @param info
	 */
	public void updateRemindItem(Context ctx, boolean isRemindTimeChanged, RemindInfo info) {
		// Memory is rebuilt before the row is written. A null info leaves both untouched and does
		// not reset the alarm.
		resortRemindQueue(ctx, isRemindTimeChanged, info);
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		if (info != null) {
			list.add(info);
			update(ctx, list);
			setNextAlarm(ctx);
		}
	}

	public void updateRemindItem(Context ctx, boolean isRemindTimeChanged, List<RemindInfo> list) {
		if (list != null) {
			for (RemindInfo info : list) {
				// Each item is re-sorted on its own; the whole list is then written in one update
				// call and the alarm is reset once.
				resortRemindQueue(ctx, isRemindTimeChanged, info);
			}
			update(ctx, list);
			setNextAlarm(ctx);
		}
	}

	/**
	 * 删除提醒项
	 * 
	 * @param list
	 */
	public void deleteRemindItem(Context ctx, List<RemindInfo> list) {
		delete(ctx, list);
		// The removed items may have been the next due, so the alarm is recomputed after the
		// delete.
		setNextAlarm(ctx);
	}

	/**
	 * 提醒项目已经存在
	 * 
	 * @param info
	 * @param sb 可空参数，可获取guid
	 * @return
	 */
	public boolean isReminItemExist(RemindInfo info, StringBuilder sb) {
		boolean ret = false;
		// Only the map for the item's type is searched, and matching uses isEqual rather than the
		// guid. An item with a new guid but matching content therefore counts as existing. The
		// first match's guid is appended to sb, and info must not be null.
		Map<String, List<RemindInfo>> map = getMap(info.getType());
		if (map != null) {
			Collection<List<RemindInfo>> c = map.values();
			for (List<RemindInfo> temp : c) {
				for (RemindInfo temp2 : temp) {
					if (info.isEqual(temp2)) {
						if (sb != null) {
							sb.append(temp2.getGuid());
						}
						ret = true;
						break;
					}
				}
				if (ret) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 获取提醒项
	 * 
	 * @param guid
	 * @return
	 */
	public List<RemindInfo> getRemindInfo(String guid) {
		// Searched in a fixed order: birthday, then festival, then memorial day. The first hit
		// wins, and null means no map holds the guid.
		List<RemindInfo> list = mMapBirthday.get(guid);
		if (list == null) {
			list = mMapFestival.get(guid);
			if (list == null) {
				list = mMapMemorialDay.get(guid);
			}
		}
		return list;
	}
	
    /**
     * 获取最近的提醒项列表
     */
    public List<RemindInfo> getRecentlyAlarmList(Context ctx) {
        // Collects the entries due soonest. Any entry whose time is at or before now is first
        // refreshed with the configured remind hour and minute. Each remaining time is then
        // compared with the current head of the result list, so every returned entry shares one
        // time.
        Calendar now = Calendar.getInstance();
        List<RemindInfo> list = new ArrayList<RemindInfo>();
        // Before setRemindQueue has run the queue is null, and an empty list is returned.
        if (mRemindQueue != null) {
            Calendar c;
            for (RemindInfo info : mRemindQueue) {
                c = info.getRecentlyAlarmTime();
                if (c != null) {
                     if (c.before(now) || c.equals(now)) {
                        info.refreshRecentlyAlarmTime(getRemindHour(ctx), getRemindMinute(ctx));
                        // The refreshed time is read again; if it is now null the entry is
                        // skipped.
                        c = info.getRecentlyAlarmTime();
                    }
                     if (c != null) {
                         if (list.isEmpty()) {
                             list.add(info);
                         }
                         else {
                             int location = 0;
                             Calendar cTemp = list.get(location).getRecentlyAlarmTime();
                             if (cTemp == null) {
                                 list.remove(location);
                             }else{
                                 // Calendar.compareTo returns -1, 0 or 1. An equal time joins the
                                 // list, an earlier one replaces it, and a later one is ignored.
                                 // Example: times on day 5, day 3 and day 3 leave the two day-3
                                 // entries.
                                 int cmp = c.compareTo(cTemp);
                                 if (cmp == 0) {
                                     // 相等，就添加进去，利于一起启动
                                     list.add(info);
                                 }
                                 else if (cmp == -1) {
                                     // 更小，则清空原列表，重新加入一个
                                     list.clear();
                                     list.add(info);
                                 }
                             }
                         }
                     }
                }
            }
            return list;
        }
        return list;
    }

	/**
	 * 设置闹钟，根据要求，仅取最近的一条闹钟加入即可
	 * 
	 * @param ctx
	 */
	public void setNextAlarm(Context ctx) {
	    // 开启了状态栏通知，则就修改它
	    if (getStatusBarFlag(ctx)) {
			// The status bar is refreshed whenever its flag is on, even if the master switch below
			// is off.
			UpdateStatusBar.update(ctx, false);
	    }
		// The old alarm is always cancelled first, so a disabled master switch or an empty list
		// leaves no alarm set.
		cancelAlarm(ctx);
		// 全体开关设置判断
		if (getEnableAll(ctx)) {
			List<RemindInfo> alramList = getRecentlyAlarmList(ctx);
			if (alramList != null && !alramList.isEmpty()) {
				ArrayList<String> alarmItemGuidList = new ArrayList<String>();
                ArrayList<String> alarmTextList = new ArrayList<String>();
				Calendar c = null;
				for (RemindInfo info : alramList) {
				    //过滤掉不允许提醒的项
				    if (info.isEnable()) {
	                    if (c == null) {
	                        c = info.getRecentlyAlarmTime();
	                    }
	                    alarmItemGuidList.add(info.getGuid());
	                    alarmTextList.add(info.getAlarmText());
				    }
				}
				setAlarm(ctx, c, alarmItemGuidList, alarmTextList);
			}
		}
	}

	private PendingIntent getPendingIntent(Context ctx, ArrayList<String> alarmItemGuidList, ArrayList<String> alarmTextList) {
		Intent intent = new Intent(ctx, AlarmReceiver.class);
        // The current account uid travels with the alarm; it is 0 before login.
        intent.putExtra("uid", getUid(mUserInfo));
		if (alarmItemGuidList != null) {
			intent.putStringArrayListExtra("alarm_item_guid", alarmItemGuidList);
		}
        if (alarmTextList != null) {
            intent.putStringArrayListExtra("alarm_text", alarmTextList);
        }
		// The fixed request code 5748 and the same receiver class make every call match one
		// PendingIntent, because extras are not part of intent matching. FLAG_UPDATE_CURRENT swaps
		// in the new extras, and cancelAlarm can pass no extras and still cancel it.
		return PendingIntent.getBroadcast(ctx, 5748, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void setAlarm(Context ctx, Calendar alarmCalendar, ArrayList<String> alarmItemGuidList, ArrayList<String> alarmTextList) {
		if (alarmCalendar != null) {
			AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time and wakes the device; a null calendar schedules
			// nothing.
			am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), getPendingIntent(ctx, alarmItemGuidList, alarmTextList));
		}
	}

	private void cancelAlarm(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(ctx, null, null));
	}

	public SharedPreferences getConfig(Context ctx) {
		// Every setting here lives in this one private file shared by all accounts; only the
		// password and sync-time keys carry a uid suffix.
		return ctx.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public void setRingtoneUri(Context ctx, Uri uri) {
		// A null uri is stored as an empty string, which getRingtoneUri turns back into null
		// rather than the default.
		String value = uri == null ? "" : uri.toString();
		SharedPreferences sp = getConfig(ctx);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(RINGTON, value);
		editor.commit();
	}

	public Uri getRingtoneUri(Context ctx) {
	    // Until a value is stored, the system default notification sound is returned.
	    Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    String defaultValue = defaultUri == null ? "" : defaultUri.toString();
		String ringtone = getConfig(ctx).getString(RINGTON, defaultValue);
		return TextUtils.isEmpty(ringtone) ? null : Uri.parse(ringtone);
	}
	
	public void setEnableAll(Context ctx, boolean enable) {
		SharedPreferences sp = getConfig(ctx);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(ENABLE_ALL, enable);
		editor.commit();
	}
	
	public boolean getEnableAll(Context ctx) {
		// Defaults to true, so setNextAlarm schedules alarms until this is explicitly set false.
		return getConfig(ctx).getBoolean(ENABLE_ALL, true);
	}

	private final static String ENABLE_ALL = "enable_all";
    private static final String SHOW_DISABLE = "show_disable";

    public void setShowDisable(Context ctx, boolean show) {
        SharedPreferences sp = getConfig(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_DISABLE, show);
        editor.commit();
    }

    public boolean getShowDisable(Context ctx) {
        return getConfig(ctx).getBoolean(SHOW_DISABLE, true);
    }

	/**
	 * 设置提醒时间
	 * @param ctx
	 * @param hour 24小时制小时，0~23
	 * @param minute 分钟，0~59
	 */
	public void setRemindTime(Context ctx, int hour, int minute){
        SharedPreferences sp = getConfig(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(REMIND_HOUR, hour);
        editor.putInt(REMIND_MINUTE, minute);
        editor.commit();
        // Each loaded entry's next alarm time is recomputed with the new hour and minute, so
        // setNextAlarm compares the new times.
        if(mRemindQueue!=null){
        	for(RemindInfo info : mRemindQueue){
        		info.refreshRecentlyAlarmTime(hour, minute);
        	}
        }
        setNextAlarm(ctx);
	}
	
	/**
	 * 获取提醒时间
	 * @param ctx
	 * @return 24小时制小时，0~23
	 */
	public int getRemindHour(Context ctx){
		return getConfig(ctx).getInt(REMIND_HOUR, DEFAULT_REMIND_HOUR);
	}
	
	/**
	 * 获取提醒时间
	 * @param ctx
	 * @return 分钟，0~59
	 */
	public int getRemindMinute(Context ctx){
		return getConfig(ctx).getInt(REMIND_MINUTE, DEFAULT_REMIND_MINUTE);
	}
	
	/**
	 * 获取所有同guid的提醒项
	 * @param rmi
	 * @return
	 */
	public List<RemindInfo> getRemindInfos(RemindInfo rmi) {
		Map<String,List<RemindInfo>> map =  getMap(rmi.getType());
		// Returns null when no entry has that guid.
		return map.get(rmi.getGuid());
	}

	public void setStatusBarFlag(Context ctx, boolean enable) {
        SharedPreferences sp = getConfig(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(STATUS_BAR_FLAG, enable);
        editor.commit();
	}

	public boolean getStatusBarFlag(Context ctx) {
	    // Off by default, so setNextAlarm leaves the status bar alone until this is enabled.
	    return getConfig(ctx).getBoolean(STATUS_BAR_FLAG, false);
	}

	public void setLocalPassword(Context ctx, String password) {
	    setLocalPasswordHelper(ctx, getLocalPasswordKey(), password);
	}

	public String getLocalPassword(Context ctx) {
	    return getLocalPasswordHelper(ctx, getLocalPasswordKey());
	}
	
	public void setDefaultAccountLocalPassword(Context ctx, String password) {
	        setLocalPasswordHelper(ctx, getDefaultAccountLocalPasswordKey(), password);
	}
	
	public String getDefaultAccountLocalPassword(Context ctx) {
	        return getLocalPasswordHelper(ctx, getDefaultAccountLocalPasswordKey());
	}
	
	private void setLocalPasswordHelper(Context ctx, String key, String password) {
	        SharedPreferences sp = getConfig(ctx);
	        SharedPreferences.Editor editor = sp.edit();
	        editor.putString(key, password);
	        editor.commit();
	}
	
	private String getLocalPasswordHelper(Context ctx, String key) {
	        // A password never stored reads as an empty string.
	        return getConfig(ctx).getString(key, "");
	}
	
	private String getLocalPasswordKey() {
	    // Key is per account: uid 12345 gives "local_password_12345", and before login it equals
	    // the default account key.
	    return getKeyHelper(LOCAL_PASSWORD, getUid(mUserInfo));
	}

	private String getDefaultAccountLocalPasswordKey() {
	    return getKeyHelper(LOCAL_PASSWORD, DEFAULT_ACCOUNT_UID);
	}

    public void setExitFlag(boolean exit) {
        mExit = exit;
    }
    
    public boolean getExitFlag() {
        return mExit;
    }

    public void setRemindManner(Context ctx, int manner) {
        SharedPreferences sp = getConfig(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(REMIND_MANNER, manner);
        editor.commit();
    }

    public int getRemindManner(Context ctx) {
        return getConfig(ctx).getInt(REMIND_MANNER, 3);
    }

    public void setSyncTime(Context ctx, long syncTime) {
        SharedPreferences sp = getConfig(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(getSyncTimeKey(), syncTime);
        editor.commit();
   }

    public long getSyncTime(Context ctx) {
        SharedPreferences sp = getConfig(ctx);
        // Returns 0 until a sync time has been stored for this account's uid.
        return sp.getLong(getSyncTimeKey(), 0);
    }

    private String getSyncTimeKey() {
        return getKeyHelper(SYNC_TIME, getUid(mUserInfo));
    }
    
    private String getKeyHelper(String key, long value) {
        // Builds "key_value"; for example ("sync_time", 0) gives "sync_time_0".
        StringBuilder sb = new StringBuilder(String.valueOf(key));
        sb.append('_');
        sb.append(value);
        return sb.toString();
    }
    
    private MediaPlayer mAlarmMediaPlayer;

    public void setAlarmMediaPlayer(MediaPlayer mp) {
        mAlarmMediaPlayer = mp;
    }
    
    public void cancelAlarmMediaPlayer() {
        // Stops and releases the player, then clears the field so a second call does nothing.
        if (mAlarmMediaPlayer != null) {
            mAlarmMediaPlayer.stop();
            mAlarmMediaPlayer.release();
            mAlarmMediaPlayer = null;
        }
    }

    public void setRawRingtoneUpgradeFlag(Context ctx, boolean hasUpgrade) {
        SharedPreferences sp = getConfig(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(HAS_RAW_RINGTON_UPGRADE, hasUpgrade);
        editor.commit();
    }

    public boolean getRawRingtoneUpgradeFlag(Context ctx) {
        return getConfig(ctx).getBoolean(HAS_RAW_RINGTON_UPGRADE, false);
    }

    public void setRingType(Context ctx, int ringType) {
        SharedPreferences sp = getConfig(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(RINGTYPE, ringType);
        editor.commit();
    }

    public int getRingType(Context ctx) {
        return getConfig(ctx).getInt(RINGTYPE, 3);
    }

}
