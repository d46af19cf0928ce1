/*
 * Stores and reads the local SQLite copy of an organization directory (units, departments, users,
 * bound accounts, recently used users and groups, and user images). Each method builds SQL text
 * and passes it to SqliteHelper.ExecSQL or SqliteHelper.QuerySql. The unit, department and user
 * writers stamp each row with an organization key built from GlobalVar.userinfo.oap_id and unitid
 * and derive the row id from it, while most readers filter on GlobalVar.userinfo.oaporgid, so
 * those two must agree for written rows to be read back. Cursor readers load rows into entities or
 * tree Nodes and close the cursor in a finally block. The tree builders attach children to a
 * caller's parent Node and mark them checked from the parent's state or from a caller's list of
 * chosen users.
 */
package com.nd.android.todo.atomoperation;

import android.content.Context;
import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.OapDept;
import com.nd.android.todo.entity.OapImage;
import com.nd.android.todo.entity.OapUnit;
import com.nd.android.todo.entity.OapUseGroup;
import com.nd.android.todo.entity.OapUseUser;
import com.nd.android.todo.entity.OapUser;
import com.nd.android.todo.entity.OapUserExtend;
import com.nd.android.todo.entity.UnitProject;
import com.nd.android.todo.view.tree.Node;
import com.nd.rj.common.oap.NdOapManagePlatform;

import java.util.ArrayList;

