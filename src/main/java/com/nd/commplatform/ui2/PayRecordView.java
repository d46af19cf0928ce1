/*
 * Shows the details of one pay record. The constructor inflates the detail layout and wires its
 * buttons. onEnter reads an NdPayRecord parcelable from the hosting activity's intent and fills
 * six text fields from it. The extra is removed right after reading, so each record is shown from
 * one entry only; a later onEnter without a new extra fails on the null record, and the exception
 * is only printed. The back and return buttons both go to the previous view, and the close image
 * leaves the control center.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.resources.ResourceIds;

public class PayRecordView extends BaseView {

	private LayoutInflater inflater;
	private Button backButton;
	private Button previewButton;
	private ImageView closeButton;
	private TextView serialView;
	private TextView timeView;
	private TextView appNameView;
	private TextView productView;
	private TextView countView;
	private TextView payBeanView;
	private NdPayRecord payRecord;

	public PayRecordView(Context context) {
		super(context);
		// The super constructor already stored the same context in this inherited field.
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout v = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.consumDetail, null);
		// The inflated layout becomes a child that fills this view, so the findViewById calls in
		// initViews search inside it.
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		initViews();
	}

	private void initViews() {

		backButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses ActivityHolder.currentActivity, while onEnter takes its intent from
				// ControlCenterHelper.getActivity().
				ActivityHolder.currentActivity.showPreView();
			}
		});

		previewButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn1);
		previewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHolder.currentActivity.showPreView();
			}
		});

		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
		
		serialView = (TextView) findViewById(ResourceIds.ViewIds.orderId);
        timeView = (TextView) findViewById(ResourceIds.ViewIds.timesId);
        appNameView = (TextView) findViewById(ResourceIds.ViewIds.projectId);
        productView = (TextView) findViewById(ResourceIds.ViewIds.product);
        countView = (TextView) findViewById(ResourceIds.ViewIds.countsId);
        payBeanView = (TextView) findViewById(ResourceIds.ViewIds.consumId);
	}

	@Override
	public void onEnter(boolean returned, int state) {
		try {
			Intent intent = ControlCenterHelper.getActivity().getIntent();
			payRecord = (NdPayRecord)intent
			        .getParcelableExtra("SNSConsumDetailView_detail");
		    // Removing the extra means the next onEnter only sees a record that was put there
		    // again.
		    intent.removeExtra("SNSConsumDetailView_detail");
		    
			serialView.setText(payRecord.getSerial());
			timeView.setText(payRecord.getTime());
			appNameView.setText(payRecord.getAppName());
			productView.setText(payRecord.getProductName());
			// setText(int) treats its argument as a string resource id, so the numeric count and
			// bean amount are turned into text first.
			countView.setText(String.valueOf(payRecord.getCount()));
			payBeanView.setText(String.valueOf(payRecord.getPay91Bean()));
    	}
    	catch (Exception e) {
    		e.printStackTrace();
		}
	}
}
