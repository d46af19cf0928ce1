/*
 * Receives alarm broadcasts and shows a notification for task or schedule reminders that are due.
 * onReceive takes an id from the "alerm" bundle, strips a "$" (schedule) or "#" (task) prefix that
 * also carries the time text for the message, and loads the matching record for the stored user.
 * It notifies only when one of the record's reminder offsets falls in a short window around now.
 * showNotice builds the text, picks sound, vibration or both from settings, and posts under one id
 * for tasks and another for schedules.
 */
package com.nd.android.todo.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.Main;

import java.util.ArrayList;
import java.util.Date;

/**
 * 接收AlarmManager发过来的任务提醒通知
 * */
public class TodoAlarmBroadcastReceiver extends BroadcastReceiver {
	public static NotificationManager mNotificationManager;
	int notification_id = 1917243;// 通知的id
	String TAG = "TODO";
	/**
	 * Set to true only when the schedule was found through OperSchremind instead of OperSchedule;
	 * nothing here resets it, and showNotice reads it for the heading.
	 */
	private boolean is_schremind;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle1 = intent.getExtras();
		Bundle bundle = bundle1.getBundle("alerm");
		String taskid = bundle.getString("id");
		int remind = 0;
		String msgtime = "";
		// 提醒对象(是否为任务，ID)
		if (taskid.startsWith("$")) {
			remind = 1;
			msgtime = taskid.substring(0, taskid.lastIndexOf("$") + 1);
			msgtime = msgtime.replace("$", "");
			taskid = taskid.substring(taskid.lastIndexOf("$") + 1);
		}
		if (taskid.startsWith("#")) {// 任务提醒
			remind = 0;
			msgtime = taskid.substring(0, taskid.lastIndexOf("#") + 1);
			msgtime = msgtime.replace("#", "");
			taskid = taskid.substring(taskid.lastIndexOf("#") + 1);
		}
		
		SqliteHelper.SetContext(context);
		UserInfo user = OperUserInfo.GetUserInfo(0L,context);

