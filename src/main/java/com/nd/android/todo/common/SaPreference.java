/*
 * Stores and reads app settings as key/value pairs in one private SharedPreferences file, through
 * static helpers that any class can call with a Context. The file's name comes from the prefs_name
 * string resource. The public string constants are the keys callers pass in, grouped for widget
 * state, holiday versions, login data, reminders and display settings. Each helper reopens the
 * same file, so a value written by one setter is seen by any later getter with the same key.
 * Getters fall back to null, 0 or false when a key is missing, and setters and removeKey report
 * failure only as a false return, never as a thrown exception.
 */
package com.nd.android.todo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.todo.R;

/**
 * 封装用户参数操作类
 * 该类以静态的方式将参数保存在xml文件中,可以跨类调用
 */
public class SaPreference {
	/**
	 * Every key in this class shares a single preference file, so each string must stay distinct,
	 * and changing one leaves values already stored under the old string unreachable by the new
	 * constant.
	 */
	public static final String SETPAGEWIDGET42 = "com.nd.android.todo.view.Widget.Page42";	
	public static final String SETPAGEWIDGET43 = "com.nd.android.todo.view.Widget.Page43";	
	public static final String SETPAGEWIDGET53 = "com.nd.android.todo.view.Widget.Page53";	
	public static final String SETPAGEWIDGET54 = "com.nd.android.todo.view.Widget.Page54";
	
	public static final String SETTOTALWIDGET42 = "com.nd.android.todo.view.WidgetTotal42";
	public static final String SETTOTALWIDGET43 = "com.nd.android.todo.view.WidgetTotal43";
	public static final String SETTOTALWIDGET53 = "com.nd.android.todo.view.WidgetTotal53";
	public static final String SETTOTALWIDGET54 = "com.nd.android.todo.view.WidgetTotal54";
	
	public static final String SETFLAGWIDGET42 = "com.nd.android.todo.view.Widget42";
	public static final String SETFLAGWIDGET43 = "com.nd.android.todo.view.Widget43";
	public static final String SETFLAGWIDGET53 = "com.nd.android.todo.view.Widget53";
	public static final String SETFLAGWIDGET54 = "com.nd.android.todo.view.Widget54";
	
    /**
     * Slot keys come in sets per suffix: the unsuffixed set has three slots (First to Third), _4_1
     * two, _4_3 and _5_3 seven each (First to Seven), and only _5_4 has an eighth.
     */
    public static final String FIRSTIDWIDGET = "com.nd.android.todo.view.Widget.First";	
    public static final String SECONDIDWIDGET = "com.nd.android.todo.view.Widget.Second";	
    public static final String THIRDIDWIDGET = "com.nd.android.todo.view.Widget.Third";	
	
    public static final String FIRSTIDWIDGET_4_1 = "com.nd.android.todo.view.Widget.First_4_1";	
    public static final String SECONDIDWIDGET_4_1 = "com.nd.android.todo.view.Widget.Second_4_1";
	
    public static final String FIRSTIDWIDGET_4_3 = "com.nd.android.todo.view.Widget.First_4_3";	
    public static final String FIRSTIDWIDGET_5_3 = "com.nd.android.todo.view.Widget.First_5_3";	
	public static final String FIRSTIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.First_5_4";	
    public static final String SECONDIDWIDGET_4_3 = "com.nd.android.todo.view.Widget.Second_4_3";	
    public static final String SECONDIDWIDGET_5_3 = "com.nd.android.todo.view.Widget.Second_5_3";	
	public static final String SECONDIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.Second_5_4";		
    public static final String THIRDIDWIDGET_4_3 = "com.nd.android.todo.view.Widget.Third_4_3";	
    public static final String THIRDIDWIDGET_5_3 = "com.nd.android.todo.view.Widget.Third_5_3";	
	public static final String THIRDIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.Third_5_4";		
    public static final String FOURIDWIDGET_4_3 = "com.nd.android.todo.view.Widget.Four_4_3";	
	public static final String FOURIDWIDGET_5_3 = "com.nd.android.todo.view.Widget.Four_5_3";	
	public static final String FOURIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.Four_5_4";		
	public static final String FIVEIDWIDGET_4_3 = "com.nd.android.todo.view.Widget.Five_4_3";	
	public static final String FIVEIDWIDGET_5_3 = "com.nd.android.todo.view.Widget.Five_5_3";	
	public static final String FIVEIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.Five_5_4";		
	public static final String SIXIDWIDGET_4_3 = "com.nd.android.todo.view.Widget.Six_4_3";	
	public static final String SIXIDWIDGET_5_3 = "com.nd.android.todo.view.Widget.Six_5_3";	
	public static final String SIXIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.Six_5_4";		
	public static final String SEVENIDWIDGET_4_3 = "com.nd.android.todo.view.Widget.Seven_4_3";	
	public static final String SEVENIDWIDGET_5_3 = "com.nd.android.todo.view.Widget.Seven_5_3";	
	public static final String SEVENIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.Seven_5_4";		
	public static final String EIGHTIDWIDGET_5_4 = "com.nd.android.todo.view.Widget.Eight_5_4";		
	
