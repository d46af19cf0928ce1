/*
 * Hosts two registration screens as tabs, mobile first and mail second, and returns to the login
 * screen from its back label. Both tabs and the return trip carry the same extras this activity
 * was launched with. onCreate fetches the tab host, then initView reads those extras before
 * initTabs copies them into the tab intents, so that order must hold. Switching back to tab "1"
 * asks the hosted mobile activity to restore its UI.
 */
package com.nd.rj.birthday.login.view;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.nd.rj.birthday.R;

public class NdCommonRegist extends TabActivity implements View.OnClickListener
{
	private TabHost mTabHost;
	/**
	 * Launch extras, forwarded unchanged to both tabs and back to NdLogin.
	 */
	private Bundle mPostedData;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bd_nd_regist_commonlayout);

		mTabHost = getTabHost();
		// initView must run first because it fills mPostedData, which initTabs copies into each
		// tab intent.
		initView();
		// 初始化Tabs
		initTabs();
	}

	private void initView()
	{
		TextView TvBack = (TextView) findViewById(R.id.tvBack);
		TvBack.setOnClickListener(this);

		mPostedData = getIntent().getExtras();
	}

	private void initTabs()
	{
		// 添加第1个标签项
		Intent intentMobile = new Intent(this, NdRegistMobile.class);
		intentMobile.putExtras(mPostedData);

		Intent intentMail = new Intent(this, NdRegist.class);
		intentMail.putExtras(mPostedData);

		// 第一个tab项，手机注册
		mTabHost.clearAllTabs();
		// The ids "1" and "2" are the keys the tab-change listener compares against.
		TabHost.TabSpec tabRegistMobile = mTabHost
				.newTabSpec("1")
				.setIndicator(
						inflaterTab(getResources().getString(
								R.string.nd_regist_mobile))).setContent(
						intentMobile);

		// 第二个tab项，邮箱注册
		TabHost.TabSpec tabRegistMail = mTabHost
				.newTabSpec("2")
				.setIndicator(
						inflaterTab(getResources().getString(
								R.string.nd_regist_mail)))
				.setContent(intentMail);

		mTabHost.addTab(tabRegistMobile);
		mTabHost.addTab(tabRegistMail);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				// Only the mobile tab reacts, so switching to "2" does nothing here.
				if (tabId.equals("1"))
				{
					Activity activity = getCurrentActivity();
					// The current activity belongs to whichever tab is shown, hence the type check
					// before the cast.
					if (activity instanceof NdRegistMobile)
					{
						((NdRegistMobile) activity).recoverUI();
					}
				}
			}

		});
	}

	/**
	 * 获取标签布局，Tab_item
	 * 
	 * @param strText
	 * @return
	 */
	private View inflaterTab(String strText)
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.bd_nd_login_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_label);
		textView.setText(strText);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		if (viewId == R.id.tvBack)
		{
			// Passing the same extras back lets NdLogin read the same APPID, LOGIN_TYPE and USER
			// again; finish removes this screen so back does not return here.
			Intent intent = new Intent(this, NdLogin.class);
			intent.putExtras(mPostedData);
			startActivity(intent);
			finish();
		}

	}
}
