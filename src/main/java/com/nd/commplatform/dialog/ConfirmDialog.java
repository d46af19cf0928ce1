/*
 * Builds a modal confirm dialog in code. It stacks a centred message, a 20-pixel spacer and a
 * button row inside a vertical LinearLayout. The constructor's second argument becomes the confirm
 * button's label, while the title is always the fixed important-tip string. Pressing confirm runs
 * the optional listener and then cancels the dialog; the cancel button only cancels. The back key
 * skips the dialog's default key handling.
 */
package com.nd.commplatform.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.resources.ResourceIds;

public class ConfirmDialog extends AlertDialog {

	private Context context;

	private Button confirmButton;

	private LinearLayout contentLayout;

	private OnConfirmListener listener;

	private String confirmText;

	private TextView messageView;
	
	
	public  interface OnConfirmListener{
		public void onConfirm();
	}
	
	public ConfirmDialog(Context context,String title,String message){
		super(context);
		this.context = context;
		// The title argument is used as the confirm button's text; the dialog's title is set from
		// a fixed resource below.
		confirmText = title;
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		setTitle(ResourceIds.StringIds.importantTip);
		setIcon(ResourceIds.DrawableIds.iconPop);
		messageView= new TextView(this.context);
		messageView.setText(message);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Stretches the message text horizontally by a factor of 1.4.
		messageView.setTextScaleX(1.4f);
		contentLayout.addView(messageView,layoutParams);
		// An empty 20-pixel-high layout separates the message from the buttons.
		contentLayout.addView(new LinearLayout(this.context),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20));
		LinearLayout.LayoutParams buttonsParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Building the row also sets confirmButton, which the field needs before the dialog is
		// used.
		LinearLayout buttonsLayout = buildButtons();
		
		contentLayout.addView(buttonsLayout,buttonsParams);
		setView(contentLayout);
	}
	
	
	private LinearLayout buildButtons(){
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		confirmButton = new Button(context);
		confirmButton.setText(confirmText);
		confirmButton.setGravity(Gravity.CENTER);
		linearLayout.addView(confirmButton,layoutParams);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is optional; with none set, confirm behaves like cancel.
				if (listener!=null) {
					listener.onConfirm();
				}
				// The listener runs first, then the dialog closes.
				cancel();
			}
		});
		
		TextView textView = new TextView(context);
		// A 40-pixel-wide empty TextView spaces the two buttons apart.
		textView.setWidth(40);
		linearLayout.addView(textView,layoutParams);
		
		Button cancelButton = new Button(context);
		cancelButton.setText(ResourceIds.StringIds.cancelLogin);
		cancelButton.setGravity(Gravity.CENTER);
		linearLayout.addView(cancelButton,layoutParams);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		return linearLayout;
	}
	/**
	 * 确认登陆
	 * @param listener
	 */
	public void setListener(OnConfirmListener listener){
		this.listener = listener;
	}
	
   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning false here means super.onKeyDown never sees the back key.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
    }
}
}
