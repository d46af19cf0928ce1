/*
 * Static helpers for the to-do app: resource lookup, network checks with a settings dialog, and
 * conversions between JSON, maps, bundles, cursors and entity objects. They also format reminder,
 * weekday, schedule-time and duration text, build storage paths, style tag views, seed preference
 * defaults and sort schedules. Shared state is global: SqliteHelper.mContext for resources,
 * GlobalVar fields (DeviceID, userinfo, settings, media player), FlurryConst.ApiKey and
 * SaPreference keys. Several pairs are inverses meant to round-trip:
 * translateToWordRemind/translateToRemind, weekToJSON/jsonToWeek,
 * weekToUiForRepeat/UiToweekForRepeat and translateToBundle/translateToSearch. GlobalVar.DeviceID
 * and GlobalVar.userinfo must be set before getLocalDesKey and the path helpers are called.
 */
package com.nd.android.todo.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.FileFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Search;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.rj.common.login.entity.UserInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubFunction {
	/**
	 * 根据资源ID 获得 string
	 * @param resourcesId资源ID
	 * @return string
	 */
	public static String getResourcesString(int resourcesId){
		String sres = null;
		try {
			// Resolves through the context stored on SqliteHelper, so that field must be set
			// first; any failure is printed and null is returned.
			sres = SqliteHelper.mContext.getResources().getString(resourcesId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sres;
	}
	
	/**
	 * 检查网络是否可用
	 * @param context 
	 * @return true：可用，false：不可用
	 */
	public static Boolean VerifyConnect(Context context) {
		// Stays false unless an active network exists, reports available and is in CONNECTED
		// state.
		Boolean bState = false;
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ntf = cm.getActiveNetworkInfo();
		if (ntf != null) {
			// 网络可用
			if (ntf.isAvailable()) {
				// 确定连接上(Wifi or 网络)
				bState = (ntf.getState() == NetworkInfo.State.CONNECTED);				
			}
		}
		// 当没有可用的网络时，弹出提示
		if (!bState){
			// The result is returned only after the dialog is shown, so the context passed in must
			// be able to host a dialog.
			ShowSettingNetWork(context);
		}
		return bState;
	}
	
	/**
	 * 根据资源ID 获得 Drawable
	 * @param resourcesId资源ID
	 * @return Drawable
	 */
	public static Drawable getResourcesDrawable(int resourcesId){
		Drawable d = null;
		try {
			// Same lookup path as getResourcesString; returns null when the resource cannot be
			// loaded.
			d = SqliteHelper.mContext.getResources().getDrawable(resourcesId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * List转JSONArray
	 * @param l
	 * @return
	 */
	public static JSONArray list2JSONArray(List<Map<String,Object>> l){
		JSONArray t=new JSONArray();
		// Each map becomes one JSONObject in list order; a key whose put fails is printed and left
		// out, while the rest of the map is kept.
		for(Map<String,?> m:l){
			JSONObject j=new JSONObject ();
			for(String k:m.keySet()){
				try {
					j.put(k, m.get(k));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			t.put(j);
		}
		return t;
	}
	
	/**
	 * JSONObject转Map
	 * @param j
	 * @return
	 */
	public static Map<String,Object> JSONObject2Map(JSONObject j){
		Map<String,Object> m=new HashMap<String,Object>();
		Iterator<?> ir=j.keys();
		while(ir.hasNext()){
			try {
			// Values are copied as JSONObject holds them, so nested objects and arrays stay JSON
			// types rather than becoming maps or lists.
			String k=ir.next().toString();
				m.put(k, j.get(k));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return m;
	}
	
	/**
	 * 当网络不可用时，提示用户设置网络
	 * 
	 * @param context
	 */
	public static void ShowSettingNetWork(final Context context) {
		AlertDialog.Builder msgDlg = new AlertDialog.Builder(context);
		msgDlg.setTitle(R.string.setting_network).setMessage(
				R.string.please_enable_network);
		// 确定按钮
		msgDlg.setPositiveButton(R.string.setting_network,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 启动相关activity
						Intent mIntent = new Intent("/");
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						mIntent.setComponent(comp);
						mIntent.setAction("android.intent.action.VIEW");
						// A missing settings activity would make startActivity throw here, inside
						// the click handler.
						context.startActivity(mIntent);
					}
				});
		// 取消按钮
		msgDlg.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		msgDlg.create();
		msgDlg.show();
	}

	/**
	 * 退出程序：关闭数据库，清空全局数据，释放播放器并关闭所有界面
	 * 
	 * @param context
	 */
	public static void ExitApplication(Context context) {
		// The database is closed before the globals are cleared and the activity stack is popped.
		MainPro.CloseDB();
		GlobalVar.addSchBean = null;
		GlobalVar.addTaskBean = null;
		GlobalVar.firstLogin = true;
		if (GlobalVar.mMediaPlayer != null) {
			// The player is released before its reference is dropped; the null assignment then
			// lets later checks treat it as absent.
			GlobalVar.mMediaPlayer.release();
		}
		GlobalVar.mMediaPlayer = null;
		// Closing every tracked activity is the last step, after all shared state has been reset.
		ScreenManager.getScreenManager().popAllActivity();
	}

	/**
	 * 获取设备数字ID
	 * 
	 * @param context
	 * @return 设备数字ID
	 */
	public static String getDeviceId(Context acontext) {
		String deviceid = "";
		try {
			TelephonyManager tm = (TelephonyManager) acontext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Tries the telephony ID first, then the settings ANDROID_ID, then a fixed constant,
			// so the result is non-empty unless an exception occurs.
			deviceid = tm.getDeviceId();
			if (StrFun.StringIsNullOrEmpty(deviceid)) {
				deviceid = Settings.Secure.getString(
						acontext.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			if (StrFun.StringIsNullOrEmpty(deviceid)) {
				deviceid = "000000000000000";
			}
		} catch (Exception e) {
			// If a call above throws, the later fallbacks are skipped and whatever was assigned so
			// far (initially "") is returned.
			e.printStackTrace();
		}
		return deviceid;
	}

	/**
	 * 获取本地数据库加密KEY
	 * 
	 * @return 本地数据库加密KEY
	 */
	public static byte[] getLocalDesKey() {
		// GlobalVar.DeviceID must be non-null here; it is converted with the platform default
		// charset.
		String key = GlobalVar.DeviceID;// 获取设备ID
		byte[] rkey = new byte[24];
		byte[] tmp = key.getBytes();
		// The key is always 24 bytes: a longer ID is cut to its first 24 bytes, while a shorter
		// one fills the front and leaves the rest zero (a 15-byte ID fills bytes 0 to 14 only).
		if (tmp.length >= rkey.length) {
			System.arraycopy(tmp, 0, rkey, 0, rkey.length);
		} else {
			System.arraycopy(tmp, 0, rkey, 0, tmp.length);
		}
		return rkey;
	}

	public static String GetAppID() {
		String sresult = GlobalVar.appId;
		return sresult;
	}
	/**
	 * Unlike VerifyConnect, this check shows no dialog, and any exception is logged and yields
	 * false.
	 */
	public static boolean hasInternet(Context context) {
	    boolean flag = false;
	    try {
	      ConnectivityManager connectivity = (ConnectivityManager) context
	          .getSystemService(Context.CONNECTIVITY_SERVICE);
	      if (connectivity != null) {
	        // 获取网络连接管理的对象
	        NetworkInfo info = connectivity.getActiveNetworkInfo();
	        // Requires both isConnected() and the CONNECTED state before reporting true.
	        if (info != null && info.isConnected()) {
	          // 判断当前网络是否已经连接
	          if (info.getState() == NetworkInfo.State.CONNECTED) {
	            flag = true;
	          }
	        }
	      }
	    } catch (Exception e) {
	      Log.v("error", e.toString());
	    }
	    return flag;
	  }
	
	/**
	 * 获取本地数据库的加密KEY
	 * 
	 * @return 本地数据库的加密KEY
	 */
	public static String GetDBKey() {
		StringBuffer key = new StringBuffer();
		return PubFun.Md5Digest(key.toString(), false);
	}
	
	/**
	 * 将json数据转换成Schedule对象。
	 * @param json
	 * @return sch 日程对象
	 */
	public static Schedule translateJsonToSch(String json){
		Schedule sch = new Schedule();
		try {
			JSONObject obj = new JSONObject(json);
			// A malformed string skips LoadFormJson, so the caller gets a freshly constructed
			// Schedule rather than null.
			sch.LoadFormJson(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sch;
	}
	
	/**
	 * 将提醒时间数字转换成文字
	 * @param ctx 上下文
	 * @param remind 以逗号分隔的分钟数，如：0,5,15
	 * @return
	 */
	public static String translateToWordRemind(Context ctx, String remind){
		String return_ = "";
		// remind must not be null; an empty string returns "" without parsing.
		if(remind.equals("")){
			return return_;
		}
		String reminds[] = remind.split(",");
		// Each comma-separated minute count maps to a label and gets a trailing comma, so "0,15"
		// becomes label0 + "," + label15 + ",". Empty items are skipped, values outside the nine
		// cases add nothing, and a non-numeric item throws NumberFormatException.
		for(int i=0;i<reminds.length;i++){
			if(reminds[i].equals("")){
				continue;
			}
			switch (Integer.parseInt(reminds[i])) {
				case 0:return_ += (String)ctx.getText(R.string.todo_zhengdian) + ",";break;
				case 5:return_ += (String)ctx.getText(R.string.five) + ",";break;
				case 15:return_ += (String)ctx.getText(R.string.fifteen) + ",";break;
				case 30:return_ += (String)ctx.getText(R.string.thirty) + ",";break;
				case 60:return_ += (String)ctx.getText(R.string.onehourbefore) + ",";break;
				case 120:return_ += (String)ctx.getText(R.string.twohourbefore) + ",";break;
				case 1440:return_ += (String)ctx.getText(R.string.onedaybefore) + ",";break;
				case 2880:return_ += (String)ctx.getText(R.string.twodaybefore) + ",";break;
				case 10080:return_ += (String)ctx.getText(R.string.oneweekbefore) + ",";break;
			}
		}
		return return_;
	}
	
	/**
	 * 将提醒时间数字转换成通知提醒文字
	 * @param ctx 上下文
	 * @param remind
	 * @return
	 */
	public static String translateToWordRemind_notice(Context ctx, String remind){
		String return_ = "";
		if(remind.equals("")){
			return return_;
		}
		// Accepts a single minute value, not a comma list; "15" maps to the fifteen_after label,
		// and an unlisted number yields "".
		switch (Integer.parseInt(remind)) {
			case 0:return_ += (String)ctx.getText(R.string.todo_zhengdian);break;
			case 5:return_ += (String)ctx.getText(R.string.five_after);break;
			case 15:return_ += (String)ctx.getText(R.string.fifteen_after);break;
			case 30:return_ += (String)ctx.getText(R.string.thirty_after);break;
			case 60:return_ += (String)ctx.getText(R.string.onehour_after);break;
			case 120:return_ += (String)ctx.getText(R.string.twohour_after);break;
			case 1440:return_ += (String)ctx.getText(R.string.oneday_after);break;
			case 2880:return_ += (String)ctx.getText(R.string.twoday_after);break;
			case 10080:return_ += (String)ctx.getText(R.string.oneweek_after);break;
		}
		return return_;
	}
	
	/**
	 * 将提醒时间文字转换成数字
	 * @param ctx 上下文
	 * @param remind
	 * @return
	 */
	public static String translateToRemind(Context ctx, String remind){
		String tmp = remind;
		if(remind.equals("")){
			return tmp;
		}
		// Inverse of translateToWordRemind: each label is replaced by its minute count and the
		// separators are left in place, while the "none" label is removed outright.
		tmp = tmp.replace((String)ctx.getText(R.string.none), "");
		tmp = tmp.replace((String)ctx.getText(R.string.todo_zhengdian), "0");
		tmp = tmp.replace((String)ctx.getText(R.string.five), "5");
		tmp = tmp.replace((String)ctx.getText(R.string.fifteen), "15");
		tmp = tmp.replace((String)ctx.getText(R.string.thirty), "30");
		tmp = tmp.replace((String)ctx.getText(R.string.onehourbefore), "60");
		tmp = tmp.replace((String)ctx.getText(R.string.twohourbefore), "120");
		tmp = tmp.replace((String)ctx.getText(R.string.onedaybefore), "1440");
		tmp = tmp.replace((String)ctx.getText(R.string.twodaybefore), "2880");
		tmp = tmp.replace((String)ctx.getText(R.string.oneweekbefore), "10080");
		return tmp;
	}
	
	/**
	 * 只显示部分字符
	 * @param word 需要切割的字符串
	 * @param num 长度
	 * @return
	 */
	public static String getShortWord(String word, int num){
		String tmp= word;
		if(word == null){
			tmp = "";
		}
		// 转为短名称
		else if(word.length() > num){
			tmp = word.substring(0, num - 1) + "..";
		}
		return tmp;
	}
	
	/**
	 * 将Search对象转换成Bundle对象
	 * @param search
	 * @return
	 */
	public static Bundle translateToBundle(Search search){
		Bundle bundle = new Bundle();
		// These keys must match those read in translateToSearch for a Search to survive a round
		// trip through an Intent or Bundle.
		bundle.putBoolean("isTask", search.isTask);
		bundle.putBoolean("isSch", search.isSch);
		bundle.putBoolean("isTitle", search.isTitle);
		bundle.putBoolean("isMark", search.isMark);
		bundle.putBoolean("isSameTime", search.isSameTime);
		bundle.putString("status", search.status);
		bundle.putString("start", search.start);
		bundle.putString("content", search.content);
		return bundle;
	}
	
	/**
	 * 将Bundle对象转换成Search对象
	 * @param bundle
	 * @return
	 */
	public static Search translateToSearch(Bundle bundle){
		Search search = new Search();
		// Missing keys give false for the booleans and null for the strings.
		search.isTask = bundle.getBoolean("isTask");
		search.isSch = bundle.getBoolean("isSch");
		search.isTitle = bundle.getBoolean("isTitle");
		search.isMark = bundle.getBoolean("isMark");
		search.isSameTime = bundle.getBoolean("isSameTime");
		search.status = bundle.getString("status");
		search.start = bundle.getString("start");
		search.content = bundle.getString("content");
		return search;
	}
	
	/**
	 * 根据日程时间转换成文字String输出
	 * @param sch 日程对象
	 * @param now 当前日期，yyyy-MM-dd
	 * @return 全天：全天 | 有具体时间：10:00
	 */
	public static String schToDateStr(Schedule sch, String now){
		String str = "";
		String start = sch.start;
		String end = sch.end;
		try {
			// Start and end are reduced to their date part so they can be compared with now as
			// yyyy-MM-dd strings.
			start = DateTimeFun.getFmtDate("yyyy-MM-dd", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", start));
			end = DateTimeFun.getFmtDate("yyyy-MM-dd", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", end));
			// When the start falls on now, the start time is shown with a period word: hours 0-5,
			// 6-11, 12-13, 14-17 and 18-23 each get their own label, so 13:30 gives "13:30  中午".
			if(now.equals(start)){
				start = DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.start));
				int hour = Integer.parseInt(start.substring(0,2));
				if(hour>=0 && hour<6){
					str = start + "  "  + "凌晨";
				}else if(hour>=6 && hour<12){
					str = start + "  "  + "上午";
				}else if(hour>=12 && hour<14){
					str = start + "  "  + "中午";
				}else if(hour>=14 && hour<18){
					str = start + "  "  + "下午";
				}else if(hour>=18 && hour<24){
					str = start + "  "  + "晚上";
				}else{
					str = start + " ";
				}
			}else if(now.equals(end)){
				end = DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.end));
				int hour = Integer.parseInt(end.substring(0,2));
				if(hour>=0 && hour<6){
					str = end + "  "  + "凌晨";
				}else if(hour>=6 && hour<12){
					str = end + "  "  + "上午";
				}else if(hour>=12 && hour<14){
					str = end + "  "  + "中午";
				}else if(hour>=14 && hour<18){
					str = end + "  "  + "下午";
				}else if(hour>=18 && hour<24){
					str = end + "  "  + "晚上";
				}else{
					str = end + " ";
				}
			}else{
				// A schedule spanning now without starting or ending on it is shown as all-day
				// text.
				str = "            全天";
			}
			// The full-day flag overrides any time text chosen above.
			if(sch.isfullday)str = "            全天";
		} catch (Exception e) {
			// On a parse failure the text assigned so far, initially "", is returned.
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 将exe属性转换成JSONArray对象
	 * @param exe
	 * @return
	 */
	public static JSONArray exeStrToJSON(String exe) {
		JSONArray arr = new JSONArray();
		if (exe == null)
			return arr;
		// String.split drops trailing empty items, so "a;b;" gives ["a","b"], while "" gives a
		// single empty string.
		String exes[] = exe.split(";");
		for (int i = 0; i < exes.length; i++) {
			arr.put(exes[i]);
		}
		return arr;
	}
	
	/**
	 * 将星期属性转换成JSONArray对象
	 * @param week
	 * @return
	 */
	public static JSONArray weekToJSON(String week){
		JSONArray arr = new JSONArray();
		if(week == null) return arr;
		// Digits become English day names before splitting, so "1;3;" gives
		// ["monday","wednesday"]; this is the inverse of jsonToWeek.
		week = week.replaceAll("1", "monday");
		week = week.replaceAll("2", "tuesday");
		week = week.replaceAll("3", "wednesday");
		week = week.replaceAll("4", "thursday");
		week = week.replaceAll("5", "friday");
		week = week.replaceAll("6", "saturday");
		week = week.replaceAll("7", "sunday");
		String weeks[] = week.split(";");
		for(int i=0;i<weeks.length;i++) arr.put(weeks[i]);
		return arr;
	}
	
	/**
	 * 星期数字表示转换成文字表示 1,2,3，。。7
	 * @param week
	 * @return
	 */
	public static String weekToUi(String week){
		String str = week;
		// week must not be null; each digit 1-7 is replaced in place, so "1;3" becomes "周一;周三" and
		// separators are kept.
		str = str.replaceAll("1", "周一");
		str = str.replaceAll("2", "周二");
		str = str.replaceAll("3", "周三");
		str = str.replaceAll("4", "周四");
		str = str.replaceAll("5", "周五");
		str = str.replaceAll("6", "周六");
		str = str.replaceAll("7", "周日");
		return str;
	}
	
	/**
	 * 星期数字转换UI文字显示，如：23 -> 星期二星期三
	 * @param week 星期数字，如：23
	 * @return 对应的星期文字，如：星期二星期三
	 */
	public static String weekToUiForRepeat(int week){
		String str = String.valueOf(week);
		// The inserted text holds no digits, so the order of these replacements does not change
		// the result; digits 0, 8 and 9 are left as they are.
		str = str.replaceAll("7", "星期日");
		str = str.replaceAll("1", "星期一");
		str = str.replaceAll("2", "星期二");
		str = str.replaceAll("3", "星期三");
		str = str.replaceAll("4", "星期四");
		str = str.replaceAll("5", "星期五");
		str = str.replaceAll("6", "星期六");
		return str;
	}
	
	/**
	 * 星期UI转换数字，如：星期一 -> 1
	 * @param str
	 * @return
	 */
	public static String UiToweekForRepeat(String str){
		// Inverse of weekToUiForRepeat; text other than the seven day names is kept.
		str = str.replaceAll("星期日", "7");
		str = str.replaceAll("星期一", "1");
		str = str.replaceAll("星期二", "2");
		str = str.replaceAll("星期三", "3");
		str = str.replaceAll("星期四", "4");
		str = str.replaceAll("星期五", "5");
		str = str.replaceAll("星期六", "6");
		return str;
	}
	
	/**
	 * 将日程中按位表示的重复星期转换成以分号分隔的星期数字
	 * 位1：周日，位2：周一，……，位64：周六
	 * @param db
	 * @return 如：1;2;7;
	 */
	public static String dbToWeek(int db){
		String str = "";
		// Bits 2 to 64 give days 1 to 6 in order, and bit 1 (Sunday) is appended last as 7, so db
		// = 3 gives "1;7;" and db = 0 gives "".
		if((db&2) != 0) str += "1;";
		if((db&4) != 0) str += "2;";
		if((db&8) != 0) str += "3;";
		if((db&16) != 0) str += "4;";
		if((db&32) != 0) str += "5;";
		if((db&64) != 0) str += "6;";
		if((db&1) != 0) str += "7;";
		return str;
	}
	
	
	/**
	 * JSONArray转换成Week属性字符串
	 * @param array
	 * @return
	 */
	public static String jsonToWeek(JSONArray array){
		String week = "";
		if(array == null) return week;
		// The names are replaced inside the array's JSON text, then reparsed, so
		// ["monday","sunday"] becomes "1;7;", matching the format weekToJSON reads.
		week = array.toString();
		week = week.replaceAll("monday", "1");
		week = week.replaceAll("tuesday", "2");
		week = week.replaceAll("wednesday", "3");
		week = week.replaceAll("thursday", "4");
		week = week.replaceAll("friday", "5");
		week = week.replaceAll("saturday", "6");
		week = week.replaceAll("sunday", "7");
		try {
			JSONArray weekArr = new JSONArray(week);
			String result = "";
			for(int i=0;i<weekArr.length();i++){
				result += weekArr.getString(i) + ";";
			}
			week = result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return week;
	} 
	
	/**
	* 用反射根据属性名获得相应的属性。
	* @param dataClass
	* @param fieldName
	* @return
	*/
	private static Field getField(Class<?> dataClass, String fieldName){
		Field field = null;
		if(dataClass == null)
			return null;
		try{ 
			// Class.getField finds public fields only, inherited ones included; a missing field is
			// logged and reported as null.
			field = dataClass.getField(fieldName);
		}
		catch(Exception e){
	        Log.v("PubFunction.getField()", PubFun.getErrorMessage(e));
	    }
		return field;
	}
	/**
	* 将游标中的结果转换成json数据
	* @param cur
	* @return
	* @throws JSONException
	*/
	public static void CursorAddToJsonArray(Cursor cur, JSONArray jsarr, Class<?> dataClass) throws JSONException{
		// Appends to the caller's array; a null or empty cursor leaves it unchanged. The cursor is
		// left past its last row.
		if(cur == null || cur.getCount() <= 0 ) return;
		// 将游标移到第一行的位置
		cur.moveToFirst();
		// 逐行转换，直到游标越过最后一行
		while(!cur.isAfterLast()){
			// Each row is converted on its own, using the column names of the current cursor
			// position.
			JSONObject jsobj = CursorToJsonObject(cur, dataClass);
			jsarr.put(jsobj);
			cur.moveToNext();
		}
	}	
	public static JSONObject CursorToJsonObject(Cursor cur, Class<?> dataClass) throws JSONException{
		JSONObject json = new JSONObject();
		int icolcnt = cur.getColumnCount();
		String colName, avalue;
		for(int i=0;i<icolcnt;i++){
			Class<?> atype;
			colName =cur.getColumnName(i);
			// The field lookup uses the raw column name, while the JSON key drops underscores and
			// is lowercased, so column user_name becomes key username and is matched against a
			// field named user_name.
			Field field = getField(dataClass, colName);
			colName = colName.replace("_","").toLowerCase();
			avalue = null;
			try{
				// A column that cannot be read as a string leaves avalue null, so that column is
				// left out of the result.
				avalue = cur.getString(i);
			}
			catch(Exception e){
				//有些字段为blob类型，在这里会抛异常。
				e.printStackTrace();
			}			
			if(field != null){
				atype =field.getType();
				// For a column with a matching field, both Java null and the literal text "null"
				// are skipped; columns with no field skip only Java null.
				if(avalue != null && !avalue.equals("null")){
					if(atype.equals(double.class)){
						//保留2位小数
						json.put(colName, round(cur.getDouble(i), 2));
					}
					else if(atype.equals(int.class)){
						json.put(colName, cur.getInt(i));
					}
					else if(atype.equals(long.class)){
						json.put(colName, cur.getLong(i));
					}
					else
					{
						json.put(colName, avalue);
					}
				}
			}
			else{
				if(avalue != null){
					json.put(colName, avalue);
				}
			}
		}
		return json;
	}
	
	public static String round(double num, int n){
		String s; 
		if(n>0){ 
			// For n = 2, 10^2 = 100 becomes "100", and dropping its first character gives pattern
			// "0.00", so 3.14159 formats as "3.14". When n is 0 or less, the pattern "0" formats
			// as a whole number using DecimalFormat's default half-even rounding.
			s = "0." + Long.toString(Math.round(Math.pow(10,n))).substring(1); 
		}else{ 
			s = "0"; 
		} 
		DecimalFormat df = new DecimalFormat(s); 
		return df.format(num); 
	}
	/**
	 * 获取应用的版本名称
	 * 
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// An empty or null version name is returned as "", the same value used when the
			// package lookup fails.
			if (null == versionName || versionName.length() <= 0) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取应用的版本代码
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Stays 0 if the package cannot be found.
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取缓存路径包括用户名目录。sd卡不存在，则返回错误信息。否则，创建所需目录。 创建的目录结构例如：
	 * /sdcard/.91todo/temp/用户名/<br>
	 * 使用GlobalVar.userinfo.user_name 全局变量中的用户名。如果登录用户为空，则使用Experience体验用户的目录。
	 * 
	 * @param sbPath 用于返回路径
	 * @return 错误代码。如果错误代码为0，sbPath表示写入路径。
	 */
	public static int getTempPath(StringBuilder sbPath) {
		// GlobalVar.userinfo must be non-null; an empty user name falls back to the Experience
		// directory.
		return getNotePath(GlobalVar.userinfo.user_name, "temp", sbPath);
	}

	/**
	 * 获取保存头像的路径包括用户名目录。sd卡不存在，则返回错误信息。否则，创建所需目录。 创建的目录结构例如：
	 * /sdcard/.91todo/face/用户名/<br>
	 * 使用GlobalVar.userinfo.user_name 全局变量中的用户名。如果登录用户为空，则使用Experience体验用户的目录。
	 * 
	 * @param sbPath 用于返回路径
	 * @return 错误代码。如果错误代码为0，sbPath表示写入路径。
	 */
	public static int getFacePath(StringBuilder sbPath) {
		return getNotePath(GlobalVar.userinfo.user_name, "face", sbPath);
	}

	private static int getNotePath(String username, String dir,
			StringBuilder sbPath) {
		// The error code is a string resource ID, kept unless storage is mounted; 0 means success
		// and sbPath then holds a path ending in "/".
		int ireturn = R.string.sdcard_not_found;
		try {
			// The builder is cleared first, so it is safe to reuse; after a failure it may hold a
			// partial path.
			sbPath.delete(0, sbPath.length());

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// sdcard挂载好了
				String sdcardpath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				// 默认目录
				sbPath.append(sdcardpath).append("/.91todo");
				File noteDir = new File(sbPath.toString());
				// Directories are created one level at a time, root, then dir, then user, because
				// each mkdir needs its parent. Their results are not checked, so a 0 return shows
				// only that storage was mounted.
				if (!noteDir.exists()) {
					// 根目录是否存在，不存在，创建。
					noteDir.mkdir();
				}

				sbPath.append("/").append(dir);
				File noteDir1 = new File(sbPath.toString());
				if (!noteDir1.exists()) {
					// 子目录是否存在，不存在，创建。
					noteDir1.mkdir();
				}

				if (StrFun.StringIsNullOrEmpty(username)) {
					sbPath.append("/Experience");
				} else {
					sbPath.append("/").append(username);
				}
				sbPath.append("/");
				File noteDir2 = new File(sbPath.toString());
				if (!noteDir2.exists()) {
					// 用户登录名根目录是否存在，不存在，创建。
					noteDir2.mkdir();
				}

				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}

	/**
	 * 将long类型转换为具体的时间间隔
	 * 
	 * @param millis
	 * @return
	 */
	public static String getDuration(long millis) {
		String result;
		// 如果超过1天,暂不考虑显示
		if (millis / 86400000 > 0) {
			result = "时间太长";
		} else {
			// 3,725,000 ms gives h = 1, m = 2, s = 5, and thus "01:02:05"; under an hour the hour
			// part is left out, so 65,000 ms gives "01:05". Leftover milliseconds are dropped.
			int h = (int) (millis / 3600000);
			int m = (int) ((millis % 3600000) / 60000);
			int s = (int) ((millis % 60000) / 1000);
			StringBuilder sb = new StringBuilder();
			if (h > 0) {
				sb.append(toStr(h)).append(":");
			}
			sb.append(toStr(m)).append(":").append(toStr(s));
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 整点补零，例如0:1:2
	 * 
	 * @param value
	 *            0,1,2
	 * @return 00,01,02
	 */
	private static String toStr(int value) {
		String str;
		// Only values below 10 get a leading zero, so 5 gives "05" and 12 stays "12".
		if (value < 10) {
			str = "0" + String.valueOf(value);
		} else {
			str = String.valueOf(value);
		}
		return str;
	}
	
	/**
	 * 判断字符串是中文还是英文，中文返回true，英文返回false
	 */
	public static boolean ifCharacter(String str){
		boolean result = true;
		// str must not be null; an empty string counts as Chinese.
		if(str.equals("")) return result;
		byte[] bytes = str.getBytes();
		//中文生成的byte第一位为负数
		if(bytes[0] < 0){
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * 更改标签背景
	 * @param ctx 上下文
	 * @param rl 标签的根布局
	 * @param type 标签分类
	 * @param ischoosed 是否选中
	 */
	public static void setTagBackground(Context ctx, RelativeLayout rl, String type, boolean ischoosed){
		// rl must contain a TextView with ID accept_name.
		TextView tv = (TextView)rl.findViewById(R.id.accept_name);
		// White is the default text colour for every case; unselected tags then switch to their
		// category colour, and an unknown type keeps white text with the background unchanged.
		tv.setTextColor(ctx.getResources().getColor(R.color.white));
		if(type.equals("e1")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_01_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e1));
				rl.setBackgroundResource(R.drawable.label_01_02);
			}
		}else if(type.equals("e2")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_02_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e2));
				rl.setBackgroundResource(R.drawable.label_02_02);
			}
		}else if(type.equals("e3")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_03_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e3));
				rl.setBackgroundResource(R.drawable.label_03_02);
			}
		}else if(type.equals("e4")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_04_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e4));
				rl.setBackgroundResource(R.drawable.label_04_02);
			}
		}else if(type.equals("e5")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_05_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e5));
				rl.setBackgroundResource(R.drawable.label_05_02);
			}
		}else if(type.equals("e6")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_06_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e6));
				rl.setBackgroundResource(R.drawable.label_06_02);
			}
		}
		else if(type.equals("e7")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_07_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e7));
				rl.setBackgroundResource(R.drawable.label_07_02);
			}
		}
		else if(type.equals("e8")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_08_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e8));
				rl.setBackgroundResource(R.drawable.label_08_02);
			}
		}else if(type.equals("e9")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_09_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e9));
				rl.setBackgroundResource(R.drawable.label_09_02);
			}
		}
		else if(type.equals("e10")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_10_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e10));
				rl.setBackgroundResource(R.drawable.label_10_02);
			}
		}
		else if(type.equals("e11")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_11_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e11));
				rl.setBackgroundResource(R.drawable.label_11_02);
			}
		}
		else if(type.equals("e12")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_12_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e12));
				rl.setBackgroundResource(R.drawable.label_12_02);
			}
		}
		else if(type.equals("e13")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_13_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e13));
				rl.setBackgroundResource(R.drawable.label_13_02);
			}
		}
		else if(type.equals("e14")){
			if(ischoosed){
				rl.setBackgroundResource(R.drawable.label_14_01);
			}else{
				tv.setTextColor(ctx.getResources().getColor(R.color.e14));
				rl.setBackgroundResource(R.drawable.label_14_02);
			}
		}
		
	}

	
	/**
	 * 获取主界面标签
	 * @param type 标签分类
	 */
	public static int setMainTagBackground(Context ctx, String type){
		// Types e1 to e14 map to their own drawables; any other type gets the same default as e14.
		int resauce = R.drawable.label_14_04;
		if(type.equals("e1")){
			resauce = R.drawable.label_01_04;
		}else if(type.equals("e2")){
			resauce = R.drawable.label_02_04;
		}
		else if(type.equals("e3")){
			resauce = R.drawable.label_03_04;
		}
		else if(type.equals("e4")){
			resauce = R.drawable.label_04_04;
		}
		else if(type.equals("e5")){
			resauce = R.drawable.label_05_04;
		}
		else if(type.equals("e6")){
			resauce = R.drawable.label_06_04;
		}
		else if(type.equals("e7")){
			resauce = R.drawable.label_07_04;
		}
		else if(type.equals("e8")){
			resauce = R.drawable.label_08_04;
		}
		else if(type.equals("e9")){
			resauce = R.drawable.label_09_04;
		}
		else if(type.equals("e10")){
			resauce = R.drawable.label_10_04;
		}
		else if(type.equals("e11")){
			resauce = R.drawable.label_11_04;
		}
		else if(type.equals("e12")){
			resauce = R.drawable.label_12_04;
		}
		else if(type.equals("e13")){
			resauce = R.drawable.label_13_04;
		}
		else if(type.equals("e14")){
			resauce = R.drawable.label_14_04;
		}
		return resauce;
	}
	
 /** 
  * 根据包名跳转到系统自带的应用程序信息界面.
  * 不同Android版本中该界面的调用方式不同, 因此需要按版本适配. 
  * @param context 上下文 
  * @param packageName 应用程序的包名 
  */ 
