/*
 * Runs the SMS recharge step after an amount was chosen. onEnter shows the account, icon and
 * balance, reads the chosen value from the activity intent, and asks the server for the SMS
 * details through smsListener. A successful two-string reply reveals the send button, which
 * registers sentReceiver and sends element 0 as the text to the number in element 1. The sent
 * broadcast hides the progress dialog, unregisters the receiver and picks the next control view
 * from the result code. On failure, smsParts is stored in the intent first. Progress is shown and
 * hidden by posting messages to a main-looper Handler.
 */
package com.nd.commplatform.ui2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.PayHelper;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;

import java.util.ArrayList;

public class SmsRechargeResultView extends BaseView {

	private LayoutInflater inflater;
	private TextView titleView;
	private TextView balanceView;
	private TextView nickNameView;
	private ImageView avatarView;
	private TextView statusView;
	private TextView valueView;
	private ImageView closeButton;
	private Button backButton;
	private Button sendButton;
	private String valueText;
	/**
	 * Built once in the constructor, before initViews, and reused by every fetchSmsInfo call. Its
	 * callback touches statusView and sendButton, which are set by the time a reply can arrive.
	 */
	private CallbackListener<String[]> smsListener;
	/**
	 * Server reply: index 0 is the message text, index 1 the destination number, as the send
	 * button uses them.
	 */
	private String[] smsParts;
	private TextView hintView;
	private LinearLayout progressLayout;

	/**
	 * The constructor's context; every call in this class uses it rather than the inherited
	 * context field.
	 */
	private Context context6;

	public static final String ACTION_SMS_SENT = "com.android.sms.ndsns.MESSAGE_SENT";
	private PayHelper payHelper = new PayHelper();
	/**
	 * Replaced with a fresh Handler on every showProgress and hideProgress call.
	 */
	protected Handler handler;

	public SmsRechargeResultView(Context context) {
		super(context);
		this.context6 = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout v = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.rechargeResult, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		initSmsListener();
		initViews();
	}

	private void showNickName(NdUserInfo user) {

		nickNameView.setText(user.getNickName());
		loadIcon();
	}

	private void loadIcon() {
		// No loading dialog is pushed for the icon request, so this callback has nothing to
		// remove. Any error other than 0, or a missing bitmap, leaves the avatar unchanged.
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
		UserSession.getInstance().getIcon(icb, context6);
	}

