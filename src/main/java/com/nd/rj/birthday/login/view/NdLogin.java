/*
 * Login screen that reads an app id, login type and an earlier user from the intent extras, fills
 * the account and password boxes, and on the login button prepares the user and runs
 * ProgressLogin. A remembered password lives in mPassword: setAccountData sets it from a stored
 * user, and the text watchers clear it when either box is edited, which makes doLogin encrypt the
 * typed text instead. A drop-down popup switches users through setAccountData, while the register
 * and forgotten-password links open NdCommonRegist and NdOpenUrl. Success and going back both end
 * with onFinishLoginProcess, given the user or null.
 */
package com.nd.rj.birthday.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.birthday.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.android.todo.common.PubFunction;
import com.nd.rj.common.util.ProgressTask;

public class NdLogin extends Activity {

	/**
	 * App id from the "APPID" extra, passed to userLogin; stays 0 when no extras arrive.
	 */
	private int mAppId = 0;
	private UserInfo mUser = null;
	/**
	 * Encrypted password of a remembered account; while non-null, doLogin keeps the password
	 * already on mUser and ignores the box's placeholder text.
	 */
	private String mPassword = null;
	/**
	 * Read from "LOCAL_SWITCH_USER" only when switching is allowed; makes setAccountData hand the
	 * chosen user to LoginPro at once.
	 */
	private boolean mLocalSwitchUser = false;

	private EditText etAccount;
	private EditText etPassword;
	private Button login;
	private Button regist;
	private CheckBox cbSavePassword;
	private ImageButton btnDropDown;
	private LinearLayout linearLayout1, linearLayout11;
	private LinearLayout rightLayout;
	private TextView tvTitle;
	private TextView tvForgetPassword;
	private TextView textView11;

