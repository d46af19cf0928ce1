/*
 * Shows two info lines. In each, the text from a fixed character offset to the end is styled as a
 * URLSpan, and tapping either line opens a web address in the browser through ACTION_VIEW.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;

public class Setting_Friend extends BaseActivity {
	private TextView friend_manage1,friend_manage2;

	@Override
	protected void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_manage);
		this.SetAllowExitApplication(false);
	
		friend_manage1 = (TextView)this.findViewById(R.id.friend_manage1);
		friend_manage2 = (TextView)this.findViewById(R.id.friend_manage2);
		Button to_back = (Button)this.findViewById(R.id.to_back);
		to_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	    String friend_manage1_str = this.getResources().getString(R.string.friend_manage1);
	    String friend_manage2_str = this.getResources().getString(R.string.friend_manage2);
	    
	    SpannableString sp = new SpannableString(friend_manage1_str); 
	    // The span covers character 7 to the end, so the string needs at least 7 characters or
	    // setSpan throws.
	    sp.setSpan(new URLSpan("http://todo.example"), 7, friend_manage1_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    SpannableString sp2 = new SpannableString(friend_manage2_str); 
	    // Same for the second line, starting at character 9.
	    sp2.setSpan(new URLSpan("http://account.example"), 9, friend_manage2_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
	    friend_manage1.setText(sp);
	    friend_manage2.setText(sp2);
	    // A tap anywhere on the line, not only on the styled part, starts the view intent.
	    friend_manage1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://todo.example");
				Intent intentMore = new Intent( Intent.ACTION_VIEW, uri);
				startActivity(intentMore);
			}
		});
	    friend_manage2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This address is the one opened on tap; it is separate from the URL given to the
				// span.
				Uri uri = Uri.parse("http://software.example");
				Intent intentMore = new Intent( Intent.ACTION_VIEW, uri);
				startActivity(intentMore);
			}
		});
	}

}
