/*
 * Frequently used contact that can travel by both Serializable and Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order: six strings, then type.
 * Fields outside that set are not carried through a Parcel, so the receiver sees their init() or
 * default values.
 */
package com.nd.android.todo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 常用组织关系
 */
public class OapUseUser extends NDBaseClass implements Serializable,Parcelable {
	private static final long serialVersionUID = 1L;
	public String oapid;	
	public String uap_uid; //负责人
	public String username; //名称
	public String uid; //用户ID
	public int use;
	public String oaporgid;
	public int type;
	public String parentid;
	public String groupname;
	public int weight; //权重
	//以下属性用于处理电话号码
	public String phonenumber;
	public String contactMethod;
	
	 /**
	  * Not set by the constructor or init(), so it stays null until a caller assigns it.
	  */
	 public String[][] NAME_FULL_SPY;
	 
	 public OapUseUser(){
		init();
	}
	/**
	 * Leaves weight, phonenumber, contactMethod and NAME_FULL_SPY at their defaults (0 or null).
	 */
	public void init(){
		oapid = "";
		uap_uid= "";
		username = "";
		parentid = "";
		uid = "";
		use = 0;
		oaporgid = "";
		type = 0;
		groupname = "";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(oapid);
		dest.writeString(uap_uid);
		dest.writeString(username);
		dest.writeString(uid);
		dest.writeString(parentid);
		dest.writeString(groupname);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<OapUseUser> CREATOR = new Parcelable.Creator<OapUseUser>() {
		@Override
		public OapUseUser createFromParcel(Parcel source) {
			// Starting from a new object means the unparcelled fields get init() values; use and
			// oaporgid, for example, arrive as 0 and "".
			OapUseUser user = new OapUseUser();
			user.oapid = source.readString();
			user.uap_uid = source.readString();
			user.username = source.readString();
			user.uid = source.readString();
			user.parentid = source.readString();
			user.groupname = source.readString();
			user.type = source.readInt();
			return user;
		}

		@Override
		public OapUseUser[] newArray(int size) {
			return new OapUseUser[size];
		}
	};
}
