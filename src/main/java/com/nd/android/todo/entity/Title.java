/*
 * Holds a title entry with type, name, mark, date, nongli and holiday text; the constructor runs
 * init, which empties every string, so only type starts at its default of 0.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

/**
 * @ClassName: Title
 */
public class Title extends NDBaseClass implements Serializable{
	private static final long serialVersionUID = -3014624397699497800L;
	
	public int type;
	public String name;
	public String mark;
	public String date; 
	public String nongli;
	public String holiday;
	
    /**
     * 功能描述:构造函数
     * void
     */
    public Title(){
    	init();
    }
    /**
     * 功能描述:初始化
     * void
     */
	public void init(){
		name  = "";
		mark  = "";
		date  = "";
		nongli  = "";
		holiday = "";
	}
}