	private Bundle mPostedData;
	/**
	 * Attached to the password box: a trailing space is deleted as soon as it is typed and a toast
	 * warns, so "abc " becomes "abc".
	 */
	private TextWatcher onTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				int pos = s.length() - 1;
				if (s.charAt(pos) == ' ') {
					s.delete(pos, pos + 1);
					Toast.makeText(NdLogin.this,
							getString(R.string.nd_no_blank_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private View.OnClickListener onLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doLogin();
		}
	};

	private View.OnClickListener onBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doBack();
		}
	};

	private View.OnClickListener onForgetPwdClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doForgetPassword();
		}
	};

	private View.OnClickListener onRegistClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doRegist();
		}
	};

	/**
	 * Registered only for a remembered account; any edit drops the stored encrypted password so
	 * the new text gets encrypted at login.
	 */
	private TextWatcher watcherPasswordChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 密码改变了，就把原来保存的密码清空
			mPassword = null;
		}
	};

	/**
	 * A new account invalidates the remembered password; clearing the box also fires
	 * watcherPasswordChange when that one is registered.
	 */
	private TextWatcher watcherUsernameChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 用户名改变了，就把原来保存的密码清空
			mPassword = null;
			// 清除密码框中的内容
			etPassword.setText(null);
		}
	};

	/**
	 * Built lazily on the first drop-down click and reused afterwards.
	 */
	private NdUserPopup mUserPopup = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bd_nd_login);
		iniView();
	}

	private void iniView() {

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.nd_user_login);
		textView11 = (TextView) findViewById(R.id.textView11);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout11 = (LinearLayout) findViewById(R.id.linearLayout11);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		rightLayout.setVisibility(View.GONE);
		cbSavePassword = (CheckBox) findViewById(R.id.cbSavePassword);
		login = (Button) findViewById(R.id.login);
		regist = (Button) findViewById(R.id.regist);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
		tvForgetPassword.setTextColor(Color.BLUE);
		etAccount = (EditText) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);

		// Only the trailing-blank check is attached here; the clearing watchers are added later in
		// setAccountData, after the boxes are filled.
		etPassword.addTextChangedListener(onTextChange);
		btnDropDown = (ImageButton) findViewById(R.id.btn_drop_down);

		login.setOnClickListener(onLoginClick);
		regist.setOnClickListener(onRegistClick);
		tvForgetPassword.setOnClickListener(onForgetPwdClick);
		btnDropDown.setOnClickListener(onDropDown);
		this.findViewById(R.id.tvBack).setOnClickListener(onBackClick);

		// 获取传的值
		mPostedData = getIntent().getExtras();
		if (mPostedData != null) {
			mAppId = mPostedData.getInt("APPID");
			mType = mPostedData.getInt("LOGIN_TYPE");
			mUser = (UserInfo) mPostedData.getSerializable("USER");

			
			// The value 101 switches to the mobile variant: the account is prefilled and echoed in
			// textView11, while the normal account row, save checkbox and register button are
			// hidden.
			if (getIntent().getIntExtra("REGIST_MOBILE", 0) == 101) {
				etAccount.setText(mUser.getUserName());
				linearLayout11.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.GONE);
				cbSavePassword.setVisibility(View.GONE);
				etPassword.setText(null);
				regist.setVisibility(View.GONE);

				String stext = String
						.format(getString(R.string.nd_account2),
								mUser.getUserName());

				textView11.setText(stext);
			}

			// Also reached in the 101 case, so setAccountData may put the placeholder back into
			// the password box cleared above.
			if (mUser != null) {
				setAccountData(mUser);

				boolean bCanSwitchUser = mPostedData
						.getBoolean("CAN_SWITCH_USER");
				// Without switching the account box is locked and the drop-down hidden, so only
				// this user can log in.
				if (!bCanSwitchUser) {
					// 不允许切换用户
					NdLoginComFun.SetEditTextEditable(etAccount, false);

					btnDropDown.setVisibility(View.GONE);

					etAccount.setCompoundDrawables(null, null, null, null);
				} else {

					mLocalSwitchUser = mPostedData.getBoolean("LOCAL_SWITCH_USER");
				}

			}

		}
	}

	
	/**
	 * Order: check network, resolve which UserInfo to use from the typed account, reject empty
	 * input, set password fields, then start ProgressLogin.
	 */
	private void doLogin()
	{
		if (!PubFunction.hasInternet(this))
		{
			Toast.makeText(this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 创建默认的用户对象
		if (mUser == null)
		{
			// A fresh UserInfo has an empty name, so any non-empty typed account counts as changed
			// below.
			mUser = new UserInfo();
		}
		{
			String account = etAccount.getText().toString().trim();
			// A changed account is looked up among stored users; with no match the current object
			// is renamed and its OAP ids reset to 0 so the previous user's ids are not sent.
			if (!account.equals(mUser.getUserName())) {
				// 用户名改变了,则根据用户名读取用户信息
				UserInfo u = LoginPro.getInstance(this).getUserByUserName(
						account);
				if (u != null) {
					mUser = u;
				} else {
					mUser.setUserName(account);
					mUser.setOapUid(0);
					mUser.setOapUnitId(0);
				}
			}
		}
		String password = etPassword.getText().toString().trim();
		// A remembered user shows "*******" in the box, so this check only fails on a really empty
		// field or account.
		if (TextUtils.isEmpty(mUser.getUserName())
				|| TextUtils.isEmpty(password)) {
			// 用户名 | 密码为空
			NdLoginComFun.ShowToast(this, R.string.nd_empty_account);
			return;
		}

		// Null when nothing is remembered or a watcher cleared it; the password is then encrypted
		// fresh, and its MD5 digest is stored alongside.
		if (mPassword == null) {
			// 密码已更改或未保存，根据用户输入的密码重新加密
			mUser.setUserPass(NdLoginComFun
					.RSAEncrypt(
							password,
							"ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
							"10001"));
			mUser.setUserPassMd5(NdLoginComFun.Md5Digest(password));
		}

		// Records the checkbox choice on the user before the background task reads it.
		mUser.setIsSaveAccount(cbSavePassword.isChecked());
		new ProgressLogin(this, R.string.nd_login_logining)
				.execute(new Void[] {});
	}

	/**
	 * doInBackground yields 0 for success, otherwise a nonzero code, including the
	 * nd_login_process_error resource id.
	 */
	private class ProgressLogin extends ProgressTask {

		public ProgressLogin(Context context, int msgResId) {
			super(context, msgResId);
		}

		@Override
		protected void doSuccess() {
			// The before-finish callback runs, the activity closes, then onFinishLoginProcess
			// delivers the logged-in user.
			NdMiscCallbackListener.onBeforeFinishLoginProcess(mUser);

			finish();
			// 用户信息回调
			NdMiscCallbackListener.onFinishLoginProcess(mUser);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int ireturn = LoginPro.getInstance(NdLogin.this).userLogin(mType,
					mAppId, mUser, mErrorMsg);
			// Only a successful login asks onLoginProcess; a false answer turns the success into
			// nd_login_process_error.
			if (ireturn == 0) {

				boolean b = NdMiscCallbackListener.onLoginProcess(mUser);
				if (!b) {
					ireturn = R.string.nd_login_process_error;
				}
			}

			return ireturn;
		}
	}

	/**
	 * Chooses the phone or email reset page by the same 101 flag and passes it under "WEB", the
	 * key NdOpenUrl reads.
	 */
	private void doForgetPassword() {
		Intent intentToOpenUrl = new Intent(this, NdOpenUrl.class);
		Bundle extra = new Bundle();
		if (getIntent().getIntExtra("REGIST_MOBILE", 0) == 101) {
			extra.putString("WEB",
					"https://reg.login.example/forget/phone?appid=APP_ID&returnurl=http://home.login.example/");
		} else {
			extra.putString("WEB",
					"https://reg.login.example/forget/email?appid=APP_ID&returnurl=http://home.login.example/");
		}
		intentToOpenUrl.putExtras(extra);
		startActivity(intentToOpenUrl);
	}

	/**
	 * Forwards the original extras and closes this screen; NdCommonRegist starts a new NdLogin
	 * with them when its back label is used.
	 */
	private void doRegist() {
		// 跳转到注册界面
		Intent intentToRegist = new Intent(this, NdCommonRegist.class);
		intentToRegist.putExtras(mPostedData);
		startActivity(intentToRegist);
		this.finish();
	}

	/**
	 * 设置帐号数据
	 * 
	 * @param nowAccount
	 */
	private void setAccountData(UserInfo nowAccount) {
		String userName = nowAccount.getUserName();
		etAccount.setText(userName);
		// Both boxes are filled before their watchers are added; otherwise the fill itself would
		// null mPassword and wipe the password box.
		etAccount.addTextChangedListener(watcherUsernameChange);
		if (nowAccount.getIsSaveAccount()) {
			if (!TextUtils.isEmpty(userName)) {
				// A placeholder, not the password; the real value is the encrypted one kept in
				// mPassword.
				etPassword.setText("*******");
			}
			mPassword = nowAccount.getUserPass();

			etPassword.addTextChangedListener(watcherPasswordChange);
		} else {
			// 清除
			mPassword = null;
		}

		// 设置状态
		cbSavePassword.setChecked(nowAccount.getIsSaveAccount());

		if (mLocalSwitchUser) {
			LoginPro.getInstance(this).setUserInfo(nowAccount);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored; a missing intent, bundle or username shows the
		// empty-account toast.
		if (resultCode == RESULT_OK) {
			// 接受返回的数据
			if (null != data) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String username = bundle.getString("USERNAME");
					String password = bundle.getString("PASSWORD");
					if (TextUtils.isEmpty(username)) {
						// 用户名为空
						NdLoginComFun.ShowToast(this,
								R.string.nd_empty_username_password);
					} else {
						// The account goes in first because the username watcher, when registered,
						// clears the password box.
						etAccount.setText(username);
						etPassword.setText(password);
						cbSavePassword.setChecked(true);
					}

				} else {
					// 用户名为空
					NdLoginComFun.ShowToast(this,
							R.string.nd_empty_username_password);
				}
			} else {
				// 用户名为空
				NdLoginComFun.ShowToast(this,
						R.string.nd_empty_username_password);
			}
		}
	}

	/**
	 * Cancels the flow: the screen closes and onFinishLoginProcess receives null instead of a
	 * user.
	 */
	private void doBack() {
		finish();
		NdMiscCallbackListener.onFinishLoginProcess(null);
	}

	@Override
	/** 按物理返回键的处理 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bhandled = false;
		// The back key is consumed and routed to doBack, so the hardware key also sends the null
		// callback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 直接返回
			doBack();
			bhandled = true;
		} else {
			bhandled = super.onKeyDown(keyCode, event);
		}

		return bhandled;
	}

	/**
	 * Login type from the "LOGIN_TYPE" extra, passed to userLogin.
	 */
	private int mType;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs once views are measured: the button's height matches the account box, and its width
		// matches the right compound drawable (index 2) when there is one.
		if (btnDropDown.getVisibility() == View.VISIBLE) {
			// 调整drop高度
			int height = etAccount.getMeasuredHeight();
			ViewGroup.LayoutParams lp = btnDropDown.getLayoutParams();
			Drawable[] ds = etAccount.getCompoundDrawables();

			// 调整高
			lp.height = height;
			// 调整宽度
			if (ds[2] != null) {
				lp.width = ds[2].getIntrinsicWidth();
			}

			btnDropDown.setLayoutParams(lp);
		}
	}

	/**
	 * The popup anchors to linearLayout1 and reports the picked user; null means a new user, which
	 * clears mUser and both boxes so doLogin builds a fresh UserInfo.
	 */
	private View.OnClickListener onDropDown = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mUserPopup == null) {

				mUserPopup = new NdUserPopup(linearLayout1,
						new NdUserPopup.IUserOper() {

							@Override
							public void onSelectUser(UserInfo user) {

								if (user != null) {
									// 选中用户
									mUser = user;
									// 更新用户
									setAccountData(mUser);
								} else {
									// 新用户
									mUser = null;

									etAccount.setText(null);
									etPassword.setText(null);
								}
							}

						});
			}

			mUserPopup.show(0);
		}
	};

}
