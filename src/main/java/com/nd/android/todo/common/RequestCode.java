/*
 * Integer request codes from 1001 to 1028, each labelled by a comment. Two pairs share a value:
 * REPEAT_SETTING and REPEAT are both 1019, and EDIT_Tag and CHANGE_TASK are both 1024.
 */
package com.nd.android.todo.common;

public class RequestCode {
	/**
	 * 设置提醒
	 */
	public static final int ADD_REMIND = 1001;
	/**
	 * 设计第二提醒
	 */
	public static final int ADD_SECOND_REMIND = 1002;
	/**
	 * 新增任务说明
	 */
	public static final int ADD_REMARK = 1003;
	/**
	 * 新增任务主题
	 */
	public static final int ADD_TASKNAME = 1004;
	/**
	 * 任务查看页面点击提醒
	 */
	public static final int SHOW_REMIND = 1005;
	/**
	 * 任务查看页面点击任务说明
	 */
	public static final int SHOW_REMARK = 1006;
	/**
	 * 任务查看页面点击任务主题
	 */
	public static final int SHOW_TASKNAME = 1007;
	/**
	 * 编辑任务
	 */
	public static final int EDIT_TASK = 1008;
	/**
	 * 编辑任务主题
	 */
	public static final int EDIT_TASKNAME = 1009;
	/**
	 * 编辑任务说明
	 */
	public static final int EDIT_REMARK = 1010;
	/**
	 * 编辑提醒
	 */
	public static final int EDIT_REMIND = 1011;
	/**登录页面*/
	public static final int LOGIN = 1012;
	/**
	 * 增加日程主题
	 */
	public static final int ADD_SCHNAME = 1013;
	
	/**
	 * 增加日程备注
	 */
	public static final int ADD_BAK = 1014;	
	
	/**
	 * 搜索页面
	 */
	public static final int SEARCH_LIST = 1015;
	
	/**
	 * 增加接收人
	 */
	public static final int ADD_ACCEPTOR = 1016;
	
	/**
	 * 编辑接收人
	 */
	public static final int EDIT_ACCEPTOR = 1017;
	
	/**
	 * 添加参与项目界面
	 */
	public static final int ADD_PROJECT = 1018;
	
	/**
	 * 日程重复设置
	 */
	public static final int REPEAT_SETTING = 1019;
	/**
	 * Because this equals REPEAT_SETTING, a result handler cannot tell the two apart, and a Java
	 * switch may list only one of them as a case label.
	 */
	public static final int REPEAT = 1019;
	/**
	 * 编辑日程
	 */
	public static final int EDIT_SCH = 1020;
	
	/**
	 * 编辑日程主题
	 */
	public static final int EDIT_SCHNAME = 1021;
	
	/**
	 * 编辑日程备注
	 */
	public static final int EDIT_BAK = 1022;
	
	/**绑定帐号*/
	public static final int return_bind = 1023;
	/**
	 * 编辑任务Tag 
	 */
	public static final int EDIT_Tag = 1024;
	
	/*
	 * 更多标签搜索任务
	 */
	public static final int MORE_TAG = 1025;
	/*
	 * 标签设置
	 */
	public static final int TAG_SET = 1026;
	/*
	 * 日程重复编辑
	 */	
	public static final int EDIT_REPEAT = 1027;
	/*
	 * 项目设置
	 */	
	public static final int PROJECT_SET = 1028;
	/*
	 * 任务转发
	 */	
	public static final int CHANGE_TASK = 1024;
}
