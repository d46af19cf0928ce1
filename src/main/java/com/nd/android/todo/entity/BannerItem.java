/*
 * Serializable entity holding a title and a count string that starts as "0".
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class BannerItem extends NDBaseClass implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String count = "0";
}
