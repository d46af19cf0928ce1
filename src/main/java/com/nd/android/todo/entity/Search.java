/*
 * Carries the filter settings for a search; init, run by the constructor, makes content empty and
 * isSameTime true, while the other flags start false and start and status stay null.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

/**
 * @ClassName: Search
 * @Description: 查询条件
 */
public class Search extends NDBaseClass implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String start;
	public String content;
	public String status;
	public boolean isTitle;
	public boolean isSameTime; // 是否在时间段内
	public boolean isTask;
	public boolean isSch;
	public boolean isMark;

	public Search() {
		init();
	}

	public void init()
	{
		isSameTime = true;
		content = "";
	}
}
