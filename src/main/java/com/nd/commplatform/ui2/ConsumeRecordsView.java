/*
 * Shows the user's recharge and consume records, swapping a RechargeRecordView and a PayRecordView
 * in one container. The constructor inflates the layout and binds widgets and listeners. onEnter
 * fills in the account name, balance and avatar. It then reads two one-shot intent extras: one
 * picks the title and which switches are visible, the other picks which record list to show. After
 * that, the radio group switches between the lists, and the month picker narrows the recharge list
 * to one of the last six months.
 */
package com.nd.commplatform.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.record.PayRecordView;
import com.nd.commplatform.record.RechargeRecordView;
import com.nd.commplatform.resources.ResourceIds;

import java.util.Vector;

public class ConsumeRecordsView extends BaseView {

	private ImageView avatarView;
	private TextView infoText;
	private TextView balanceText;

	private LayoutInflater inflater;
	/**
	 * Built lazily, or afresh in onEnter; the back button nulls both lists so the next visit
	 * builds new ones.
	 */
	private RechargeRecordView monthSelectView;
	private PayRecordView cardModeView;
	private Button backButton;
	private Button monthPickerButton;
	private ImageView closeButton;

	private ViewGroup contentContainer;
	private Context context12;
	/**
	 * Radio id from the last check change, or 0 before any; while it is 0 the recharge branch of
	 * the radio listener does nothing.
	 */
	private int currentMode;
	private RadioButton monthModeRadio;
	private RadioButton cardModeRadio;
	private RadioGroup modeGroup;

