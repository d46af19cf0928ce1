/*
 * Shows a purchase summary page for the control center: the signed-in account, its balance, a
 * single product row and the user's icon. The constructor inflates the layout and wires the
 * buttons once, while onEnter refreshes the content on each entry. onEnter reads the purchase from
 * the host activity's intent, then builds the row and starts the icon request. Three of the
 * controls close the control center, and the fourth opens the consume-records view.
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

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdBuyInfo;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;

import java.text.DecimalFormat;

public class BuyInfoView extends BaseView {
	private TextView titleView;
	private TextView priceView;
	private ImageView iconView;
	private Button consumeRecordsButton;
	private Button backButton;
	private Button cancelButton;
	private ViewGroup itemContainer;
	private ImageView closeIcon;
	private LayoutInflater inflater;
	private NdBuyInfo buyInfo;
	/**
	 * Kept for the icon request and the view switch in the records button's handler.
	 */
	private Context viewContext;
	/**
	 * Points to the same ImageView as iconView, since initViews assigns it from iconView, so the
	 * fetched icon lands in the header image.
	 */
	private ImageView productIconView;

	public BuyInfoView(Context context) {
		super(context);
		this.viewContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(
				(LinearLayout) inflater.inflate(
						ResourceIds.LayoutIds.paySuccess, null),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		initViews();
	}

	/**
	 * Fetches the icon asynchronously through UserSession. Only result code 0 with a non-null
	 * bitmap changes the image, and any other code leaves the current image unchanged.
	 */
	private void loadIcon() {
		CallbackListener<NdIcon> userIconListener = new CallbackListener<NdIcon>();
		userIconListener
				.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>() {
					@Override
					public void callback(int error, NdIcon icon) {
						switch (error) {
						case 0:
							if (icon != null && icon.getImg() != null)
								productIconView.setImageBitmap(icon.getImg());
							break;
						default:
							break;
						}
					}
				});
		LoginManager.getInstance().setLoggingEnabled(true);
		UserSession.getInstance().getIcon(userIconListener, viewContext);
	}

	/**
	 * Adds nothing when no purchase was read from the intent. The row's total is unit price times
	 * count, formatted with two decimals, so a price of 1.5 and a count of 3 gives "4.50".
	 */
	private void addProductItem() {
		if (buyInfo != null) {
			View line = inflater.inflate(
					ResourceIds.LayoutIds.productsItem, null);
			TextView fristString = (TextView) line
					.findViewById(ResourceIds.ViewIds.fristId);
			TextView secondString = (TextView) line
					.findViewById(ResourceIds.ViewIds.secondId);
			TextView thirdString = (TextView) line
					.findViewById(ResourceIds.ViewIds.thirdId);
			TextView fourthString = (TextView) line
					.findViewById(ResourceIds.ViewIds.fourthId);
			fristString.setText(GlobalState.deviceName);
			secondString.setText(buyInfo.getProductName());
			// The empty-string prefix turns the numeric count into text for setText.
			thirdString.setText("" + buyInfo.getCount());
			DecimalFormat format = new DecimalFormat("0.00");
			String price = format.format(buyInfo.getProductPrice()
					* buyInfo.getCount());
			fourthString.setText(price);
			itemContainer.addView(line, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void initViews() {
		itemContainer = (ViewGroup) findViewById(ResourceIds.ViewIds.productsRecordsId);
		titleView = (TextView) findViewById(ResourceIds.ViewIds.account91Id);
		priceView = (TextView) findViewById(ResourceIds.ViewIds.balanceId);
		iconView = (ImageView) findViewById(ResourceIds.ViewIds.personHeadId);
		// The records button writes flag 2 and check id 0 into the host intent before switching
		// views, so the values are already on the intent when the next view is shown.
		productIconView = iconView;
		consumeRecordsButton = (Button) findViewById(ResourceIds.ViewIds.showConsumRecordsId);
		consumeRecordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper
						.getActivity()
						.getIntent()
						.putExtra(
								"SNSRechargeConsumRecordsView_flag",
								2);

				ControlCenterHelper
						.getActivity()
						.getIntent()
						.putExtra(
								"SNSRechargeConsumRecordsView_check_id",
								0);

				ControlCenterHelper.showControlView(
						9,
						5, viewContext);
			}
		});
		cancelButton = (Button) findViewById(ResourceIds.ViewIds.yesId);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
		backButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
		closeIcon = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlCenterHelper.exitControlCenter();
			}
		});
	}

	@Override
	public void onEnter(boolean enter, int data) {
		// Clearing first keeps repeated entries from stacking a second product row.
		itemContainer.removeAllViews();
		titleView.setText(GlobalState.userAccount);
		priceView.setText(GlobalState.balanceText);
		// If reading the extra throws, buyInfo keeps its earlier value, which is null on first
		// entry, and addProductItem then skips the row.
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
