/*
 * Serializable and Parcelable staff record. The constructor calls init(), which sets every string
 * field to empty. The Parcel form carries only six strings, in the order uid, uap_uid, username,
 * depts, oaporgid, unitname, and writeToParcel and createFromParcel must keep that order in step.
 */
package com.nd.android.todo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OapUser extends NDBaseClass implements Serializable,Parcelable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String uap_uid;
	public String spell1;
	public String spell2;
	public String username;
	public String nickname;
	public String workid;
	public String duty;
	public String mobilephone;
	public String telephone;
	public String email;
	public String signature;
	public String unitid;
	public String unitname;
	public String depts;
	public String oaporgid;
	public long updatetime;
	public int isUser;
	public String path;
	public int type;
	public String uid;
	public String parentmateid;
	public String parentmatename;
	
	public OapUser(){
		init();
	}
	
	/**
	 * updatetime, isUser and type are not reset here and stay at 0 on a new object.
	 */
	public void init(){
		id = "";
		uap_uid= "";
		spell1 = "";
		spell2 = "";
		username = "";
		nickname = "";
		workid = "";
		duty = "";
		mobilephone = "";
		telephone = "";
		email = "";
		signature = "";
		unitid = "";
		unitname = "";
		depts = "";
		oaporgid = "";		
		path = "";
		uid = "";
		parentmatename = "";
		parentmateid = "";		
	}
	
	public static final Parcelable.Creator<OapUser> CREATOR = new Parcelable.Creator<OapUser>() {  
		  
        @Override  
        public OapUser createFromParcel(Parcel source) {  
        	// Reads the six strings in the same order writeToParcel wrote them. The other fields,
        	// such as id, mobilephone or email, come back as the empty strings set by the
        	// constructor.
        	OapUser mOapUser = new OapUser();
            mOapUser.uid = source.readString();
            mOapUser.uap_uid = source.readString();
            mOapUser.username = source.readString();
            mOapUser.depts = source.readString();
            mOapUser.oaporgid = source.readString();
            mOapUser.unitname = source.readString();
            return mOapUser;  
        }
  
        @Override  
        public OapUser[] newArray(int size) {  
            return new OapUser[size];  
        }  
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing a field out of this order, or adding one without a matching read, shifts every
		// later value on the reading side.
		dest.writeString(uid);
		dest.writeString(uap_uid);
		dest.writeString(username);
		dest.writeString(depts);
		dest.writeString(oaporgid);
		dest.writeString(unitname);
	}
}
