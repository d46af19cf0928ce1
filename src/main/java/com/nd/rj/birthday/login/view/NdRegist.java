/*
 * Email-style account registration screen: the user enters an account, password and nickname,
 * keeps the clause box ticked and taps the register button. doRegist checks the clause box, then
 * checkInput, then connectivity, and only then starts ProgressRegist. Its background step reads
 * the mUserName, mPassword and mNickName values that checkInput stored. On success the task hands
 * a saved-account UserInfo to NdLogin inside the incoming extras and closes this screen. The
 * show-password box and the clause link are handled in the same onClick switch.
 */
package com.nd.rj.birthday.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.birthday.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.android.todo.common.PubFunction;
import com.nd.rj.common.util.ProgressTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册一个新账号UI.
 */
public class NdRegist extends Activity
        implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPassword;
    private EditText etNickname;
    private CheckBox cbShowPassword;
    private Button registStart;
    private CheckBox agreeAndRead;
    private TextView tv91Clause;
    /**
     * Trimmed field values stored by the check methods as a side effect; ProgressRegist reads
     * them, so they are only current after checkInput has returned 0.
     */
    private String mUserName;
    private String mPassword;
    private String mNickName;
    private Pattern ptnPassword;
    private Pattern ptnAccount;
    private Matcher matcher;
    /**
     * Incoming extras, forwarded to the login screen; null when the activity starts without
     * extras, a case doSuccess handles by creating a bundle.
     */
    private Bundle mPostedData;
    /**
     * Read from the APPID extra; keeps the default 0 when there are no extras.
     */
    private int mAppId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bd_nd_regist);
        iniView();
    }

    private void iniView() {
        mPostedData = getIntent().getExtras();
        if (mPostedData != null) {
            mAppId = mPostedData.getInt("APPID");
        }
        tv91Clause = (TextView) findViewById(R.id.tv91Clause);
        tv91Clause.setTextColor(Color.BLUE);

        registStart = (Button) findViewById(R.id.registStart);
        cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
        agreeAndRead = (CheckBox) findViewById(R.id.agree);
        // The clause box starts ticked, so registration is allowed until the user unticks it.
        agreeAndRead.setChecked(true);
        cbShowPassword.setOnClickListener(this);
        agreeAndRead.setOnClickListener(this);
        tv91Clause.setOnClickListener(this);
        registStart.setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 密码中不允许输入空格
                if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
                    s.delete(s.length() - 1, s.length());
                    NdLoginComFun.ShowToast(NdRegist.this,R.string.nd_no_blank_error);
                }
            }
        });
        etNickname = (EditText) findViewById(R.id.etNickname);
        // matches() requires the whole trimmed password to be 7 to 12 ASCII letters or digits:
        // "abc1234" passes, while "abc123" (6 characters) and "abc_1234" fail.
        ptnPassword = Pattern.compile("[A-Za-z0-9]{7,12}");
        ptnAccount = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        // Applies the masking that matches the show-password box's starting state.
        changeShowPasswordState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDo:
                Intent intentToRegist = new Intent(this, NdRegistMobile.class);
                intentToRegist.putExtras(mPostedData);
                startActivity(intentToRegist);
                finish();
                break;
            case R.id.cbShowPassword:
                changeShowPasswordState();
                break;
            case R.id.tv91Clause:
                // Opens the clause page in NdOpenUrl, passing its address under the WEB key.
                Intent intentToOpenUrl = new Intent(this, NdOpenUrl.class);
                Bundle extra = new Bundle();
                extra.putString("WEB", "https://reg.vendor.example/WebStaticPage/xieyi.html");
                intentToOpenUrl.putExtras(extra);
                startActivity(intentToOpenUrl);
                break;
            case R.id.registStart:
                doRegist();
                break;
        }
    }

    private void doRegist() {
        // Checks run in this order: clause box, field validation, connectivity; each failure shows
        // one toast and stops there.
        if (agreeAndRead.isChecked()) {
            if (checkInput() == 0) {
                if (PubFunction.hasInternet(this)) {
                    new ProgressRegist(this, R.string.nd_regist_registing).execute();
                } else {
                    Toast.makeText(NdRegist.this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // checkInput runs a second time to get the failing string id for the toast; it
                // rereads the same fields, so it returns the same id.
                NdLoginComFun.ShowToast(this, checkInput());
            }
        } else {
            NdLoginComFun.ShowToast(this, R.string.nd_91_clause_error);
        }
    }

    /**
     * Returns 0 when all fields are valid, otherwise the string resource id of the first failure,
     * checking account, then password, then nickname. Fields after the first failure are not read,
     * so their stored values stay stale. Android never assigns 0 as a resource id, which lets 0
     * mean success.
     */
    private int checkInput() {
        int errorStringId = checkUserName();
        if (errorStringId == 0) {
            errorStringId = checkPassword();
            if (errorStringId == 0) {
                errorStringId = checkNickName();
            }
        }
        return errorStringId;
    }

    private int checkUserName() {
        mUserName = etAccount.getText().toString().trim();
        matcher = ptnAccount.matcher(mUserName);
        if (!matcher.matches()) {
            return R.string.nd_ui_illegal_name;
        }
        return 0;
    }

    private int checkPassword() {
        mPassword = etPassword.getText().toString().trim();
        matcher = ptnPassword.matcher(mPassword);
        if (!matcher.matches()) {
            return R.string.nd_ui_illegal_password;
        }
        return 0;
    }

    private int checkNickName() {
        mNickName = etNickname.getText().toString().trim();
        // The value was trimmed first, so a nickname of only spaces also counts as empty.
        if (TextUtils.isEmpty(mNickName)) {
            return R.string.nd_ui_illegal_nickname;
        }
        return 0;
    }

    private void changeShowPasswordState() {
        // Checked shows the password as plain text; unchecked masks it.
        if (cbShowPassword.isChecked()) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 注册账号的后台任务.
     */
    private class ProgressRegist extends ProgressTask {

        /**
         * Passes the context and the message string id up to ProgressTask.
         */
        public ProgressRegist(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected void doSuccess() {
            // Builds a new UserInfo for the login screen with the account, the encrypted password
            // and save-account set, then replaces this screen with NdLogin; the nickname is not
            // carried over.
            NdLoginComFun.ShowToast(NdRegist.this,R.string.nd_regist_success);

            UserInfo user = new UserInfo();
            user.setUserName(mUserName);
            user.setUserPass(NdLoginComFun.RSAEncrypt(mPassword,
                    "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
                    "10001"));
            user.setIsSaveAccount(true);
            // Started without extras: create a bundle so the USER entry has somewhere to go.
            if (mPostedData == null) {
                mPostedData = new Bundle();
            }
            mPostedData.putSerializable("USER", user);
            Intent intent = new Intent(NdRegist.this, NdLogin.class);
            intent.putExtras(mPostedData);
            startActivity(intent);
            finish();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            UserInfo user = new UserInfo();
            user.setUserName(mUserName);
            user.setUserPass(NdLoginComFun.RSAEncrypt(mPassword,
                    "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
                    "10001"));
            user.setUserNickName(mNickName);
            return LoginPro.getInstance(NdRegist.this).userRegist(mAppId, user, mErrorMsg);
        }
    }

}
