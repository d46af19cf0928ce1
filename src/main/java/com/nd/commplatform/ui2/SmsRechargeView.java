/*
 * Lets the user pick an SMS recharge amount. onEnter shows the account and icon, clears the
 * choice, and rebuilds one radio button per denomination from a key=value string in the activity
 * intent. Checking a button records its denomination in selectedValue. The pay button then stores
 * it under the key SmsRechargeResultView reads and switches control view, or shows a toast if
 * nothing is chosen. Back returns to the previous view, and close leaves the control center.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;

public class SmsRechargeView extends BaseView {
	private LayoutInflater inflater;
	private TextView balanceView;
	private TextView nickNameView;
	private ImageView avatarView;
	private RadioGroup valueTypeId;
	private Button payButton;
	private Button backButton;
	private ImageView closeButton;
	/**
	 * Denomination text of the checked button; null until one is checked, and reset on every
	 * onEnter.
	 */
	private String selectedValue;
	private Context context5;

	public SmsRechargeView(Context context) {
		super(context);
		this.context5 = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout v = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.smsRechargeValue, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		initViews();
	}

	private void showNickName(NdUserInfo user) {

		nickNameView.setText(user.getNickName());
	}

	private void loadDenominations() {
		// Old buttons are removed first, so repeated visits don't add duplicates.
		valueTypeId.removeAllViews();
		String data = null;
		try {
			Bundle bundle = ActivityHolder.currentActivity.getIntent().getExtras();
			// The string is key=value pairs joined by "&". A missing extras bundle throws here;
			// data then stays null and no buttons are built.
			data = bundle.getString("ND2Bean91ManageView_smsValueParam");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			String[] dd = data.split("&");
			String[] denoms = (String[]) null;
			String ratio = null;
			// Later Denom or Ratio pairs overwrite earlier ones, while Balance is shown at once. A
			// pair without "=", or with nothing after it, splits into one element and is skipped.
			for (String item : dd) {
				String[] pair = item.split("=");
				if (pair != null && pair.length > 1) {
					if (pair[0].equals("Denom")) {
						denoms = pair[1].split(",");
					}
					else if (pair[0].equals("Ratio")) {
						ratio = pair[1];
					}
					else if (pair[0].equals("Balance")) {
						balanceView.setText(pair[1]);
					}
				}
			}
			if (denoms != null && denoms.length > 0) {
				for (String item : denoms) {
					// A denomination gets a button only if it and the ratio are non-blank, so a
					// blank ratio builds no buttons at all.
					if (item != null
							&& !item.trim().equals("".trim())
							&& ratio != null
							&& !ratio.trim().equals("".trim())) {
						// B holds the denomination and its value times the ratio, and both are
						// passed as format arguments. For example, Denom 10 with Ratio 100 gives
						// {"10", "1000.0"}. A non-numeric item or ratio throws
						// NumberFormatException out of onEnter, since nothing here catches it.
						final String[] B = new String[] {
								item,
								String.valueOf(Double.valueOf(item)
										* Double.valueOf(ratio)) };
						RadioButton btn = new RadioButton(context5);
						btn.setButtonDrawable(ResourceIds.DrawableIds.input02);
						btn.setText(context5.getString(
								ResourceIds.StringIds.valueTypeDesc, B));
						btn.setTextColor(context5.getResources().getColor(ResourceIds.ColorIds.black));
						// Only a check event records a value; unchecking does nothing, so
						// selectedValue keeps the most recently checked denomination.
						btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									selectedValue = B[0];
								}
							}
						});
						valueTypeId.addView(btn, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		}
	}

	/**
	 * Pushes a loading dialog for cb; the callback removes it first, then shows the nickname only
	 * on error 0.
	 */
	private void loadUserInfo() {
		final CallbackListener<NdUserInfo> cb = new CallbackListener<NdUserInfo>();
		cb.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdUserInfo>() {
			public void callback(int error, NdUserInfo tag) {
				removeListener(cb);
				switch (error) {
				case 0:
					showNickName(tag);
					break;
				default:
					break;
				}
			}
		});
		startRequest(cb);
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().fetchUserInfo(cb, context5);
	}

	private void loadIcon() {
		// No dialog is pushed for the icon request; only error 0 with a non-null bitmap updates
		// the avatar.
		CallbackListener<NdIcon> icb = new CallbackListener<NdIcon>();
		icb.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {
			public void callback(int error, NdIcon tag) {
				switch (error) {
				case 0:
					if (tag != null && tag.getImg() != null) {
						avatarView.setImageBitmap(tag.getImg());
					}
					break;
				default:
					break;
				}
			}
		});
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().getIcon(icb, context5);
	}

	private void initViews() {
		nickNameView = (TextView) findViewById(ResourceIds.ViewIds.nicknameTxt);
		balanceView = (TextView) findViewById(ResourceIds.ViewIds.userbalanceTxt);
		avatarView = (ImageView) findViewById(ResourceIds.ViewIds.userheadImageview);
		valueTypeId = (RadioGroup) findViewById(ResourceIds.ViewIds.valueTypeId);

		payButton = (Button) findViewById(ResourceIds.ViewIds.nextBtn);
		payButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The toast joins the select and value strings, and the view stays put until a
				// denomination is checked.
				if (selectedValue == null) {
					Toast.makeText(
							context5,
							context5.getString(ResourceIds.StringIds.select)
									+ context5
											.getString(ResourceIds.StringIds.value),
							Toast.LENGTH_LONG).show();
				}
				else {
					Intent intent = ControlCenterHelper.getActivity()
							.getIntent();
					// SmsRechargeResultView.onEnter reads this key and turns its value into the
					// requested amount.
					intent.putExtra("SNSSMSRechargeResultView_value",
							selectedValue);
					ControlCenterHelper.showControlView(3, 4, context5);
				}
			}
		});

		backButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ControlCenterHelper.showPreView(context5);
			}
		});

		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
	}

	@Override
	public void onEnter(boolean returned, int state) {
		nickNameView.setText(GlobalState.userAccount);
		loadIcon();
		// Cleared before the rebuild because all the new buttons start unchecked.
		selectedValue = null;
		loadDenominations();
	}
}
