/*
 * Opens the URL from the "WEB" extra in a JavaScript-enabled WebView after setting a "uapc" cookie
 * for url_domn. The cookie value is the Base64 of a query-style string built from GlobalVar's user
 * id, sid, ticket and blowfish fields, plus an expire time in Unix seconds derived from
 * DateTimeFun.getDateIncMonth(now, 2). Links stay inside the WebView, and the back key steps back
 * through its history first.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.bouncycastle.util.encoders.BASE64Encoder;

public class NdOpenUrl_Cookies extends Activity {
	private WebView mWebView;

	// 登录 cookie 所属的域
	private String url_domn = "http://portal.example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todo_nd_open_url);

		mWebView = (WebView) findViewById(R.id.webView);
		//启用Js代码
		mWebView.getSettings().setJavaScriptEnabled(true);

		// The intent must carry extras that include "WEB", or getExtras() returns null and this
		// line throws.
		String url = getIntent().getExtras().getString("WEB");

		// CookieSyncManager.createInstance must come before getInstance().sync() below.
		CookieSyncManager.createInstance(NdOpenUrl_Cookies.this);
		final CookieManager c_manager = CookieManager.getInstance();

		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		Date now = DateTimeFun.getDateIncMonth(new Date(), 2);
		cal.setTime(now);

		// Dividing by 1000 turns milliseconds into seconds, so 1700000000000 ms becomes
		// expire=1700000000.
		String value = "uid="
				+ GlobalVar.userinfo.user_id
				+ "&sid="
				+ GlobalVar.userinfo.sid
				+ "&tid="
				+ GlobalVar.ticket
				+ "&bid="
				+ GlobalVar.blowfish
				+ "&expire="
				+ String.valueOf(cal.getTimeInMillis() / 1000);

		// getBytes uses the platform default charset.
		BASE64Encoder base64 = new BASE64Encoder(value.getBytes());
		char[] buffer = base64.encode();

		// Copies the encoder's char array into a String one char at a time.
		value = "";
		for (int i = 0; i < buffer.length; i++)
			value += buffer[i];

		value = "uapc=" + value;
		c_manager.setCookie(url_domn, value);

		// The sync pushes the cookie to storage before loadUrl, so the first request can carry it.
		CookieSyncManager.getInstance().sync();

		mWebView.setWebViewClient(new HelloWebViewClient());

		mWebView.loadUrl(url);
		TextView tvBack = (TextView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NdOpenUrl_Cookies.this.finish();
			}
		});
		findViewById(R.id.tvDo).setVisibility(View.GONE);

	}

	/**
	 * Back moves through the WebView history until none is left, then falls through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps every clicked link inside this WebView.
			view.loadUrl(url);
			return true;
		}

	}

}
