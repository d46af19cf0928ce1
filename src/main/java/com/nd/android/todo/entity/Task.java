/*
 * Holds one to-do task as public fields, including its executor, reportor, project, tag and sync
 * details. The constructor calls init, which sets most string fields to empty strings and picks
 * the defaults: type 1, status 1, tagtype "0", and the star and priority values from GlobalVar.
 */
package com.nd.android.todo.entity;

import com.nd.android.todo.common.GlobalVar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: Task 
 * @Description: 待办事宜
 */
public class Task extends NDBaseClass implements Serializable{

	private static final long serialVersionUID = -3014624397699497800L;
	public String     id;//1
	public String     sid;//2
	public String     name;//3
	public String     endtime;//4	
	public String     remind;//5
	public String     estimated;//6
	public String     tags = "";//7
	public String     descript;//8
	public int         isstar;//9
	public int         status;//10
	public int         priority;//11
	public String     executor_uapid;//12
	public String     executor_oapid;//13
	public String     executor_name;//14
	public String     uid;//15
	public double     process;//16	
	public String     create_time;//17	
	public int         style;//18	
	public String     reportor_name;//19
	public int         delete_state;//20
	public int         edit_state;//21
	public String     voice = "";//22
	public long       version;//23
	public int         sync_state;//24
	public int         type;//25	
	public String     group_str = "";//26
	public String     oaporgid_str = "";//27
	public String     parentid;//28	
	public String     tagtype;//29
	public String     reportor_uapid;//30
	public String     reportor_oapid;	//31
	public int         hasother = 0;  //32
	public int         conflict_state;//33
	public String     project_name;//34
	public String     groupNameStr = "";//35
	public String     copyname;
	public String     useId = "";
	public int         is_remind = 0;
	public String     contactinfo = "";
	public String     project;
	public boolean    isFinishTitle; 
	public boolean    isTodayTitle;
	public boolean    isRecentTitle;
	public boolean    isTitle; 
	
	/**
	 * Both user lists start null; nothing here creates them, so a list must be assigned before
	 * anything is added.
	 */
	public ArrayList<UseUser> useUserList;
	public ArrayList<UseUser> chaosonguseUserList;
	
	public boolean    isFromPro=false; 

	/**
	 * 动作类型
	 */
	public int        operation;
	
	public int 		  action;
	
	/**
	 * 功能描述:构造函数
	 * void
	 */
	public Task(){
		init();
	}
	
	/**
	 * 功能描述:初始化
	 * void
	 */
	public void init(){
		// Does not reset voice, group_str, oaporgid_str, groupNameStr, useId, contactinfo,
		// hasother, is_remind, isFromPro, version or the state fields; those get their values only
		// from the field initializers at construction, so calling init on a used task keeps them.
		copyname     = "";
		parentid     = "";
		type         = 1;
		reportor_oapid = "";
		reportor_uapid = "";
		id           = "";
		sid          = "";
		name         = "";
		endtime      = "";
		remind       = "";
		estimated    = "";
		tags         = "";
		descript     = "";
		executor_oapid = "";
		executor_uapid = "";
		create_time    = "";
		style          = 0;
		uid            = "";
		isstar         = GlobalVar.star_default;
		status         = 1;
		priority       = GlobalVar.priority_default;
		reportor_name  = "";
		project_name   = ""; 
		executor_name  = "";
		project        = "";
		isTitle        = false;
		isTodayTitle   = false; 
		isRecentTitle  = false;
		isFinishTitle  = false; 
		tagtype        = "0"; 
	}
	
}
