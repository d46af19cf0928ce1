/*
 * Adds members to the organisation passed as CUR_ORG. It reuses the manual-entry screen with its
 * own layout and shows the unit name.
 */
package com.nd.rj.common.oap.view;

import android.widget.TextView;

import com.nd.android.todo.entity.NDBaseClass;
import com.nd.rj.common.oap.R;

/**
 * 向 CUR_ORG 指定的组织添加成员。CUR_ORG 可以是本库的 BindUser 或应用的 BindUser，只读取 oap_id 和 unitname
 */
public class NdOapAddMember extends NdOapAddSimpleMember {

	@Override
	protected void init() {
		NDBaseClass org = (NDBaseClass) getIntent().getSerializableExtra("CUR_ORG");
		// Reads oap_id by name through getPropertyValue and parses its string form, so 123L
		// becomes "123" and then 123.
		mOapId = Long.parseLong(String.valueOf(org.getPropertyValue("oap_id")));
		init(R.layout.nd_oap_add_member, R.string.oap_add_member);
		((TextView) findViewById(R.id.tvUnitName)).setText(String.valueOf(org.getPropertyValue("unitname")));
	}
}
