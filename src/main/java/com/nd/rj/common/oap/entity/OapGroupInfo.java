/*
 * Holds one group's fields. ProjectPro creates one for each tb_group_info row, loads it with
 * LoadFormCursor, then overwrites oapid with the value the caller passes in.
 */
package com.nd.rj.common.oap.entity;

import com.nd.android.todo.entity.NDBaseClass;

public class OapGroupInfo extends NDBaseClass {

	public long gid ;
	public String gname ;
	public long creatorid ;
	public int unitid ;
	public long userid ;
	public long oapid ;
	
	public int project;
	public int viewperm ;
	public int joinperm ;
	public int TODO_NUM ;
	public int isservice ;
	public String introduction ;
	public String notice ;
	public long updatetime ;
	public long membernum ;
	public String unitname ;
	public long updatetime2 ;
	public int videotype ;
	public long category ;
	public int level ;

}
