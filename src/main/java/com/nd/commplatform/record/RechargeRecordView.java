/*
 * Shows the user's recharge records as a paged list, optionally filtered by a record type and
 * subtype. Loading follows the same path as the pay-record view: the callback is registered with
 * dataProvider, LoginManager.queryRechargeRecords is called, and each result unregisters the
 * callback. A success appends the page, and a failure steps the page index back. setFilter starts
 * over when either filter value changes. It sets firstLoad, resets the page index to 1 and
 * reloads. The next successful result then clears the old rows and attaches a new adapter. Tapping
 * a row stores the record on the current activity's intent and switches views.
 */
package com.nd.commplatform.record;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.ui2.BaseView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RechargeRecordView extends LinearLayout {

	private TextView emptyText;

	private TextView footerView;

	private ListView listView;

	private NdPagination pagination;

	private NdPageList<NdReChargingRecord> pageList;

	/**
	 * Also set again by setFilter, so the next success clears the list and rebuilds the adapter.
	 */
	private boolean firstLoad = true;

	/**
	 * Set before each request and cleared on any result. While it is set, the footer does nothing.
	 */
	private boolean loading;

	private ArrayAdapter<NdReChargingRecord> adapter;

	protected DecimalFormat amountFormat = new DecimalFormat("0.00");

	private Context context;

	private LayoutInflater inflater;

	private CallbackListener<NdPageList<NdReChargingRecord>> callback;

	protected BaseView dataProvider;

	/**
	 * -1 until setFilter supplies a type; it is sent to the query unchanged.
	 */
	protected int recordType = -1;

	/**
	 * -1 by default. Values of 0 or more are sent one higher, as loadPage shows.
	 */
	protected int subType = -1;

	/**
	 * 充值记录构造函数
	 * 
	 * @param context
	 */
	public RechargeRecordView(Context context, BaseView dataProvider) {
		super(context);
		this.context = context;
		this.dataProvider = dataProvider;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mainView = (RelativeLayout) inflater.inflate(
				ResourceIds.LayoutIds.rechargeRecords, null);
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// The callback must exist before loadPage. initViews must run first too, because it
		// creates pagination, pageList, footerView and emptyText.
		createCallback();
		initViews();
		loadPage();
	}

	private void addLoadMoreFooter(ListView listView) {
		TextView footer = (TextView) inflater.inflate(
				ResourceIds.LayoutIds.recordsFooter, null);
		footer.setText(ResourceIds.StringIds.recordsMore);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Asks for a further page only when idle and when the rows shown differ from a
				// non-zero total.
				if (!loading && pageList.getTotalCount() != 0
						&& (adapter.getCount() != pageList.getTotalCount())) {
					pagination.setPageIndex(pagination.getPageIndex() + 1);
					loadPage();
				}
			}
		});
		listView.addFooterView(footer);
		footerView = footer;
	}

	private void createCallback() {
		callback = new CallbackListener<NdPageList<NdReChargingRecord>>();
		callback.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdPageList<NdReChargingRecord>>() {

			@Override
			public void callback(int result, NdPageList<NdReChargingRecord> obj) {
				// Unregisters before handling, matching the startRequest call in loadPage.
				dataProvider.removeListener(callback);
				loading = false;
				emptyText.setText(ResourceIds.StringIds.noRechargeTip);
				if (result == 0) {
					if (firstLoad) {
						// Removes rows from the previous filter before a new adapter is attached
						// over the same list.
						pageList.getList().clear();
						listView.setAdapter(createAdapter());
					}
					firstLoad = false;
					pageList.setPagination(obj.getPagination());
					pageList.setTotalCount(obj.getTotalCount());
					// An empty or missing page adds nothing and skips the refresh.
					if ((obj.getList() != null) && !obj.getList().isEmpty()) {
						pageList.getList().addAll(obj.getList());
						adapter.notifyDataSetChanged();
					}
					// For example, with 20 records in total and pages of 15, the first page shows
					// "more" and the second shows "no more".
					if ((obj.getTotalCount() <= 0)
							|| obj.getTotalCount() == pageList.getList().size()) {
						footerView.setText(ResourceIds.StringIds.recordsNoMore);
					} else {
						footerView.setText(ResourceIds.StringIds.recordsMore);
					}
				} else {
					// On failure the list and firstLoad are left as they are; a next-page index is
					// stepped back so the same page is requested again.
					if (!firstLoad) {
						pagination.setPageIndex(pagination.getPageIndex() - 1);
					}
					ToastHelper.showErrorCode(context, result);
				}
			}
		});
	}

	private ArrayAdapter<NdReChargingRecord> createAdapter() {
		adapter = new ArrayAdapter<NdReChargingRecord>(context,
				ResourceIds.LayoutIds.recordsItem2,
				ResourceIds.ViewIds.typeText, pageList.getList()) {
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// The row is built by the parent adapter, then each text field is overwritten from
				// the record.
				View view = super.getView(position, convertView, parent);
				view.setBackgroundResource(ResourceIds.DrawableIds.listBgW);
				final NdReChargingRecord record = pageList.getList()
						.get(position);
				TextView type = (TextView) view
						.findViewById(ResourceIds.ViewIds.typeText);
				TextView count = (TextView) view
						.findViewById(ResourceIds.ViewIds.countText);
				TextView time = (TextView) view
						.findViewById(ResourceIds.ViewIds.timeText);
				TextView money = (TextView) view
						.findViewById(ResourceIds.ViewIds.moneyText);
				type.setText(ResourceIds.StringIds.recharge91Bean);
				count.setText(new StringBuilder()
						.append(amountFormat.format(record.getBeanAmount()))
						.append(context
								.getString(ResourceIds.StringIds.recordsUnit))
						.toString());
				// The money field shows the record's type text.
				money.setText(record.getType());
				// Each space becomes a line break, so "A B" shows as A above B.
				time.setText(Html.fromHtml(record.getTime().replace(" ",
						"<br/>")));
				view.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The record goes into ActivityHolder.currentActivity's intent before the view
						// switch. Each tap overwrites the previous extra.
						ActivityHolder.currentActivity.getIntent().putExtra(
								"SNSRechargeDetailView_detail", (record));
						// The two arguments are passed as they stand.
						ActivityHolder.currentActivity.showView(5, 21);
					}
				});
				return view;
			}
		};
		return adapter;
	}

	private void resetList() {
		pageList = new NdPageList<NdReChargingRecord>();
		ArrayList<NdReChargingRecord> list = new ArrayList<NdReChargingRecord>();
		pageList.setList(list);
		pageList.setPagination(pagination);
	}

	private void loadPage() {
		// Set before the request, so the footer is blocked even while the query call runs.
		loading = true;
		dataProvider.startRequest(callback);		
		LoginManager.getInstance().setLoggingEnabled(true);
		// The subtype is shifted by one when non-negative; for example, 0 is sent as 1 and -1
		// stays -1.
		LoginManager.getInstance().queryRechargeRecords(pagination, recordType , subType>=0?(subType+1):subType, context, callback);
	}

	private void initViews() {
		listView = (ListView) findViewById(ResourceIds.ViewIds.rechargeRecordsId);
		addLoadMoreFooter(listView);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		View emptyView = createEmptyView();
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView, layoutParam);
		listView.setEmptyView(emptyView);
		pagination = new NdPagination();
		// Each request asks for 15 records.
		pagination.setPageSize(15);
		resetList();
	}

	private View createEmptyView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View emptyView = inflater.inflate(ResourceIds.LayoutIds.emptyListviewExt, null);
		emptyText = (TextView) emptyView.findViewById(ResourceIds.ViewIds.emptyListviewTxt);
		emptyText.setText(ResourceIds.StringIds.loadingTip);
		return emptyView;
	}

	
	public int getRecordType() {
		return this.recordType;
	}

	/**
	 * Does nothing when both values equal the current ones, so repeating a filter does not reload.
	 */
	public void setFilter(int recordType,int subType) {
		if ((recordType != this.recordType)||(subType!=this.subType)) {
			this.recordType = recordType;
			this.subType = subType;
			firstLoad = true;
			// Restarts from page index 1. The old rows stay visible until the next success clears
			// them.
			pagination.setPageIndex(1);
			loadPage();
		}
	}

	public int getSubType() {
		return subType;
	}
	
}
