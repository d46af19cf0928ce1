/*
 * Lazily created singleton that has no fields or methods besides getInstance.
 */
package com.nd.android.todo.platform;

/**
 *  task_sch 平台对外无数据交互函数。
 */
public class Todo_task_sch_platform {
	
	private static Todo_task_sch_platform _instance = null;
	
	public static Todo_task_sch_platform getInstance(){
		if(_instance == null){
			_instance = new Todo_task_sch_platform();
		}
		return _instance;
	}
}
