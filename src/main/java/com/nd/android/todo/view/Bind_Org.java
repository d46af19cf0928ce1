/*
 * Lets the signed-in user bind their account to an organization with an authorization code. init
 * builds the form and a note whose account-name part is red and whose tail carries a link, and one
 * shared click listener serves the four clickable views. Binding runs through ProgressBind:
 * doProcedure calls MainPro.userBind and, on success, rebuilds the stored bound-organization list
 * from OapPro.getBindUserList and refreshes GlobalVar.userinfo. doSuccess then swaps the start
 * panel for the success panel.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.OapPro;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.doWithProgress;
import com.nd.android.todo.entity.BindUser;

import java.util.ArrayList;

public class Bind_Org extends BaseActivity{
	private EditText etAuthorization;
	private String authcode;
	private Button to_bind;
	private Button back;
	private TextView tvBindFinish,tvTitle,tvUnit,tvNote;
	private boolean mSuccess = false;
	private String mCurrentAccountName;
	@Override
	protected void init() {
		setContentView(R.layout.bind_organization);
		etAuthorization=(EditText)findViewById(R.id.etAuthorization);
		to_bind=(Button)findViewById(R.id.to_bind);
		back=(Button)findViewById(R.id.to_back);
		to_bind.setOnClickListener(onTitleClick);
		tvBindFinish=(TextView)findViewById(R.id.tvBindFinish);
		tvTitle=(TextView)findViewById(R.id.titlename);
		tvUnit=(TextView)findViewById(R.id.tvUnit);
		back.setOnClickListener(onTitleClick);
		tvBindFinish.setOnClickListener(onTitleClick);	
		
		tvNote=(TextView)findViewById(R.id.tvNote);
		String note = getResources().getString(R.string.bind_info_from_character);// 绑定组织获取授权码提示信息
		mCurrentAccountName = GlobalVar.userinfo.user_name;
		// The resource string holds a "@@@@" marker that is replaced by the account name, so the
		// span offsets below are computed on the replaced text.
		note = note.replace("@@@@", mCurrentAccountName);
		// 设定各个子串的颜色和链接内容
		int s1 = 7;
		// The red span starts at index 7 and runs for the name's length, so a 5-character name
		// gives [7, 12); the link span covers the last six characters.
		int e1 = s1 + mCurrentAccountName.length();
		int e2 = note.length();
		int s2 = e2 - 6;
		SpannableString sp = new SpannableString(note);
		sp.setSpan(new URLSpan("http://www.baidu.com"), s2, e2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(0xFFFF0000), s1, e1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvNote.setText(sp);
		// Taps on the note go to onTitleClick, which opens a fixed join page in NdOpenUrl_Cookies.
		tvNote.setOnClickListener(onTitleClick);
	}
	private View.OnClickListener onTitleClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int iId=v.getId();
			if(iId==R.id.tvBindFinish){	
					// The finish link returns RESULT_OK with the incoming intent, while to_back
					// only finishes and leaves the default result.
					setResult(RESULT_OK, getIntent());				
					finish();				
			}
			else if(iId==R.id.to_bind)
			{ 
				authcode=etAuthorization.getText().toString();
				if(StrFun.StringIsNullOrEmpty(authcode))
				{
					PubFun.ShowToast(ctx, R.string.empty_attachcode);
				}
				else
				{
					ProgressBind pb=new ProgressBind(ctx,R.string.attach_ing);
			 		pb.Execute();	
				}
			}
			else if(iId==R.id.to_back)
			{ 
				finish();
			}						
			else if(iId==R.id.tvNote){
				Intent intentToOpenUrl = new Intent(Bind_Org.this,
						NdOpenUrl_Cookies.class);
				Bundle extras = new Bundle();
				extras.putString("WEB", "http://join.example/ep/join");
				intentToOpenUrl.putExtras(extras);
				startActivity(intentToOpenUrl);
			}
		}
	};
	private class ProgressBind extends doWithProgress
	{
		private StringBuffer errMsg = new StringBuffer();
		private BindUser user=new BindUser();
		public ProgressBind(Context context,int resId) {
			super(context,resId);	
		}
		
		@Override
		public int doProcedure() {
			// userBind fills user and errMsg; only a return of 0 goes on to refresh the stored
			// list, and any other value is returned unchanged.
			int ireturn=MainPro.userBind(authcode, user,errMsg);			
			if(ireturn == 0){
				ArrayList<BindUser> users = new ArrayList<BindUser>();
				ArrayList<BindUser> tmp_users = new ArrayList<BindUser>();
				// If the list cannot be fetched, ireturn (0 here) is returned before anything is
				// deleted, so the stored list stays as it was.
				if(OapPro.getBindUserList(users) != 0){
					return ireturn;
				}
				// Stored bindings are cleared first, so the table ends up holding only the
				// filtered server list, and stays empty if every entry is filtered out.
				OperOap.deletAllBindUser();
				boolean flag;
				
				//防止组织列表中添加重复的oap_id：
				for(BindUser user : users){
					flag = true;
					for(BindUser tmp : tmp_users){
						if(tmp.oap_id.equals(user.oap_id)){
							flag = false;
						}
					}
					if(flag){
						tmp_users.add(user);
					}
				}
				for(BindUser user : tmp_users){
					//从登陆绑定组织的过程中，出现了组织信息中含有空的情况;
					if(!user.unitid.equals("")
							&& !user.username.equals("")){
						OperOap.InsertBindUser(user);
						// The entry for the current account's oap_id updates the shared
						// GlobalVar.userinfo, whose unit_name doSuccess shows in tvUnit.
						if(user.oap_id.equals(GlobalVar.userinfo.oap_id)){
							GlobalVar.userinfo.user_nick_name = user.username;
							GlobalVar.userinfo.unit_name = user.unitname;
							GlobalVar.userinfo.unitid = user.unitid;
						}
					}	
				}
			}
			return ireturn;
		}

		@Override
		public void doSuccess() {
			super.doSuccess();
			LinearLayout llStart=(LinearLayout)findViewById(R.id.llStart);
			LinearLayout llSuccess=(LinearLayout)findViewById(R.id.llSuccess);
			llStart.setVisibility(View.GONE);
			llSuccess.setVisibility(View.VISIBLE);
			tvUnit.setText(GlobalVar.userinfo.unit_name);
			tvTitle.setText(R.string.bind_join);
			to_bind.setVisibility(View.GONE);
			FlurryAgent.onEvent("绑定组织");
		}

		@Override
		public void doFail(int ireturn) {
			// http_error opens the network settings; otherwise the same bad-code toast appears
			// when errMsg has text or when ireturn names a non-empty string resource.
			if(ireturn==R.string.http_error){
				PubFunction.ShowSettingNetWork(mContext);	
			}else if(!StrFun.StringIsNullOrEmpty(errMsg.toString())){
				PubFun.ShowToast(mContext, "授权码有误！");
			}else if(!StrFun.StringIsNullOrEmpty(mContext.getString(ireturn))){
				PubFun.ShowToast(mContext, "授权码有误！");
			}
		}
	}

}
