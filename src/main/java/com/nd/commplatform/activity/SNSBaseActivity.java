/*
 * Abstract activity contract for moving between views by integer id: show a view, show one while
 * recording the caller, go back, or exit.
 */
package com.nd.commplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class SNSBaseActivity extends Activity {
	public Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public abstract void exit();
	public abstract void showView(int view);
	public abstract void showView(int currView, int view);
	public abstract void showPreView();
}
