/*
 * A form that sends a new organisation name and an optional administrator name to the server in a
 * background task. On success it toasts, sets RESULT_OK and finishes, and NdOapFragment reloads
 * its list on that result. Errors are toasted by OapProgressTask.
 */
package com.nd.rj.common.oap.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.util.OapProgressTask;

/**
 * 申请创建新组织，成功后以 RESULT_OK 返回
 */
public class NdOapAddOrg extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_oap_add_org);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.oap_add_org);
		findViewById(R.id.tvBack).setOnClickListener(this);
		findViewById(R.id.tvDo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Apart from tvBack, only tvDo has this listener, so every other click is a submit.
		if (v.getId() == R.id.tvBack) {
			finish();
			return;
		}
		final String orgName = ((EditText) findViewById(R.id.etOrgName)).getText().toString().trim();
		final String adminName = ((EditText) findViewById(R.id.etAdminName)).getText().toString().trim();
		// Only the organisation name is required; the administrator name may be empty.
		if (TextUtils.isEmpty(orgName)) {
			Toast.makeText(this, R.string.oap_add_org_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		OapProgressTask task = new OapProgressTask(this) {
			@Override
			protected Integer doInBackground(Void... params) {
				// Passing mErrorMsg lets the server's error text reach the failure toast.
				return OapCom.getInstance(mContext).addOrg(orgName, adminName,
						NdOapManagePlatform.getInstance().getUser().getSessionId(), mErrorMsg);
			}

			@Override
			protected void doSuccess() {
				Toast.makeText(mContext, R.string.oap_add_org_success_hint, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		};
		task.setProgressDialogAvailable(R.string.oap_submitting);
		task.execute();
	}
}
