/*
 * Lists every phone number in the device contacts, one row per number and sorted by display name,
 * and lets the user tick rows into a selection that starts from the SELECT_CONTACT extra. Row
 * clicks and the adapter's check boxes both go through indexOf, which matches on name plus number
 * rather than on object identity. The confirm button does one of two things. With LOCAL_CHOOSE
 * true it hands back the selection straight away. Otherwise it first runs AddMember in an
 * OapProgressTask under the current user's OAP uid and then hands the selection back.
 */
package com.nd.rj.common.oap.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.util.OapProgressTask;

import java.util.ArrayList;

/**
 * 从手机通讯录选择联系人。LOCAL_CHOOSE 为 true 时只返回所选(SELECT_CONTACT)，
 * 否则把所选联系人作为成员添加到当前组织
 */
public class NdOapImportContact extends Activity implements View.OnClickListener {
	/**
	 * The chosen contacts in click order: seeded from the intent, toggled by row clicks, sent to
	 * AddMember and returned as SELECT_CONTACT.
	 */
	protected ArrayList<ContactInfo> mSelect;
	protected long mOapId;
	protected ContactAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A selection passed back in keeps its earlier ticks when the screen reopens; with no
		// extra the selection starts empty.
		mSelect = (ArrayList<ContactInfo>) getIntent().getSerializableExtra("SELECT_CONTACT");
		if (mSelect == null) {
			mSelect = new ArrayList<ContactInfo>();
		}
		mOapId = NdOapManagePlatform.getInstance().getUser().getOapUid();
		// Must run before the two findViewById calls below, because init calls setContentView and
		// tvBack and tvDo come from that layout.
		init();
		findViewById(R.id.tvBack).setOnClickListener(this);
		findViewById(R.id.tvDo).setOnClickListener(this);
	}

	protected void init() {
		setContentView(R.layout.nd_oap_import_contact);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.oap_import_from_phone);
		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
		// Phone rows hold one phone number each, so a contact with two numbers gives two rows; the
		// getLong/getString indices 0-2 follow this projection order.
		Cursor cur = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		// A null cursor leaves the list empty, and the screen then shows no rows.
		if (cur != null) {
			while (cur.moveToNext()) {
				ContactInfo c = new ContactInfo();
				c.phoneCid = cur.getLong(0);
				c.name = cur.getString(1);
				// Only spaces and hyphens are removed, e.g. "12 34-56" becomes "123456"; indexOf
				// matches against this stored form.
				c.contactMethod = cur.getString(2).replaceAll("[ -]", "");
				contacts.add(c);
			}
			cur.close();
		}
		mAdapter = new ContactAdapter(contacts, R.layout.nd_oap_contact_item);
		ListView lv = (ListView) findViewById(R.id.lvContact);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactInfo c = (ContactInfo) mAdapter.getItem(position);
				// An entry equal by name and number is removed, otherwise the clicked object is
				// added; notifyDataSetChanged then redraws every check box from mSelect.
				int index = indexOf(c);
				if (index >= 0) {
					mSelect.remove(index);
				} else {
					mSelect.add(c);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back finishes with no result set, so a waiting caller receives RESULT_CANCELED; any
		// other clicked view confirms.
		if (v.getId() == R.id.tvBack) {
			finish();
		} else if (getIntent().getBooleanExtra("LOCAL_CHOOSE", false)) {
			finishWithSelect();
		} else {
			OapProgressTask task = new OapProgressTask(this) {
				@Override
				protected Integer doInBackground(Void... params) {
					// The selection goes with the session id, the OAP uid and a zero-filled long
					// array holding one slot per selected contact.
					return NdOapManagePro.getIntance(mContext).AddMember(mSelect,
							NdOapManagePlatform.getInstance().getUser().getSessionId(), mOapId,
							new long[mSelect.size()], true, mErrorMsg);
				}

				@Override
				protected void doSuccess() {
					Toast.makeText(mContext, R.string.oap_add_member_success_hint, Toast.LENGTH_SHORT).show();
					finishWithSelect();
				}
			};
			task.setProgressDialogAvailable(R.string.add_members_ing);
			task.execute();
		}
	}

	/**
	 * 由 NdOapManagePlatform 启动(带 LOCAL_CHOOSE 且不等待结果)时回调监听，否则只通过结果返回
	 */
	private void finishWithSelect() {
		// The listener fires only when no activity waits for a result and the LOCAL_CHOOSE extra
		// is present with either value, so an explicit false that leads through AddMember also
		// reaches it; the result is set in every case.
		if (getCallingActivity() == null && getIntent().hasExtra("LOCAL_CHOOSE")) {
			NdOapMisCallbackListener.onAddMemberFinished(mSelect);
		}
		setResult(RESULT_OK, new Intent().putExtra("SELECT_CONTACT", mSelect));
		finish();
	}

	/**
	 * A linear scan returning the first index whose name and number both equal c's, or -1. getView
	 * calls it for every row, so drawing costs rows times selection size.
	 */
	protected int indexOf(ContactInfo c) {
		for (int i = 0; i < mSelect.size(); i++) {
			ContactInfo s = mSelect.get(i);
			if (s.name.equals(c.name) && s.contactMethod.equals(c.contactMethod)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Check state is not stored per row; getView recomputes it from mSelect each time.
	 */
	protected class ContactAdapter extends BaseAdapter {
		private ArrayList<ContactInfo> mList;
		private int mLayout;

		public ContactAdapter(ArrayList<ContactInfo> list, int layout) {
			mList = list;
			mLayout = layout;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, and setChecked is always rewritten so a recycled row
			// cannot keep a stale tick.
			if (convertView == null) {
				convertView = LayoutInflater.from(NdOapImportContact.this).inflate(mLayout, null);
			}
			ContactInfo c = mList.get(position);
			((TextView) convertView.findViewById(R.id.tvContactName)).setText(c.name);
			((TextView) convertView.findViewById(R.id.tvContactMethod)).setText(c.contactMethod);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cbSelect);
			// A layout without cbSelect is tolerated, and those rows simply show no check state.
			if (cb != null) {
				cb.setChecked(indexOf(c) >= 0);
			}
			return convertView;
		}
	}
}
