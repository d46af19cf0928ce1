/*
 * Shows the phone-number entry page for SMS recharge, with the account name, avatar and balance.
 * The send button checks that the input is not blank and is exactly 11 characters, then asks
 * LoginManager to send the SMS and reports the result through smsListener. On success the listener
 * moves to another control view or shows a number error, depending on a bit in the returned value.
 * onEnter refreshes the header data and clears the input each time the page is shown.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.storage.util.PayHelper;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.storage.util.UserSession;

/**
 * 手机号输入页
 */
public class PhoneVerifyView extends BaseView {

	private Context viewContext;
	private LayoutInflater inflater;
	
	private TextView nicknameView;
	private TextView balanceView;
	private ImageView avatarView;
	private EditText phoneInput;
	private Button sendCodeButton;
	private Button cancelButton;
	private ImageView closeIcon;

	private PayHelper smsHelper = new PayHelper();

	public PhoneVerifyView(Context context) {
		super(context);
		viewContext = context;
		inflater = (LayoutInflater) viewContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout containerView = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.smsRecharge, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(containerView, params);
		// Creates the listener before bindViews wires the send button that passes it on.
		initSmsListener();
		bindViews();
	}

	private void updateNickname(NdUserInfo usr) {
		nicknameView.setText(usr.getNickName());
	}

	private void showBalance() {
		try {
			String values = ActivityHolder.currentActivity.getIntent().getExtras()
					.getString("ND2Bean91ManageView_smsValueParam");
			if (values == null) {
				return;
			}
			String[] valuesList = values.split("&");
			for (String value : valuesList) {
				if (value == null) {
					continue;
				}
				String[] kv = value.split("=");
				if (kv == null) {
					continue;
				}
				if (kv.length <= 1) {
					continue;
				}
				if (kv[0].equals("Balance")) {
					String balance = kv[1];
					balanceView.setText(balance);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener is removed first, matching the startRequest call made before sending. On error
	 * 0 the tip bit decides what happens next, and other error codes go to ToastHelper.
	 */
	private void initSmsListener() {
		smsListener = new CallbackListener<Integer>();
		smsListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Integer>() {

			@Override
			public void callback(int error, Integer tip) {
				removeListener(smsListener);
				if (error == 0) {
					// Tests bit value 2. A tip of 3 gives 3 & 2 = 2 and opens the next view, while
					// a tip of 1 gives 0 and shows the error toast.
					if ((tip.intValue() & 2) != 0) {
						ControlCenterHelper.showControlView(2, 3, viewContext);
					} else {
						String nuber = phoneInput.getText().toString();
						// Puts only the first three characters in the message: "13812345678"
						// becomes "138", and a shorter input is used whole.
						String prefixStr = nuber.length() >= 3 ? nuber
								.substring(0, 3) : nuber;
						String message = String.format(viewContext
								.getString(ResourceIds.StringIds.smsRechargeNumberError),
								prefixStr);
						Toast.makeText(viewContext, message, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					ToastHelper.showErrorCode(viewContext, error);
				}
			}
		});
	};

	private CallbackListener<Integer> smsListener;
	private Button confirmButton;
	private String phone;

	private void loadUserInfo() {
		final CallbackListener<NdUserInfo> listener = new CallbackListener<NdUserInfo>();
		listener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdUserInfo>() {

			@Override
			public void callback(int error, NdUserInfo info) {
				removeListener(listener);
				switch (error) {
				case 0:
					updateNickname(info);
					break;
				default:
					break;
				}
			}
		});
		startRequest(listener);
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().fetchUserInfo(listener, viewContext);
	}

	private void loadAvatar() {
		CallbackListener<NdIcon> callbakc = new CallbackListener<NdIcon>();
		callbakc.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {

			@Override
			public void callback(int error, NdIcon icon) {
				switch (error) {
				case 0:
					if ((icon != null) && (icon.getImg() != null)) {
						avatarView.setImageBitmap(icon.getImg());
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

	private void bindViews() {
		nicknameView = (TextView) findViewById(ResourceIds.ViewIds.nicknameTxt);
		balanceView = (TextView) findViewById(ResourceIds.ViewIds.userbalanceTxt);
		avatarView = (ImageView) findViewById(ResourceIds.ViewIds.userheadImageview);
		phoneInput = (EditText) findViewById(ResourceIds.ViewIds.numberId);

		sendCodeButton = (Button) findViewById(ResourceIds.ViewIds.nextBtn);
		sendCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean fail = false;
				String number = phoneInput.getText().toString();
				// Blank or whitespace-only input counts as empty and stops with a toast.
				if (number == null
						|| number.trim().equals("".trim())) {
					fail = true;
					Toast.makeText(viewContext, viewContext.getString(ResourceIds.StringIds.numberNull),
							Toast.LENGTH_LONG).show();
				}

				if (fail) {
					return;
				}
				// The length is taken from the untrimmed text, so spaces count toward the 11
				// characters.
				if (number.length() != 11) {
					Toast.makeText(viewContext, viewContext.getString(ResourceIds.StringIds.numberError),
							Toast.LENGTH_LONG).show();
				} else {
					// Registers the listener with the view before the request starts; the callback
					// removes it again.
					startRequest(smsListener);
					LoginManager.getInstance().setLoggingEnabled(true);
					LoginManager.getInstance().listenForSmsCode(number,
							viewContext.getString(ResourceIds.StringIds.sendsmsContent),
							viewContext, smsListener);
				}
			}
		});

		cancelButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView(viewContext);
			}
		});

		closeIcon = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
	}
 
	@Override
	public void onEnter(boolean isBack, int code) {
		nicknameView.setText(GlobalState.userAccount);
		loadAvatar();
		showBalance();
		// Empties the input on every entry, including a return to this page.
		phoneInput.setText(null);
	}

}
