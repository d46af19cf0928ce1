/*
 * Shows a nickname form, checks the entered name and sends it through ModifyNickNameAct, then
 * reports the result as a toast. The constructor inflates the layout, builds one shared callback
 * and then looks up the views and sets up their click handlers. A submit click rejects a blank
 * name or one longer than 20 characters and otherwise calls submitNickname. On success, the
 * callback rewrites the header and name label from GlobalState.userAccount. onEnter refreshes
 * those labels and empties the input on each visit.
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
import com.nd.commplatform.action.ModifyNickNameAct;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.resources.ResourceIds;

public class NicknameEditView extends BaseView{
    
    private TextView subtitleText;
	private TextView titleText;
    private ImageView iconView;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Label that onEnter and the success callback both fill from GlobalState.userAccount.
     */
    private TextView nameLabel;
    private EditText nicknameInput;
     
    /**
     * Created once in initCallback and reused for every submit, so each startRequest in
     * submitNickname is matched by removeListener in the callback.
     */
    private CallbackListener<Object> callbackListener;
    
    private Context viewContext;
    private LayoutInflater inflater;

    public NicknameEditView(Context context) {
        super(context);
        this.viewContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView((LinearLayout)inflater.inflate(ResourceIds.LayoutIds.editNickname, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initCallback();
        // initCallback runs first, so callbackListener is set before any submit click can reach
        // submitNickname.
        initViews();
    }
	
    /**
     * Registers the shared listener with the base view and then sends the nickname; the reply
     * comes back through the callback built in initCallback.
     */
    private void submitNickname(String nickName) {
          startRequest(callbackListener);
          new ModifyNickNameAct().start(nickName, viewContext, callbackListener);
    }
    
    private void initCallback() {
    	callbackListener = new CallbackListener<Object>();
        callbackListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() {
			@Override
			public void callback(int responseCode, Object param) {
				// Called before checking the code, so the listener is removed on both success and
				// failure.
				removeListener(callbackListener);
				if (responseCode == 0) {
					// On code 0 both labels are reloaded from GlobalState.userAccount rather than
					// from the typed text, and the input keeps its value until the next onEnter.
					subtitleText.setText(GlobalState.userAccount);
		            nameLabel.setText(GlobalState.userAccount);
		            Toast.makeText(viewContext, ResourceIds.StringIds.editSuccess, Toast.LENGTH_LONG).show();
				} else {
					// Any non-zero code is turned into an error toast, and nothing on screen
					// changes.
					ToastHelper.showErrorCode(viewContext, responseCode);
				}
			}
		});
        
    }
    
    private void initViews() {
    	subtitleText = (TextView)findViewById(ResourceIds.ViewIds.account91Id);
    	titleText = (TextView)findViewById(ResourceIds.ViewIds.balanceId);
    	iconView = (ImageView)findViewById(ResourceIds.ViewIds.personHeadId);
    	nameLabel = (TextView)findViewById(ResourceIds.ViewIds.orcNicknameId);
    	nicknameInput = (EditText)findViewById(ResourceIds.ViewIds.newNicknameId);
    	submitButton = (Button)findViewById(ResourceIds.ViewIds.ndModifyBtn);
    	submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickName = nicknameInput.getText().toString();
		        // Whitespace-only input such as "  " trims to "" and gets the blank-name toast.
		        if (nickName == null ||nickName.trim().equals("".trim())) {
		        	Toast.makeText(viewContext, ResourceIds.StringIds.nicknameNull, Toast.LENGTH_LONG).show();
		            return;
		        }
		        // Length is taken on the untrimmed text, so "  abc  " counts as 7. A 20-character
		        // name is sent and a 21-character name gets the hint toast.
		        if (nickName.length() > 20) {
		        	Toast.makeText(viewContext, ResourceIds.StringIds.setNicknameHint, Toast.LENGTH_LONG).show();
		        } else {
		        	submitNickname(nickName);
		        }
			}
		});
    	cancelButton = (Button)findViewById(ResourceIds.ViewIds.returnBtn);
    	cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the previous view and leaves the input as it is.
				ControlCenterHelper.showPreView(viewContext);
			}
		});
    }

	@Override
	public void onEnter(boolean isNextView, int postTransactionId) {
		// Runs on every entry, so the header and name label follow the current GlobalState and the
		// input starts empty.
		subtitleText.setText(GlobalState.userAccount);
		titleText.setText(GlobalState.balanceText);
        nameLabel.setText(GlobalState.userAccount);
        nicknameInput.setText(null);
	}
    
}
