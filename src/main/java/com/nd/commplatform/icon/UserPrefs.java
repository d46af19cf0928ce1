/*
 * Reads and writes login and account settings in a SharedPreferences file named after the IMEI,
 * opened in multi-process mode. A shared SavedLoginStore is created and initialised on first use
 * by getPrefs, getEditor or restoreSession. Whenever it holds a non-empty user name, it overrides
 * the user name, auto-login flag, save-password flag and auto-login sign. Each setter commits one
 * key and reports only whether an exception was thrown. clearUserData resets the login flags and
 * then calls restoreSession, which copies the preference values into the store and finishes with
 * its load call.
 */
package com.nd.commplatform.icon;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.commplatform.storage.util.DeviceInfo;

public class UserPrefs
{
	/**
	 * Has the same value as Context.MODE_MULTI_PROCESS, so other processes opening this file
	 * reread values committed elsewhere.
	 */
	private static final int MODE_MULTI_PROCESS = 0x0004;
    /**
     * Shared by every call; stays null until getPrefs, getEditor or restoreSession creates it.
     */
    public static SavedLoginStore session = null;
    
	private static SharedPreferences getPrefs(Context context)
	{
        if ( session == null )
        {
            session = new SavedLoginStore(context);
            session.init();
        }
		// The file name is the IMEI, so a device reporting a different IMEI reads a different set
		// of values.
		return context.getSharedPreferences(DeviceInfo.getDeviceId(context), MODE_MULTI_PROCESS);
	}

	private static SharedPreferences.Editor getEditor(Context context)
	{
        if ( session == null )
        {
            session = new SavedLoginStore(context);
            session.init();
        }
		return getPrefs(context).edit();
	}

	/**
	 * The boolean returned by commit is not read; only an exception makes this return false.
	 */
	public static boolean setSimNum(Context context, String simNum)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("simNum", simNum);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static String getSimNum(Context context)
	{
		return getPrefs(context).getString("simNum", null);
	}

	public static boolean setUserName(Context context, String userName)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("userName", userName);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static String getUserName(Context context)
	{
        // getPrefs runs first and creates the store if needed, which is why session is not null on
        // the next line.
        String ret = getPrefs(context).getString("userName", null);
        if ( session.getUserName().length() > 0 )
            ret = session.getUserName();
		return ret;
	}

	public static boolean setAutoLogin(Context context, boolean autoLogin)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putBoolean("autoLogin", autoLogin);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	/**
	 * Example: the preference says true but the store holds user "u1" with auto-login off, so the
	 * result is false.
	 */
	public static boolean isAutoLogin(Context context)
	{
		boolean ret = getPrefs(context).getBoolean("autoLogin", false);
        if (session.getUserName().length() > 0)
            ret = session.isAutoLogin();
        return ret;
	}

	public static boolean setSavePassword(Context context, boolean savePassword)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putBoolean("isSavePassword", savePassword);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static boolean isSavePassword(Context context)
	{
		boolean ret = getPrefs(context).getBoolean("isSavePassword", false);
        if (session.getUserName().length() > 0)
            ret = session.isSavePassword();
        return ret;		
	}

	public static boolean setLocalTelNumber(Context context, String localTelNumber)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("localTelNumber", localTelNumber);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static String getLocalTelNumber(Context context)
	{
		return getPrefs(context).getString("localTelNumber", null);
	}

	// 充值界面提示信息
	public static boolean setShowRechargeHelpTips(Context context,
			boolean showRechargeHelpTips)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putBoolean("showRechargeHelpTips", showRechargeHelpTips);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static boolean isShowRechargeHelpTips(Context context)
	{
		// Unlike the login flags, this value is never overridden by the store.
		return getPrefs(context).getBoolean("showRechargeHelpTips", false);
	}

	public static boolean setAutoLoginSign(Context context, String autoLoginSign)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("autoLoginSign", autoLoginSign);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static String getAutoLoginSign(Context context)
	{
        String ret = getPrefs(context).getString("autoLoginSign", null);
        if (session.getUserName().length() > 0)
            ret = session.getAutoLoginSign();
        return ret;
	}

	public static boolean setUploadTime(Context context, String uploadTime)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("uploadTime", uploadTime);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static String getUploadTime(Context context)
	{
		return getPrefs(context).getString("uploadTime", null);
	}

	public static boolean setContactsMd5(Context context, String md5Code)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("contacts_md5code", md5Code);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static String getContactsMd5(Context context)
	{
		return getPrefs(context).getString("contacts_md5code", null);
	}

	public static boolean setPubKeyModel(Context context, String pubKeyModel)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString("pubKeyModel", pubKeyModel);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	public static String getPubKeyModel(Context context)
	{
		return getPrefs(context).getString("pubKeyModel", null);
	}

	/**
	 * Order matters: the three setters commit first so that restoreSession copies the cleared
	 * values into the store. The user name and SIM number are kept.
	 */
	public static boolean clearUserData(Context context)
	{
		boolean ret = true;
        try
        {
            UserPrefs.setAutoLoginSign(context, null);
            UserPrefs.setAutoLogin(context, false);
            UserPrefs.setSavePassword(context, false);
            UserPrefs.restoreSession(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = false;
        }
        return ret;
	}

	/**
	 * Missing keys become "" or false rather than null, so the store never receives a null user
	 * name from here. The return value is whatever load reports.
	 */
	public static boolean restoreSession(Context context)
	{
        if ( session == null )
        {
            session = new SavedLoginStore(context);
            session.init();
        }
        session.setUserName(getPrefs(context).getString("userName", ""));
        session.setAutoLoginSign(getPrefs(context).getString("autoLoginSign", ""));
        session.setAutoLogin(getPrefs(context).getBoolean("autoLogin", false));
        session.setSavePassword(getPrefs(context).getBoolean("isSavePassword", false));
        session.setSimNum(getPrefs(context).getString("simNum", ""));
        return session.load();
    }
}