	public ConsumeRecordsView(Context context) {
		super(context);
		this.context12 = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout fills this view in both directions.
		addView((LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.rechargeConsumRecords, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		bindViews();

	}

	private void showInfo() {
		// Shows the shared balance string in the widget bound to the userbalanceTxt id.
		infoText.setText(GlobalState.balanceText);
	}

	private void showMonthView() {
		// Clears the container first so only one record list is ever attached to it.
		contentContainer.removeAllViews();
		contentContainer.addView(monthSelectView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void showCardView() {
		contentContainer.removeAllViews();
		contentContainer.addView(cardModeView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void loadAvatar() {
		// The icon arrives through a callback; only code 0 with a non-null bitmap changes the
		// avatar, so any failure leaves the current image in place.
		final CallbackListener<NdIcon> listener = new CallbackListener<NdIcon>();
		listener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {
			@Override
			public void callback(int responseCode, NdIcon ndIcon) {
				switch (responseCode) {
				case 0:
					if (ndIcon != null) {
						if (ndIcon.getImg() != null) {
							avatarView.setImageBitmap(ndIcon
									.getImg());
						}
					}
					break;

				default:
					break;
				}

			}
		});
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().getIcon(listener, context12);

	}

	private void bindViews() {
		balanceText = (TextView) findViewById(ResourceIds.ViewIds.nicknameTxt);
		infoText = (TextView) findViewById(ResourceIds.ViewIds.userbalanceTxt);
		backButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.showPreView(context12);
				// Dropping both lists makes the next entry rebuild them instead of reusing stale
				// ones.
				cardModeView = null;
				monthSelectView = null;

			}
		});
		monthPickerButton = (Button) findViewById(ResourceIds.ViewIds.viewByMonth);
		monthPickerButton.setOnClickListener(new MonthPickerListener());
		modeGroup = (RadioGroup) findViewById(ResourceIds.ViewIds.radioGroup01);
		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switches to recharge records only on a real change and only after an earlier
				// check event has set currentMode.
				if (checkedId == ResourceIds.ViewIds.rechargeView
						&& checkedId != currentMode && currentMode != 0) {
					contentContainer.removeAllViews();
					if (monthSelectView == null) {
						monthSelectView = new RechargeRecordView(context12,
								ConsumeRecordsView.this);
					}
					showMonthView();
				} else if (checkedId == ResourceIds.ViewIds.consumView
						&& checkedId != currentMode) {
					contentContainer.removeAllViews();

					if (cardModeView == null) {
						cardModeView = new PayRecordView(context12,
								ConsumeRecordsView.this);
					}
					showCardView();

				}
				// Recorded even when neither branch ran, so a repeat check of the same id is
				// ignored next time.
				currentMode = checkedId;
			}

		});

		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
		cardModeRadio = (RadioButton) findViewById(ResourceIds.ViewIds.consumView);
		monthModeRadio = (RadioButton) findViewById(ResourceIds.ViewIds.rechargeView);
		contentContainer = (ViewGroup) findViewById(ResourceIds.ViewIds.recordsId);
		avatarView = (ImageView) findViewById(ResourceIds.ViewIds.userheadImageview);
	}

	// Offers the last six months, starting with the current one
	class MonthPickerListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The recharge list's record type and subtype are read as the currently filtered year
			// and 0-based month. This dereferences monthSelectView, so that list must exist before
			// the picker is used.
			int currentYear = monthSelectView.getRecordType();
			int currentMonth = monthSelectView.getSubType();
			final int year = DeviceInfo.getCurrentYear();
			final int month = DeviceInfo.getCurrentMonth();
			int startYear = year;
			int startMonth = month;
			int defaultPos = 0;
			Vector<CharSequence> yearMonths = new Vector<CharSequence>();
			// Builds six labels going back one month at a time, showing months 1-based; from
			// 0-based month 1 of year Y it gives Y/2, Y/1, Y-1/12, Y-1/11, Y-1/10, Y-1/9.
			for (int i = 0; i < 6; i++) {
				yearMonths.add(context12.getString(
						ResourceIds.StringIds.recordsViewByFormat, startYear, startMonth + 1));
				// If the current filter is not among the six months, the first entry stays
				// preselected.
				if (currentYear == startYear && currentMonth == startMonth) {
					defaultPos = i;
				}
				// Stepping below month 0 wraps to month 11 of the previous year.
				if (--startMonth < 0) {
					startYear--;
					startMonth = 11;
				}
			}
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen index counts months back from now; from month 1, index 3 gives
					// -2, which becomes month 10 of the previous year, matching the fourth label.
					int selMonth = month - which;
					int selYear = year;
					while (selMonth < 0) {
						selMonth += 12;
						selYear--;
					}
					monthSelectView.setFilter(selYear, selMonth);
					dialog.cancel();
				}
			};
			new AlertDialog.Builder(context12)
					.setSingleChoiceItems(
							yearMonths.toArray(new CharSequence[yearMonths
									.size()]), defaultPos, listener)
					.setNegativeButton(ResourceIds.StringIds.cancelLogin,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
	}

	@Override
	public void onEnter(boolean isForward, int eventCode) {
		// The account name goes into the widget bound to the nicknameTxt id.
		balanceText.setText(GlobalState.userAccount);
		showInfo();
		loadAvatar();
		// -1 means the flag extra is absent, and then the title and visibility are left as they
		// were.
		int code = ControlCenterHelper.getActivity().getIntent()
				.getIntExtra(
						"SNSRechargeConsumRecordsView_flag", -1);

		if (-1 != code) {
			// Removing the extra makes it apply to one entry only, so re-entering later does not
			// reset the screen.
			ControlCenterHelper.getActivity().getIntent().removeExtra("SNSRechargeConsumRecordsView_flag");
			TextView view = (TextView) this
					.findViewById(ResourceIds.ViewIds.controlPanelTitle);
			// Bit 1 requests recharge records, bit 2 consume records
			boolean haveRecharge = 1 == (code & 1);
			boolean haveConsum = 2 == (code & 2);
			// With both bits set the radio group stays visible; the single-type cases hide it. The
			// month picker is shown only for recharge, because it filters the recharge list.
			if (haveRecharge && haveConsum) {
				view.setText(ResourceIds.StringIds.rechargeCumsonRecords);
				modeGroup.setVisibility(RadioGroup.VISIBLE);
			} else if (haveRecharge) {
				view.setText(ResourceIds.StringIds.rechargeRecords);
				modeGroup.setVisibility(RadioGroup.GONE);
				monthPickerButton.setVisibility(Button.VISIBLE);
			} else if (haveConsum) {
				view.setText(ResourceIds.StringIds.consumRecords);
				modeGroup.setVisibility(RadioGroup.GONE);
				monthPickerButton.setVisibility(Button.INVISIBLE);
			}

		}

		int pos = ControlCenterHelper.getActivity().getIntent()
				.getIntExtra(
						"SNSRechargeConsumRecordsView_check_id",
						-1);
		// Check id 0 selects consume records and any other value selects recharge. Either way a
		// new list is built and shown, even if one already existed.
		if (-1 != pos) {
			ControlCenterHelper.getActivity().getIntent().removeExtra(
					"SNSRechargeConsumRecordsView_check_id");
			if (pos == 0) {
				cardModeRadio.setChecked(true);
				monthModeRadio.setChecked(false);
				cardModeView = new PayRecordView(context12,
						ConsumeRecordsView.this);
				showCardView();
			} else {
				cardModeRadio.setChecked(false);
				monthModeRadio.setChecked(true);

				monthSelectView = new RechargeRecordView(context12, ConsumeRecordsView.this);
				showMonthView();
			}
		}
	}
}