    /**
     * Finish-flag keys per suffix: 42 has First, Second and Third, 43 and 53 have First through
     * Seven, 54 adds Eight, and the unsuffixed set covers only First and Second.
     */
    public static final String SETISFULLWIDGET = "com.nd.android.todo.view.Widget.Full";	
    public static final String SETISFIRSTFINISHWIDGET_42 = "com.nd.android.todo.view.Widget.IsFirstFinish42";
    public static final String SETISFIRSTFINISHWIDGET_43 = "com.nd.android.todo.view.Widget.IsFirstFinish43";
    public static final String SETISFIRSTFINISHWIDGET_53 = "com.nd.android.todo.view.Widget.IsFirstFinish53";
    public static final String SETISFIRSTFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsFirstFinish54";
    public static final String SETISFIRSTFINISHWIDGET = "com.nd.android.todo.view.Widget.IsFirstFinish";
    
    public static final String SETSECONDISFINISHWIDGET_42 = "com.nd.android.todo.view.Widget.IsSecondFinish42";
	public static final String SETSECONDISFINISHWIDGET_43 = "com.nd.android.todo.view.Widget.IsSecondFinish43";
    public static final String SETSECONDISFINISHWIDGET_53 = "com.nd.android.todo.view.Widget.IsSecondFinish53";
	public static final String SETSECONDISFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsSecondFinish54";
    public static final String SETSECONDISFINISHWIDGET = "com.nd.android.todo.view.Widget.IsSecondFinish";
    
    public static final String SETTHIRDISFINISHWIDGET_42 = "com.nd.android.todo.view.Widget.IsThirdFinish42";
    public static final String SETTHIRDISFINISHWIDGET_43 = "com.nd.android.todo.view.Widget.IsThirdFinish43";
    public static final String SETTHIRDISFINISHWIDGET_53 = "com.nd.android.todo.view.Widget.IsThirdFinish53";
    public static final String SETTHIRDISFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsThirdFinish54";

    public static final String SETISFOURFINISHWIDGET_43 = "com.nd.android.todo.view.Widget.IsFourFinish43";
	public static final String SETISFOURFINISHWIDGET_53 = "com.nd.android.todo.view.Widget.IsFourFinish53";
	public static final String SETISFOURFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsFourFinish54";

	public static final String SETFIVEISFINISHWIDGET_43 = "com.nd.android.todo.view.Widget.IsFiveFinish43";
	public static final String SETFIVEISFINISHWIDGET_53 = "com.nd.android.todo.view.Widget.IsFiveFinish53";
	public static final String SETFIVEISFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsFiveFinish54";

	public static final String SETSIXISFINISHWIDGET_43 = "com.nd.android.todo.view.Widget.IsSixFinish43";
	public static final String SETSIXISFINISHWIDGET_53 = "com.nd.android.todo.view.Widget.IsSixFinish53";
	public static final String SETSIXISFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsSixFinish54";
	
	public static final String SETSEVENISFINISHWIDGET_43 = "com.nd.android.todo.view.Widget.IsSevenFinish43";
	public static final String SETSEVENISFINISHWIDGET_53 = "com.nd.android.todo.view.Widget.IsSevenFinish53";
	public static final String SETSEVENISFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsSevenFinish54";
	
