/*
 * String keys whose values equal their own field names, so a value stored under one constant is
 * read back with the same constant.
 */
package com.nd.android.todo.common;

/**
 * REPEAT_SETTING and CHANGE_TASK share their names with int constants in RequestCode, so using
 * both classes through static imports makes those names ambiguous.
 */
public class ExtraParam {
	
	public static final String REPEAT_SETTING = "REPEAT_SETTING";

	public static final String SCHNAME = "SCHNAME";

	public static final String TASKNAME = "TASKNAME";

	public static final String REMARK = "REMARK";
	
	public static final String REMIND = "REMIND";
	
	public static final String BAK = "BAK";
	
	public static final String ACCEPTOR = "ACCEPTOR";
	
	public static final String GETMEMBER_OAP = "GETMEMBER_OAP";
	
	public static final String OPERATOR = "OPERATOR";
	
	public static final String OPERATOR_FROM = "OPERATOR_FROM";
	
	public static final String SCHEDULE = "SCHEDULE";
	
	public static final String EXIT_CONFIRM = "EXIT_CONFIRM";
	
	public static final String LOGIN_TYPE = "LOGIN_TYPE";
	
	public static final String REFRESH = "REFRESH";
	
	public static final String CHANGE_TASK = "CHANGE_TASK";
	
	public static final String POINTREMIND = "POINTREMIND";
	
	public static final String PROJECT = "PROJECT";
}
