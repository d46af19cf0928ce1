/*
 * Shows one recharge record's time, channel and bean amount, taken from a parcelable intent extra
 * each time the view is entered. The back and help buttons both return to the previous view, and
 * the close icon exits the control center.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.resources.ResourceIds;

public class RechargeRecordDetailView extends BaseView {
	
	
	private LayoutInflater inflater;
	private TextView timeText;
	private TextView typeText;
	private TextView amountText;
	private NdReChargingRecord rechargeRecord;
	private Button backButton;
	private ImageView closeButton;
	private Button helpButton;
	

	public RechargeRecordDetailView(Context context) {
		super(context);
		// Stored in the context field that the click handlers pass to showPreView.
		this.context = context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView((LinearLayout) inflater.inflate(ResourceIds.LayoutIds.rechargeDetail, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		bindViews();
		
	}
	
	
	private void bindViews(){
		backButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView( context);
			}
		});
		helpButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn1);
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView( context);
				
			}
		});
		closeButton =  (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
				
			}
		});
		timeText = (TextView) findViewById(ResourceIds.ViewIds.timesId);
		typeText = (TextView) findViewById(ResourceIds.ViewIds.channelId);
		amountText = (TextView) findViewById(ResourceIds.ViewIds.amountId);
	}


	@Override
	public void onEnter(boolean isForward, int eventCode) {
		try {
			// If the extra is missing, the cast yields null and the next line throws; the
			// exception is caught and printed, and the fields keep their earlier text.
			rechargeRecord = (NdReChargingRecord)ControlCenterHelper.getActivity().getIntent().getParcelableExtra("SNSRechargeDetailView_detail");
			timeText.setText(rechargeRecord.getTime());
			typeText.setText(rechargeRecord.getType());
			// String.valueOf makes this the text overload of setText; the int overload would treat
			// the amount as a resource id.
			amountText.setText(String.valueOf(rechargeRecord.getBeanAmount()));
		} catch (Exception e) {
				e.printStackTrace();
		}
		
	}
}
