/*
 * Shows a menu with two entries, recharge records and consume records, plus close and back
 * controls. Each entry writes a flag and a check id into the host activity's intent and then opens
 * view 51 with 5, using flag 1 and check id 1 for recharge, and flag 2 and check id 0 for consume.
 * Back returns through showPreView, and close exits the control center. All wiring happens in the
 * constructor, and onEnter refreshes nothing.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.resources.ResourceIds;

public class RechargeMenuView extends BaseView {

	private LayoutInflater inflater;
	private View rechargeRecordsButton;
	private View consumeRecordsButton;
	private Context viewContext;

	public RechargeMenuView(Context context) {
		super(context);
		setMode(2);
		this.viewContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(
				(LinearLayout) inflater.inflate(
						ResourceIds.LayoutIds.rechargeConsumeChoose, null),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		initViews();
	}

	private void initViews() {
		findViewById(ResourceIds.ViewIds.closeImageview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ControlCenterHelper.exitControlCenter();
					}
				});
		findViewById(ResourceIds.ViewIds.backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ControlCenterHelper.showPreView(viewContext);
					}
				});

		// Both rows are made non-focusable, while their click listeners still handle taps.
		rechargeRecordsButton = (View) findViewById(ResourceIds.ViewIds.rechargeLayout);
		rechargeRecordsButton.setFocusable(false);
		rechargeRecordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both extras are put before showControlView, so they are already on the intent
				// when the next view is shown.
				ControlCenterHelper.getActivity()
						.getIntent()
						.putExtra(
								"SNSRechargeConsumRecordsView_flag",
								1);

				ControlCenterHelper
						.getActivity()
						.getIntent()
						.putExtra(
								"SNSRechargeConsumRecordsView_check_id",
								1);
				ControlCenterHelper
						.showControlView(
								51,
								5,
								viewContext);

			}
		});

		consumeRecordsButton = (View) findViewById(ResourceIds.ViewIds.consumeLayout);
		consumeRecordsButton.setFocusable(false);
		consumeRecordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ControlCenterHelper
						.getActivity()
						.getIntent()
						.putExtra(
								"SNSRechargeConsumRecordsView_flag",
								2);

				ControlCenterHelper
						.getActivity()
						.getIntent()
						.putExtra(
								"SNSRechargeConsumRecordsView_check_id",
								0);

				ControlCenterHelper
						.showControlView(
								51,
								5,
								viewContext);

			}
		});

	}

	/**
	 * Empty, since the menu has no data to reload on entry.
	 */
	@Override
	public void onEnter(boolean enter, int data) {

	}

}
