/*
 * Provides the account login screen: a name and password form, remember and auto-login boxes, a
 * saved-name picker and a register link. Each onEnter reloads the saved login config into the
 * fields, and it loads the local name history only when fromNext is true. The login button
 * validates the input and then picks one of two login calls, depending on whether the entered name
 * and password match the saved config. Requests are registered with startRequest before the call
 * and removed in their callbacks. A code-0 result closes the control center and reports
 * completion, and any other code shows an error toast.
 */
package com.nd.commplatform.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class LoginView extends BaseView {
	private LayoutInflater inflater;
	private ImageView closeButton;
	private EditText userNameInput;
	private EditText passwordInput;
	private Button userNameDropdownButton;
	private CheckBox savePasswordCheck;
	private CheckBox autoLoginCheck;
	private Button loginButton;
	private Button registerButton;
	// Following fields using to save data temporary
	private NdLoginConfig loginConfig;
	private String userName;
	private String password;
	private boolean savePassword;
	private boolean autoLogin;
	/**
	 * Stays null until loadUserNames runs, and the name picker does nothing while it is null.
	 */
	private List<String> userNameHistory;
	private CallbackListener<Object> loginListener;

	public LoginView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(
				(RelativeLayout) inflater.inflate(ResourceIds.LayoutIds.login,
						null), new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		initLoginListener();
		initViews();
	}

	/**
	 * Checks the name before the password and shows only one toast. With both fields empty, only
	 * the account message appears, and the method returns false.
	 */
	private boolean checkInput(String userName, String password) {
		boolean isValid = true;
		if (userName == null || userName.length() == 0) {
			isValid = false;
			Toast.makeText(context, ResourceIds.StringIds.acount91Check,
					Toast.LENGTH_LONG).show();
		} else if (password == null || password.length() == 0) {
			isValid = false;
			Toast.makeText(context, ResourceIds.StringIds.passwordNull,
					Toast.LENGTH_LONG).show();
		}
		return isValid;
	}

	/**
	 * Get user name history.
	 */
	private void loadUserNames() {
		// Reset to an empty list before the request, so the picker opens with no entries until the
		// callback replaces it.
		userNameHistory = new ArrayList<String>();
		CallbackListener<ArrayList<String>> listener = new CallbackListener<ArrayList<String>>();
		listener
				.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<ArrayList<String>>() {
					@Override
					public void callback(int error,
							ArrayList<String> localAccounts) {
						removeListener(listener);
						switch (error) {
						case 0:
							if (localAccounts != null) {
								userNameHistory = localAccounts;
								// The first stored name is filled in only when there is at least
								// one and the saved config has no user name, so a saved name from
								// onEnter is not overwritten.
								if (!userNameHistory.isEmpty()
										&& (loginConfig == null
										|| loginConfig.getUserName() == null))
									userNameInput.setText(userNameHistory
											.get(0));
							}
							break;
						default:
							break;
						}
					}
				});
		startRequest(listener);
		LoginManager.getInstance().setLoggingEnabled(true);
		LoginManager.getInstance().loadLocalAccounts(context, listener);
	}

	/**
	 * Built once in the constructor and reused for every login attempt.
	 */
	private void initLoginListener() {
		loginListener = new CallbackListener<Object>();
		loginListener
				.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() {

					@Override
					public void callback(int error, Object ext) {
						removeListener(loginListener);
						Log.d("MainActivity",
								";responseCode=" + String.valueOf(error));
						switch (error) {
						case 0:
							// On success the control center closes first, and then the login
							// process is finished with code 0.
							ControlCenterHelper.exitControlCenter();
							NdMiscCallbackListener.finishLoginProcess(error);
							break;
						default:
							ToastHelper.showErrorCode(context, error);
							break;
						}

					}
				});
	}

	private void initViews() {
		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports -12 to the login process before closing, so a caller waiting on the
				// login still gets a result.
				NdMiscCallbackListener
						.finishLoginProcess(-12);
				ControlCenterHelper.exitControlCenter();
			}
		});

		userNameInput = (EditText) findViewById(ResourceIds.ViewIds.acount91Input);
		passwordInput = (EditText) findViewById(ResourceIds.ViewIds.loginPasswordInput);
		savePasswordCheck = (CheckBox) findViewById(ResourceIds.ViewIds.rememberPassword);
		autoLoginCheck = (CheckBox) findViewById(ResourceIds.ViewIds.autoLogin);

		loginButton = (Button) findViewById(ResourceIds.ViewIds.loginBtn);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = userNameInput.getText().toString();
				password = passwordInput.getText().toString();
				savePassword = savePasswordCheck.isChecked();
				autoLogin = autoLoginCheck.isChecked();

				if (!checkInput(userName, password))
					return;

				// Entered credentials differ from the saved ones: log in with a new config
				if (loginConfig == null || password == null
						|| loginConfig.getPassword() == null
						|| !password.equals(loginConfig.getPassword())
						|| loginConfig.getUserName() == null
						|| !loginConfig.getUserName().equals(userName)) {
					NdLoginConfig loginConfig = new NdLoginConfig();
					loginConfig.setAutoLogin(autoLogin);
					loginConfig.setSavePassword(savePassword);
					loginConfig.setPassword(password);
					loginConfig.setUserName(userName);
					startRequest(loginListener);
					LoginManager.getInstance().setLoggingEnabled(true);
					LoginManager.getInstance().login(loginConfig, context,
							loginListener, null);
				} else {
					// The name and password match the saved config, so the saved password is
					// reused and only the name and the two box states are passed.
					startRequest(loginListener);
					LoginManager.getInstance().setLoggingEnabled(true);
					LoginManager.getInstance().loginWithSavedPassword(userName,
							savePassword, autoLogin, context, loginListener,
							null);
				}
			}
		});

		registerButton = (Button) findViewById(ResourceIds.ViewIds.registNewAccountBtn);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper
						.showControlView(14,
								15, context);
			}
		});

		userNameDropdownButton = (Button) findViewById(ResourceIds.ViewIds.otherBtn);
		userNameDropdownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.hideKeyboard();
				if (userNameHistory != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context).setTitle(ResourceIds.StringIds.useOtherAccount);
					// -1 leaves no row checked when the typed name is not in the history.
					int selectIndex = -1;
					String currentUserName = userNameInput.getText().toString();
					if (currentUserName != null) {
						for (int i = 0; i < userNameHistory.size(); i++) {
							if (currentUserName.equals(userNameHistory.get(i))) {
								selectIndex = i;
								break;
							}
						}
					}
					builder.setSingleChoiceItems((CharSequence[]) userNameHistory
							.toArray(new CharSequence[userNameHistory.size()]),
							selectIndex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String originalUserName = userNameInput
											.getText().toString();
									String currentUserName = userNameHistory
											.get(which).toString();
									// The password is cleared when the picked name differs from
									// the one in the field, so a password typed for one account is
									// not kept for another.
									if ((originalUserName == null)
											|| (currentUserName == null)
											|| (!currentUserName
													.equals(originalUserName))) {
										passwordInput.setText(null);
									}
									userNameInput.setText(currentUserName);
									dialog.cancel();
								}
							});
					builder.show();
				}
			}
		});
	}

	@Override
	public void onEnter(boolean fromNext, int previousId) {
		// Runs on every entry, so fields edited earlier are overwritten by the saved config
		// whenever one exists.
		loginConfig = LoginManager.getInstance().loadSavedLoginConfig(context);
		if (loginConfig != null) {
			savePasswordCheck.setChecked(loginConfig.isSavePassword());
			autoLoginCheck.setChecked(loginConfig.isAutoLogin());
			userNameInput.setText(loginConfig.getUserName());
			passwordInput.setText(loginConfig.getPassword());
		}
		clearFocus();
		if (fromNext)
			loadUserNames();
	}

}
