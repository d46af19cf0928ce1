/*
 * Serializable organisational-unit record with address and contact fields. The constructor calls
 * init(), which sets each string to empty so none starts null.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class OapUnit extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String unitid;
	public String unitcode;
	public String name;
	public String shortname;
	public String unittype;
	public String master;
	public String contact;
	public String telephone;
	public String addr;
	public String postcode;
	public String fax;
	public String site;
	public String parentid;
	public String oaporgid;
	public long updatetime;
	
	public OapUnit(){
		init();
	}
	
	/**
	 * updatetime is not touched here. It stays at the default 0 on a new object and keeps any
	 * loaded value if init() is called again.
	 */
	public void init(){
		id = "";
		unitid = "";
		unitcode=  "";
		name = "";
		parentid = "";
		unittype = "";
		shortname = "";
		master = "";
		contact = "";
		telephone = "";
		addr = "";
		postcode = "";
		fax = "";
		site = "";	
		oaporgid = "";
	}
}
