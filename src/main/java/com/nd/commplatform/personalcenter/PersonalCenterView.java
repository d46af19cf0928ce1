/*
 * Builds a personal-center menu: a header with the account name, balance text and avatar, four
 * fixed rows that each open a control-center view, and extra rows taken from
 * GlobalState.personalCenterItems. The low two bits of GlobalState.sendCount decide whether the
 * records row is hidden or which text it shows, and the full value is later copied into the host
 * activity's intent when that row is clicked. Separator lines are added or hidden in contentPanel
 * depending on whether the records row is shown and whether extra items exist. onEnter refreshes
 * the name and icon and either shows the cached balance or starts a balance request through
 * BalanceSearchAct. Each request callback removes its own listener before acting.
 */
package com.nd.commplatform.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.CallbackListener.ErrorCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatform.PersonalCenterItem;
import com.nd.commplatform.action.BalanceSearchAct;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds.DrawableIds;
import com.nd.commplatform.resources.ResourceIds.LayoutIds;
import com.nd.commplatform.resources.ResourceIds.StringIds;
import com.nd.commplatform.resources.ResourceIds.ViewIds;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.ui2.BaseView;

import java.util.Iterator;
import java.util.Vector;

/**
 * 个人中心视图
 * 
 */
public class PersonalCenterView extends BaseView implements OnClickListener {

