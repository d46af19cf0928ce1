/*
 * Shows an order confirmation, with the buyer's header, one product row and an optional
 * payment-password field, and then runs the payment. onEnter reads an NdBuyInfo from the host
 * activity's intent extra "productInfo", rebuilds the product row, decides from
 * GlobalState.currentMode whether the password field is shown, and loads the user icon. A pay
 * click either checks the payment password with CheckPayPasswordRequest and then calls
 * submitOrder, or calls submitOrder directly. submitOrder sends the order fields to PayRequest.
 * Its callback either opens the next control-center screen or shows failure tips, records
 * GlobalState.errorCode and clears the password input.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdBuyInfo;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.action.BalanceSearchAct;
import com.nd.commplatform.action.CheckPayPasswordRequest;
import com.nd.commplatform.action.PayRequest;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.resources.ResourceIds;

import java.text.DecimalFormat;

public class OrderConfirmView extends BaseView {

	private EditText codeInput;
	private TextView headerText;
	private TextView titleText;
	private ImageView iconView;
	/**
	 * Set in initViews to the same ImageView as iconView; loadIcon draws the fetched bitmap into
	 * it.
	 */
	private ImageView iconTarget;
	private Button payButton;
	private ImageView closeIcon;
	private Button verifyButton;
	/**
	 * Caution image that the pay callback shows on failure; it is never hidden again in this
	 * class.
	 */
	private View errorHintView;
	private TextView errorText;
	private TextView hintText;
	/**
	 * Error tip whose visibility every request callback sets: hidden on code 0 and shown
	 * otherwise.
	 */
	private View errorView;
	private ViewGroup productContainer;
	/**
	 * Password row, shown when GlobalState.currentMode is null or "1" (onEnter also shows it for
	 * blank) and hidden otherwise.
	 */
	private LinearLayout verifyLayout;

	/**
	 * Set in onEnter from the intent; null means submitOrder and addProductItem do nothing and the
	 * back button skips finishPayProcess.
	 */
	private NdBuyInfo buyInfo;
	private Context context10;
	private LayoutInflater inflater;

	public OrderConfirmView(Context context) {
		super(context);
		this.context10 = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView((LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.confimPay, null), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// initEmpty has an empty body; the views are fully set up by initViews.
		initEmpty();
		initViews();
	}

	@SuppressWarnings("unchecked")
	private void submitOrder() {
		if (buyInfo != null) {
			CallbackListener<Object> payListener = new CallbackListener<Object>();
			payListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() {
				@Override
				public void callback(int responseCode, Object param) {
					removeListener(payListener);
					Log.d("MainActivity", ";responseCode=" + responseCode);
					if (responseCode == 0) {
						// On code 0 the control center is opened with screen code 9 and
						// GlobalState.errorCode is reset to 0.
						ControlCenterHelper.openControlCenter(9, context10, null);
						GlobalState.errorCode = 0;
					} else {
						ToastHelper.showErrorCode(context10, responseCode);
					}

					// Any failure sets GlobalState.errorCode to -18003. Code -4003 gets the
					// payReguidTips text and every other code gets payFailureTips.
					if (responseCode != 0) {
						GlobalState.errorCode = -18003;
						if (responseCode == -4003) {
							errorText.setText(ResourceIds.StringIds.payReguidTips);
						} else {
							errorText.setText(ResourceIds.StringIds.payFailureTips);
						}
						errorHintView.setVisibility(View.VISIBLE);
					}

					errorView.setVisibility(responseCode == 0 ? View.GONE : View.VISIBLE);
					if (responseCode != 0) {
						codeInput.setText("");
					}
				}
			});
			// Prices go out as two-decimal strings, for example 1.5 becomes "1.50" and 10 becomes
			// "10.00", and the count goes out as a plain decimal string.
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			startRequest(payListener);
			new PayRequest().requestPay(buyInfo.getSerial(),
					buyInfo.getProductId(), buyInfo.getProductName(),
					decimalFormat.format(buyInfo.getProductPrice()),
					decimalFormat.format(buyInfo.getProductOrginalPrice()),
					"" + buyInfo.getCount(), buyInfo.getDesription(),
					context10, payListener);
		}
	}

	@SuppressWarnings("unchecked")
	private void queryBalance() {
		CallbackListener<Float> balanceListener = new CallbackListener<Float>();
		balanceListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Float>() {
			@Override
			public void callback(int responseCode, Float param) {
				removeListener(balanceListener);
				Log.d("MainActivity", ";responseCode=" + responseCode);
				if (responseCode == 0) {
					// 更新ui
					titleText.setText(GlobalState.balanceText);
					if (GlobalState.currentMode == null || GlobalState.currentMode.equals("1")) {
						verifyLayout.setVisibility(View.VISIBLE);
					} else {
						verifyLayout.setVisibility(View.GONE);
					}
				} else {
					ToastHelper.showErrorCode(context10, responseCode);
				}

				errorView.setVisibility(responseCode == 0 ? View.GONE : View.VISIBLE);
				if (responseCode != 0) {
					codeInput.setText("");
				}
			}
		});
		startRequest(balanceListener);
		new BalanceSearchAct().start(context10, balanceListener);

	}

	private void initEmpty() {
	}

	@SuppressWarnings("unchecked")
	private void loadIcon() {
		CallbackListener<NdIcon> iconListener = new CallbackListener<NdIcon>();
		iconListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {
			@Override
			public void callback(int responseCode, NdIcon param) {
				// Only code 0 with a non-null image changes the icon; any other code is ignored
				// and the current image stays.
				switch (responseCode) {
				case 0:
					if (param != null && param.getImg() != null) {
						iconTarget.setImageBitmap(param.getImg());
					}
					break;
				}
			}
		});

		// Logging on the login manager is switched on right before the icon request is made.
		com.nd.commplatform.login.LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().getIcon(iconListener, context10);

	}

	/**
	 * Adds one row when buyInfo is set. The price column is unit price times count, so 1.5 times 3
	 * shows "4.50".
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
		headerText = (TextView)findViewById(ResourceIds.ViewIds.account91Id);
		titleText = (TextView) findViewById(ResourceIds.ViewIds.balanceId);
		iconView = (ImageView) findViewById(ResourceIds.ViewIds.personHeadId);
		// Alias kept so that loadIcon's callback writes into the header image view.
		iconTarget = iconView;
		hintText = (TextView) findViewById(ResourceIds.ViewIds.customerService);
		verifyLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.setpayPasswLayoutId);
		codeInput = (EditText) findViewById(ResourceIds.ViewIds.payPasswdId);
		verifyButton = (Button) findViewById(ResourceIds.ViewIds.payId);
		verifyButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Unlike onEnter, this test does not treat a blank mode as "1". A blank mode
				// therefore shows the password row but skips the password check and goes straight
				// to submitOrder.
				if (GlobalState.currentMode == null
						|| GlobalState.currentMode.equals("1")) {
					String code = codeInput.getText().toString();
					if (code == null || code.trim().equals("".trim())) {
						Toast.makeText(
								context10,
								context10.getString(ResourceIds.StringIds.passwordNull),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// A fresh listener is made for each click and removed in its own callback, so
					// a repeated click does not reuse an earlier registration.
					CallbackListener<Object> verifyListener = new CallbackListener<Object>();
					verifyListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() {
						@Override
						public void callback(int responseCode, Object param) {
							removeListener(verifyListener);
							Log.d("MainActivity", ";responseCode="
									+ responseCode);
							if (responseCode == 0) {
								// The order is sent only after the password check returns 0; any
								// failure shows an error, reveals errorView and clears the typed
								// password.
								submitOrder();
							} else {
								ToastHelper.showErrorCode(context10,
										responseCode);
							}

							errorView
									.setVisibility(responseCode == 0 ? View.GONE
											: View.VISIBLE);
							if (responseCode != 0) {
								codeInput.setText("");
							}
						}
					});
					startRequest(verifyListener);
					new CheckPayPasswordRequest().checkPayPassword(code,
							context10, verifyListener);
				} else {
					submitOrder();
				}
			}
		});
		// This is the back button: it returns to the previous view and, when an order is loaded,
		// passes the serial's status to NdMiscCallbackListener.finishPayProcess.
		payButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn);
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView(context10);
				if (buyInfo != null) {
					NdMiscCallbackListener
							.finishPayProcess(com.nd.commplatform.login.LoginManager
									.getInstance().checkStringStatus(
											buyInfo.getSerial()));
				}
			}
		});
		closeIcon = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});

		// These error views are looked up last, but they are only read in request callbacks, which
		// run after construction has finished.
		errorHintView = findViewById(ResourceIds.ViewIds.cautionImage);
		errorText = (TextView) findViewById(ResourceIds.ViewIds.cautionTip);
		errorView = findViewById(ResourceIds.ViewIds.payPasswordErrorTip);
	}

	@Override
	public void onEnter(boolean isNextView, int postTransactionId) {
		// The container is emptied first, so re-entering the view does not stack a second product
		// row.
		productContainer.removeAllViews();
		headerText.setText(GlobalState.userAccount);
		titleText.setText(GlobalState.balanceText);
		// The customer-service line is built from a format string filled in with
		// GlobalState.serverUrl.
		hintText.setText(context10.getString(
				ResourceIds.StringIds.customerService,
				GlobalState.serverUrl));
		if (GlobalState.currentMode == null
				|| GlobalState.currentMode.trim().equals("".trim())
				|| GlobalState.currentMode.equals("1")) {
			verifyLayout.setVisibility(View.VISIBLE);
		} else {
			verifyLayout.setVisibility(View.GONE);
		}

		// If reading the intent throws, the error is printed and buyInfo keeps its earlier value.
		// A missing extra gives null, and then no row is added.
		try {
			buyInfo = (NdBuyInfo) ControlCenterHelper.getActivity().getIntent()
					.getParcelableExtra("productInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		addProductItem();
		loadIcon();
		
	}

}
