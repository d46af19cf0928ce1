/*
 * Builds the recharge page from a layout and wires its buttons. The SMS and website buttons move
 * to other control-center pages, and the three recharge buttons each read the amount and send a
 * request. onEnter fills the page with the recharge-type, 91-balance and help-text requests. The
 * type reply is kept in typeInfo and drives the SMS button and the card radio buttons. Each
 * recharge request reports through resultListener, which on success shows a toast and calls
 * onEnter again so the balances refresh.
 */
package com.nd.commplatform.ui2.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.action.Account91RechargeVirtualRequest;
import com.nd.commplatform.action.Balance91Request;
import com.nd.commplatform.action.RechargeHelpRequest;
import com.nd.commplatform.action.RechargeTypeRequest;
import com.nd.commplatform.action.ZfbRechargeRequest;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.entry.CardInfo;
import com.nd.commplatform.entry.RechargeTypeInfo;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.resources.ResourceIds.StringIds;
import com.nd.commplatform.resources.ResourceIds.ViewIds;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.ui2.BaseView;

/**
 * Recharge hub (page 44): balance, help text and the recharge ways the server offers: SMS (page 2),
 * recharge card, Alipay, the 91 account, and the website notice (page 18).
 */
public class ND2Bean91ManageView extends BaseView {
	private TextView balanceText;
	private TextView balance91Text;
	private TextView helpText;
	private EditText amountInput;
	private RadioGroup cardGroup;
	private View smsButton;
	/**
	 * The last successful recharge-type reply, null until the first one arrives. The SMS button
	 * reads its denominations, ratio and balance.
	 */
	private RechargeTypeInfo typeInfo;

