/*
 * Adds view state to a unit: its own empty dept-id and unit-id lists, visible and expanded by
 * default, at level 0.
 */
package com.nd.android.todo.entity;

import java.util.ArrayList;

public class OapUnitExtend extends OapUnit {
	public ArrayList<String> Ext_DeptIdList = new ArrayList<String>(); //存放简单列表的DeptID
	public ArrayList<String> Ext_UnitIdList = new ArrayList<String>(); //存放简单列表的UnitID
	public boolean Ext_Show = true;
	public boolean Ext_ShowChild = true;
	public int Ext_Level = 0;
}
