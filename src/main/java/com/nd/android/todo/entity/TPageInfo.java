/*
 * Tracks paging state: a current Index starting at 1, a page Size and a Total row count, from
 * which getPageCount derives the number of pages.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

/**
 * @ClassName: TPageInfo 
 */
public class TPageInfo implements Serializable{
	
	private static final long serialVersionUID = -1205586341890703884L;
	public int   Index=1; 
	private int   Size=1; 
	public int Total=0;
	public String order;
	public String condition;
	public boolean bSepEnd;
	
	public int getSize() {
		return Size;
	}
	public void setSize(int size) {
		Size = size;
	}
	public int getPageCount(){
		// Rounds up and never returns less than 1: a Total of 25 with a Size of 10 gives 3, and a
		// Total of 0 gives 1.
		int pageCount=(int) Math.ceil((double)Total/Size); 
	    if(pageCount<=0)
	    	pageCount=1;
		return pageCount;
	}
    public TPageInfo(){
    	// The constructor runs after the field initializer, so a new object has a Size of 10, not
    	// 1.
    	Size=10;
    } 
}
