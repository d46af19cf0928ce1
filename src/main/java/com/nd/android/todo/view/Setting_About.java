/*
 * Shows the about screen without a title bar: a back button finishes the activity, and tapping the
 * link text opens a fixed web address with an ACTION_VIEW intent.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;

public class Setting_About extends BaseActivity {
	@Override
	protected void init() {
		// we don't need a header control
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature has to be called before setContentView, or Android throws.
		setContentView(R.layout.setting_about);
		// Passes false, unlike the main settings screen, which passes true.
		SetAllowExitApplication(false);
		// UI layout initialize
		Button to_back = (Button) findViewById(R.id.to_back);
		
		to_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 返回到上一个界面
				finish();
			}
		});

		// open the product site in a browser
		TextView tvUrl = (TextView) findViewById(R.id.tvUrl);
        tvUrl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://todo.example");
				// Android picks the app that opens the address; without one, startActivity throws
				// ActivityNotFoundException.
				Intent intentMore = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intentMore);
			}
		});
		
	}
}
