/*
 * Static notice page with a title and a description, shown in the registAgreement layout. The
 * texts are set on every entry, and both buttons go back through the current activity.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.resources.ResourceIds;

public class WebsiteRechargeView extends BaseView {

	private LayoutInflater inflater;
	private TextView titleText;
	private TextView noticeText;
	private Button previewButton;
	private Button secondPreviewButton;
	
	

	public WebsiteRechargeView(Context context) {
		super(context);
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView((LinearLayout) inflater.inflate(ResourceIds.LayoutIds.registAgreement, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		bindViews();
		
	}
	
	
	private void bindViews(){
		titleText = (TextView) findViewById(ResourceIds.ViewIds.title);
		// Both text widgets are only filled in onEnter, so until then they show the layout's own
		// text.
		noticeText = (TextView) findViewById(ResourceIds.ViewIds.body);
		previewButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn);
		previewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// show preview page
				ActivityHolder.currentActivity.showPreView();
				
			}
		});
		secondPreviewButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn1);
		secondPreviewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does the same as the first button: both return to the previous page.
				ActivityHolder.currentActivity.showPreView();
				
			}
		});
	}


	@Override
	public void onEnter(boolean isForward, int eventCode) {
		// Set on each entry rather than in the constructor, so every visit shows these strings.
		titleText.setText(ResourceIds.StringIds.website91Recharge);
		noticeText.setText(ResourceIds.StringIds.website91RechargeDesc);
		
	}

}