		// 开始提示通知
		if (remind == 0) {
			Task task = new Task();
			task.id = taskid;
			task = OperTask.getInstance().selectTaskByIdByRemind(task, user);
			// A missing task, or one with an empty name, gives no notification.
			if (task != null && !task.name.equals("")) {
				String[] min = task.remind.split(",");
				String endtime = task.endtime;
				// remind holds one or two minute offsets separated by a comma; an empty remind
				// skips the window check and notifies.
				if (!task.remind.equals("")) {
					if (min.length == 2) {
						long min_one = Long.parseLong(min[0]);
						long min_two = Long.parseLong(min[1]);

						Date one =  DateTimeFun.getDateForMin(endtime,min_one);
						Date two =  DateTimeFun.getDateForMin(endtime,min_two);

						// Returns unless at least one reminder time lies between 60 s in the past
						// and 5 s ahead. Example: a reminder 30 s ago gives -30000, inside the
						// range, so it notifies. is_remind then records 1 for two offsets and 2
						// for one.
						if ((one.getTime() - new Date().getTime() > 5000||one.getTime()-new Date().getTime()< - 60000)&& (two.getTime()-new Date().getTime()> 5000||two.getTime()-new Date().getTime()< -60000) ){
							return;
						}
						task.is_remind = 1;
					} else {

						long min_one = Long.parseLong(min[0]);
						Date one =DateTimeFun.getDateForMin(endtime,min_one);
						if (one.getTime()-new Date().getTime() > 5000||one.getTime()-new Date().getTime()<-60000){
							return;
						}
						task.is_remind = 2;
					}
				}
				showNotice(context, "任务'" + task.name + "'", msgtime, true);
				OperTask.getInstance().UpdateTaskRemind(task);
			}
		} else if (remind == 1) {
			Schedule sch_tmp = new Schedule();
			sch_tmp.id = taskid;
			sch_tmp = OperSchedule.selectSchByIdByRemind(sch_tmp, user);
			// 日程不存在
			if (sch_tmp == null) {
				// 且为日程提醒
				sch_tmp = new Schedule();
				sch_tmp.id = taskid;
				sch_tmp = OperSchremind.selectSchByIdByRemind(sch_tmp, user);
				is_schremind = true;
			}
			if (sch_tmp != null) {
				ArrayList<Schedule> remind_sch = new ArrayList<Schedule>();
				ArrayList<Schedule> al_tmp = new ArrayList<Schedule>();
				String date = DateTimeFun.getDateTime("yyyy-MM");
				// 如果日程存在重复类型
				if (sch_tmp.repeat_type != 0) {
					SchDataLoader.translateTOSch(al_tmp, sch_tmp, date);
					remind_sch.addAll(al_tmp);
				} else {
					remind_sch.add(sch_tmp);
				}

				if (!remind_sch.isEmpty()) {
					for (Schedule sch : remind_sch) {
						// Brackets are stripped so a value like "[10,30]" splits into "10" and
						// "30".
						sch.remind = sch.remind.replace("[", "");
						sch.remind = sch.remind.replace("]", "");

						String[] min = sch.remind.split(",");
						try {
							String deft = DateTimeFun
									.getFmtDate("yyyy-MM-dd HH:mm", DateTimeFun
											.getDateFromStr("yyyy-MM-dd HH:mm",
													sch.start));
							// Full-day items keep their date, the first 10 characters of the
							// yyyy-MM-dd HH:mm text, and take the time from the default reminder
							// setting.
							if (sch.isfullday) {
								// 全天 重置为全天提醒时间
								deft = deft.substring(0, 10)
										+ " "
										+ SaPreference
												.getString(
														context,
														"com.nd.android.todo.view.Setting.DefaultRemindTime");
							}

							Long mindiff = Long.valueOf(0);
							mindiff = Long.valueOf(DateTimeFun.getMin(deft));
							// Entries for which DateTimeFun.getMin returns a negative value are
							// skipped.
							if (mindiff < 0)
								continue;

							if (!min.equals("")) {
								if (min.length == 2) {
									long min_one = Long.parseLong(min[0]);
									long min_two = Long.parseLong(min[1]);
									Date one = DateTimeFun.getDateForMin(
											deft, min_one);
									Date two = DateTimeFun.getDateForMin(
											deft, min_two);

									// Here the window is strict: more than 60 s past and less than
									// 5 s ahead. Each offset inside it posts its own notice,
									// titled with the looked-up record's name.
									if (one.getTime() - new Date().getTime() < 5000 && one.getTime() - new Date().getTime() > -60000){
										if (is_schremind)
											showNotice(context, "提醒'"+ sch_tmp.name + "'",msgtime, false);
										else
											showNotice(context, "日程'"+ sch_tmp.name + "'",msgtime, false);
									}
									if (two.getTime() - new Date().getTime() < 5000 && two.getTime()- new Date().getTime() > -60000){
										if (is_schremind)
											showNotice(context, "提醒'"+ sch_tmp.name + "'",msgtime, false);
										else
											showNotice(context, "日程'"+ sch_tmp.name + "'",msgtime, false);
									}

								} else {
									long min_one = Long.parseLong(min[0]);
									Date one = DateTimeFun.getDateForMin(deft,min_one);
									if (one.getTime() - new Date().getTime() < 5000 && one.getTime()- new Date().getTime() > -60000){
										// 已经提醒 时间没有超过1分钟的
										if (is_schremind)
											showNotice(context, "提醒'"+ sch_tmp.name + "'",msgtime, false);
										else
											showNotice(context, "日程'"+ sch_tmp.name + "'",msgtime, false);
									}

								}
							}
						} catch (Exception e) {
							// A parse error in one entry is printed and the loop goes on to the
							// next.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	// 发出通知 ctx:上下文环境
	private void showNotice(Context ctx, String name, String word, boolean istask) {
		// The title is always notice_title; the second heading depends on whether the item is a
		// task, a standalone reminder or a schedule.
		String from = (String) ctx.getText(R.string.notice_title);
		String messages = "";
		if(istask)
			messages = (String) ctx.getText(R.string.notice_title);
		else if(is_schremind)
			messages = (String) ctx.getText(R.string.notice_title_sch_remind);
		else 
			messages = (String) ctx.getText(R.string.notice_title_sch);
		
		StringBuffer msg = new StringBuffer();
		// When word equals the literal below, the body is name, word, then the suffix; otherwise a
		// connector goes between name and word.
		if (word.equals("正点"))
			msg.append(name).append(word).append("到期");
		else
			msg.append(name).append("将在").append(word).append("到期");
		CharSequence clicksay = msg.toString();
		int type = SaPreference.getInt(ctx,"com.nd.android.todo.view.Setting.RemindType");
		// 点击通知后打开主界面
		Intent notificationIntent = new Intent(ctx, Main.class);
		notificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping opens Main, reusing it if it is already on top; the PendingIntent can be sent
		// once.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT);

		mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// 生成notification
		Notification notification = new Notification(R.drawable.clock,clicksay, System.currentTimeMillis());
		// 提醒方式
		// 响铃+震动 响铃
		if (type == R.id.remindtype_setting_ring) {
			// 选择的提醒方式为铃声
			if (SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindRing").equals("")) {
				notification.defaults |= Notification.DEFAULT_SOUND;// 系统默认提示音
			} else {
				Intent i = new Intent();
				i.setClass(ctx, TodoNoticeService.class);
				ctx.startService(i);
				notification.sound = null;
			}
			// shake
		} else if (type == R.id.remindtype_setting_shake) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// both
		} else {
			if (SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindRing").equals("")) {
				notification.defaults |= Notification.DEFAULT_SOUND;// 系统默认提示音
			} else {
				notification.sound = Uri.parse("file://"
						+ SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindRing"));
				Intent i = new Intent();
				i.setClass(ctx, TodoNoticeService.class);
				ctx.startService(i);
				notification.sound = null;
			}
			// Any type other than ring or shake adds vibration on top of the sound handling.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(ctx, messages, clicksay, contentIntent);
		// One id per kind: a new task notice replaces the previous task notice, and the same holds
		// for schedules.
		int notification_id = 870312;
		if (istask)
			notification_id = 120711;
		mNotificationManager.notify(notification_id, notification);
	}

}
