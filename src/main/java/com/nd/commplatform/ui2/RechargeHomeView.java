/*
 * Result screen after an SMS recharge: it shows the account name, the avatar and a balance taken
 * from the launching intent's SMS parameter string, plus fixed description texts. The records
 * button stores two intent extras and opens the records screen, which reads them to show recharge
 * records only. The other button starts a quiet balance query and goes back. The close icon leaves
 * the control center.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.action.BalanceSearchAct;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;

public class RechargeHomeView extends BaseView {

	private ImageView avatarView;
	private TextView nicknameText;
	private TextView balanceText;
	private LayoutInflater inflater;
	private LinearLayout infoLayout;
	private Button recordsButton;
	private Button rechargeButton;
	private TextView titleText;
	private TextView labelText;
	private TextView nameLabelText;
	private TextView footerText;
	private ImageView closeButton;
	private String[] labels;
	private Context context11;

	public RechargeHomeView(Context context) {
		super(context);
		this.context11 = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated result layout fills this view.
		addView((LinearLayout) inflater.inflate(ResourceIds.LayoutIds.rechargeResult, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		
		bindViews();

	}

	private void showUserInfo(NdUserInfo userInfo) {
		nicknameText.setText(userInfo.getNickName());
	}

	// Reads the balance from the "Balance=..." pair of the SMS value parameter
	private void showBalanceFromIntent() {
		try {
		// Any failure here, such as an intent without an extras bundle, is caught and printed, and
		// the balance text stays unchanged.
		String smsValueParam = ActivityHolder.currentActivity.getIntent()
				.getExtras().getString(
						"ND2Bean91ManageView_smsValueParam");
	
			if (smsValueParam != null) {
				// Parses a query-style string: "Balance=120&Type=x" yields "120". Pairs without a
				// value, like "Balance=", split to one part and are skipped. The first Balance
				// pair wins.
				String[] smsParams = smsValueParam.split("&");
				int length = smsParams.length;
				for (int i = 0; i < length; i++) {
					String[] pair = smsParams[i].split("=");
					if (pair != null && pair.length > 1) {
						if (pair[0].equals("Balance")) {
							String balance = pair[1];
							balanceText.setText(balance);
							break;
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	private void loadUserInfo() {
		// startRequest registers the listener and the callback removes it once a response arrives;
		// only code 0 updates the nickname.
		final CallbackListener listener = new CallbackListener<NdUserInfo>();
		listener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdUserInfo>() {

			@Override
			public void callback(int responseCode, NdUserInfo userInfo) {
				RechargeHomeView.this.removeListener(listener);
				switch (responseCode) {
				case 0:
					showUserInfo(userInfo);
					break;

				default:
					break;
				}

			}

		});
	
		startRequest(listener);
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().fetchUserInfo(listener,context11);
			
		

	}
	
	private void refreshAccountData (){
		 // Saves GlobalState.enableLog, turns the loading indicator off during the balance query,
		 // then sets the indicator to that saved value.
		 boolean isLogging = GlobalState.enableLog ;
		 NdCommplatform.getInstance().setShowLoading(false);
		
		BalanceSearchAct act  = new BalanceSearchAct();
		// The empty listener means the query result is not handled on this screen.
		act.start(context11,new CallbackListener());
		 NdCommplatform.getInstance().setShowLoading(isLogging);
	}
	
	private void loadIcon() {
		// On code 0 with a non-null bitmap the avatar is replaced; other results leave it
		// unchanged.
		final CallbackListener<NdIcon> listener = new CallbackListener<NdIcon>();
		listener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {

			@Override
			public void callback(int responseCode, NdIcon ndIcon) {
				switch (responseCode) {
				case 0:
					if (ndIcon != null) {
						if (ndIcon.getImg() != null) {
							avatarView
									.setImageBitmap(ndIcon.getImg());
						}
					}
					break;

				default:
					break;
				}

			}
		});
	
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().getIcon(listener,context11);
			
		

	}

	private void bindViews() {
		nicknameText = (TextView) findViewById(ResourceIds.ViewIds.nicknameTxt);
		balanceText = (TextView) findViewById(ResourceIds.ViewIds.userbalanceTxt);
		avatarView = (ImageView) findViewById(ResourceIds.ViewIds.userheadImageview);
		recordsButton = (Button) findViewById(ResourceIds.ViewIds.btn);
		recordsButton.setText(ResourceIds.StringIds.showRechargeRecords);
				
		infoLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.layoutId);
		infoLayout.setVisibility(LinearLayout.VISIBLE);
		titleText = (TextView) findViewById(ResourceIds.ViewIds.textId);
		titleText.setText(ResourceIds.StringIds.rechargeCardResultDesc);
		
		labelText = (TextView) findViewById(ResourceIds.ViewIds.usercenterTitleTxt);
		labelText.setText(ResourceIds.StringIds.smsRecharge);
		nameLabelText = (TextView) findViewById(ResourceIds.ViewIds.rechargeTileId);
		footerText = (TextView) findViewById(ResourceIds.ViewIds.rechargeDescId);
		recordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Flag 1 sets only the recharge bit and check id 1 selects the recharge radio, the
				// values ConsumeRecordsView reads on entry.
				ControlCenterHelper.getActivity().getIntent().putExtra("SNSRechargeConsumRecordsView_flag",1);
				ControlCenterHelper.getActivity().getIntent().putExtra("SNSRechargeConsumRecordsView_check_id",1);
				ControlCenterHelper.showControlView(17, 5, context11);
			}
		});
		rechargeButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The balance refresh is started before going back to the previous view.
				refreshAccountData();
				ControlCenterHelper.showPreView( context11);
			}
		});

		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				ControlCenterHelper.exitControlCenter();
			}
		});
	}

	@Override
	public void onEnter(boolean isForward, int eventCode) {
		// The account name comes from shared state; the balance comes from the intent, set by
		// showBalanceFromIntent.
		nicknameText.setText(GlobalState.userAccount);
		loadIcon();
		showBalanceFromIntent();
		nameLabelText.setText(ResourceIds.StringIds.sendSmsSuccess);
		footerText.setText(ResourceIds.StringIds.smspayDesc);
		
	}

}