	public ND2Bean91ManageView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(ResourceIds.LayoutIds.bean91Manage, null), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		balanceText = (TextView) findViewById(ViewIds.userbalanceTxt);
		balance91Text = (TextView) findViewById(ViewIds.account91Id);
		helpText = (TextView) findViewById(ViewIds.rechargeHelpDescId);
		amountInput = (EditText) findViewById(ViewIds.amountId);
		cardGroup = (RadioGroup) findViewById(ViewIds.radioGroup01);
		smsButton = findViewById(ViewIds.nextBtn);
		smsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stores the SMS parameters in the host activity's intent for the next page. With
				// SMS types 10 and 30 the value reads Denom=10,30&Ratio=…&Balance=…, with the
				// ratio and balance taken from the reply.
				ControlCenterHelper.getActivity().getIntent().putExtra("ND2Bean91ManageView_smsValueParam",
						"Denom=" + TextUtils.join(",", typeInfo.getSMSPayType()) + "&Ratio=" + typeInfo.getSmsRatio()
								+ "&Balance=" + typeInfo.getBalance());
				ControlCenterHelper.showControlView(44, 2, getContext());
			}
		});
		findViewById(ViewIds.otherBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ControlCenterHelper.showControlView(44, 18, getContext());
			}
		});
		findViewById(ViewIds.rechargeBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rechargeByCard();
			}
		});
		findViewById(ViewIds.btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rechargeByAlipay();
			}
		});
		findViewById(ViewIds.payId).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rechargeBy91Account();
			}
		});
		findViewById(ViewIds.backBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ControlCenterHelper.showPreView(getContext());
			}
		});
		findViewById(ViewIds.closeImageview).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
	}

	/**
	 * resultListener calls this again after a successful recharge to reload the three replies.
	 */
	@Override
	public void onEnter(boolean returned, int state) {
		((TextView) findViewById(ViewIds.nicknameTxt)).setText(GlobalState.userAccount);
		final CallbackListener<RechargeTypeInfo> types = new CallbackListener<RechargeTypeInfo>();
		types.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<RechargeTypeInfo>() {
			public void callback(int code, RechargeTypeInfo info) {
				// The listener is unregistered first, on success and on failure alike.
				removeListener(types);
				if (code != 0) {
					ToastHelper.showErrorCode(getContext(), code);
					return;
				}
				typeInfo = info;
				balanceText.setText(info.getBalance());
				// The SMS button shows only when the value-2 bit of getCanPayType is set and an
				// SMS list exists. Otherwise it is GONE and takes no space.
				smsButton.setVisibility((info.getCanPayType() & 2) != 0 && info.getSMSPayType() != null ? VISIBLE : GONE);
				// Clearing first keeps repeated onEnter calls from adding duplicate card buttons.
				// Each button's tag holds its CardInfo for rechargeByCard.
				cardGroup.removeAllViews();
				if (info.getPayCardType() != null) {
					for (CardInfo card : info.getPayCardType()) {
						RadioButton rb = new RadioButton(getContext());
						rb.setText(card.getCardName());
						rb.setTag(card);
						cardGroup.addView(rb);
					}
				}
			}
		});
		// Only the type listener is passed to startRequest; the balance and help listeners are
		// not.
		startRequest(types);
		new RechargeTypeRequest().requestRechargeTypes(getContext(), types);
		new Balance91Request().requestBalance(getContext(), textListener(balance91Text));
		new RechargeHelpRequest().execute(getContext(), textListener(helpText));
	}

	/**
	 * Sets the text on success. A failed reply leaves the view's previous text and shows no error.
	 */
	private CallbackListener<String> textListener(final TextView view) {
		CallbackListener<String> l = new CallbackListener<String>();
		l.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<String>() {
			public void callback(int code, String text) {
				if (code == 0) {
					view.setText(text);
				}
			}
		});
		return l;
	}

	/** The amount typed, or 0 after a toast when it is missing or not a whole number. */
	private int readAmount() {
		try {
			// Trims first so surrounding spaces still parse. "-5" returns -5 with no toast, and
			// the callers' amount > 0 checks then drop it silently. "12.5" or an empty field
			// throws, and the method returns 0 after the toast.
			return Integer.parseInt(amountInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(getContext(), StringIds.rechargeValueNull, Toast.LENGTH_LONG).show();
			return 0;
		}
	}

	/** Shows the error of a failed request, or on success the toast text and fresh balances. */
	private CallbackListener<Object> resultListener(final int okText) {
		final CallbackListener<Object> l = new CallbackListener<Object>();
		l.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>() {
			public void callback(int code, Object result) {
				// Unregisters before handling, matching the startRequest call below, which runs
				// when the listener is created.
				removeListener(l);
				if (code != 0) {
					ToastHelper.showErrorCode(getContext(), code);
				} else if (result instanceof String) {
					// A String result is opened as a URI in another activity. The new-task flag
					// lets startActivity work from a context that is not an Activity.
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) result))
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					Toast.makeText(getContext(), okText, Toast.LENGTH_LONG).show();
					// Reloads the type, balance and help replies so the new balance shows.
					onEnter(false, -1);
				}
			}
		});
		startRequest(l);
		return l;
	}

	private void rechargeByCard() {
		// With no card picked, the checked id is -1 and no view is found, so checked is null.
		View checked = cardGroup.findViewById(cardGroup.getCheckedRadioButtonId());
		String number = ((TextView) findViewById(ViewIds.numberId)).getText().toString().trim();
		String password = ((TextView) findViewById(ViewIds.payPasswordId)).getText().toString().trim();
		if (checked == null || number.length() == 0 || password.length() == 0) {
			Toast.makeText(getContext(), StringIds.rechargeCardTip, Toast.LENGTH_LONG).show();
			return;
		}
		int amount = readAmount();
		if (amount > 0) {
			// The card's id comes from the CardInfo stored in the radio button's tag in onEnter.
			LoginManager.getInstance().createOrder(((CardInfo) checked.getTag()).getCardId(), number, password,
					amount, getContext(), resultListener(StringIds.rechargeCardResult2Desc));
		}
	}

	private void rechargeByAlipay() {
		int amount = readAmount();
		if (amount > 0) {
			new ZfbRechargeRequest().rechargeByAlipay(amount, getContext(), resultListener(0));
		}
	}

	private void rechargeBy91Account() {
		int amount = readAmount();
		if (amount > 0) {
			String password = ((TextView) findViewById(ViewIds.payPasswdId)).getText().toString();
			// Sends the amount as a decimal string and the password exactly as typed, without
			// trimming.
			new Account91RechargeVirtualRequest().execute(String.valueOf(amount), password, getContext(),
					(CallbackListener) resultListener(StringIds.account91BalanceRecharge));
		}
	}
}
