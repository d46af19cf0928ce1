/*
 * Shows a form whose two text inputs are checked and then sent together through
 * LoginManager.changePassword, above a header with the account name, the cached balance text and
 * the user's icon. A checkbox stores its state through LoginManager.setRememberAccount each time
 * it is clicked. The constructor inflates the layout, builds the single submit callback and then
 * binds the views. onEnter resets the header, inputs and checkbox on every entry. A successful
 * submit clears the inputs and turns the remember setting off, both the stored value and the
 * checkbox.
 */
package com.nd.commplatform.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.CallbackListener.ErrorCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds.LayoutIds;
import com.nd.commplatform.resources.ResourceIds.StringIds;
import com.nd.commplatform.resources.ResourceIds.ViewIds;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.ui2.BaseView;

public class AccountBindView extends BaseView implements OnClickListener {

	private LayoutInflater inflater;

	/**
	 * Created once in initListener and reused for every submit; startRequest registers it before
	 * each request and its own callback removes it again.
	 */
	private CallbackListener<Object> submitListener;

	private TextView titleText;

	private TextView statusText;

	private ImageView avatarView;

	private ImageView closeButton;

	private Button backButton;

	private CheckBox rememberCheck;

	private EditText accountInput;

	private EditText passwordInput;

	private Button submitButton;

	public AccountBindView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must be added before initViews, since every findViewById there searches this
		// inflated tree; initListener can run first because its callback only touches views once a
		// response arrives.
		addView(inflater.inflate(LayoutIds.accountManage, null),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		initListener();
		initViews();
	}

	/**
	 * Runs from onClick after the click has already flipped the checkbox, so the state read here
	 * is the new one.
	 */
	private void onRememberToggled() {
		boolean result = rememberCheck.isChecked();
		LoginManager.getInstance().setRememberAccount(result, context);
	}

	private void showDefaultStatus() {

		statusText.setText(GlobalState.balanceText);
	}

	private void initListener() {
		submitListener = new CallbackListener<Object>();
		submitListener
				.setErrorCallbackListener(new ErrorCallbackListener<Object>() {
					public void callback(int code, Object result) {
						// Removed before the code is examined, so the listener is deregistered on
						// success and on failure alike.
						removeListener(submitListener);
						switch (code) {
						case 0:
							// On code 0 the stored remember setting and the checkbox are both set
							// to false so they agree; any other code only shows an error toast and
							// keeps the typed text.
							LoginManager.getInstance().setRememberAccount(
									false, context);
							rememberCheck.setChecked(false);

							accountInput.setText("");
							passwordInput.setText("");
							AccountBindView.this.clearFocus();

							ToastHelper.showToastResource(context,
									StringIds.accountmanageOkStr);
							break;

						default:
							ToastHelper.showErrorCode(context, code);
							break;
						}
					}
				});
	}

	/**
	 * 加载图标
	 */
	private void loadIcon() {
		// Only code 0 with a non-null icon and bitmap changes the avatar; any other result leaves
		// the current image without a message.
		CallbackListener<NdIcon> listener = new CallbackListener<NdIcon>();
		listener.setErrorCallbackListener(new ErrorCallbackListener<NdIcon>() {
			public void callback(int responseCode, NdIcon response) {
				switch (responseCode) {
				case 0:
					if (response != null && response.getImg() != null) {
						avatarView.setImageBitmap(response.getImg());
					}
					break;
				default:
					break;
				}
			}
		});

		LoginManager loginManager = LoginManager.getInstance();
		loginManager.setLoggingEnabled(true);
		UserSession.getInstance().getIcon(listener, context);
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast, and no request
	 * is sent. The order is: first input empty, second input empty, then second input rejected by
	 * DeviceInfo.isValidPassword.
	 */
	private void submitAccount() {
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();

		if (account == null || account.length() == 0) {
			ToastHelper.showToastResource(context, StringIds.errorOldpswEmpty);
			return;
		}

		if (password == null || password.length() == 0) {
			ToastHelper.showToastResource(context, StringIds.errorNewpswEmpty);
			return;
		}

		if (!DeviceInfo.isValidPassword(password)) {
			ToastHelper.showToastResource(context,
					StringIds.errorNewpswInvalid);
			return;
		}

		// Registered before the request is sent, pairing with the removeListener call in the
		// callback.
		startRequest(submitListener);
		LoginManager loginManager = LoginManager.getInstance();
		loginManager.setLoggingEnabled(true);
		// The first input is passed as the first argument and the second input as the second.
		loginManager.changePassword(account, password, context, submitListener);
	}

	private void initViews() {
		titleText = (TextView) findViewById(ViewIds.nicknameTxt);
		statusText = (TextView) findViewById(ViewIds.userbalanceTxt);
		avatarView = (ImageView) findViewById(ViewIds.userheadImageview);
		closeButton = (ImageView) findViewById(ViewIds.closeImageview);
		// This view is the click listener for the close button, back button, submit button and
		// checkbox; onClick tells them apart by reference.
		closeButton.setOnClickListener(this);
		backButton = (Button) findViewById(ViewIds.backBtn);
		backButton.setOnClickListener(this);
		accountInput = (EditText) findViewById(ViewIds.oldpswEdit);
		passwordInput = (EditText) findViewById(ViewIds.newpswEdit);

		submitButton = (Button) findViewById(ViewIds.modifyBtn);
		submitButton.setOnClickListener(this);

		rememberCheck = (CheckBox) findViewById(ViewIds.autologinCheckbox);
		rememberCheck.setOnClickListener(this);
	}

	@Override
	public void onEnter(boolean forceRefresh, int requestMode) {
		// Runs on every entry, so both inputs are emptied, the icon is fetched again and the
		// checkbox is reloaded from isAutoLoginEnabled, whatever was shown before.
		titleText.setText(GlobalState.userAccount);

		showDefaultStatus();
		loadIcon();

		accountInput.setText("");
		passwordInput.setText("");
		
		boolean flag = LoginManager.getInstance().isAutoLoginEnabled(context);
		rememberCheck.setChecked(flag);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; a click from any other view does nothing.
		if (v == closeButton) {
			ControlCenterHelper.exitControlCenter();
		} else if (v == backButton) {
			ControlCenterHelper.showPreView(context);
		} else if (v == submitButton) {
			submitAccount();
		} else if (v == rememberCheck) {
			onRememberToggled();
		}
	}
}
