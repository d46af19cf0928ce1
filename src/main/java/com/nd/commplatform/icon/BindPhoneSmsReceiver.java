/*
 * Waits for an incoming SMS whose body equals a given code, then submits the sender's number
 * through SetPhoneNumRequest and reports to the stored listener. Construction shows a loading
 * dialog and posts a 30-second timeout. A main-looper Handler runs message 1 (show the dialog), 2
 * (dismiss it) and 3 (timeout). On a match the dialog is dismissed and the receiver unregisters
 * itself; on a timeout with the dialog still up, it unregisters and shows a failure toast. The
 * caller registers it for SMS_RECEIVED.
 */
package com.nd.commplatform.icon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.action.SetPhoneNumRequest;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.ui.LoadingDialog;

public class BindPhoneSmsReceiver extends BroadcastReceiver {

	private String smsCode;
	private CallbackListener listener;
	private Context context;
	private LoadingDialog verifier = new LoadingDialog();
	/**
	 * Holds the text shown in the loading dialog, set by startVerification; the sender number in
	 * handleSmsIntent is a separate local variable.
	 */
	private String phoneNumber;

	public BindPhoneSmsReceiver(String code, CallbackListener listener,
			Context context) {
		this.listener = listener;
		this.context = context;
		this.smsCode = code;
		startVerification(context
				.getString(ResourceIds.StringIds.sendsmsing));
		// 30000 ms. The timeout message is never removed, so the isShowing check in the handler is
		// what makes it a no-op after a match.
		scheduleTimeout(30000L);
	}

	private void unregisterSmsReceiver() {
		try {
			// unregisterReceiver throws when the receiver is not registered; that failure is only
			// logged.
			context.unregisterReceiver(this);
		} catch (Exception e) {
			Logger.debug("ND2BindPhoneBroadReceiver",
					"unregister sms Receiver fail", context);
		}
	}

	private void scheduleTimeout(long timeout) {
		Message message = createMessageHandler().obtainMessage();
		message.what = 3;
		createMessageHandler().sendMessageDelayed(message, timeout);
	}

	private void handleSmsIntent(Intent intent, Context context) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// Only the first PDU's sender and body are read, so a body split across several PDUs is
		// compared by its first part only.
		Object[] pdus = (Object[]) bundle.get("pdus");
		SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}
		String phoneNumber = messages[0].getDisplayOriginatingAddress();
		// Blank addresses and addresses under 11 characters are kept as they are; longer ones keep
		// their last 11 characters, so "+00" followed by 11 digits becomes just the 11 digits.
		if (phoneNumber == null || phoneNumber.trim().equals("".trim())) {

		} else if (phoneNumber.length() < 11) {

		} else {
			phoneNumber = phoneNumber.substring(phoneNumber.length() - 11,
					phoneNumber.length());

		}
		String messageBody = messages[0].getMessageBody();
		if (phoneNumber == null || messageBody == null) {

		} else {
			// The body must equal smsCode exactly, with no trimming or case folding.
			if (smsCode.equals(messageBody)) {
				// Dismissing first means the pending timeout later finds no dialog and skips its
				// unregister and toast.
				resetVerification();
				new SetPhoneNumRequest().execute(phoneNumber, context,
						listener);
				unregisterSmsReceiver();
			}
		}
	}

	private void startVerification(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		Message msg = createMessageHandler().obtainMessage();
		msg.what = 1;
		createMessageHandler().sendMessage(msg);
	}

	private void resetVerification() {
		Message msg = createMessageHandler().obtainMessage();
		msg.what = 2;
		createMessageHandler().sendMessage(msg);
	}

	private Handler createMessageHandler() {
		// Each call builds a new Handler on the main looper, so dialog and toast work always runs
		// on the UI thread, whatever thread posts the message.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int what = msg.what;

				if (what == 1) {
					verifier.show(context, phoneNumber, true);
				} else if (what == 2 || what == 3) {
					// 3 is the timeout message: give up waiting if still showing
					if (what == 3) {
						if (verifier.isShowing()) {
							unregisterSmsReceiver();
							Toast.makeText(
									context,
									context
											.getString(ResourceIds.StringIds.getTelnumberFail),
									Toast.LENGTH_LONG).show();
						}
					}
					verifier.dismiss();
				}
			}
		};
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			handleSmsIntent(intent, context);
		}
	}

}