	public PersonalCenterView(Context context) {
		super(context);
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is added before initViews so the findViewById lookups there find its
		// children.
		addView(inflater.inflate(LayoutIds.usersetting, null),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		initViews();
	}

	private LayoutInflater inflater;

	private View placeholderView;

	private TextView nameText;

	private TextView pointText;

	private RelativeLayout accountLayout;

	private RelativeLayout consumeLayout;

	private RelativeLayout rechargeLayout;

	private RelativeLayout recordsLayout;

	private ImageView avatarView;

	private ImageView closeButton;

	private Button refreshButton;

	/**
	 * Not called anywhere in this class except from the callback in loadUserInfo.
	 */
	private void showUserInfo(NdUserInfo userInfo) {
		nameText.setText(userInfo.getNickName());
		pointText.setText(userInfo.getPoint());
	}

	/**
	 * With forceRequest the loading indicator is switched off while the request starts, then set
	 * to the value of GlobalState.enableLog; without it no request is made and the cached balance
	 * text is shown directly.
	 */
	private void refreshPoints(boolean forceRequest) {
		if (forceRequest) {
			boolean isShow = GlobalState.enableLog;
			NdCommplatform.getInstance().setShowLoading(false);
			CallbackListener<Float> listener = new CallbackListener<Float>();
			listener.setErrorCallbackListener(new ErrorCallbackListener<Float>() {
				public void callback(int responseCode, Float point) {
					removeListener(listener);
					if (responseCode == 0) {
						// Shows GlobalState.balanceText rather than the Float passed in, so the
						// label holds whatever that field contains when the callback runs; a
						// nonzero code shows an error toast and leaves the label unchanged.
						pointText.setText(GlobalState.balanceText);
						
					} else {
						ToastHelper.showErrorCode(context, responseCode);
					}
				}
			});
			startRequest(listener);
			
			new BalanceSearchAct().start(context, listener);
			NdCommplatform.getInstance().setShowLoading(isShow);
		} else {
			pointText.setText(GlobalState.balanceText);
		}
	}

	/**
	 * Same request and callback as the forced branch of refreshPoints, but the loading indicator
	 * setting is left alone.
	 */
	private void fetchPoints() {
		CallbackListener<Float> listener = new CallbackListener<Float>();
		listener.setErrorCallbackListener(new ErrorCallbackListener<Float>() {
			public void callback(int responseCode, Float point) {
				removeListener(listener);
				if (responseCode == 0) {
					pointText.setText(GlobalState.balanceText);
				} else {
					ToastHelper.showErrorCode(context, responseCode);
				}
			}
		});
		startRequest(listener);
		new BalanceSearchAct().start(context, listener);
	}

	/**
	 * On code 0 the nickname and point fields are filled from the response; any other code is
	 * ignored silently.
	 */
	private void loadUserInfo() {
		CallbackListener<NdUserInfo> listener = new CallbackListener<NdUserInfo>();
		listener.setErrorCallbackListener(new ErrorCallbackListener<NdUserInfo>() {
			public void callback(int responseCode, NdUserInfo response) {
				removeListener(listener);
				switch (responseCode) {
				case 0:
					showUserInfo(response);
					break;
				default:
					break;
				}
			}
		});

		startRequest(listener);

		LoginManager loginManager = LoginManager.getInstance();
		loginManager.setLoggingEnabled(true);
		UserSession.getInstance().fetchUserInfo(listener, context);
	}

	/**
	 * Runs openHome 100 ms after the click by posting to this view's message queue rather than
	 * calling it at once.
	 */
	private void delayRefresh() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				openHome();
			}
		};

		this.postDelayed(run, 100);
	}

	/**
	 * Only code 0 with a non-null icon and bitmap replaces the avatar; failures keep the current
	 * image.
	 */
	private void loadIcon() {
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

	private void openHome() {
		ControlCenterHelper.showPreView(context);
	}

	private void initViews() {
		closeButton = (ImageView) findViewById(ViewIds.closeImageview);
		closeButton.setOnClickListener(this);
		// This button is bound to backBtn, and its click path goes through delayRefresh to
		// showPreView.
		refreshButton = (Button) findViewById(ViewIds.backBtn);
		refreshButton.setOnClickListener(this);
		avatarView = (ImageView) findViewById(ViewIds.userheadImageview);
		avatarView.setOnClickListener(this);
		nameText = (TextView) findViewById(ViewIds.nicknameTxt);

		pointText = (TextView) findViewById(ViewIds.userbalanceTxt);

		// Each row is made non-focusable and routed to onClick, which matches the clicked view by
		// reference.
		accountLayout = (RelativeLayout) findViewById(ViewIds.accountmanageLayout);
		accountLayout.setFocusable(false);
		accountLayout.setOnClickListener(this);

		consumeLayout = (RelativeLayout) findViewById(ViewIds.userinfomanageLayout);
		consumeLayout.setFocusable(false);
		consumeLayout.setOnClickListener(this);

		rechargeLayout = (RelativeLayout) findViewById(ViewIds.balancemanageLayout);
		rechargeLayout.setFocusable(false);
		rechargeLayout.setOnClickListener(this);

		recordsLayout = (RelativeLayout) findViewById(ViewIds.consumemanageLayout);
		recordsLayout.setFocusable(false);
		recordsLayout.setOnClickListener(this);

		// The low two bits select which records entry is shown
		switch (GlobalState.sendCount & 3) {
		case 0:
			recordsLayout.setVisibility(View.GONE);
			break;

		case 1:
			TextView txt = (TextView) recordsLayout
					.findViewById(ViewIds.consumemanageTxt);
			TextView tipTxt = (TextView) recordsLayout
					.findViewById(ViewIds.consumemanageTxtHint);
			txt.setText(StringIds.usersettingRechargeOnlyStr);
			tipTxt.setText(StringIds.usersettingRechargeOnlyTipStr);
			break;

		case 2:
			txt = (TextView) recordsLayout
					.findViewById(ViewIds.consumemanageTxt);
			tipTxt = (TextView) recordsLayout
					.findViewById(ViewIds.consumemanageTxtHint);
			txt.setText(StringIds.usersettingConsumeOnlyStr);
			tipTxt.setText(StringIds.usersettingConsumeOnlyTipStr);
			break;

		default:
			break;
		}

		Vector<PersonalCenterItem> items = GlobalState.personalCenterItems;

		// With the records row hidden and no extra items, the child just before the last one in
		// contentPanel is hidden, whatever the layout puts there.
		if (recordsLayout.getVisibility() == View.GONE
				&& (items == null || items.size() == 0)) {
			ViewGroup parent = (ViewGroup) findViewById(ViewIds.contentPanel);

			parent.getChildAt(parent.getChildCount() - 2).setVisibility(
					View.GONE);
		}
		// When the records row is visible and extra items follow, a separator is added first so
		// the items are divided from the fixed rows.
		if (recordsLayout.getVisibility() != View.GONE && items != null
				&& items.size() != 0) {
			View line = new View(context);
			line.setBackgroundResource(DrawableIds.commLine01);
			((ViewGroup) findViewById(ViewIds.contentPanel)).addView(line,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (items != null) {

			// Each item is inflated, given its PersonalCenterItem as tag and followed by its own
			// separator line, so the panel ends with a line after the last item.
			Iterator<PersonalCenterItem> iter = items.iterator();
			while (iter.hasNext()) {
				final PersonalCenterItem itemInfo = iter.next();
				View item = inflater.inflate(LayoutIds.personalCenterItem, null);
				item.setFocusable(false);
				ImageView icon = (ImageView) item.findViewById(ViewIds.icon);
				TextView title = (TextView) item.findViewById(ViewIds.title);
				TextView titleHint = (TextView) item
						.findViewById(ViewIds.titleTip);
				icon.setBackgroundDrawable(itemInfo.mIcon);
				title.setText(itemInfo.mTitle);
				titleHint.setText(itemInfo.mTitleHint);
				item.setTag(itemInfo);
				((ViewGroup) findViewById(ViewIds.contentPanel)).addView(item);

				View line = new View(context);
				line.setBackgroundResource(DrawableIds.commLine01);
				((ViewGroup) findViewById(ViewIds.contentPanel)).addView(line,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PersonalCenterItem item = (PersonalCenterItem) v
								.getTag();
						// A listener takes precedence over an intent; an item with neither does
						// nothing when clicked.
						if (item.mListener != null) {
							item.mListener.onClick(item);
						} else {
							if (item.mIntent != null) {
								context.startActivity(item.mIntent);
							}
						}
					}
				});
			}
			// Hides the trailing separator; with two items the panel ends item, line, item, line,
			// and that final line is hidden.
			if (items.size() > 0) {
				ViewGroup parent = (ViewGroup) findViewById(ViewIds.contentPanel);
				parent.getChildAt(parent.getChildCount() - 1).setVisibility(
						View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			ControlCenterHelper.exitControlCenter();
		} else {
			if (v == refreshButton) {
				delayRefresh();
			} else {
				if (v == avatarView || v == placeholderView || v == nameText) {
					// Clicks on the avatar or nickname do nothing
				} else {
					if (v == accountLayout) {
						// The four fixed rows open views 28, 31, 44 and, for records, 51 or 5,
						// always with 32 as the first argument.
						ControlCenterHelper.showControlView(32, 28, context);
					} else {
						if (v == consumeLayout) {
							ControlCenterHelper.showControlView(32, 31, context);
						} else {
							if (v == rechargeLayout) {
								ControlCenterHelper.showControlView(32, 44, context);
							} else {
								if (v == recordsLayout) {
									// The whole sendCount goes into the intent, not just its low
									// two bits. Low two bits of 3 open view 51. Otherwise check_id
									// is 1 when the low bit is set, e.g. 1 gives 1 and 2 gives 0.
									int mode = GlobalState.sendCount;
									// Both extras are written to the host activity's intent before
									// showControlView is called.
									ControlCenterHelper
											.getActivity()
											.getIntent()
											.putExtra(
													"SNSRechargeConsumRecordsView_flag",
													mode);
									if ((mode & 3) == 3) {
										ControlCenterHelper.showControlView(32, 51, context);
									} else {
										int checkId = 0;
										if (1 == (mode & 1)) {
											checkId = 1;
										}
										ControlCenterHelper
												.getActivity()
												.getIntent()
												.putExtra(
														"SNSRechargeConsumRecordsView_check_id",
														checkId);
										ControlCenterHelper.showControlView(32, 5, context);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onEnter(boolean forceRefresh, int requestMode) {

		// Focus is cleared on every entry so no row stays highlighted from an earlier visit.
		accountLayout.clearFocus();
		consumeLayout.clearFocus();
		rechargeLayout.clearFocus();
		recordsLayout.clearFocus();

		nameText.clearFocus();
		nameText.setVisibility(View.VISIBLE);
		// The name label is reset to GlobalState.userAccount on each entry, replacing any nickname
		// shown by showUserInfo.
		nameText.setText(GlobalState.userAccount);

		loadIcon();

		boolean isForceRequest = forceRefresh;

		// Request mode 44 always forces a balance request
		if (requestMode == 44) {
			isForceRequest = true;
		}
		// For example, onEnter(false, 44) starts a balance request, while onEnter(false, 0) only
		// shows the cached balance text.
		refreshPoints(isForceRequest);
	}
}
