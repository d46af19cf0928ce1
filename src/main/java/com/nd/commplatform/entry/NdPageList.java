/*
 * Generic holder for one page of query results. totalCount is set on its own and need not equal
 * the size of list.
 */
package com.nd.commplatform.entry;

import java.util.List;

/** One page of records with its pagination and the total count. */
public class NdPageList<T> {
	private List<T> list;
	private NdPagination pagination;
	private int totalCount;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public NdPagination getPagination() {
		return pagination;
	}

	public void setPagination(NdPagination pagination) {
		this.pagination = pagination;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
