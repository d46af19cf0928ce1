/*
 * Account registration form. On construction the account field is prefilled from a globally cached
 * phone number, or from a bind-phone request when none is cached. The agreement checkbox enables
 * or disables submit. Submit validates the input, lowercases the account, derives a nickname and
 * calls loginWithAccount, flagging whether the account is still the prefilled one. Success clears
 * the cached number, exits and finishes the login process; the close icon finishes it with -12.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;

public class UserRegisterView extends BaseView {

	private LayoutInflater inflater;
	private EditText accountInput;
	private EditText passwordInput;
	private EditText nicknameInput;
	private Button submitButton;
	private Button closeButton;
	/**
	 * The prefilled account; on submit, an equal account sets the fourth loginWithAccount argument
	 * to true.
	 */
	private String cachedAccount;
	private CheckBox agreeCheckBox;
	private TextView recordLink;
	private ImageView backButton;
	private Button helpButton;
	private LinearLayout hintLayout;

	public UserRegisterView(Context context) {
		super(context);
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		addView(inflater.inflate(ResourceIds.LayoutIds.regist, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		bindViews();
		initEmptyState();

		loadCachedAccount();
	}

	/**
	 * Account is checked before password, so at most one toast appears; the nickname is not
	 * validated.
	 */
	private boolean validateInputs(String account, String password,
			String nickName) {
		if (AccountValidator.checkAccount(account) != 0) {
			Toast.makeText(context, ResourceIds.StringIds.acount91Check, Toast.LENGTH_LONG).show();
			return false;
		}
		if (AccountValidator.checkPassword(password) != 0) {
			Toast.makeText(context, ResourceIds.StringIds.passwordCheck, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void setAccountText(String text) {
		accountInput.setText(text);
	}

	private void initEmptyState() {

	}

	private void loadCachedAccount() {
		// A cached number skips the network request entirely.
		if (GlobalState.phoneNumber != null) {
			cachedAccount = GlobalState.phoneNumber;
			setAccountText(cachedAccount);
		} else {
			final CallbackListener r = new CallbackListener<String>();
			r.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<String>() {
				@Override
				public void callback(int responseCode, String account) {
					UserRegisterView.this.removeListener(r);
					Log.d("MainActivity",
							";responseCode=" + String.valueOf(responseCode));
					switch (responseCode) {
					case 0:
						// Stored globally even when null, and a null result leaves the field
						// empty.
						GlobalState.phoneNumber = account;
						if (account != null) {
							cachedAccount = account;
							setAccountText(account);
						}
						break;

					default:
						ToastHelper.showErrorCode(context, responseCode);
						break;
					}

				}
			});
			startRequest(r);
			LoginManager.getInstance().setLoggingEnabled(true);
			LoginManager.getInstance().requestBindPhone(context, r);

		}
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports -12 to the login process before leaving the control center.
				NdMiscCallbackListener.finishLoginProcess(-12);
				ControlCenterHelper.exitControlCenter();
			}
		});

		agreeCheckBox = (CheckBox) findViewById(ResourceIds.ViewIds.registXyImage);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Submit follows the checkbox; before any change its state comes from the layout.
				if (isChecked) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}

			}
		});
		recordLink = (TextView) findViewById(ResourceIds.ViewIds.showXy);
		recordLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ControlCenterHelper.showControlView(15, 16, context);
								
			}
		});
		accountInput = (EditText) findViewById(ResourceIds.ViewIds.acount91Input);
		passwordInput = (EditText) findViewById(ResourceIds.ViewIds.loginPasswordInput);
		nicknameInput = (EditText) findViewById(ResourceIds.ViewIds.nicknameInput);
		submitButton = (Button) findViewById(ResourceIds.ViewIds.registBtn);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = accountInput.getText().toString();
				String pswd = passwordInput.getText().toString();
				String nickname = nicknameInput.getText().toString();
				if (validateInputs(account, pswd, nickname)) {
					// Lowercased after validation, so validation sees the typed case while the
					// prefilled-account comparison uses the lowercase form.
					account = account.toLowerCase();
					char[] nB;
					if (nickname != null && nickname.length() != 0) {
						nB = nickname.toCharArray();

					} else {
						// Without a nickname, the first ten characters of the account are used
						int length = account.length();
						// For example, a 12-character account "abcdefghijkl" yields nickname
						// "abcdefghij"; shorter accounts are used whole.
						if (length > 10) {
							length = 10;
						}
						nB = account.substring(0, length).toCharArray();
					}
					final CallbackListener listener = new CallbackListener<Object>();

					listener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() {

						@Override
						public void callback(int responseCode, Object extraMsg) {
							UserRegisterView.this.removeListener(listener);
							Log.d("MainActivity",
									";responseCode=" + String.valueOf(responseCode));
							switch (responseCode) {
							case 0:
								// Clearing the cached number makes the next registration screen
								// request it again.
								GlobalState.phoneNumber = null;
								ControlCenterHelper.exitControlCenter();
								NdMiscCallbackListener
										.finishLoginProcess(responseCode);
								break;

							default:
								ToastHelper.showErrorCode(context, responseCode);
								break;
							}

						}
					});
					// Both branches register the listener the same way; they differ only in the
					// fourth argument, true when the account is unchanged from the prefilled one.
					if (cachedAccount == null
							|| !cachedAccount.equals(account)) {
						startRequest(listener);
						LoginManager.getInstance().loginWithAccount(account,
								pswd, new String(nB), false, false,
								context, listener);

					} else {
						startRequest(listener);
						LoginManager.getInstance().loginWithAccount(account,
								pswd, new String(nB), true, false,
								context, listener);

					}
				}
			}
		});
		closeButton = (Button) findViewById(ResourceIds.ViewIds.useOtherAccountBtn);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {

				ControlCenterHelper.showPreView(context);
			}
		});
		hintLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.thurdId);

	}

	@Override
	public void onEnter(boolean isForward, int eventCode) {
		String iemi = DeviceInfo.getDeviceId(context);
		// pageSize 1 is treated as landscape; the hint row is visible only with a non-null device
		// id and not in landscape.
		boolean isLandstate = GlobalState.pageSize == 1 ? true : false;
		if (iemi != null && !isLandstate) {
			hintLayout.setVisibility(View.VISIBLE);
		} else {
			hintLayout.setVisibility(View.GONE);
		}

	}
}
