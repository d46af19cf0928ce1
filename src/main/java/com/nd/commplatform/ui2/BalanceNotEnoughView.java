/*
 * Shows an insufficient-balance page before payment: the account, balance text, avatar and one row
 * for the item being bought. Construction inflates the layout, binds the views and reads the
 * payAfterRecharge flag from the activity intent, which picks the status and title texts. onEnter
 * clears the product list, reloads the purchase info from the intent extra "productInfo" and adds
 * its row. Cancelling goes back and ends the pay flow with a code, while recharge opens another
 * control view.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdBuyInfo;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.storage.util.UserSession;

import java.text.DecimalFormat;

/**
 * 余额不足提示页
 * 
 */
public class BalanceNotEnoughView extends BaseView {
	private TextView statusView;

	private Context viewContext;

	private TextView titleView;
	private ViewGroup productList;
	private TextView headerView;
	private TextView subtitleView;
	private ImageView iconView;
	private ImageView iconImage;
	private Button rechargeButton;
	private Button cancelButton;
	private ImageView closeButton;
	/**
	 * Read once in bindViews and not refreshed by onEnter. True shows the status in red with the
	 * pay-after-recharge text, false shows it in black.
	 */
	private boolean payAfterRecharge = true;
	private LayoutInflater inflater;

	public BalanceNotEnoughView(Context context) {
		super(context);
		viewContext = context;
		inflater = (LayoutInflater) viewContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout containerView = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.balanceNotEnough, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(containerView, params);

		bindViews();
	}

	private void loadIcon() {
		CallbackListener<NdIcon> callbakc = new CallbackListener<NdIcon>();
		callbakc.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {

			@Override
			public void callback(int error, NdIcon icon) {
				switch (error) {
				case 0:
					if ((icon != null) && (icon.getImg() != null)) {
						iconImage.setImageBitmap(icon.getImg());
					}
					break;
				default:
					break;
				}
			}
		});
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().getIcon(callbakc, viewContext);
	}

	/**
	 * Adds one row whose last column is price times count, formatted with two decimals. For a
	 * price of 1.5 and a count of 3 it shows "4.50". A null buyInfo adds nothing.
	 */
	private void addProductRow() {
		if (buyInfo == null) {
			return;
		}
		View row = inflater.inflate(ResourceIds.LayoutIds.productsItem, null);
		TextView frist = (TextView) row.findViewById(ResourceIds.ViewIds.fristId);
		TextView second = (TextView) row.findViewById(ResourceIds.ViewIds.secondId);
		TextView count = (TextView) row.findViewById(ResourceIds.ViewIds.thirdId);
		TextView fourth = (TextView) row.findViewById(ResourceIds.ViewIds.fourthId);

		// The first column shows the device name stored in GlobalState.
		frist.setText(GlobalState.deviceName);
		second.setText(buyInfo.getProductName());
		count.setText("" + buyInfo.getCount());
		double number = buyInfo.getProductPrice() * buyInfo.getCount();
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String p = decimalFormat.format(number);
		fourth.setText(p);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productList.addView(row, params);
	}

	/**
	 * Replaced on each onEnter. If reading the extra throws, the previous value is kept and its
	 * row is shown again.
	 */
	private NdBuyInfo buyInfo;

	private void bindViews() {
		titleView = (TextView) findViewById(ResourceIds.ViewIds.tips);

		productList = (ViewGroup) findViewById(ResourceIds.ViewIds.productsRecordsId);
		// Clears any rows the layout already holds before real rows are added.
		productList.removeAllViews();
		headerView = (TextView) findViewById(ResourceIds.ViewIds.account91Id);
		subtitleView = (TextView) findViewById(ResourceIds.ViewIds.balanceId);

		iconView = (ImageView) findViewById(ResourceIds.ViewIds.personHeadId);
		// Both fields refer to the same ImageView.
		iconImage = iconView;

		rechargeButton = (Button) findViewById(ResourceIds.ViewIds.beans91RechargeId);
		rechargeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.showControlView(8, 44, viewContext);
			}
		});

		cancelButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView(viewContext);
				// Reports the code -18003 so the pay process ends after the user backs out.
				NdMiscCallbackListener.finishPayProcess(-18003);
			}

		});

		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ControlCenterHelper.exitControlCenter();
			}
		});
		payAfterRecharge = ControlCenterHelper.getActivity().getIntent().getBooleanExtra("SNSBalanceNoEnoughView_payAfterRecharge", false);
		statusView = (TextView) findViewById(ResourceIds.ViewIds.payAfterRechargedId);
		statusView.setVisibility(View.VISIBLE);
		statusView.setTextColor(payAfterRecharge ? Color.RED : Color.BLACK);
		statusView.setText(payAfterRecharge ? ResourceIds.StringIds.payAfterRecharged
				: ResourceIds.StringIds.payRecharge);
		
		titleView.setText(payAfterRecharge ? ResourceIds.StringIds.blanceNotEnoughDesc1
				: ResourceIds.StringIds.blanceNotEnoughDesc);
	}

	@Override
	public void onEnter(boolean isBack, int code) {
		headerView.setText(GlobalState.userAccount);
		subtitleView.setText(GlobalState.balanceText);
		// Clearing first keeps re-entry from stacking duplicate product rows.
		productList.removeAllViews();
		
		try {
			buyInfo = (NdBuyInfo) ControlCenterHelper.getActivity().getIntent().getParcelableExtra("productInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		addProductRow();
		loadIcon();
	}

}
