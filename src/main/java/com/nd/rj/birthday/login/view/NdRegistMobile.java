/*
 * Phone-number registration screen in two steps. First the user enters a mobile number and taps
 * the get-code button; doGetCode checks the clause box, the number and connectivity, then
 * ProgressSendCode asks for a code and on success swaps the first panel for the second and starts
 * a resend countdown. In the second panel checkInput validates the code, password and nickname,
 * and ProgressRegist calls regPhone; on success it hands a saved-account UserInfo to NdLogin and
 * closes. The isResendCode flag, set by the resend link and cleared by recoverUI, tells
 * ProgressSendCode whether to keep the current panel. The countdown runs on a worker thread and
 * updates the resend text through mHanlder.
 */
package com.nd.rj.birthday.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.birthday.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.DataDef.NdLoginConst;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.android.todo.common.PubFunction;
import com.nd.rj.common.util.ProgressTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用手机注册UI.
 *
 */
public class NdRegistMobile extends Activity
        implements View.OnClickListener {

    /**
     * The what code of the countdown messages that sendHandlerMsg's thread posts to mHanlder.
     */
    private static final int MESSAGE_TIMER = 110;
    private EditText etAccount;
    private EditText etPassword;
    private EditText etNickname;
    private EditText etMobile;
    private CheckBox cbShowPassword;
    private Button registFinish;
    private Button getCode;
    private CheckBox agreeAndRead;
    private RelativeLayout rLayout1;
    private RelativeLayout rLayout2;
    private TextView resend;
    private TextView tv91Clause;
    /**
     * Code, password and nickname stored by the check methods and read by ProgressRegist; current
     * only after checkInput has returned 0.
     */
    private String mVerifycode;
    private String mPassword;
    private String mNickName;
    private Pattern ptnPassword;
    private Matcher matcher;
    private Bundle mPostedData;
    /**
     * True while a send is a resend; ProgressSendCode.doSuccess then only restarts the countdown
     * instead of switching panels.
     */
    public boolean isResendCode = false;
    /**
     * Read from the APPID extra; stays 0 without extras.
     */
    private int mAppId;

    public void setIsResendCode(boolean isresend) {
        isResendCode = isresend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bd_nd_regist_mobile);
        iniView();
    }

    private void iniView() {
        tv91Clause = (TextView) findViewById(R.id.tv91Clause);
        tv91Clause.setTextColor(Color.BLUE);
        rLayout1 = (RelativeLayout) findViewById(R.id.rLayout1);
        // Starts on the first panel with the second one hidden.
        rLayout1.setVisibility(View.VISIBLE);
        rLayout2 = (RelativeLayout) findViewById(R.id.rLayout2);
        rLayout2.setVisibility(View.GONE);

        registFinish = (Button) findViewById(R.id.registFinish);
        registFinish.setOnClickListener(this);
        getCode = (Button) findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        resend = (TextView) findViewById(R.id.resend);
        resend.setOnClickListener(this);
        cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
        agreeAndRead = (CheckBox) findViewById(R.id.agree);
        agreeAndRead.setChecked(true);
        cbShowPassword.setOnClickListener(this);
        agreeAndRead.setOnClickListener(this);
        tv91Clause.setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etNickname = (EditText) findViewById(R.id.etNickname);
        etMobile = (EditText) findViewById(R.id.etMobile);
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
                    NdLoginComFun.ShowToast(NdRegistMobile.this, R.string.nd_no_blank_error);
                }
            }
        });

        // Same rule as the account screen: the whole trimmed password must be 7 to 12 ASCII
        // letters or digits.
        ptnPassword = Pattern.compile("[A-Za-z0-9]{7,12}");
        changeShowPasswordState();

        // Extras may be null; ProgressRegist.doSuccess creates a bundle in that case.
        mPostedData = getIntent().getExtras();
        if (mPostedData != null) {
            mAppId = mPostedData.getInt("APPID");
        }
        if (!isResendCode) {
            rLayout1.setVisibility(View.VISIBLE);
            rLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbShowPassword:
                changeShowPasswordState();
                break;
            case R.id.tv91Clause:
                Intent intentToOpenUrl = new Intent(this, NdOpenUrl.class);
                Bundle extra = new Bundle();
                extra.putString("WEB", "https://reg.vendor.example/WebStaticPage/xieyi.html");
                intentToOpenUrl.putExtras(extra);
                startActivity(intentToOpenUrl);
                break;
            case R.id.registFinish:
                // The final step checks only the fields; the clause box and connectivity were
                // checked in doGetCode before the first code was sent.
                int errorStringId = checkInput();
                if (errorStringId != 0) {
                    NdLoginComFun.ShowToast(this, errorStringId);
                } else {
                    new ProgressRegist(this, R.string.nd_regist_registing).execute();
                }
                break;
            case R.id.resend:
                // The flag is set before the task starts, so its doSuccess keeps the second panel
                // and only restarts the countdown.
                setIsResendCode(true);
                new ProgressSendCode(this, R.string.nd_send_code_registing).execute();
                break;
            case R.id.getCode:
                doGetCode();
                break;
        }
    }

    private void doGetCode() {
        if (agreeAndRead.isChecked()) {
            // An empty number and a badly formed one get different toasts; isMobileNO decides the
            // format.
            String phoneNum = etMobile.getText().toString().trim();
            if ("".equals(phoneNum)) {
                NdLoginComFun.ShowToast(NdRegistMobile.this, R.string.nd_no_phoneNum_error);
            } else if (!NdLoginComFun.isMobileNO(phoneNum)) {
                NdLoginComFun.ShowToast(NdRegistMobile.this, R.string.nd_no_phoneNum_error2);
            } else {
                if (PubFunction.hasInternet(this)) {
                    new ProgressSendCode(this, R.string.nd_send_code_registing).execute();
                } else {
                    Toast.makeText(NdRegistMobile.this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            NdLoginComFun.ShowToast(NdRegistMobile.this, R.string.nd_91_clause_error);
        }
    }

    /**
     * Returns 0 when valid, else the first failing string id, in the order code, password,
     * nickname; fields after a failure are not read.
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
        // On this screen etAccount holds the verification code; only emptiness is checked.
        mVerifycode = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mVerifycode)) {
            return R.string.nd_ui_illegal_verifycode;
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
        if (TextUtils.isEmpty(mNickName)) {
            return R.string.nd_ui_illegal_nickname;
        }
        return 0;
    }

    private void changeShowPasswordState() {
        if (cbShowPassword.isChecked()) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread and may update resend.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TIMER:
                    resend.setTextColor(Color.GRAY);
                    // count arrives as a decimal string; each tick shows it in grey inside the
                    // nd_send_repeat text.
                    String count = (String) msg.obj;
                    resend.setText(String.format(getString(R.string.nd_send_repeat), count));

                    // At the final tick, "0", the handler sleeps one second, then turns the text
                    // blue and switches to the nd_send_repeat2 wording.
                    if (Integer.valueOf(count) == 0) {
                        try {
                            Thread.sleep(1000);
                            resend.setTextColor(Color.BLUE);
                            resend.setText(String.format(getString(R.string.nd_send_repeat2), count));
                        } catch (Exception ex) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendHandlerMsg() {
        // Detaches the resend listener so it cannot be tapped during the countdown; the worker
        // thread reattaches it when done.
        resend.setOnClickListener(null);
        // 每秒发送一次倒计时消息, 结束后恢复重发按钮
        new Thread() {
            // Starting at 10 and looping while count > -1 posts 11 ticks, 10 down to 0, each after
            // a one-second sleep, so the countdown lasts about 11 seconds.
            int count = 10;

            @Override
            public void run() {
                while (count > -1) {
                    try {
                        Thread.sleep(1000);
                        // obtainMessage binds the message to the handler, so sendToTarget queues
                        // the tick for the UI thread.
                        Message message = mHanlder.obtainMessage(MESSAGE_TIMER, count + "");
                        message.sendToTarget();
                        count--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reattached only after the last tick has been queued.
                resend.setOnClickListener(NdRegistMobile.this);
            }
        }.start();
    }

    /**
     * Returns to the first panel with empty number and code fields and clears the resend flag, so
     * the next send switches panels again.
     */
    public void recoverUI() {
        setIsResendCode(false);
        etMobile.setText("");
        etAccount.setText("");
        rLayout1.setVisibility(View.VISIBLE);
        rLayout2.setVisibility(View.GONE);
    }

    /**
     * 手机号注册的后台任务.
     *
     */
    private class ProgressRegist extends ProgressTask {

        public ProgressRegist(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected void doSuccess() {
            // Prepares the login screen: the mobile number becomes the user name, the password is
            // encrypted again for the stored UserInfo, save-account is set, and NdLogin replaces
            // this screen.
            NdLoginComFun.ShowToast(NdRegistMobile.this, R.string.nd_regist_success);

            UserInfo user = new UserInfo();
            user.setUserName(etMobile.getText().toString().trim());
            // The key strings match NdRegist and NdLoginConst, whose key doInBackground uses to
            // send regPhone the same encrypted form.
            user.setUserPass(NdLoginComFun.RSAEncrypt(mPassword,
                    "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
                    "10001"));
            user.setIsSaveAccount(true);
            if (mPostedData == null) {
                mPostedData = new Bundle();
            }
            mPostedData.putSerializable("USER", user);
            Intent intent = new Intent(NdRegistMobile.this, NdLogin.class);
            intent.putExtras(mPostedData);
            startActivity(intent);
            finish();

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Reads the mobile number from its field at this point and passes the stored code,
            // nickname and encrypted password; returns regPhone's result code.
            return LoginPro.getInstance(NdRegistMobile.this).regPhone(mAppId,etMobile.getText().toString().trim(),
                    NdLoginComFun.RSAEncrypt(mPassword, NdLoginConst.MODULUS, NdLoginConst.PUBEXP),
                    mNickName, mVerifycode, mErrorMsg);
        }

        @Override
        protected void doFail(int result) {
            // Adds nothing to ProgressTask's failure handling.
            super.doFail(result);
        }
    }

    /**
     * 发送验证码的后台任务.
     *
     */
    private class ProgressSendCode extends ProgressTask {
        /**
         * Captured when the task is constructed, on the click, so the background call and
         * doSuccess both use the number as it was then.
         */
        String phoneNum = etMobile.getText().toString().trim();

        public ProgressSendCode(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected void doSuccess() {
            // A resend keeps the second panel and only restarts the countdown; a first send writes
            // back the trimmed number, swaps the panels and then starts the countdown.
            if (isResendCode) {
                sendHandlerMsg();
            } else {
                etMobile.setText(phoneNum);
                rLayout1.setVisibility(View.GONE);
                rLayout2.setVisibility(View.VISIBLE);
                sendHandlerMsg();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Returns sendCode's result code; doFail checks it for 206.
            return LoginPro.getInstance(NdRegistMobile.this).sendCode(mAppId,phoneNum
                    , "4", mErrorMsg);
        }

        @Override
        protected void doFail(int result) {
            // 手机号已注册时转到登录界面
            if (result == 206) {
                // On 206 the extras get REGIST_MOBILE set to 101 and a USER holding only the phone
                // number, then NdLogin opens and this screen finishes; super.doFail still runs
                // afterwards for every code.
                mPostedData.putInt("REGIST_MOBILE", 101);
                UserInfo user = new UserInfo();
                user.setUserName(phoneNum);
                mPostedData.putSerializable("USER", user);
                Intent intent = new Intent(NdRegistMobile.this, NdLogin.class);
                intent.putExtras(mPostedData);
                startActivity(intent);
                finish();
            }
            super.doFail(result);
        }
    }
}