private static final String APP_PKG_NAME_22="pkg";
/**
 * Extra key for the app's package name on API levels below 8; level 8 uses APP_PKG_NAME_22
 * instead.
 */
private static final String APP_PKG_NAME_21="com.android.settings.ApplicationPkgName";
/**
 * Package and class of the settings screen used by the explicit intent below API 9.
 */
private static final String APP_DETAILS_PACKAGE_NAME="com.android.settings";
private static final String APP_DETAILS_CLASS_NAME="com.android.settings.InstalledAppDetails";
private static final String SCHEME ="package";
/**
 * Opens the system app-details screen for packageName using the method suited to the running API
 * level.
 */
public static void showInstalledAppDetails(Context context, String packageName){ 
	Intent intent = new Intent(); 
	final int apiLevel = Build.VERSION.SDK_INT; 
	// From API 9 onward, the public details action with a package: URI is used, so the explicit
	// component and extras are not needed.
	if(apiLevel >= 9){//2.3（ApiLevel 9）以上，使用SDK提供的接口 
	intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS); 
	Uri uri = Uri.fromParts(SCHEME, packageName, null); 
	intent.setData(uri); 
	}else{//2.3以下，使用非公开的接口
	//2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。 
	final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21); 
	intent.setAction(Intent.ACTION_VIEW); 
	intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME); 
	intent.putExtra(appPkgName, packageName); 
	} 
	try {
		 context.startActivity(intent); 
	} catch (Exception e) {
		// If no activity handles the intent, a long toast is shown instead of an exception
		// reaching the caller.
		Toast.makeText(context, R.string.nofoundsetting, Toast.LENGTH_LONG).show();
	}
}	

	private static void getAPPKey(Context context){
		String fileName = "appdefine";
		try {
			// Reads the assets file as JSON and stores API_KEY_TODO in FlurryConst.ApiKey; on any
			// failure that field keeps its previous value.
			String json = FileFun.readStrAssetsFile(context, fileName);
			JSONObject jsonObject = new JSONObject(json);  
			FlurryConst.ApiKey = jsonObject.getString("API_KEY_TODO");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/** 初始化首选项 */
	public static void initPreference(Context ctx) {
		// The API key is loaded first; the remaining steps write defaults only for keys not yet
		// stored, and copy saved values into GlobalVar.
		getAPPKey(ctx);
        if (!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.REMINDSET")) {
        	SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.REMINDSET", "");
        }
        if (!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.ISSTOPREMIND")) {
        	SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Setting.ISSTOPREMIND", false);
        }
        // Default priority, star and end settings are copied into GlobalVar only when saved;
        // otherwise GlobalVar keeps its own initial values.
        if (SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.PRIORITYDEFAULT")) {
        	GlobalVar.priority_default = SaPreference.getInt(ctx, "com.nd.android.todo.view.Setting.PRIORITYDEFAULT");
        }
        if (SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.STARDEFAULT")) {
        	GlobalVar.star_default = SaPreference.getInt(ctx, "com.nd.android.todo.view.Setting.STARDEFAULT");
        }
        if (SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.SetEnd")) {
        	GlobalVar.task_setting_end = SaPreference.getInt(ctx, "com.nd.android.todo.view.Setting.SetEnd");
        }
        // The reminder-type setting stores a view ID. "All" maps to ring type 3, shake to 2 and
        // any other value to 1; the first run stores "all" and applies type 3.
        if (!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.RemindType")) {
        	SaPreference.setInt(ctx, "com.nd.android.todo.view.Setting.RemindType", R.id.remindtype_setting_all);
        	GlobalVar.remind_type = R.id.remindtype_setting_all;
            DataController.getInstance().setRingType(ctx, 3);
        }else
        {
        	GlobalVar.remind_type = SaPreference.getInt(ctx, "com.nd.android.todo.view.Setting.RemindType");
        	if(GlobalVar.remind_type==R.id.remindtype_setting_all)
        	{
        		DataController.getInstance().setRingType(ctx, 3);
        	}
        	else if(GlobalVar.remind_type==R.id.remindtype_setting_shake)
        	{
        		DataController.getInstance().setRingType(ctx, 2);
        	}
        	else
        	{
        		DataController.getInstance().setRingType(ctx, 1);
        	}
        }
        if (SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.SETTIME")) {
        	// A saved value of 0 is ignored, leaving untilTimeType at its current value.
        	if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Setting.SETTIME")!=0)
        		GlobalVar.untilTimeType = SaPreference.getInt(ctx, "com.nd.android.todo.view.Setting.SETTIME");
        }
        
        // The start key's presence gates both entries, so the end time is written only together
        // with the start time.
        if (!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.RemindStartTime")) {
        	SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.RemindStartTime", "23:00");
        	SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.RemindEndTime", "08:00");
        }
        if (!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.DefaultRemindTime")) {
        	SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.DefaultRemindTime", "09:00");
        }
        if (!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.RemindRing")) {
        	SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.RemindRing", "");
        	SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.RemindRingName", "默认铃声");
        }
        
        // Order keys embed the numeric string-resource ID, and values are SQL fragments beginning
        // with " and 1=1 order by". The receivedself and sendself lists default to ascending end
        // time, while all others default to descending.
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.todo))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.todo), " and 1=1 order by " + "endtime desc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.collect))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.collect), " and 1=1 order by " + "endtime desc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.passed))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.passed), " and 1=1 order by " + "endtime desc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.receivedself))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.receivedself), " and 1=1 order by " + "endtime asc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.sendself))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.sendself), " and 1=1 order by " + "endtime asc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.chaosongtome))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.chaosongtome), " and 1=1 order by " + "endtime desc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.finished))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.finished), " and 1=1 order by " + "endtime desc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.project))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.project), " and 1=1 order by " + "endtime desc");
        }
        if(!SaPreference.hasKey(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.mytask))){
        	SaPreference.setString(ctx, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", R.string.mytask), " and 1=1 order by " + "endtime desc");
        }
        if(!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.SETISMOVESDCARD")){
        	SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Setting.SETISMOVESDCARD", false);
        }
        if(!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.SETHAVEVERTION")){
        	SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Setting.SETHAVEVERTION", false);
        }
        if(!SaPreference.hasKey(ctx, "com.nd.android.todo.view.Setting.SETREADVERTION")){
        	SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Setting.SETREADVERTION", false);
        }
        
    }
	
	/**
	 * 将指定结构化UserInfo复制到com.nd.rj.common.login.entity结构化UserInfo中
	 * @param orgUser
	 * @return
	 */
	public static UserInfo ChangeTodoUserToCommonUser(com.nd.android.todo.entity.UserInfo orgUser){
		UserInfo info = new UserInfo();
		// The string IDs are parsed as numbers, so a null or non-numeric value throws; the unit ID
		// is parsed as long and then narrowed to int.
		info.setOapUid(Long.parseLong(orgUser.oap_id));
		info.setOapUnitId((int)Long.parseLong(orgUser.unitid));
		info.setSessionId(orgUser.oap_session_id);
		info.setUapUid(Long.parseLong(orgUser.user_id));
		info.setUserName(orgUser.user_name);
		info.setUserNickName(orgUser.user_nick_name);
		return info;
	}
	
	/** 判断指的service是否运行 */
	public boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Requests every running service and matches the exact fully qualified class name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds to the nearest pixel before truncation: at density 1.5, 3 dp gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: at density 1.5, 5 px gives 3.33 + 0.5, which truncates to 3
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 对日程按开始时间快速排序
	 *
	 * @param schlist
	 *            日程列表
	 * @param left
	 *            左边界
	 * @param right
	 *            右边界
	 */
	public static void QuickSort(ArrayList<Schedule> schlist, int left, int right) {
		// Only an empty list returns early; the bounds are used without further checks.
		if (schlist.size() == 0) {
			return;
		}
		// Scratch object for swaps: entries are exchanged by copying contents with CloneTo, so
		// each list slot keeps its object while the schedule data moves between them.
		Schedule schtmp = new Schedule();
		int i = left, j = right;
		// The first element in the range is the pivot, and comparisons use DateTimeFun.compareTime
		// on the start strings.
		Schedule middle = schlist.get(left); // 中间基准的时间
		while (true) {
			++i;
			while ((i < right - 1)
					&& DateTimeFun.compareTime(middle.start,
							schlist.get(i).start)) {
				++i;
			}
			// j is decremented before each read, so the first index examined is right-1 and right
			// acts as an exclusive bound, for example QuickSort(list, 0, list.size()).
			do {
				--j;
			} while ((j > left)
					&& DateTimeFun.compareTime(schlist.get(j).start,
							middle.start));
			// The scans have crossed, so every swap for this pass is done.
			if (i >= j) {
				break;
			}
			// 交换i,j的的值
			schlist.get(i).CloneTo(schtmp);
			schlist.get(j).CloneTo(schlist.get(i));
			schtmp.CloneTo(schlist.get(j));
			
		}
		// Moves the pivot into slot j; since the pivot object's contents are copied, middle now
		// holds whatever data was at j.
		schlist.get(left).CloneTo(schtmp);
		schlist.get(j).CloneTo(schlist.get(left));
		schtmp.CloneTo(schlist.get(j));
		// Recurses on the part up to j and the part from i, using the same bound convention as the
		// first call.
		if (left < j) {
			QuickSort(schlist, left, j);
		}
		if (right > i) {
			QuickSort(schlist, i, right);
		}
	}
	
}
