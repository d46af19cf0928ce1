/*
 * Screen for viewing and changing the nickname. It inflates a layout and binds its widgets. On
 * each entry it fills the nickname labels and account text and starts an avatar download. A tap on
 * save runs onSubmit, which checks the trimmed input and hands it to updateNickname. That method
 * sends it through ModifyNickNameAct with a listener whose error callback refreshes the screen on
 * code 0 and shows the error code otherwise. The close and back buttons hand navigation to
 * ControlCenterHelper.
 */
package com.nd.commplatform.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.action.ModifyNickNameAct;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.ui2.BaseView;

public class NicknameView extends BaseView implements View.OnClickListener
{
	private TextView accountText;
	private ImageView avatarView;
	
	private TextView currentNickname;
	private TextView nicknameText;
	private EditText nicknameInput;
	private Button submitButton;
	
	private LayoutInflater inflater;

	private ImageView closeButton;
	private Button confirmButton;
	
	private static final int MAX_LENGTH = 1900;

	public NicknameView(Context context)
	{
		super(context);
		
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout is added to fill the parent; bindViews must run after this, because
		// findViewById only finds widgets in the hierarchy just added.
		addView((RelativeLayout) inflater.inflate(ResourceIds.LayoutIds.userinfoManage, null), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		bindViews();
	}
	
	private void updateNickname(String newNickname)
	{
		// One listener carries both outcomes through its error callback: code 0 means success, and
		// any other code is passed to ToastHelper.showErrorCode.
		CallbackListener<Object> updateNicknameListener = new CallbackListener<Object>();
		updateNicknameListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() 
		{
			@Override
			public void callback(int errorCode, Object data)
			{
				// This runs first in the callback, so the listener given to startRequest is handed
				// to removeListener on every outcome, success or failure.
				removeListener(updateNicknameListener);
				
				if (errorCode == 0)
				{
					NdUserInfo myUserInfo = UserSession.getInstance().getUserInfo();
					if (null != myUserInfo)
					{
						myUserInfo.setNickName(GlobalState.userAccount);
					}
						
					currentNickname.setText(GlobalState.userAccount);
					nicknameText.setText(GlobalState.userAccount);
					// Clearing the input after success leaves the form empty for the next edit.
					nicknameInput.setText("");

					Toast.makeText(context,
							ResourceIds.StringIds.editSuccess, Toast.LENGTH_LONG)
							.show();
				}
				else
				{
					ToastHelper.showErrorCode(context, errorCode);
				}
			}
		});
		
		// startRequest gets the listener before ModifyNickNameAct starts, so it pairs with the
		// removeListener call at the top of the callback.
		startRequest(updateNicknameListener);
		
		ModifyNickNameAct request = new ModifyNickNameAct();	
		request.start(newNickname, context, updateNicknameListener);
	}
	
	/**
	 * 显示用户资料
	 * 
	 * @param userInfo
	 *            用户资料
	 */
	private void showUserInfo(NdUserInfo userInfo) {
		nicknameText.setText(userInfo.getNickName());
		nicknameInput.setText("");
	}
	
	/**
	 * 显示用户帐号信息
	 */
	private void showAccount() {
		accountText.setText(GlobalState.balanceText);
	}
	
	/**
	 * 下载用户icon
	 */
	private void loadAvatar() {
		CallbackListener<NdIcon> downloadUserIconListener = new CallbackListener<NdIcon>();
		downloadUserIconListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {
			
			@Override
			public void callback(int errorCode, NdIcon data) {
				
				// Only code 0 with a non-null bitmap changes the avatar; any other code, or a
				// missing image, leaves the current picture as it is.
				switch (errorCode) 
				{
				case 0:
					if (data != null && data.getImg() != null) {
						Bitmap bitmap = data.getImg();
						avatarView.setImageBitmap(bitmap);
					}
					break;
				default:
					break;
				}
			}
		});
		
		LoginManager.getInstance().setLoggingEnabled(true);
		// Logging is switched on in LoginManager just before UserSession is asked for the icon
		// with this listener.
		UserSession.getInstance().getIcon(downloadUserIconListener, context);
	}
	
	/**
	 * This view is the click listener for the close, back and save buttons, and onClick tells them
	 * apart by reference.
	 */
	private void bindViews() {
		currentNickname = (TextView) findViewById(ResourceIds.ViewIds.nicknameTxt);
		accountText = (TextView) findViewById(ResourceIds.ViewIds.userbalanceTxt);
		avatarView = (ImageView) findViewById(ResourceIds.ViewIds.userheadImageview);
		
		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		confirmButton.setOnClickListener(this);

		nicknameText = (TextView) findViewById(ResourceIds.ViewIds.oldNicknameEdit);
		nicknameInput = (EditText) findViewById(ResourceIds.ViewIds.nicknameEdit);
		submitButton = (Button) findViewById(ResourceIds.ViewIds.saveBtn);
		submitButton.setOnClickListener(this);
	}
	
	private void onSubmit() {
		// Trimming first makes spaces alone count as empty. For example, "  abc  " becomes "abc"
		// (length 3) and is sent, while 21 non-space characters show setNicknameDesc instead.
		String nickname = nicknameInput.getText().toString().trim();

		if (nickname == null || nickname.trim().equals("".trim()))
			Toast.makeText(context, ResourceIds.StringIds.nicknameNull,
					Toast.LENGTH_LONG).show();
		else if (nickname.length() > 20)
			Toast.makeText(context,
					ResourceIds.StringIds.setNicknameDesc,
					Toast.LENGTH_LONG).show();
		else {
			updateNickname(nickname);
		}

	}

	/**
	 * This runs on every entry, including a return from another screen. Labels, account text and
	 * avatar are refreshed each time, and any half-typed input is cleared.
	 */
	@Override
	public void onEnter(boolean isBack, int hideMode)
	{
		currentNickname.setText(GlobalState.userAccount);
		showAccount();
		loadAvatar();
		nicknameText.setText(GlobalState.userAccount);
		nicknameInput.setText("");
	}

	@Override
	public void onClick(View view) 
	{
		// A view that matches none of the three buttons bound in bindViews is ignored.
		if (view == closeButton) 
		{
			ControlCenterHelper.exitControlCenter();
		} 
		else if (view == confirmButton)
		{//返回上一层
			ControlCenterHelper.showPreView(context);
		}
		else if (view == submitButton) 
		{
			onSubmit();
		}
	}

}
