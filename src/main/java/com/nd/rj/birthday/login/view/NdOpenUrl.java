/*
 * Shows the page whose address arrives in the "WEB" extra inside a JavaScript-enabled WebView, and
 * keeps every followed link in that view. The back key steps back through the view's history
 * before leaving the screen, while the title's back label closes it at once; the tvDo view is
 * hidden.
 */
package com.nd.rj.birthday.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nd.rj.birthday.R;

/**
 * 重置密码页面
 * 
 */
public class NdOpenUrl extends Activity {
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bd_nd_open_url);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		String url = getIntent().getExtras().getString("WEB");

		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new HelloWebViewClient());

		TextView tvBack = (TextView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		View viewDo = findViewById(R.id.tvDo);
		viewDo.setVisibility(View.GONE);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bResult = false;
		
		// With no earlier page, the key falls through to the default handling, which closes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			// 有后页
			mWebView.goBack();
			
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		
		return bResult;
	}

	

	/**
	 * Returning true after loading the URL into the same view keeps navigation from leaving for
	 * another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
