/*
 * Keeps one saved login as a Java properties file. The fields are the in-memory copy and setters
 * change only memory; nothing reaches disk until load is called. Reading goes through init, or
 * through hasSavedLogin, which calls it.
 */
package com.nd.commplatform.icon;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Saved login kept in a file in the app's own files folder (user name, auto-login sign, flags, SIM
 * number), which other apps can't read. init reads the file, load writes the values to it,
 * clearSaved removes it.
 */
public class SavedLoginStore {
	private File file;
	private String userName = "";
	private String autoLoginSign = "";
	private String simNum = "";
	private boolean autoLogin;
	private boolean savePassword;

	public SavedLoginStore(Context context) {
		// The file is only named here; it is not created until load runs.
		file = new File(context.getFilesDir(), "ndlogin.txt");
	}

	public void init() {
		Properties p = new Properties();
		try {
			FileInputStream in = new FileInputStream(file);
			p.load(in);
			in.close();
		} catch (IOException e) {
			// A missing or unreadable file leaves every field as it was instead of resetting it.
			return;
		}
		userName = p.getProperty("userName", "");
		autoLoginSign = p.getProperty("autoLoginSign", "");
		simNum = p.getProperty("simNum", "");
		// parseBoolean treats an absent key (null) and any text other than true, ignoring case, as
		// false.
		autoLogin = Boolean.parseBoolean(p.getProperty("autoLogin"));
		savePassword = Boolean.parseBoolean(p.getProperty("savePassword"));
	}

	public boolean load() {
		Properties p = new Properties();
		p.setProperty("userName", userName);
		p.setProperty("autoLoginSign", autoLoginSign);
		p.setProperty("simNum", simNum);
		p.setProperty("autoLogin", String.valueOf(autoLogin));
		p.setProperty("savePassword", String.valueOf(savePassword));
		try {
			// Creates the files folder if needed, then replaces the whole file with all five keys.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				p.store(out, null);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean hasSavedLogin() {
		// Rereads the file first, so a user name that was set but not yet saved is overwritten
		// whenever the file exists.
		init();
		return userName.length() > 0;
	}

	public void clearSaved() {
		// Deletes only the file. The fields keep their values, so a later load writes them back.
		file.delete();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAutoLoginSign() {
		return autoLoginSign;
	}

	public void setAutoLoginSign(String autoLoginSign) {
		this.autoLoginSign = autoLoginSign;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public void setSimNum(String simNum) {
		this.simNum = simNum;
	}
}
