/*
 * Declares an AsyncTask whose background step yields a list of CalDateInfoEx, which is passed to
 * onPostExecute on the UI thread.
 */
package com.nd.android.todo.view;

import android.os.AsyncTask;

import com.ralrazo.CommData.CalDateInfoEx;

import java.util.ArrayList;

/**
 * 加载gl日历日期task
 * 
 *
 */
public class LoadCalDateTask extends AsyncTask<Void, Void, ArrayList<CalDateInfoEx>> {
	
	@Override
	protected ArrayList<CalDateInfoEx> doInBackground(Void... params) {
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<CalDateInfoEx> result) {
		super.onPostExecute(result);
	}
}
