/*
 * Shows an SMS recharge result screen inflated from the rechargeResult layout, with the account
 * name, avatar and balance. The constructor inflates the layout and binds the views, fixing the
 * texts and click handlers. onEnter runs each time the page is shown: it sets the name from
 * GlobalState.userAccount, starts an asynchronous avatar load and reads the balance from the
 * current activity's intent. The confirm and cancel buttons both return to the previous view, and
 * the close icon leaves the control center.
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
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.storage.util.UserSession;

/**
 * 查询账号余额页面
 * 
 */
public class AccountInfoView extends BaseView {
	private Context viewContext;
	private LayoutInflater inflater;

	public AccountInfoView(Context context) {
		super(context);
		this.viewContext = context;
		inflater = (LayoutInflater) viewContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the layout params are given when it is
		// added.
		LinearLayout containerView = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.rechargeResult, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(containerView, params);
		// Must follow addView, because findViewById only searches views already attached below
		// this one.
		bindViews();
	}

	private TextView nicknameView;
	private TextView balanceView;
	private ImageView avatarView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private Button confirmButton;
	private Button cancelButton;
	private ImageView backIcon;
	private LinearLayout rootLayout;
	private TextView hintView;

	private void updateNickname(NdUserInfo usr) {
		nicknameView.setText(usr.getNickName());
	}

	/**
	 * Reads an extra in the form "k=v&k=v" and shows the first Balance value. For
	 * "Type=1&Balance=12.5" it shows "12.5". Parts without '=' are skipped, and a missing extra or
	 * any exception leaves the text unchanged.
	 */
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

	private void loadUserInfo() {
		CallbackListener<NdUserInfo> listener = new CallbackListener<NdUserInfo>();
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

	/**
	 * The callback sets the image only for error 0 with a non-null bitmap; any other result keeps
	 * the current image.
	 */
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

		titleView = (TextView) findViewById(ResourceIds.ViewIds.usercenterTitleTxt);
		titleView.setText(ResourceIds.StringIds.smsRecharge);

		subtitleView = (TextView) findViewById(ResourceIds.ViewIds.rechargeTileId);
		descriptionView = (TextView) findViewById(ResourceIds.ViewIds.rechargeDescId);

		confirmButton = (Button) findViewById(ResourceIds.ViewIds.btn);
		// The button is labelled resend, but its click only shows the previous view.
		confirmButton.setText(ResourceIds.StringIds.resend);
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView(viewContext);
			}
		});

		cancelButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView(viewContext);
			}
		});

		backIcon = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		backIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});

	}

	@Override
	public void onEnter(boolean isBack, int code) {
		// The name comes from the stored account, not from a fetched nickname.
		nicknameView.setText(GlobalState.userAccount);
		loadAvatar();
		showBalance();
		subtitleView.setText(ResourceIds.StringIds.sendSmsFailure);
		descriptionView.setText(ResourceIds.StringIds.smspayDesc);
	}
}