	public static final String SETEIGHTISFINISHWIDGET_54 = "com.nd.android.todo.view.Widget.IsEightFinish54";
	
	public static final String CONFIG_NAME_KEY_SERVER_HOLIDAY_MAX_VER = "todo.CONFIG_NAME_KEY_SERVER_HOLIDAY_MAX_VER";
	public static final String CONFIG_NAME_KEY_CLIENT_HOLIDAY_MAX_VER = "todo.CONFIG_NAME_KEY_CLIENT_HOLIDAY_MAX_VER";
	
	public static final String STARDEFAULT = "com.nd.android.todo.view.Setting.STARDEFAULT";
	public static final String SETENDDEFAULT = "com.nd.android.todo.view.Setting.SetEnd";
	
	/**
	 * Current and last credentials are separate keys, so writing LOGINUSERNAME or LOGINPASSWORD
	 * leaves LASTUSERNAME and LASTPASSWORD untouched.
	 */
	public static final String LOGINPASSWORD = "com.nd.android.todo.view.Setting.LOGINPASSWORD";
	public static final String LOGINUSERNAME = "com.nd.android.todo.view.Setting.AccountName";
	public static final String LASTPASSWORD = "com.nd.android.todo.view.Setting.LASTPASSWORD";
	public static final String LASTUSERNAME = "com.nd.android.todo.view.Setting.LASTUSERNAME";
	public static final String PRIORITYDEFAULT = "com.nd.android.todo.view.Setting.PRIORITYDEFAULT";
	public static final String WORD = "com.nd.android.todo.view.Setting.WORD";
	public static final String ISSTOPREMIND="com.nd.android.todo.view.Setting.ISSTOPREMIND";
	public static final String SETALERMINTENT="com.nd.android.todo.view.Setting.AlermManager";
	public static final String SETHASREMINDTIME="com.nd.android.todo.view.Setting.RemindTime";
	public static final String UPDATETIME="com.nd.android.todo.view.Setting.UpdateTime";
	public static final String REMINDSET="com.nd.android.todo.view.Setting.REMINDSET";
	public static final String SETREMINDTYPE = "com.nd.android.todo.view.Setting.RemindType";
	public static final String SETREMINDRING = "com.nd.android.todo.view.Setting.RemindRing";
	public static final String SETREMINDRINGNAME = "com.nd.android.todo.view.Setting.RemindRingName";
	public static final String SETREMINDSTARTTIME = "com.nd.android.todo.view.Setting.RemindStartTime";
	public static final String SETREMINDENDTIME = "com.nd.android.todo.view.Setting.RemindEndTime";
	public static final String SETDEFAULTREMINDTIME = "com.nd.android.todo.view.Setting.DefaultRemindTime";
	
	public static final String SETHAVEVERTION = "com.nd.android.todo.view.Setting.SETHAVEVERTION";
	public static final String SETREADVERTION = "com.nd.android.todo.view.Setting.SETREADVERTION";
	public static final String SETISMOVESDCARD = "com.nd.android.todo.view.Setting.SETISMOVESDCARD";

	
	public static final String UPDATEDATA="com.nd.android.todo.view.Setting.UPDATEDATA";
	public static final String SETTIMEDEFAULT = "com.nd.android.todo.view.Setting.SETTIME";
    
	/**
	 * Unlike the page, total and flag groups, the time keys also include a 41 suffix.
	 */
	public static final String SETTIMEWIDGET_41 = "com.nd.android.todo.view.Widget.Time41";
	public static final String SETTIMEWIDGET_42 = "com.nd.android.todo.view.Widget.Time42";
	public static final String SETTIMEWIDGET_43 = "com.nd.android.todo.view.Widget.Time43";
	public static final String SETTIMEWIDGET_53 = "com.nd.android.todo.view.Widget.Time53";
	public static final String SETTIMEWIDGET_54 = "com.nd.android.todo.view.Widget.Time54";
	
	public static final String SETORDER = "com.nd.android.todo.view.Setting.SETORDER_%s";
	
