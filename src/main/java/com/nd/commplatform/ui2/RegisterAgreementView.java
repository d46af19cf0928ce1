/*
 * Shows the registration agreement. The constructor inflates the layout, reads the agreement text
 * from a zipped asset into the body view and wires three controls. Both buttons put false under
 * the UserRegisterView-prefixed "_getPreAccount" extra on the current activity's intent and return
 * to the previous view. The close image calls finishLoginProcess with -12 and leaves the control
 * center. onEnter does nothing, so the text is loaded once per instance.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.resources.ResourceIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RegisterAgreementView extends BaseView {

	private LayoutInflater inflater;
	private Button confirmButton;
	private Button agreeButton;
	private ImageView closeButton;
	private TextView agreementText;

	public RegisterAgreementView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout v = (LinearLayout) inflater.inflate(
				ResourceIds.LayoutIds.registAgreement, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		agreementText = (TextView) findViewById(ResourceIds.ViewIds.body);
		// Hides the carriage returns that readAgreement puts before each newline, so only the \n
		// line breaks take effect.
		agreementText.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		try {
			agreementText.setText(readAgreement(context));
		} catch (IOException e) {

			// If the asset can't be read, the stack trace is printed and the body keeps whatever
			// text the layout gave it.
			e.printStackTrace();
		}
		confirmButton = (Button) findViewById(ResourceIds.ViewIds.backBtn);
		confirmButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				ActivityHolder.currentActivity
						.getIntent()
						.putExtra(
								UserRegisterView.class.getName() + "_getPreAccount",
								false);
				ControlCenterHelper.showPreView(RegisterAgreementView.this.context);
			}
		});

		agreeButton = (Button) findViewById(ResourceIds.ViewIds.returnBtn1);
		agreeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				ActivityHolder.currentActivity
						.getIntent()
						.putExtra(
								UserRegisterView.class.getName() + "_getPreAccount",
								false);
				ControlCenterHelper.showPreView(RegisterAgreementView.this.context);
			}
		});

		closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeImageview);
		closeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				NdMiscCallbackListener.finishLoginProcess(-12);
				ControlCenterHelper.exitControlCenter();
			}
		});
	}

	/**
	 * Walks the archive entries until it finds nd_regist_agreement.txt. The reader wraps the zip
	 * stream, so readLine returns only that entry's data. Every line gets \r\n appended, so a
	 * two-line entry gives "a\r\nb\r\n". If the entry is absent, the result is an empty string.
	 */
	private String readAgreement(Context context) throws IOException {
		ZipInputStream zin = new ZipInputStream(context.getAssets().open(
				"nd_regist_agreement.zip"));
		BufferedReader br = new BufferedReader(new InputStreamReader(zin));
		StringBuffer sb = new StringBuffer();
		for (ZipEntry ze = null; (ze = zin.getNextEntry()) != null;) {
			if (ze.getName().equals("nd_regist_agreement.txt")) {
				for (String s = null; (s = br.readLine()) != null;) {
					sb.append(s + "\r\n");
				}
				// Stops at the first matching entry; later entries with the same name are never
				// read.
				break;
			}
		}
		br.close();
		zin.close();
		return sb.toString();
	}

	@Override
	public void onEnter(boolean returned, int state) {

	}
}
