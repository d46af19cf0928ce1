/*
 * Adds selection state to a staff record: hidden, not selected, at level 0.
 */
package com.nd.android.todo.entity;

public class OapUserExtend extends OapUser{
	public boolean Ext_Show = false;
	public boolean Ext_Selected = false;
	public int Ext_Level = 0;
	
}
