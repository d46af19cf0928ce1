/*
 * Pairs a BindUser unit with its list of OapGroupInfo projects; the constructor creates both, so
 * neither starts null.
 */
package com.nd.android.todo.entity;

import com.nd.rj.common.oap.entity.OapGroupInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: UnitProject
 */
public class UnitProject implements Serializable {

	private static final long serialVersionUID = -5047592125375760681L;
	public UnitProject()
	{
		unit = new com.nd.rj.common.oap.entity.BindUser();
		projectLists = new ArrayList<OapGroupInfo>();
	}
	public com.nd.rj.common.oap.entity.BindUser unit;
	public ArrayList<OapGroupInfo> projectLists;
	
	public int getProjectCount()
	{
		return projectLists.size();
	}
	
	public OapGroupInfo getProject(int postion)
	{
		// A position at or past the end of the list yields null instead of throwing; a negative
		// position reaches ArrayList.get and throws IndexOutOfBoundsException.
		if(postion<projectLists.size())
			return projectLists.get(postion);
		else 
			return null;
	}
}