	private Handler createHandler() {
		// Bound to the main looper, so payHelper's dialog is shown and dismissed on the UI thread
		// whatever thread posts the message. what 1 shows the sending message; what 2 dismisses
		// it.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					payHelper.show(context6, context6
							.getString(ResourceIds.StringIds.sendsmsing), true);
				}
				else if (msg.what == 2) {
					payHelper.dismiss();
				}
			}
		};
		return handler;
	}

	private void initSmsListener() {
		smsListener = new CallbackListener<String[]>();
		smsListener
				.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<String[]>() {
					// removeListener first dismisses the dialog that fetchSmsInfo pushed. On error
					// 0, the reply must have exactly two elements; these fill the smspayBodyDesc
					// format and reveal the status and send button. Any other length leaves both
					// hidden. A non-zero error is reported through ToastHelper, and the previous
					// view is shown.
					public void callback(int error, String[] tag) {
						removeListener(smsListener);
						if (error == 0) {
							if (tag != null && tag.length == 2) {
								statusView.setText(context6.getString(
										ResourceIds.StringIds.smspayBodyDesc,
										tag));
								statusView.setVisibility(View.VISIBLE);
								sendButton.setVisibility(View.VISIBLE);
								smsParts = tag;
							}

						}
						else {
							ToastHelper.showErrorCode(context6, error);
							ControlCenterHelper.showPreView(context6);
						}
					}
				});
	}

	private void fetchSmsInfo() {
		// A missing or blank value becomes "0" before it is parsed.
		if (valueText == null || valueText.trim().equals("".trim())) {
			valueText = "0";
		}
		startRequest(smsListener);
		LoginManager.getInstance().setLoggingEnabled(true);
		// The value is parsed as a float and truncated toward zero, so "10.5" requests 10. A
		// non-numeric value throws NumberFormatException, which the try block in onEnter catches.
		LoginManager.getInstance().queryServerInfo(
				(int) Float.parseFloat(valueText), context6, smsListener);
	}

	private void loadUserInfo() {
		final CallbackListener<NdUserInfo> cb = new CallbackListener<NdUserInfo>();
		cb.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdUserInfo>() {

			public void callback(int error, NdUserInfo tag) {
				// Dismisses the dialog pushed by startRequest below. Only error 0 updates the
				// view: it shows the nickname, which also requests the icon again.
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
		UserSession.getInstance().fetchUserInfo(cb, context6);
	}

	private void initViews() {
		nickNameView = (TextView) findViewById(ResourceIds.ViewIds.nicknameTxt);
		balanceView = (TextView) findViewById(ResourceIds.ViewIds.userbalanceTxt);
		avatarView = (ImageView) findViewById(ResourceIds.ViewIds.userheadImageview);

		progressLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.layoutId);
		progressLayout.setVisibility(View.VISIBLE);

		hintView = (TextView) findViewById(ResourceIds.ViewIds.textId);
		hintView.setText(ResourceIds.StringIds.smspayDesc);

		titleView = (TextView) findViewById(ResourceIds.ViewIds.usercenterTitleTxt);
		titleView.setText(ResourceIds.StringIds.smsRecharge);

		valueView = (TextView) findViewById(ResourceIds.ViewIds.rechargeTileId);
		statusView = (TextView) findViewById(ResourceIds.ViewIds.rechargeDescId);
		statusView.setText(null);

		sendButton = (Button) findViewById(ResourceIds.ViewIds.btn);
		// Stays hidden until the server returns a two-element SMS reply.
		sendButton.setVisibility(View.GONE);
		sendButton.setText(ResourceIds.StringIds.sendSms);
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Does nothing until smsListener has stored smsParts. The receiver is registered
				// before sendSms, so the sent broadcast has a receiver waiting. Hiding the button
				// leaves no way to start a second send from this view.
				if (smsParts != null) {
					showProgress();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(ACTION_SMS_SENT);
					context6.registerReceiver(sentReceiver, new IntentFilter(
							ACTION_SMS_SENT));
					sendSms(context6, smsParts[1], smsParts[0]);
					sendButton.setVisibility(View.GONE);
				}
			}
		});

		backButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ControlCenterHelper.showPreView(context6);
			}
		});

		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
	}

	private void showBalance() {
		try {
			// Parses the same "&"-joined key=value string that SmsRechargeView reads. For example,
			// "Denom=10,20&Ratio=1&Balance=30" puts 30 in the balance view, and the first Balance
			// pair wins. A missing extras bundle throws, and the exception is only printed.
			Bundle bundle = ActivityHolder.currentActivity.getIntent().getExtras();
			String data = bundle
					.getString("ND2Bean91ManageView_smsValueParam");
			if (data != null) {
				String[] dd = data.split("&");
				for (String item : dd) {
					String[] pair = item.split("=");
					if (pair != null && pair.length > 1) {
						if (pair[0].equals("Balance")) {
							balanceView.setText(pair[1]);
							return;
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEnter(boolean returned, int state) {
		// The account name shows first; a successful fetchUserInfo replaces it with the nickname.
		nickNameView.setText(GlobalState.userAccount);
		// Drops any SMS parts that an earlier failed send left in the intent.
		ControlCenterHelper.getActivity().getIntent()
				.removeExtra("SNSSMSRechargeResultView_sms");
		loadIcon();
		loadUserInfo();
		showBalance();
		// Kept hidden until the smsListener reply fills it.
		statusView.setVisibility(View.GONE);
		try {
			// This value was put there by SmsRechargeView's pay button; it fills the
			// smspayTitleDesc format and then drives the server query.
			valueText = ControlCenterHelper.getActivity().getIntent()
					.getStringExtra("SNSSMSRechargeResultView_value");
			valueView.setText(context6.getString(
					ResourceIds.StringIds.smspayTitleDesc, valueText));
			fetchSmsInfo();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered by the send button and unregistered inside the first sent broadcast it handles.
	 * The action is checked in onReceive and again in handleIfSent.
	 */
	private BroadcastReceiver sentReceiver = new BroadcastReceiver() {
		private void handleSentResult(Intent intent, Context context) {
			hideProgress();
			// Holds the code the SMS manager set when firing the sent PendingIntent: RESULT_OK on
			// success, otherwise an SmsManager error code.
			int resultCode = getResultCode();
			context.unregisterReceiver(sentReceiver);
			if (resultCode == Activity.RESULT_OK) {
				ControlCenterHelper.showControlView(4, 17, context);
			}
			else if (resultCode == SmsManager.RESULT_ERROR_NO_SERVICE
					|| resultCode == SmsManager.RESULT_ERROR_RADIO_OFF) {
				ControlCenterHelper
						.getActivity()
						.getIntent()
						.putExtra("SNSSMSRechargeResultView_sms", smsParts);
				ControlCenterHelper.showControlView(4, 23, context);
			}
			else {
				ControlCenterHelper
						.getActivity()
						.getIntent()
						.putExtra("SNSSMSRechargeResultView_sms", smsParts);
				ControlCenterHelper.showControlView(4, 23, context);
			}
		}

		private void handleIfSent(Intent intent, Context context) {
			String action = intent.getAction();
			if (ACTION_SMS_SENT.equals(action)) {
				handleSentResult(intent, context);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_SMS_SENT)) {
				handleIfSent(intent, context);
			}
		}
	};

	// Sends the text as a multipart SMS; the send status comes back as an ACTION_SMS_SENT broadcast.
	public void sendSms(Context context, String phoneNumb, String text) {
		android.telephony.gsm.SmsManager manager = SmsManager.getDefault();
		// divideMessage splits text longer than one SMS into parts. The sent list holds one
		// PendingIntent for ACTION_SMS_SENT, which is what sentReceiver listens for. The delivery
		// list stays empty.
		ArrayList<String> texts = manager.divideMessage(text);
		ArrayList<PendingIntent> delivers = new ArrayList<PendingIntent>(1);
		ArrayList<PendingIntent> sents = new ArrayList<PendingIntent>(1);
		Intent it = new Intent(ACTION_SMS_SENT);
		sents.add(PendingIntent.getBroadcast(context, 0, it, 0));
		manager.sendMultipartTextMessage(phoneNumb, null, texts, sents, delivers);
	}

	protected void showProgress() {
		handler = createHandler();
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	protected void hideProgress() {
		handler = createHandler();
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}
}