    /**
     * 判断某个键值对是否存在
     * @param ctx 上下文对象
     * @param keyName 键名
     * @return 键是否存在
     */
    public static Boolean hasKey(Context ctx,String keyName) {
		// Use this to tell a missing key from a stored default, because getString, getInt and
		// getBoolean return null, 0 or false both when the key is absent and when that value was
		// stored.
		SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
		return myPreference.contains(keyName);
    }
    
    /**
     * 删除某个键值对
     * @param ctx 上下文对象
     * @param keyName 键名
     * @return 删除是否成功
     */
    public static Boolean removeKey(Context ctx,String keyName) {
        // Stays false both when the key is absent and when the edit throws; it becomes true only
        // after commit() has been reached without an exception.
        Boolean b = false;
        SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
        
        try {
    	    // hasKey opens the same preference file again, and an absent key skips the edit
    	    // entirely, so removing a key twice returns true and then false.
    	    if (hasKey(ctx,keyName) == true) {
    		    myPreference.edit().remove(keyName).commit();
    		    b = true;
    	    }
    	} catch(Exception e) {
    	    b = false;
        } 
        
        return b;
    }

    /**
     * 获取字符型配置项
     * @param ctx 上下文对象
     * @param settingName 配置项的键名
     * @return 配置项的值
     */
	public static String getString(Context ctx,String settingName) {
		SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
    	// A missing key yields null, so for example an unset LOGINUSERNAME comes back as null and
    	// callers must check before using it.
    	return  myPreference.getString(settingName, null);
	}
	
    /**
     * 获取整型配置项
     * @param ctx 上下文对象
     * @param settingName 配置项的键名
     * @return 配置项的值
     */
	public static int getInt(Context ctx,String settingName) {
		SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
    	// A missing key yields 0, the same as a stored 0; when the difference matters, check with
    	// hasKey first.
    	return myPreference.getInt(settingName, 0);
	}
	
    /**
     * 获取布尔型配置项
     * @param ctx 上下文对象
     * @param settingName 配置项的键名
     * @return 配置项的值
     */
	public static Boolean getBoolean(Context ctx,String settingName) {
		SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
    	// A missing key yields false; the result is boxed, but this path never returns null.
    	return myPreference.getBoolean(settingName,false);
	}

    /**
     * 设置字符型配置项
     * @param ctx 上下文对象
     * @param settingName 配置项的键名
     * @param value 配置项的值
     * @return 设置是否成功
     */
	public static Boolean setString(Context ctx,String settingName,String value) {
		SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
		Boolean b = false;
		
		try {
			// commit() writes synchronously before returning; its own boolean result is not read,
			// so b is true whenever the call completes without an exception.
			myPreference.edit().putString(settingName, value).commit();
    		b = true;
		} catch(Exception e) {
			b = false;
		}
		
		return b;
	}

    /**
     * 设置整型配置项
     * @param ctx 上下文对象
     * @param settingName 配置项的键名
     * @param value 配置项的值
     * @return 设置是否成功
     */
	public static Boolean setInt(Context ctx,String settingName,int value) {
	    SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
	    Boolean b = false;
		
		try {
			// Same pattern as setString: the stored int is on disk once commit() returns, and only
			// a thrown exception makes the result false.
			myPreference.edit().putInt(settingName, value).commit();
    		b = true;
		} catch(Exception e) {
			b = false;
		}
		
		return b;
	}
	
    /**
     * 设置布尔型配置项
     * @param ctx 上下文对象
     * @param settingName 配置项的键名
     * @param value 配置项的值
     * @return 设置是否成功
     */
	public static Boolean setBoolean(Context ctx,String settingName,Boolean value) {
		SharedPreferences myPreference = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name),Context.MODE_PRIVATE);
		Boolean b = false;
		
		try {
			// value is unboxed for putBoolean inside the try, so passing null throws a
			// NullPointerException that the catch turns into a false return, with nothing stored.
			myPreference.edit().putBoolean(settingName, value).commit();
    		b = true;
		} catch(Exception e) {
			b = false;
		}
		
		return b;
	}
}
