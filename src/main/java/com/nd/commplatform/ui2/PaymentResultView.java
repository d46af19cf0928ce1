/*
 * Shows a payment-failure screen, with the buyer header, a failure title, a tip chosen from a
 * result code and the product row of the failed order. onEnter fills every label on each visit: it
 * reads the int extra "SNSPayFailureView_code" (default 0) from ActivityHolder.currentActivity's
 * intent, and it reads the NdBuyInfo "productInfo" from ControlCenterHelper.getActivity()'s
 * intent. The retry button, the back button and the close icon all call
 * ControlCenterHelper.exitControlCenter, so every way off this screen closes the control center.
 * The product row is built the same way as in the order confirmation view.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.NdBuyInfo;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.resources.ResourceIds;

import java.text.DecimalFormat;

public class PaymentResultView extends BaseView{
    
	private TextView headerText;
	private TextView titleText;
    private ImageView iconView;
    private TextView failureText;
    private TextView messageText;
    private Button retryButton;
    private Button backButton;
    private ImageView closeIcon;
    private ViewGroup productContainer;
    
    /**
     * Set in onEnter from the intent extra "productInfo"; when it is null, addProductItem adds
     * nothing.
     */
    private NdBuyInfo buyInfo;
    private Context context8;
    private LayoutInflater inflater;
    
    public PaymentResultView(Context context) {
        super(context);
        this.context8 = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView((LinearLayout)inflater.inflate(ResourceIds.LayoutIds.balanceNotEnough, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initViews();
    }
    
    /**
     * Adds one row only when buyInfo is set. The price shown is unit price times count with two
     * decimals, so 2.0 times 4 shows "8.00".
     */
    private void addProductItem(){
  	   if (buyInfo != null) {
   		View productItemView = inflater.inflate(ResourceIds.LayoutIds.productsItem, null);
   		   TextView deviceNameText = (TextView)productItemView.findViewById(ResourceIds.ViewIds.fristId);
   		   TextView productNameText = (TextView)productItemView.findViewById(ResourceIds.ViewIds.secondId);
   		   TextView countText = (TextView)productItemView.findViewById(ResourceIds.ViewIds.thirdId);
   		   TextView productPriceText = (TextView)productItemView.findViewById(ResourceIds.ViewIds.fourthId);
   		   deviceNameText.setText(GlobalState.deviceName);
   		   productNameText.setText(buyInfo.getProductName());
   		   countText.setText("" + buyInfo.getCount());
   		   productPriceText.setText(new DecimalFormat("0.00").format(buyInfo.getProductPrice() * buyInfo.getCount()));
   		   productContainer.addView(productItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  	   }
     }
    
    private void initViews() {
    	 productContainer = (ViewGroup)findViewById(ResourceIds.ViewIds.productsRecordsId);
    	 // Clears any children the inflated layout put in the container; onEnter clears it again
    	 // before each new row.
    	 productContainer.removeAllViews();
    	headerText = (TextView)findViewById(ResourceIds.ViewIds.account91Id);
    	titleText = (TextView)findViewById(ResourceIds.ViewIds.balanceId);
    	iconView = (ImageView)findViewById(ResourceIds.ViewIds.personHeadId);
    	failureText = (TextView)findViewById(ResourceIds.ViewIds.title);
    	messageText = (TextView)findViewById(ResourceIds.ViewIds.tips);
    	// Relabelled in onEnter with returnLabel; like the other two controls, it only exits the
    	// control center.
    	retryButton = (Button)findViewById(ResourceIds.ViewIds.beans91RechargeId);
    	retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
    	backButton = (Button)findViewById(ResourceIds.ViewIds.returnBtn);
    	backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
    	closeIcon = (ImageView)findViewById(ResourceIds.ViewIds.closeImageview);
    	closeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
    }

	@Override
	public void onEnter(boolean isNextView, int postTransactionId) {
		productContainer.removeAllViews();
		headerText.setText(GlobalState.userAccount);
		titleText.setText(GlobalState.balanceText);
		// The title always reads payFailure, whatever code the intent carries.
		failureText.setText(ResourceIds.StringIds.payFailure);
		// Only -4003 selects payReguidTips; any other value, including the default 0 when the
		// extra is absent, selects payFailureTips. This lookup sits outside the try below.
		if (ActivityHolder.currentActivity.getIntent().getIntExtra("SNSPayFailureView_code", 0) == -4003){
			messageText.setText(ResourceIds.StringIds.payReguidTips);
		}else{
			messageText.setText(ResourceIds.StringIds.payFailureTips);
		}
		retryButton.setText(ResourceIds.StringIds.returnLabel);
	      // If reading the intent throws, the error is printed and buyInfo keeps its earlier
	      // value. A missing extra gives null and no row.
	      try {
	    	  buyInfo = (NdBuyInfo)ControlCenterHelper.getActivity().getIntent().getParcelableExtra("productInfo");
	       } catch (Exception e) {
	          e.printStackTrace();
	       }
	  // Runs after removeAllViews at the top of onEnter, so the container holds at most this one
	  // row.
	  addProductItem();
	}
    
}
