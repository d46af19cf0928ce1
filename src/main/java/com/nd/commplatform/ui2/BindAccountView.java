/*
 * Shows a password-change form, checks the input, sends the old and new password through
 * ModifyPasswordRequest and reports the outcome as a toast. The constructor inflates the layout,
 * builds one shared callback and then looks up the views and sets up their click handlers. A
 * confirm click reads both fields, stops at the first failed check with a toast, and otherwise
 * calls bindAccount. The shared callback handles the reply. onEnter refreshes the account and
 * balance header and empties both fields each time the view is shown.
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
import com.nd.commplatform.action.ModifyPasswordRequest;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.resources.ResourceIds;

public class BindAccountView extends BaseView{
    
	/**
	 * Shows GlobalState.userAccount; titleText below shows GlobalState.balanceText, and both are
	 * refreshed in onEnter.
	 */
	private TextView subtitleText;
	private TextView titleText;
    private ImageView iconView;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Holds the current password, which bindAccount sends as the first argument of the modify
     * request.
     */
    private EditText accountInput;
    /**
     * Holds the new password, which must be non-blank and pass DeviceInfo.isValidPassword before
     * it is sent.
     */
    private EditText emailInput;
     
    /**
     * Created once in initCallback and reused for every submit, so each request is paired with
     * startRequest in bindAccount and removeListener in the callback.
     */
    private CallbackListener<Object> callbackListener;
    
    private Context viewContext;
    private LayoutInflater inflater;

    public BindAccountView(Context context) {
        super(context);
        this.viewContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView((LinearLayout)inflater.inflate(ResourceIds.LayoutIds.editPassword, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // initCallback runs before initViews, so callbackListener already exists when the confirm
        // handler can reach bindAccount.
        initCallback();
        initViews();
    }

    /**
     * Registers the shared listener with the base view and then sends both passwords; the reply is
     * handled by the callback built in initCallback.
     */
    private void bindAccount(String oldPw, String newPw) {
        startRequest(callbackListener);
        new ModifyPasswordRequest().modifyPassword(oldPw, newPw, viewContext, callbackListener);
    }
    
    private void initCallback() {
    	callbackListener = new CallbackListener<Object>();
        callbackListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() {
			@Override
			public void callback(int responseCode, Object param) {
				// Runs first on both success and failure, which undoes the startRequest made in
				// bindAccount.
				removeListener(callbackListener);
				if (responseCode == 0) {
					// Code 0 is success; the stored auto-login flag, its sign and the
					// saved-password flag are reset together before the success toast.
					UserPrefs.setAutoLogin(viewContext, false);
					UserPrefs.setAutoLoginSign(viewContext, null);
					UserPrefs.setSavePassword(viewContext, false);
					Toast.makeText(viewContext, ResourceIds.StringIds.editSuccess, Toast.LENGTH_LONG).show();
				} else {
					// Every non-zero code is passed to ToastHelper, and the typed fields are left
					// as they are.
					ToastHelper.showErrorCode(viewContext, responseCode);
				}
			}
		});
    }
    
    private void initViews() {
    	subtitleText = (TextView)findViewById(ResourceIds.ViewIds.account91Id);
    	titleText = (TextView)findViewById(ResourceIds.ViewIds.balanceId);
    	iconView = (ImageView)findViewById(ResourceIds.ViewIds.personHeadId);
    	accountInput = (EditText)findViewById(ResourceIds.ViewIds.oldPasswordId);
    	emailInput = (EditText)findViewById(ResourceIds.ViewIds.newPasswordId);
    	confirmButton = (Button)findViewById(ResourceIds.ViewIds.ndModifyBtn);
    	confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPw = accountInput.getText().toString();
				String newPw = emailInput.getText().toString();
				
		        // 当旧密码为空
		        if (oldPw == null ||oldPw.trim().equals("".trim())) {
		        	Toast.makeText(viewContext, ResourceIds.StringIds.oldpasswordNull, Toast.LENGTH_LONG).show();
		            return;
		        }
		        
		        // 当新密码为空
		        if (newPw == null ||newPw.trim().equals("".trim())) {
		        	Toast.makeText(viewContext, ResourceIds.StringIds.newpasswordNull, Toast.LENGTH_LONG).show(); 
		            return;
		        }
		        
		        // 入参密码非91密码
		        if (!DeviceInfo.isValidPassword(newPw)) {
		        	Toast.makeText(viewContext, ResourceIds.StringIds.setLoginPasswordDesc, Toast.LENGTH_LONG).show();
		        	return;
		        }
				  bindAccount(oldPw, newPw);
			}
		});
    	cancelButton = (Button)findViewById(ResourceIds.ViewIds.returnBtn);
    	cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the previous view without sending anything or clearing the fields;
				// onEnter clears them on the next visit.
				ControlCenterHelper.showPreView(viewContext);
			}
		});
    }

	@Override
	public void onEnter(boolean isNextView, int postTransactionId) {
		// Runs on every entry, so the header follows the current GlobalState and no text from an
		// earlier visit stays in the inputs.
		subtitleText.setText(GlobalState.userAccount);
		titleText.setText(GlobalState.balanceText);
		accountInput.setText(null);
    	emailInput.setText(null);
	}
    
}