public class OperOap {
	/**
	 * Turns any value into SQL string-literal content by doubling each single quote, so O'Neil
	 * becomes O''Neil; callers add the surrounding quotes. String.valueOf turns null into the four
	 * letters null, so a null field is stored as that text rather than as SQL NULL.
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * Overwrites user.oaporgid and user.id on the caller's object before writing, so the caller
	 * sees the derived keys afterwards. INSERT OR REPLACE lets a second call with the same id
	 * replace the row instead of failing, and the method returns ExecSQL's result unchanged.
	 */
	public static int InsertUser(OapUser user) {
		user.oaporgid = 
				String.valueOf(GlobalVar.userinfo.oap_id) + "_" + GlobalVar.userinfo.unitid;
		// The id is plain concatenation without separators: uid 12, oaporgid 5_7 and depts 3 give
		// 125_73, so the same uid in two departments yields two distinct ids.
		user.id = user.uid + user.oaporgid + user.depts;
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT OR REPLACE INTO TB_OAPUSER( ");
		sb.append("id ,");
		sb.append("uid ,");
		sb.append("uap_uid ,");
		sb.append("username , ");
		sb.append("nickname,");
		sb.append("workid,");
		sb.append("type,");
		sb.append("duty,");
		sb.append("telephone,");
		sb.append("mobilephone,");
		sb.append("email,");
		sb.append("signature,");
		sb.append("updatetime,");
		sb.append("unitid,");
		sb.append("oaporgid,");
		sb.append("unitname,");
		sb.append("spell1,");
		sb.append("spell2,");
		sb.append("parentmateid,");
		sb.append("parentmatename,");
		sb.append("depts )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(user.id) + "',");
		sb.append(" '" + sqlText(user.uid) + "',");
		sb.append(" '" + sqlText(user.uap_uid) + "',");
		sb.append("'" + sqlText(user.username) + "',");
		sb.append("'" + sqlText(user.nickname) + "',");
		sb.append("'" + sqlText(user.workid) + "',");
		// type and updatetime are appended without quotes, so they go into the statement as
		// numeric literals.
		sb.append(  user.type + ",");
		sb.append("'" + sqlText(user.duty) + "',");
		sb.append("'" + sqlText(user.telephone) + "',");
		sb.append("'" + sqlText(user.mobilephone) + "',");
		sb.append("'" + sqlText(user.email) + "',");
		sb.append("'" + sqlText(user.signature) + "',");
		sb.append( user.updatetime + ", ");
		sb.append("'" + sqlText(user.unitid) + "', ");
		sb.append("'" + sqlText(user.oaporgid) + "', ");
		sb.append("'" + sqlText(user.unitname) + "', ");
		sb.append("'" + sqlText(user.spell1) + "', ");
		sb.append("'" + sqlText(user.spell2) + "', ");
		sb.append("'" + sqlText(user.parentmateid) + "', ");
		sb.append("'" + sqlText(user.parentmatename) + "', ");
		sb.append("'" + sqlText(user.depts) + "'");
		sb.append(" ) ");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * Like InsertUser, this rewrites dept.oaporgid and dept.id first; the id is unitid followed
	 * directly by oaporgid, so unitid 7 with oaporgid 5_7 gives 75_7. This is a plain INSERT, so
	 * what a repeated id does depends on the table's constraints; UpdateUnit writes the same
	 * columns with REPLACE.
	 */
	public static int InsertUnit(OapUnit dept) {
		dept.oaporgid = 
				String.valueOf(GlobalVar.userinfo.oap_id) + "_" + GlobalVar.userinfo.unitid;
		dept.id = dept.unitid + dept.oaporgid;
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO TB_OAPUNIT( ");
		sb.append("id,");
		sb.append("unitid , ");
		sb.append("unitcode ,");
		sb.append("parentid , ");
		sb.append("name,");
		sb.append("shortname,");
		sb.append("master,");
		sb.append("contact,");
		sb.append("telephone,");
		sb.append("addr,");
		sb.append("postcode,");
		sb.append("unittype,");
		sb.append("fax,");
		sb.append("site,");
		sb.append("oaporgid,");
		sb.append("updatetime )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(dept.id) + "',");
		sb.append(" '" + sqlText(dept.unitid) + "',");
		sb.append(" '" + sqlText(dept.unitcode) + "',");
		sb.append("'" + sqlText(dept.parentid) + "',");
		sb.append("'" + sqlText(dept.name) + "',");
		sb.append("'" + sqlText(dept.shortname) + "',");
		sb.append("'" + sqlText(dept.master) + "',");
		sb.append("'" + sqlText(dept.contact) + "',");
		sb.append("'" + sqlText(dept.telephone) + "',");
		sb.append("'" + sqlText(dept.addr) + "',");
		sb.append("'" + sqlText(dept.postcode) + "',");
		sb.append("'" + sqlText(dept.unittype) + "',");
		sb.append("'" + sqlText(dept.fax) + "',");
		sb.append("'" + sqlText(dept.site) + "', ");
		sb.append("'" + sqlText(dept.oaporgid) + "', ");
		sb.append(dept.updatetime + " ");
		sb.append(" ) ");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * The department id joins deptid, oaporgid and unitid with underscores: deptid 3, oaporgid 5_7
	 * and unitid 7 give 3_5_7_7, so the same deptid under two units stays distinct.
	 */
	public static int InsertDept(OapDept dept) {
		dept.oaporgid = 
				String.valueOf(GlobalVar.userinfo.oap_id) + "_" + GlobalVar.userinfo.unitid;
		dept.id = dept.deptid + "_" + dept.oaporgid + "_" + dept.unitid;
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO TB_OAPDEPT( ");
		sb.append("id,");
		sb.append("deptid ,");
		sb.append("deptname , ");
		sb.append("unitid,");
		sb.append("shortname,");
		sb.append("parent_id,");
		sb.append("gid,");
		sb.append("subcount,");
		sb.append("usercount,");
		sb.append("oaporgid,");
		sb.append("updatetime )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(dept.id) + "',");
		sb.append(" '" + sqlText(dept.deptid) + "',");
		sb.append("'" + sqlText(dept.deptname) + "',");
		sb.append("'" + sqlText(dept.unitid) + "',");
		sb.append("'" + sqlText(dept.shortname) + "',");
		sb.append("'" + sqlText(dept.parent_id) + "',");
		sb.append("'" + sqlText(dept.gid) + "',");
		// subcount, usercount and updatetime are appended unquoted as numbers.
		sb.append( dept.subcount + ",");
		sb.append( dept.usercount + ",");
		sb.append("'" + sqlText(dept.oaporgid) + "', ");
		sb.append( dept.updatetime + " ");
		sb.append(" ) ");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * Recomputes the same keys as InsertUnit so the REPLACE targets the id that insert produced;
	 * in SQLite REPLACE deletes a row that conflicts on a unique key and inserts the new one, so
	 * the row is rewritten whole rather than patched.
	 */
	public static int UpdateUnit(OapUnit dept) {
		dept.oaporgid = 
				String.valueOf(GlobalVar.userinfo.oap_id) + "_" + GlobalVar.userinfo.unitid;
		dept.id = dept.unitid + dept.oaporgid;
		StringBuffer sb = new StringBuffer();
		sb.append("REPLACE INTO TB_OAPUNIT( ");
		sb.append("id , ");
		sb.append("unitid , ");
		sb.append("unitcode ,");
		sb.append("parentid , ");
		sb.append("name,");
		sb.append("shortname,");
		sb.append("master,");
		sb.append("contact,");
		sb.append("telephone,");
		sb.append("addr,");
		sb.append("postcode,");
		sb.append("unittype,");
		sb.append("fax,");
		sb.append("site,");
		sb.append("oaporgid,");
		sb.append("updatetime )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(dept.id) + "',");
		sb.append(" '" + sqlText(dept.unitid) + "',");
		sb.append(" '" + sqlText(dept.unitcode) + "',");
		sb.append("'" + sqlText(dept.parentid) + "',");
		sb.append("'" + sqlText(dept.name) + "',");
		sb.append("'" + sqlText(dept.shortname) + "',");
		sb.append("'" + sqlText(dept.master) + "',");
		sb.append("'" + sqlText(dept.contact) + "',");
		sb.append("'" + sqlText(dept.telephone) + "',");
		sb.append("'" + sqlText(dept.addr) + "',");
		sb.append("'" + sqlText(dept.postcode) + "',");
		sb.append(dept.unittype + ",");
		sb.append("'" + sqlText(dept.fax) + "',");
		sb.append("'" + sqlText(dept.site) + "', ");
		sb.append("'" + sqlText(dept.oaporgid) + "', ");
		sb.append(dept.updatetime + " ");
		sb.append(" ) ");
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Uses the same key derivation as InsertDept, so a department keeps its id across insert and
	 * update, and REPLACE rewrites the whole row.
	 */
	public static int UpdateDept(OapDept dept) {
		dept.oaporgid = 
				String.valueOf(GlobalVar.userinfo.oap_id) + "_" + GlobalVar.userinfo.unitid;
		dept.id = dept.deptid + "_" + dept.oaporgid + "_" + dept.unitid;
		StringBuffer sb = new StringBuffer();
		sb.append("REPLACE INTO TB_OAPDEPT( ");
		sb.append("id ,");
		sb.append("deptid ,");
		sb.append("deptname , ");
		sb.append("unitid,");
		sb.append("shortname,");
		sb.append("parent_id,");
		sb.append("gid,");
		sb.append("subcount,");
		sb.append("usercount,");
		sb.append("oaporgid,");
		sb.append("updatetime )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(dept.id) + "',");
		sb.append(" '" + sqlText(dept.deptid) + "',");
		sb.append("'" + sqlText(dept.deptname) + "',");
		sb.append("'" + sqlText(dept.unitid) + "',");
		sb.append("'" + sqlText(dept.shortname) + "',");
		sb.append("'" + sqlText(dept.parent_id) + "',");
		sb.append("'" + sqlText(dept.gid) + "',");
		sb.append( dept.subcount + ",");
		sb.append( dept.usercount + ",");
		sb.append("'" + sqlText(dept.oaporgid) + "', ");
		sb.append( dept.updatetime + " ");
		sb.append(" ) ");
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Builds the same statement as InsertUser with unitname and oaporgid listed in the other
	 * order; the values follow that order, so the columns still line up.
	 */
	public static int UpdateUser(OapUser user) {
		user.oaporgid = 
				String.valueOf(GlobalVar.userinfo.oap_id) + "_" + GlobalVar.userinfo.unitid;
		// Because depts is part of the id, a user written with a different depts value gets a
		// different id from the one stored under the old department.
		user.id = user.uid + user.oaporgid + user.depts;
		StringBuffer sb = new StringBuffer();
		sb.append("REPLACE INTO TB_OAPUSER( ");
		sb.append("id ,");
		sb.append("uid ,");
		sb.append("uap_uid ,");
		sb.append("username , ");
		sb.append("nickname,");
		sb.append("workid,");
		sb.append("type,");
		sb.append("duty,");
		sb.append("telephone,");
		sb.append("mobilephone,");
		sb.append("email,");
		sb.append("signature,");
		sb.append("updatetime,");
		sb.append("unitid,");
		sb.append("unitname,");
		sb.append("oaporgid,");
		sb.append("spell1,");
		sb.append("spell2,");
		sb.append("parentmateid,");
		sb.append("parentmatename,");
		sb.append("depts )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(user.id) + "',");
		sb.append(" '" + sqlText(user.uid) + "',");
		sb.append(" '" + sqlText(user.uap_uid) + "',");
		sb.append("'" + sqlText(user.username) + "',");
		sb.append("'" + sqlText(user.nickname) + "',");
		sb.append("'" + sqlText(user.workid) + "',");
		sb.append( user.type + ",");
		sb.append("'" + sqlText(user.duty) + "',");
		sb.append("'" + sqlText(user.telephone) + "',");
		sb.append("'" + sqlText(user.mobilephone) + "',");
		sb.append("'" + sqlText(user.email) + "',");
		sb.append("'" + sqlText(user.signature) + "',");
		sb.append( user.updatetime + ", ");
		sb.append("'" + sqlText(user.unitid) + "', ");
		sb.append("'" + sqlText(user.unitname) + "', ");
		sb.append("'" + sqlText(user.oaporgid) + "', ");
		sb.append("'" + sqlText(user.spell1) + "', ");
		sb.append("'" + sqlText(user.spell2) + "', ");
		sb.append("'" + sqlText(user.parentmateid) + "', ");
		sb.append("'" + sqlText(user.parentmatename) + "', ");
		sb.append("'" + sqlText(user.depts) + "'");
		sb.append(" ) ");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * Deletes by unitid alone with no oaporgid condition, so matching units under every
	 * organization key are removed.
	 */
	public static int DelUnit(String unitid) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("DELETE FROM TB_OAPUNIT ");
		sb.append(String.format("WHERE unitid ='%s' ", sqlText(unitid)));
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Deletes by deptid alone, across every organization key; del below is the variant limited to
	 * the current key.
	 */
	public static int DelDept(String deptid) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("DELETE FROM TB_OAPDEPT ");
		sb.append(String.format("WHERE deptid ='%s' ", sqlText(deptid)));
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * The argument is matched against uid, not the composite id, so every department row of that
	 * user under any organization key is removed.
	 */
	public static int DelUser(String id) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("DELETE FROM TB_OAPUSER");
		sb.append(String.format(" WHERE uid ='%s' ", sqlText(id)));
		return SqliteHelper.ExecSQL(sb.toString());
	}
	/**
	 * Appends the units whose oaporgid equals the argument, newest updatetime first, to schList.
	 * It never clears the list and returns 0 whatever it finds, so the list is the only result.
	 */
	public static int selectUnit(ArrayList<OapUnit> schList,String oaporgid) {// 查询单位
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapunit ");
		// The 1=1 term only lets every real condition start with and.
		String condition = " where    1=1 and oaporgid='"+sqlText(oaporgid)+"' order by updatetime desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					// getCount is checked before moveToFirst so an empty result skips the loop;
					// the loop then visits each row from the first until isAfterLast.
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUnit unit = new OapUnit();// 新建临时对象
						unit.LoadFormCursor(cur);// 载入属性
						schList.add(unit);	
					}					
				}
			}
		} finally {
			// Closing in finally releases the cursor even when loading a row throws.
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Looks up by uid under every organization key and returns null when nothing matches. A new
	 * OapUser is made for each row, so when a user has several department rows the last one read
	 * is returned.
	 */
	public static OapUser selectUserByOapId(String id) {// 查询用户
		OapUser name = null;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapuser ");
		String condition = " where    1=1 and  uid='"+sqlText(id)+"'  ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						name = new OapUser();// 新建临时对象
						name.LoadFormCursor(cur);// 载入属性		
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return name;
	}
	
	
	/**
	 * Lists one unit's users under the current organization key, newest first, leaving out rows
	 * whose uap_uid compares equal to 0; fills userList and returns 0.
	 */
	public static int selectUserByUnit(ArrayList<OapUser> userList,String unitid) {// 查询单位下的用户
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapuser ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"' and uap_uid<>0 " +
				"and unitid='"+sqlText(unitid)+"' order by updatetime desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUser user = new OapUser();// 新建临时对象
						user.LoadFormCursor(cur);// 载入属性
						userList.add(user);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	
	/**
	 * Clears every user row of the current organization key; deleteUnit and deleteDept do the same
	 * for units and departments.
	 */
	public static int deleteUser() {// 删除用户
		StringBuffer sb = new StringBuffer();
		sb.append("delete from tb_oapuser ");
		String condition = " where   oaporgid='"+GlobalVar.userinfo.oaporgid+"'  ";				
		sb.append(condition);
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	
	
	public static int deleteUnit() {// 删除单位
		StringBuffer sb = new StringBuffer();
		sb.append("delete from tb_oapunit ");
		String condition = " where   oaporgid='"+GlobalVar.userinfo.oaporgid+"'  ";				
		sb.append(condition);
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	public static int deleteDept() {// 删除部门
		StringBuffer sb = new StringBuffer();
		sb.append("delete from tb_oapdept ");
		String condition = " where   oaporgid='"+GlobalVar.userinfo.oaporgid+"'  ";				
		sb.append(condition);
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Fills the caller's unit in place from the row matching unitid and the current key, and
	 * returns 0 whether or not a row matched, so callers must inspect the object to tell.
	 */
	public static int selectUnitById(String unitid,OapUnit unit) {// 查询单位
		int ireturn = 0;		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapunit ");
		String condition = " where    1=1 and unitid='"+sqlText(unitid)+"' and oaporgid='"+GlobalVar.userinfo.oaporgid+"'" +
				"  order by updatetime desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						// With no match the caller's unit is left untouched; with several
						// matches the last row loaded wins.
						unit.LoadFormCursor(cur);// 载入属性	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Appends every department of the current organization key to schList, newest first, and
	 * returns 0.
	 */
	public static int selectDept(ArrayList<OapDept> schList) {// 查询部门
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapdept ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"'  order by updatetime desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapDept dept = new OapDept();// 新建临时对象
						dept.LoadFormCursor(cur);// 载入属性
						schList.add(dept);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * String.format fills the two %s slots in order: the escaped unitid, then the current
	 * oaporgid.
	 */
	public static int selectDeptByUnitId(ArrayList<OapDept> schList,String unitid) {// 查询部门
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapdept ");
		String condition = String.format(" where  unitid= '%s' and oaporgid='%s'  order by updatetime desc ", sqlText(unitid),GlobalVar.userinfo.oaporgid);				
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapDept dept = new OapDept();// 新建临时对象
						dept.LoadFormCursor(cur);// 载入属性
						schList.add(dept);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Removes every bound-account row whose uid is the logged-in user's user_id.
	 */
	public static int deletAllBindUser(){
		StringBuffer sb = new StringBuffer();
			sb.append("delete  from tb_binduser where uid='"+GlobalVar.userinfo.user_id+"' ");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	/**
	 * Reads TB_BINDUSER, not the user table, and returns true when at least one row with this
	 * oap_id and uid exists; no row data is loaded.
	 */
	public static boolean selectUserById(String oapid,String uid){
		boolean ireturn = false;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from TB_BINDUSER ");
		String condition = " where    1=1 and oap_id='"+sqlText(oapid)+"' and uid='"+sqlText(uid)+"' ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {		
					ireturn = true;
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	
	
	/**
	 * Checks for an existing oap_id and uid pair first and returns 0 without writing when one is
	 * found, so repeated calls with the same pair add only one row; otherwise it returns ExecSQL's
	 * result.
	 */
	public static int InsertBindUser(BindUser user) {
		if(!OperOap.selectUserById(user.oap_id, user.uid)){
			StringBuffer sb = new StringBuffer();
			sb.append("INSERT INTO TB_BINDUSER( ");
			sb.append("uid ,");
			sb.append("oap_id , ");
			sb.append("unitname , ");
			sb.append("duty , ");
			sb.append("username , ");
			sb.append("unitid)");					
			sb.append(" VALUES( ");
			sb.append(" '" + sqlText(user.uid) + "',");
			sb.append("'" + sqlText(user.oap_id) + "',");
			sb.append("'" + sqlText(user.unitname) + "',");
			sb.append("'" + sqlText(user.duty) + "',");
			sb.append("'" + sqlText(user.username) + "',");
			sb.append("'" + sqlText(user.unitid) + "' ");
			
			sb.append(" ) ");
			return SqliteHelper.ExecSQL(sb.toString());
		}		
		return 0;
	}
	
	
	/**
	 * Appends every bound account of the logged-in user to userList and returns 0.
	 */
	public static int selectBindUser(ArrayList<BindUser> userList) {// 查询用户
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_binduser ");
		String condition = " where    1=1 and uid='"+GlobalVar.userinfo.user_id+"'  ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						BindUser unit = new BindUser();// 新建临时对象
						unit.LoadFormCursor(cur);// 载入属性
						userList.add(unit);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	
	
	
	/**
	 * Matches oap_id only, across all uids. The caller's user is loaded from each match in turn,
	 * so the last row wins, and it stays unchanged when none match.
	 */
	public static int selectBindUserByOAPID(String id,BindUser user) {// 查询用户
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_binduser ");
		String condition = " where    1=1 and oap_id='"+sqlText(id)+"'  ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){						
						user.LoadFormCursor(cur);// 载入属性
						
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Builds one flat Node per unit of the current key, with unitid as both id and value and the
	 * unit name as text; no parent link or type is set here.
	 */
	public static int selectUnitExtend(ArrayList<Node> nodeList) {// 查询单位
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapunit ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"'  order by updatetime desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUnit unit = new OapUnit();// 新建临时对象
						unit.LoadFormCursor(cur);// 载入属性
						Node node = new Node();
						node.setId(unit.unitid);
						node.setText(unit.name);
						node.setValue(unit.unitid);
						nodeList.add(node);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	
	/**
	 * Adds as children of parentNode the units whose parentid equals the node's id, each linked
	 * back through setParent and setPid and given type 0. It does not recurse, so deeper levels
	 * need one call per child.
	 */
	public static int selectUnitChildExtend(Node parentNode) {// 查询单位
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapunit ");
		String condition = String.format(" where  oaporgid='%s' and parentid='%s'  order by updatetime desc ",GlobalVar.userinfo.oaporgid,sqlText(parentNode.getId()));
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUnit unit = new OapUnit();// 新建临时对象
						unit.LoadFormCursor(cur);// 载入属性
						Node deptNode = new Node();
						deptNode.setId(unit.unitid);
						deptNode.setParent(parentNode);
						deptNode.setPid(parentNode.getId());
						deptNode.setText(unit.name);	
						deptNode.setValue(unit.unitid);
						deptNode.setType(0);
						parentNode.add(deptNode);						
						
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Finds sub-departments whose parent_id is the node's id within the node's unit, so parentNode
	 * must already carry a unitid. Each child is a checkable type 1 node, and parentNode is
	 * flagged as having users as soon as one child is found.
	 */
	public static int selectDeptExtend(Node parentNode,ArrayList<OapUser> userList) {// 查询部门	
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapdept ");
		String condition = String.format(" where  oaporgid='%s' and parent_id='%s' and unitid='%s'  order by updatetime desc ",GlobalVar.userinfo.oaporgid,sqlText(parentNode.getId()),sqlText(parentNode.getUnitid()));
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapDept dept = new OapDept();// 新建临时对象
						dept.LoadFormCursor(cur);// 载入属性
						Node deptNode = new Node();
						deptNode.setId(dept.deptid);
						deptNode.setValue(dept.deptid);
						deptNode.setParent(parentNode);
						deptNode.setPid(parentNode.getId());
						deptNode.setUnitid(dept.unitid);
						deptNode.setCheckBox(true);
						deptNode.setHasUser(true);
						parentNode.setHasUser(true);
						deptNode.setText(dept.deptname);
						// A child starts checked when its parent is checked or when a chosen
						// user's uid equals the department id; both rules only ever set checked
						// and never clear it.
						if(parentNode.isChecked()){
							deptNode.setChecked(true);
						}
						if(!userList.isEmpty()){
							for(OapUser oap:userList){
								if(oap.uid.equals(deptNode.getId())){									
									deptNode.setChecked(true);
								}
							}
						}
						deptNode.setType(1);
						parentNode.add(deptNode);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Here parentNode is a unit node: its id is matched against unitid, and only departments with
	 * parent_id '0' are taken, giving the first level of departments under that unit. Unlike
	 * selectDeptExtend, it sets hasUser on neither node.
	 */
	public static int selectDeptByUnitExtend(Node parentNode,ArrayList<OapUser> userList) {// 查询部门	
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapdept ");
		String condition = String.format(" where  oaporgid='%s' and unitid='%s' and parent_id='0'  order by updatetime desc ",GlobalVar.userinfo.oaporgid,sqlText(parentNode.getId()));						
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapDept dept = new OapDept();// 新建临时对象
						dept.LoadFormCursor(cur);// 载入属性
						Node deptNode = new Node();
						deptNode.setId(dept.deptid);
						deptNode.setParent(parentNode);
						deptNode.setPid(parentNode.getId());
						deptNode.setText(dept.deptname);
						deptNode.setValue(dept.deptid);
						deptNode.setCheckBox(true);
						if(parentNode.isChecked()){
							deptNode.setChecked(true);
						}
						if(!userList.isEmpty()){
							for(OapUser oap:userList){
								if(oap.uid.equals(deptNode.getId())){									
									deptNode.setChecked(true);
								}
							}
						}
						// The child's unitid is copied from the row because selectDeptExtend and
						// selectUserExtend filter on parentNode.getUnitid() when they expand this
						// node.
						deptNode.setUnitid(dept.unitid);
						deptNode.setType(1);
						parentNode.add(deptNode);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
		
	
	/**
	 * Adds, as type 2 leaves of a department node, the users whose depts equals the node id and
	 * whose unitid equals the node's unitid, newest first.
	 */
	public static int selectUserExtend(Node parentNode,ArrayList<OapUser> userList) {// 查询用户		
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapuser ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"'  and uap_uid<>0 " +
				" and  depts='"+sqlText(parentNode.getId())+"' and unitid='"+sqlText(parentNode.getUnitid())+"' order by updatetime desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUser user= new OapUser();// 新建临时对象
						user.LoadFormCursor(cur);// 载入属性
						Node node = new Node();
						// A uap_uid of exactly the string 0 makes the node not real and removes
						// its checkbox.
						if(user.uap_uid.equals("0")){							
							node.setReal(false);
							node.setCheckBox(false);
						}						
						node.setId(user.uid);
						node.setValue(user.uid);
						// A user is checked when its uid appears in userList; the isEmpty guard
						// only skips an empty loop.
						if(!userList.isEmpty()){
							for(OapUser oap:userList){								
								if(oap.uid.equals(node.getId())){
									node.setChecked(true);	
								}
							}
						}							
						// A checked parent checks the user too, even when it is not in userList.
						if(parentNode.isChecked()){
							node.setChecked(true);
						}
						node.setUap_uid(user.uap_uid);
						node.setPid(parentNode.getId());
						node.setUnitid(user.unitid);
						node.setParent(parentNode);
						node.setType(2);
						node.setText(user.username);						
						// parentNode is marked as having users once any user row is added.
						parentNode.setHasUser(true);
						parentNode.add(node);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * This overload returns plain OapUserExtend rows for one department id, with no unit filter
	 * and no tree building.
	 */
	public static int selectUserExtend(ArrayList<OapUserExtend> userList,String deptid) {// 查询用户		
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapuser ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"'  and uap_uid<>0 " +
				" and depts='"+sqlText(deptid)+"'  order by updatetime desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUserExtend user= new OapUserExtend();// 新建临时对象
						user.LoadFormCursor(cur);// 载入属性
						userList.add(user);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Substring search on username, spell1 and spell2 within the current key, so the key an
	 * matches a username like Zhang. A null key becomes the text null inside the pattern, and a %
	 * or _ in the key still acts as a LIKE wildcard. Users whose uid appears in chooosedusers get
	 * type -1, overwriting the loaded type, so the caller can tell them apart.
	 */
	public static int selectUserSearch(ArrayList<OapUser> userList,String key,ArrayList<OapUser> chooosedusers) {// 查询用户		
		int ireturn = 0;
		// 转义单引号，避免搜索词破坏 SQL 语句
		String safeKey = key == null ? null : key.replace("'", "''");
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapuser ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"'  and uap_uid<>0 " +
				" and ( username like '%"+safeKey+"%'  or spell1 like '%"+safeKey+"%'  or spell2 like '%"+safeKey+"%') ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUser user= new OapUser();// 新建临时对象
						user.LoadFormCursor(cur);// 载入属性
						for(OapUser choosed:chooosedusers){
							if(user.uid.equals(choosed.uid)){
								user.type = -1;
							}
						}
						userList.add(user);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	

	/**
	 * Unlike DelDept, this delete is limited to the current organization key.
	 */
	public static int del(String deptid) {// 删除部门
		StringBuffer sb = new StringBuffer();
		sb.append("delete  from tb_oapdept");
		String condition = String.format(" where  deptid= '%s' and oaporgid='%s' ", sqlText(deptid),GlobalVar.userinfo.oaporgid);				
		sb.append(condition);
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * Removes the users whose depts equals the given department id under the current key; used
	 * with del, it clears a department and its members.
	 */
	public static int deluser(String deptid) {// 删除部门下的用户
		StringBuffer sb = new StringBuffer();
		sb.append("delete  from tb_oapuser");
		String condition = String.format(" where  depts= '%s' and oaporgid='%s' ", sqlText(deptid),GlobalVar.userinfo.oaporgid);				
		sb.append(condition);
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	
	/**
	 * Looks in tb_oap_tmpuser for a type 0 row with the object's oapid and oaporgid, loads it into
	 * the same object and returns 1, or returns 0 and leaves the object as it was. The result lets
	 * a caller choose between UpdateUseUser and InsertUseUser, which match on the same three
	 * conditions.
	 */
	public static int selectUseUser(OapUseUser user) {

		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oap_tmpuser ");
		String condition = " where    1=1 and  oapid='"+ sqlText(user.oapid) + "' and oaporgid='"+ sqlText(user.oaporgid) + "' and type=0   ";
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){						
						user.LoadFormCursor(cur);// 载入属性	
						ireturn = 1;
						
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	
	}

	/**
	 * Same pattern as selectUseUser for groups: returns 1 and loads the object when a type 0 row
	 * with its oaporgid and groupid exists, otherwise 0.
	 */
	public static int selectUseGroup(OapUseGroup user) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oap_tmpgroup ");
		
		String condition = " where    1=1 and oaporgid='"+ sqlText(user.oaporgid) + "' and groupid='"+ sqlText(user.groupid) + "' and type=0  ";
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){						
						user.LoadFormCursor(cur);// 载入属性	
						ireturn = 1;
						
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * Returns 0 without writing for a groupid of null_null or 0 or an empty groupname, the same
	 * three values selectUseGroupForTree filters out. groupid and groupname must be non-null, or
	 * equals throws.
	 */
	public static int UpdateUseGroup(OapUseGroup user) {
		
		if(user.groupid.equals("null_null")
			||user.groupname.equals("") 
			||user.groupid.equals("0"))
	       {
			return 0;}
		
		StringBuffer sb = new StringBuffer();
		// groupid and oaporgid are set to the values the WHERE clause already matches, so in
		// effect only use changes.
		sb.append("UPDATE tb_oap_tmpgroup SET ");
		sb.append(" groupid  = '").append(sqlText(user.groupid)).append("' ,");
		sb.append(" oaporgid       ='").append(sqlText(user.oaporgid)).append("',");
		sb.append(" use           =").append(user.use).append(" ");
		sb.append(" WHERE groupid='").append(sqlText(user.groupid)).append("' and oaporgid='").append(sqlText(user.oaporgid)).append("'")
		.append(" and type=0");
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Returns 0 for a null_null groupid or an empty name; a groupid of 0 is still inserted here
	 * but is never shown by selectUseGroupForTree. type is always written as 0, which every read
	 * and update of this table requires.
	 */
	public static int InsertUseGroup(OapUseGroup user) {
		
		if(user.groupid.equals("null_null")
			||user.groupname.equals("") )
	       {
			return 0;}
		
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO tb_oap_tmpgroup( ");
		sb.append("groupid,");
		sb.append("oaporgid ,");
		sb.append("groupname , ");
		sb.append("type,");
		sb.append("use )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(user.groupid) + "',");
		sb.append(" '" + sqlText(user.oaporgid) + "',");
		sb.append("'" + sqlText(user.groupname) + "',");
		sb.append("0,");
		sb.append(""+user.use);

		sb.append(" ) ");
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Matches by oapid, oaporgid and type 0. oapid and oaporgid are rewritten with the same
	 * values, so uap_uid, username and use are what actually change, and parentid is left as it
	 * was.
	 */
	public static int UpdateUseUser(OapUseUser user) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_oap_tmpuser SET ");
		sb.append(" oapid  = '").append(sqlText(user.oapid)).append("' ,");
		sb.append(" uap_uid     ='").append(sqlText(user.uap_uid)).append("',");
		sb.append(" oaporgid       ='").append(sqlText(user.oaporgid)).append("',");
		sb.append(" username            ='").append(sqlText(user.username)).append("',");
		sb.append(" use           =").append(user.use).append(" ");

		sb.append(" WHERE oapid='").append(sqlText(user.oapid)).append("' and oaporgid='")
				.append(sqlText(user.oaporgid)).append("'").append(" and type=0 ");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	/**
	 * Writes a new type 0 row that includes parentid, which selectUseUserForTree later filters on.
	 */
	public static int InsertUseUser(OapUseUser user) {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO tb_oap_tmpuser( ");
		sb.append("oapid,");
		sb.append("uap_uid , ");
		sb.append("parentid , ");
		sb.append("oaporgid ,");
		sb.append("username , ");
		sb.append(" type,");
		sb.append("use )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(user.oapid) + "',");
		sb.append(" '" + sqlText(user.uap_uid) + "',");
		sb.append(" '" + sqlText(user.parentid) + "',");
		sb.append(" '" + sqlText(user.oaporgid) + "',");
		sb.append("'" + sqlText(user.username) + "',");
		sb.append("0,");
		sb.append(""+user.use);

		sb.append(" ) ");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	/**
	 * Adds the current key's recent groups under parent as type 1 nodes, highest use first,
	 * leaving out rows whose groupid is null_null or 0 or whose name is empty.
	 */
	public static int selectUseGroupForTree(Node parent) {// 查询群组
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oap_tmpgroup ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"' and groupid<>'null_null' and groupname<>'' and groupid<>'0' and type=0  order by use desc  ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUseGroup group = new OapUseGroup();// 新建临时对象
						group.LoadFormCursor(cur);// 载入属性
						Node node = new Node();
						node.setId(group.groupid);
						node.setValue(group.groupid);
						node.setText(group.groupname);
						node.setType(1);
						node.setParent(parent);
						parent.add(node);
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Adds the tmpuser rows whose parentid is parent's id as type 2 nodes, highest use first,
	 * checked when their oapid equals a uid in userList. Unlike the directory builders, a checked
	 * parent does not check them here.
	 */
	public static int selectUseUserForTree(Node parent,ArrayList<OapUser> userList) {// 查询用户
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oap_tmpuser ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"' and parentid='"+sqlText(parent.getId())+"' and type=0 order by use desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUseUser user = new OapUseUser();// 新建临时对象
						user.LoadFormCursor(cur);// 载入属性
						Node node = new Node();
						node.setId(user.oapid);
						node.setValue(user.oapid);
						node.setUap_uid(user.uap_uid);
						node.setText(user.username);
						node.setType(2);
						for(OapUser oap:userList){
							if(oap.uid.equals(user.oapid)){
								node.setChecked(true);
							}
						}
						node.setParent(parent);
						parent.add(node);
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	
	
	
	
	/**
	 * Joins departments with their users on deptid and unitid and keeps each department that has a
	 * user whose name matches the LIKE pattern. No wildcards are added, so name must contain % or
	 * _ to match more than a whole name. A department appears once per matching user, so several
	 * matches give repeated nodes.
	 */
	public static int searchGroupForTree(Node parent,String name) {
		int ireturn = 0;
		// 转义单引号，避免名称破坏 SQL 语句
		String safeName = name == null ? null : name.replace("'", "''");
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT d.* from tb_oapdept d ,tb_oapuser u");
		String condition = " where    1=1 and d.oaporgid='"+GlobalVar.userinfo.oaporgid+"'"
				             +" and u.uap_uid<>0 "
				             +" and u.oaporgid='"+GlobalVar.userinfo.oaporgid+"' and type=0 and u.depts=d.deptid and u.unitid=d.unitid"
				             +" and u.username like '"+safeName+"'   ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapDept dept = new OapDept();// 新建临时对象
						dept.LoadFormCursor(cur);// 载入属性
						Node node = new Node();
						node.setId(dept.deptid);
						node.setValue(dept.deptid);
						node.setText(dept.deptname);
						node.setType(1);
						node.setParent(parent);
						parent.add(node);
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	
	
	/**
	 * This overload returns every type 0 tmpuser row of the current key, highest use first.
	 */
	public static int selectUseUser(ArrayList<OapUseUser> useList) {
		int ireturn = 0;		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oap_tmpuser ");
		String condition = " where    1=1 and oaporgid='"+GlobalVar.userinfo.oaporgid+"'  and type=0 order by use desc ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUseUser user = new OapUseUser();// 新建临时对象
						user.LoadFormCursor(cur);// 载入属性
						useList.add(user);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Fills image in place from the row with its uid; it returns 0 and leaves image unchanged when
	 * none exists.
	 */
	public static int selectImageById(OapImage image) {// 查询图片	
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oap_image ");
		String condition = String.format(" where  uid= '%s'  ", sqlText(image.uid));
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						image.LoadFormCursor(cur);// 载入属性				
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	

	/**
	 * INSERT OR REPLACE writes the image row or replaces one that conflicts on a unique key;
	 * updatetime is appended unquoted.
	 */
	public static int InsertImage(OapImage image) {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT OR REPLACE INTO tb_oap_image( ");
		sb.append("uid,");
		sb.append("path , ");
		
		sb.append("updatetime  )");
		sb.append(" VALUES( ");
		sb.append(" '" + sqlText(image.uid) + "',");
		sb.append(" '" + sqlText(image.path) + "',");
		sb.append(" "+image.updatetime);
		


		sb.append(" ) ");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * Returns the deptname of the department with this deptid under the given key, or an empty
	 * string when there is none; with several matches the last one wins.
	 */
	public static String selectGroupById(String id, String oaporgid) {
		String name = "";
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT deptname from tb_oapdept ");
		String condition = " where    1=1 and oaporgid='"+sqlText(oaporgid)+"' and deptid='"+sqlText(id)+"'  ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){						
						name = cur.getString(cur.getColumnIndex("deptname"));// 载入属性
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return name;
	}
	
	
	/**
	 * Adds, as type 2 leaves of parentNode, the users of the unit whose depts is '0', with unitid
	 * as their pid. It has no oaporgid or uap_uid filter, and a checked parentNode does not check
	 * these users. It always returns an empty string; the nodes are the result.
	 */
	public static String selectUserByRoot(Node parentNode,String unitid,ArrayList<OapUser> userList) {
		String name = "";
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oapuser ");
		String condition = " where    1=1 and unitid='"+sqlText(unitid)+ "' and depts = '0'  ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
						OapUser user= new OapUser();// 新建临时对象
						user.LoadFormCursor(cur);// 载入属性
						Node node = new Node();						
						node.setId(user.uid);
						node.setValue(user.uid);
						if(user.uap_uid.equals("0")){
							node.setReal(false);
							node.setCheckBox(false);
						}							
						if(!userList.isEmpty()){
							for(OapUser oap:userList){								
								if(oap.uid.equals(node.getId())){
									node.setChecked(true);	
								}
							}
						}							
												
						node.setUap_uid(user.uap_uid);
						node.setPid(unitid);
						node.setUnitid(user.unitid);
						node.setParent(parentNode);
						node.setType(2);
						node.setText(user.username);						
						parentNode.setHasUser(true);
						parentNode.add(node);	
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return name;
	}

	/**
	 * Returns the unitid of a user row with this uid under any key, the last one when several
	 * exist, or an empty string.
	 */
	public static String selectUnitidByOapid(String oapid) {
		String name = "";
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT unitid from tb_oapuser ");
		String condition = " where    1=1 and uid='"+sqlText(oapid)+"'   ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){						
						name = cur.getString(cur.getColumnIndex("unitid"));// 载入属性
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return name;
	}
	
	
	/**
	 * Same lookup as selectUnitidByOapid, but in tb_binduser and matched on oap_id.
	 */
	public static String selectBindUnitidByOapid(String oapid){
		String name = "";
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT unitid from tb_binduser ");
		String condition = " where    1=1 and oap_id='"+sqlText(oapid)+"'   ";				
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {					
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){						
						name = cur.getString(cur.getColumnIndex("unitid"));// 载入属性
					}					
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return name;
	}
	
	
	/**
	 * Asks NdOapManagePlatform for the logged-in user's bound units, then fetches each unit's
	 * projects into that unit's UnitProject.projectLists, converting GlobalVar.userinfo with
	 * PubFunction.ChangeTodoUserToCommonUser on each call. Returns one UnitProject per bound unit
	 * in the order received, and an empty list when there are none.
	 */
	public static ArrayList<UnitProject> getUnitProject(Context ctx,String uapid) {
				ArrayList<UnitProject> unitprolist = new ArrayList<UnitProject>();	
		ArrayList<com.nd.rj.common.oap.entity.BindUser> unitlist = new ArrayList<com.nd.rj.common.oap.entity.BindUser>();	
		NdOapManagePlatform.getInstance().getBindUserByUserid(unitlist, GlobalVar.userinfo.user_id);
		int size = unitlist.size();
		for (int i = 0; i < size; i++) {
			UnitProject unitpro = new UnitProject();
			unitpro.unit = unitlist.get(i);
			NdOapManagePlatform.getInstance().GetProjectsByUnitid(ctx,PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo), unitpro.unit.unitid,unitpro.projectLists,unitlist.get(i).oap_id);
			unitprolist.add(unitpro);
		}
		return unitprolist;
	}
}
