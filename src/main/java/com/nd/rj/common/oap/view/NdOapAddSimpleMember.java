/*
 * Lets the user build a list of contacts by typing a name and a phone number or email, kept in the
 * inherited mSelect and shown through ContactAdapter. Tapping a row removes it. init(layoutId,
 * titleId) is separate so that NdOapAddMember can reuse it with its own layout and title.
 * Submission is handled as in NdOapImportContact.
 */
package com.nd.rj.common.oap.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.entity.ContactInfo;

/**
 * 手动输入成员姓名和手机号(或邮箱)，点击列表中的成员可删除；完成时的处理同 NdOapImportContact
 */
public class NdOapAddSimpleMember extends NdOapImportContact {

	@Override
	protected void init() {
		init(R.layout.nd_oap_add_simplemember, R.string.oap_simple_add_member);
	}

	protected void init(int layoutId, int titleId) {
		setContentView(layoutId);
		((TextView) findViewById(R.id.tvTitle)).setText(titleId);
		mAdapter = new ContactAdapter(mSelect, R.layout.nd_oap_added_member_item);
		ListView lv = (ListView) findViewById(R.id.lvMember);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mSelect directly, because the adapter wraps that same list
				// and lvMember has no header views.
				mSelect.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etName = (EditText) findViewById(R.id.etMemberName);
				EditText etContact = (EditText) findViewById(R.id.etContactMethod);
				ContactInfo c = new ContactInfo();
				c.name = etName.getText().toString().trim();
				c.contactMethod = etContact.getText().toString().trim();
				// Both fields are required after trimming.
				if (TextUtils.isEmpty(c.name) || TextUtils.isEmpty(c.contactMethod)) {
					Toast.makeText(NdOapAddSimpleMember.this, R.string.oap_input_member_hint, Toast.LENGTH_SHORT).show();
				} else if (indexOf(c) >= 0) {
					Toast.makeText(NdOapAddSimpleMember.this, R.string.add_members_is_exist, Toast.LENGTH_SHORT).show();
				} else {
					mSelect.add(c);
					mAdapter.notifyDataSetChanged();
					// The fields are cleared only after a successful add, so a rejected entry
					// stays on screen for correction.
					etName.setText("");
					etContact.setText("");
				}
			}
		});
	}
}
