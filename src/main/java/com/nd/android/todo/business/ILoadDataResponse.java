/*
 * Receives a loaded result list with its command code, or an error.
 */
package com.nd.android.todo.business;

import java.util.ArrayList;

public interface ILoadDataResponse {
	public void onLoadDataComplete(ArrayList<Object> task_list,int cmd);
	public void onLoadDataError(String err);   
}
