/*
 * Shows the user's pay records as a paged list that grows each time the "more" footer is tapped.
 * The constructor inflates the layout, creates the shared callback, builds the list, footer and
 * empty view, then requests the first page. Every request registers the callback with dataProvider
 * and goes to LoginManager.queryPayRecords. Each result unregisters the callback. A success
 * appends the page to pageList, whose list also backs the adapter. A failure steps the page index
 * back and shows the error code. Tapping a row stores the record on the current activity's intent
 * and switches views.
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
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.ui2.BaseView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PayRecordView extends LinearLayout {

	private TextView emptyText;

	private TextView footerView;

	private ListView listView;

	private NdPagination pagination;

	private NdPageList<NdPayRecord> pageList;
	
	/**
	 * True until the first successful page, which is when the adapter is created and attached.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Set once a request is issued and cleared on any result, so the footer cannot start a second
	 * request meanwhile.
	 */
	private boolean loading = false;

	private ArrayAdapter<NdPayRecord> adapter;

	/**
	 * Formats amounts with two decimals; for example, 12.5 is shown as "12.50".
	 */
	DecimalFormat amountFormat = new DecimalFormat("0.00");

	private Context context;

	private LayoutInflater inflater;

	private CallbackListener<NdPageList<NdPayRecord>> callback;

	protected BaseView dataProvider;

	/**
	 * 消费记录构造函数
	 * 
	 * @param context
	 */
	public PayRecordView(Context context, BaseView dataProvider) {
		super(context);
		this.context = context;
		this.dataProvider = dataProvider;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mainView = (RelativeLayout) inflater.inflate(
				ResourceIds.LayoutIds.consumRecords, null);
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// The order matters. The callback must exist before loadPage, and initViews creates
		// pagination, pageList, footerView and emptyText, which the callback uses.
		createCallback();
		initViews();
		loadPage();
	}

	private void createCallback() {
		callback = new CallbackListener<NdPageList<NdPayRecord>>();
		callback.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdPageList<NdPayRecord>>() {
			@Override
			public void callback(int result, NdPageList<NdPayRecord> obj) {
				// Unregisters before handling, matching the startRequest call in loadPage.
				dataProvider.removeListener(callback);
				// The loading tip is replaced after any result; the empty view shows it only while
				// the list is empty.
				emptyText.setText(ResourceIds.StringIds.noConsumeTip);
				loading = false;
				if (result == 0) {
					if (firstLoad) {
						// The adapter wraps pageList's own list, so later addAll calls followed by
						// notifyDataSetChanged refresh the rows.
						listView.setAdapter(createAdapter());
					}
					firstLoad = false;
					pageList.setPagination(obj.getPagination());
					pageList.setTotalCount(obj.getTotalCount());
					if (obj.getList() != null) {
						pageList.getList().addAll(obj.getList());
					}
					adapter.notifyDataSetChanged();
					// For example, with 20 records in total and pages of 15, the first page leaves
					// 15 rows and shows "more"; the second brings 20 and shows "no more".
					if ((obj.getTotalCount() <= 0)
							|| obj.getTotalCount() == pageList.getList()
									.size()) {
						footerView.setText(ResourceIds.StringIds.recordsNoMore);
					} else {
						footerView.setText(ResourceIds.StringIds.recordsMore);
					}
				} else {
					// After a failed next-page load, the index is undone so the next tap asks for
					// the same page.
					if (!firstLoad) {
						pagination.setPageIndex(pagination.getPageIndex() - 1);
					}
					ToastHelper.showErrorCode(context, result);
				}
			}
		});
	}

	private void addLoadMoreFooter(ListView listView) {
		TextView footer = (TextView) inflater.inflate(
				ResourceIds.LayoutIds.recordsFooter, null);
		footer.setText(ResourceIds.StringIds.recordsMore);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Requests another page only when idle and when the rows shown differ from a
				// non-zero total.
				if (!loading && pageList.getTotalCount() != 0
						&& (adapter.getCount() != pageList.getTotalCount())) {
					// The index advances before the request; a failure in the callback steps it
					// back.
					pagination.setPageIndex(pagination.getPageIndex() + 1);
					loadPage();
				}
			}
		});
		listView.addFooterView(footer);
		footerView = footer;
	}

	private ArrayAdapter<NdPayRecord> createAdapter() {
		adapter = new ArrayAdapter<NdPayRecord>(context,
				ResourceIds.LayoutIds.recordsItem2,
				ResourceIds.ViewIds.typeText, pageList.getList()) {
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setBackgroundResource(ResourceIds.DrawableIds.listBgW);
				// The record comes from pageList by position, the same list the adapter holds.
				final NdPayRecord record = pageList.getList().get(position);
				TextView type = (TextView) view
						.findViewById(ResourceIds.ViewIds.typeText);
				TextView count = (TextView) view
						.findViewById(ResourceIds.ViewIds.countText);
				TextView time = (TextView) view
						.findViewById(ResourceIds.ViewIds.timeText);
				TextView money = (TextView) view
						.findViewById(ResourceIds.ViewIds.moneyText);
				type.setText(ResourceIds.StringIds.consum91Bean);
				count.setText(new StringBuilder()
						.append(amountFormat.format(record.getPay91Bean())).append(
								context.getString(ResourceIds.StringIds.recordsUnit))
						.toString());
				money.setText(record.getProductName());
				// Each space becomes a line break, so "A B" shows as A above B.
				time.setText(Html.fromHtml(record.getTime().replace(" ","<br/>")));
				view.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The record is stored on ActivityHolder.currentActivity's intent before the view
						// switch. Each tap replaces the previous extra.
						ActivityHolder.currentActivity.getIntent().putExtra(
								"SNSConsumDetailView_detail", (record));
						// The two arguments are passed as they stand.
						ActivityHolder.currentActivity.showView(5, 20);
					}
				});
				return view;
			}
		};
		return adapter;
	}

	private void resetList() {
		pageList = new NdPageList<NdPayRecord>();
		ArrayList<NdPayRecord> list = new ArrayList<NdPayRecord>();
		pageList.setList(list);
		pageList.setPagination(pagination);
	}

	private void loadPage() {
		// The callback is registered before the query starts.
		dataProvider.startRequest(callback);
		LoginManager.getInstance().setLoggingEnabled(true);
		LoginManager.getInstance().queryPayRecords(pagination, context, callback);
		// The flag is set only after the query call has returned.
		loading = true;
	}

	private void initViews() {
		listView = (ListView) findViewById(ResourceIds.ViewIds.consumRecordsId);
		addLoadMoreFooter(listView);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		View emptyView = createEmptyView();
		// Hidden at first; setEmptyView then lets the ListView toggle its visibility.
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView, layoutParam);
		listView.setEmptyView(emptyView);
		pagination = new NdPagination();
		// Each request asks for 15 records.
		pagination.setPageSize(15);
		// Runs after pagination exists, so the new pageList refers to it.
		resetList();
	}

	private View createEmptyView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View emptyView = inflater.inflate(ResourceIds.LayoutIds.emptyListviewExt, null);
		// Kept in a field so the callback can change the text later.
		emptyText = (TextView) emptyView.findViewById(ResourceIds.ViewIds.emptyListviewTxt);
		emptyText.setText(ResourceIds.StringIds.loadingTip);
		return emptyView;
	}
}
