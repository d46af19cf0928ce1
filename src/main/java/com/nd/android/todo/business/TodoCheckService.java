package com.nd.android.todo.business;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class TodoCheckService extends Service {
	Timer timer = new Timer();
	private boolean isRunning = false;
	public static NotificationManager mNotificationManager;
	int notification_id = 1917243;
	private boolean start = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		start = false;
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		// Both passes share one try, so an exception in the task pass skips the schedule pass.
		try {	
			loadRemindnew();
			loadSchRemind();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The request code comes from the reminder's id and time, so each alarm keeps its own
	 * PendingIntent across starts and cancel clears the one an earlier start set.
	 */
	private static int requestCode(Bundle bundle, Date time) {
		return (bundle.getString("id") + time.getTime()).hashCode();
	}

	private void loadRemindnew() {
		ArrayList<Task> taskList = new ArrayList<Task>();
		// Reloads the stored user when none is loaded, before tasks are queried.
		if (GlobalVar.userinfo == null || GlobalVar.userinfo.user_id.equals(""))	{
		GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L,this);
		}
		OperTask.getInstance().selectRemindTaskByNew(taskList);
		if(taskList.isEmpty()){
			return;
		}else{
			for(Task task:taskList){
				// task.remind holds one or two minute offsets separated by a comma: "10,30" gives
				// two alarms and "10" gives one. An empty string is skipped below, before any
				// parsing.
				String[] min = task.remind.split(",");
				String endtime = task.endtime;
				if(task.remind.equals("")){
					continue;
				}else{
					if(min.length==2){
						long min_one = Long.parseLong(min[0]);
						long min_two = Long.parseLong(min[1]);
						Date one = DateTimeFun.getDateForMin(endtime, min_one);
						Date two = DateTimeFun.getDateForMin(endtime, min_two);
						Bundle bundle = new Bundle();
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						// An alarm is still set up to 50 seconds after its time has passed, e.g.
						// due at 09:00:00 and checked at 09:00:40. An alarm with a past time fires
						// at once, so a reminder just missed is still delivered.
						if(one.getTime()+50*1000>=new Date().getTime()){
							String show = PubFunction.translateToWordRemind_notice(this, min[0]);
							// The id is '#', the offset text, '#', then the task id. Schedules
							// below use '$' in place of '#', which keeps the two kinds apart in
							// the bundle and in the request code.
							bundle.putString("id", "#"+show+"#"+task.id);
							Intent intent1 = new Intent(this,TodoAlarmBroadcastReceiver.class);
							intent1.putExtra("alerm", bundle);
							PendingIntent pi = PendingIntent.getBroadcast(this, requestCode(bundle, one), intent1, 0);
							// Cancelling first removes any alarm already pending for this same
							// reminder and time.
							am.cancel(pi);
							am.set(AlarmManager.RTC_WAKEUP, one.getTime(), pi);
							
						}
						if(two.getTime()+50*1000>=new Date().getTime()){
							String show = PubFunction.translateToWordRemind_notice(this, min[1]);
							bundle.putString("id", "#"+show+"#"+task.id);
							Intent intent1 = new Intent(this,TodoAlarmBroadcastReceiver.class);
							intent1.putExtra("alerm", bundle);
							PendingIntent pi = PendingIntent.getBroadcast(this, requestCode(bundle, two), intent1, 0);
							am.cancel(pi);
							am.set(AlarmManager.RTC_WAKEUP, two.getTime(), pi);
							
						}
					}else{
						// Any count other than two uses only the first offset.
						long min_one = Long.parseLong(min[0]);
						Date one = DateTimeFun.getDateForMin(endtime, min_one);
						if(one.getTime()+50*1000>=new Date().getTime()){
							Intent intent = new Intent(this,TodoAlarmBroadcastReceiver.class);
							Bundle bundle = new Bundle();
							String show = PubFunction.translateToWordRemind_notice(this, min[0]);
							bundle.putString("id", "#"+show+"#"+task.id);
							intent.putExtra("alerm", bundle);
							PendingIntent pi = PendingIntent.getBroadcast(this, requestCode(bundle, one), intent, 0);
							AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							am.cancel(pi);
							am.set(AlarmManager.RTC_WAKEUP, one.getTime(), pi);
						}
					}
				}
			}
			return;
		}
	}
	
	private void loadSchRemind(){
		ArrayList<Schedule> remind_sch = new ArrayList<Schedule>();
		ArrayList<Schedule> schList = new ArrayList<Schedule>();
		ArrayList<Schedule> remind_sch_other = new ArrayList<Schedule>();
		ArrayList<Schedule> schList_other = new ArrayList<Schedule>();
		// Only reminders for the current month, formatted yyyy-MM, are read.
		String date = DateTimeFun.getDateTime("yyyy-MM");
		// One-off and repeating reminder schedules are read from both the schedule store and the
		// schedule-remind store, then merged into two lists.
		OperSchedule.selectRemindSch(remind_sch, date);
		OperSchedule.selectRemindRepeatSch(schList, date);
		OperSchremind.selectRemindSch(remind_sch_other, date);
		OperSchremind.selectRemindRepeatSch(schList_other, date);
		remind_sch.addAll(remind_sch_other);
		schList.addAll(schList_other);
		// Each repeating schedule is expanded by SchDataLoader into its occurrences for the month,
		// and these join the one-off list.
		for (Schedule sch : schList){
			ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
			SchDataLoader.translateTOSch(al_tmp, sch, date);
			remind_sch.addAll(al_tmp);  // 重复日程展开后加入提醒列表
		}
		if(remind_sch.isEmpty()){
			return;
		}else{
			for(Schedule sch:remind_sch){
				// Brackets are stripped so "[15,30]" becomes "15,30" and splits into two offsets.
				sch.remind = sch.remind.replace("[", "");
				sch.remind = sch.remind.replace("]", "");
				String[] min = sch.remind.split(",");
				// Each schedule has its own try, so a bad date or offset skips only that schedule.
				try {
					// The schedule start is parsed and reformatted to yyyy-MM-dd HH:mm, which
					// drops seconds. The offsets are measured from this time.
					String endtime = DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.start));
					if(sch.isfullday){
						// For a full-day schedule the first 10 characters, the date, are kept, and
						// the time part is replaced by the default remind time from preferences.
						endtime = endtime.substring(0, 10)+" "+SaPreference.getString(this, "com.nd.android.todo.view.Setting.DefaultRemindTime");
					}
					Long sch_endtime = 0L;
					sch_endtime = Long.valueOf(DateTimeFun.getMin(endtime));
					// A start that getMin reduces to zero or less is skipped.
					if(sch_endtime <= 0 || min.equals("")){
						continue;
					}else{
						if(min.length==2){
							long min_one = Long.parseLong(min[0]);
							long min_two = Long.parseLong(min[1]);
							Date one = DateTimeFun.getDateForMin(endtime, min_one);
							Date two = DateTimeFun.getDateForMin(endtime, min_two);
							Bundle bundle = new Bundle();
							AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							if(one.getTime()+50*1000>=new Date().getTime()){
								String show = PubFunction.translateToWordRemind_notice(this, min[0]);
								bundle.putString("id", "$"+show+"$"+sch.id);
								Intent intent1 = new Intent(this,TodoAlarmBroadcastReceiver.class);
								intent1.putExtra("alerm", bundle);
								PendingIntent pi = PendingIntent.getBroadcast(this, requestCode(bundle, one), intent1, 0);
								am.cancel(pi);
								am.set(AlarmManager.RTC_WAKEUP, one.getTime(), pi);
									
							}
							if(two.getTime()+50*1000>=new Date().getTime()){
								String show = PubFunction.translateToWordRemind_notice(this, min[1]);
								bundle.putString("id", "$"+show+"$"+sch.id);
								Intent intent1 = new Intent(this,TodoAlarmBroadcastReceiver.class);
								intent1.putExtra("alerm", bundle);
								PendingIntent pi = PendingIntent.getBroadcast(this, requestCode(bundle, two), intent1, 0);
								am.cancel(pi);
								am.set(AlarmManager.RTC_WAKEUP, two.getTime(), pi);
								
							}
						}else{
							long min_one = Long.parseLong(min[0]);
							Date one = DateTimeFun.getDateForMin(endtime, min_one);
							// The single-offset branch allows 60 seconds of lateness rather than
							// 50.
							if(one.getTime()+60*1000>=new Date().getTime()){
								Intent intent = new Intent(this,TodoAlarmBroadcastReceiver.class);
								Bundle bundle = new Bundle();
								String show = PubFunction.translateToWordRemind_notice(this, min[0]);
								bundle.putString("id", "$"+show+"$"+sch.id);
								intent.putExtra("alerm", bundle);
								PendingIntent pi = PendingIntent.getBroadcast(this, requestCode(bundle, one), intent, 0);
								AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
								am.cancel(pi);
								am.set(AlarmManager.RTC_WAKEUP, one.getTime(), pi);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
	}
}
