/*
 * Adds per-instance view state to a department: its own empty user-id and dept-id lists, shown and
 * child-expanded by default, at level 0.
 */
package com.nd.android.todo.entity;

import java.util.ArrayList;

public class OapDeptExtend extends OapDept {
	private static final long serialVersionUID = 1L;
	
	public ArrayList<String> Ext_UserIdList = new ArrayList<String>(); //存放UserID
	public ArrayList<String> Ext_DeptIdList = new ArrayList<String>(); //存放简单列表的DeptID
	public boolean Ext_Show = true;
	public boolean Ext_ShowChild = true;
	public int Ext_Level = 0;
}
