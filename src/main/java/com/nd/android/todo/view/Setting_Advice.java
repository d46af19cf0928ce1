package com.nd.android.todo.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.doWithProgress;
import com.nd.android.todo.communication.TodoCom;
import com.nd.android.todo.entity.TodoAdviseInfo;

import java.util.ArrayList;

/**
 *  意见建议界面
 *
 */
public class Setting_Advice extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by both background tasks: the list is handed to MainPro.getAdviseList to fill, then
     * rendered by setAdviseList in doSuccess.
     */
    private ArrayList<TodoAdviseInfo> adviseLst = new ArrayList<TodoAdviseInfo>();// 建议列表
    private EditText etAdvice;// 意见框
    private TextView tvRemain;// 文字提示
    /**
     * Copied from the input box in onClick before ProgressSubmit starts and read in its
     * doProcedure; reset to "" after either task succeeds.
     */
    private String mAdvice;// 意见
    private LinearLayout llParent;// 容器

    @Override
    protected void init() {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.todo_setting_advice);
        SetAllowExitApplication(false);
        // 意见框
        etAdvice = (EditText) findViewById(R.id.etAdvice);
        etAdvice.addTextChangedListener(watcher);
        // 文字提示
        tvRemain = (TextView) findViewById(R.id.tvRemain);
        llParent = (LinearLayout) findViewById(R.id.llParent);
        // Initial hint for an empty box; the watcher only rewrites it when the text changes, using
        // the same 140 limit that onClick enforces.
        tvRemain.setText("您还可以输入140个字");
        // 发送按钮
        Button tvFinish = (Button) findViewById(R.id.addButton);
        tvFinish.setOnClickListener(this);
        // 返回按钮
        Button tvBack = (Button) findViewById(R.id.btnBack);
        tvBack.setOnClickListener(this);
        // Loads the existing entries as soon as the views exist, since setAdviseList needs
        // llParent already looked up.
        new ProgressDown(this, R.string.crm_advice_getting_advise_list).Execute();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {// 返回
            this.finish();
        } else if (id == R.id.addButton) {// 发送
            mAdvice = etAdvice.getText().toString();
            // Checks run in order: too long, then empty, then logged in; e.g. 141 characters only
            // shows the length toast, and a network submission starts only after all three pass.
            if (mAdvice.length() > 140) {
                PubFun.ShowToast(this, "不得超过140个字！");
            } else if (mAdvice.length() == 0) {
                PubFun.ShowToast(this, R.string.blank_error);
            } else if (!GlobalVar.isLogin || GlobalVar.userinfo == null) {
                PubFun.ShowToast(this, R.string.offline_can_not_use);
            } else {
                new ProgressSubmit(this, R.string.submit_loading).Execute();
            }
        }

    }

    /**
     * 获取意见建议列表
     *
     */
    private class ProgressDown extends doWithProgress {

        private StringBuffer errMsg = new StringBuffer();

        public ProgressDown(Activity active, int resId) {
            super(active, resId);
            // Hides the soft keyboard before the progress indicator appears, if a text field has
            // focus.
            hideInput();
        }

        @Override
        public int doProcedure() {
            // The returned code is compared in doFail against string resource ids such as
            // R.string.http_error, so failure codes are resource ids.
            return MainPro.getAdviseList(Setting_Advice.this, adviseLst, true);
        }

        @Override
        public void doSuccess() {
            super.doSuccess();
            // The input box is cleared on every successful load, including the first one at
            // start-up.
            etAdvice.setText("");
            mAdvice = "";
            // The success toast appears only when at least one entry came back; an empty list
            // still reaches setAdviseList, which then just empties the container.
            if (!adviseLst.isEmpty()) {
                PubFun.ShowToast(mContext, R.string.crm_advice_getting_success);
            }
            setAdviseList(adviseLst);
        }

        @Override
        public void doFail(int ireturn) {
            // A network error opens the network settings; otherwise errMsg is shown if non-empty,
            // else the text of the ireturn resource if that is non-empty.
            if (ireturn == R.string.http_error) {
                PubFunction.ShowSettingNetWork(mContext);
            } else {
                if (!StrFun.StringIsNullOrEmpty(errMsg.toString())) {
                    PubFun.ShowToast(mContext, errMsg.toString());
                } else {
                    // ireturn must be a valid string resource id here, because getString throws
                    // for unknown ids.
                    if (!StrFun.StringIsNullOrEmpty(mContext.getString(ireturn))) {
                        PubFun.ShowToast(mContext, ireturn);
                    }
                }
            }
        }

    }

    /**
     * 提交意见建议
     *
     */
    private class ProgressSubmit extends doWithProgress {

        private StringBuffer errMsg = new StringBuffer();

        public ProgressSubmit(Activity active, int resId) {
            super(active, resId);
            hideInput();
        }

        @Override
        public int doProcedure() {
            // Submit and reload run in one task; the list is fetched only when addNewAdvise
            // returns 0, otherwise its code goes to doFail and the typed text stays in the box.
            int ireturn = TodoCom.addNewAdvise(ctx, mAdvice);
            if (ireturn == 0) {
                ireturn = MainPro.getAdviseList(Setting_Advice.this, adviseLst, false);
            }
            return ireturn;
        }

        @Override
        public void doSuccess() {
            super.doSuccess();
            // Clearing the box after a successful submit also fires the watcher, so the hint
            // returns to 140.
            etAdvice.setText("");
            mAdvice = "";
            setAdviseList(adviseLst);
        }

        @Override
        public void doFail(int ireturn) {
            if (ireturn == R.string.http_error) {
                PubFunction.ShowSettingNetWork(mContext);
            } else {
                if (!StrFun.StringIsNullOrEmpty(errMsg.toString())) {
                    PubFun.ShowToast(mContext, errMsg.toString());
                } else {
                    if (!StrFun.StringIsNullOrEmpty(mContext.getString(ireturn))) {
                        PubFun.ShowToast(mContext, ireturn);
                    }
                }
            }
        }

    }

    /**
     * 设置建议和回复列表
     *
     * @param adviseLst2 建议列表
     */
    private void setAdviseList(ArrayList<TodoAdviseInfo> adviseLst2) {
        // Rebuilds the container from scratch on each call, so repeated loads do not stack
        // duplicate rows.
        llParent.removeAllViews();
        int iLen = adviseLst2.size();
        for (int i = 0; i < iLen; i++) {
            TodoAdviseInfo adviseInfo = adviseLst2.get(i);
            LinearLayout advise =
                    (LinearLayout) LayoutInflater.from(this).inflate(R.layout.todo_item_reply, null);
            TextView quView = (TextView) advise.findViewById(R.id.tvAdvise);
            String ask = adviseInfo.QUEST;
            quView.setText(ask);
            TextView timeView = (TextView) advise.findViewById(R.id.tvAdvise_time);
            TextView replytimeView = (TextView) advise.findViewById(R.id.tvReply_time);
            timeView.setText("[" + adviseInfo.ASK_TIME + "]");
            // 回复 显示区域
            LinearLayout replayLayout = (LinearLayout) advise.findViewById(R.id.llReply);
            replayLayout.setVisibility(View.VISIBLE);
            TextView repView = (TextView) advise.findViewById(R.id.tvReply);
            // FLAG 1 shows the answer and its time; any other value shows the waiting text and
            // leaves the reply-time view at its layout default.
            if (adviseInfo.FLAG == 1) {
                // 判断回复是否有值
                repView.setText(adviseInfo.ANSWER);
                replytimeView.setVisibility(View.VISIBLE);
                replytimeView.setText("[" + adviseInfo.ANSWER_TIME + "]");
            } else {
                repView.setText(R.string.crm_advice_reply_wait);
            }
            // 判断是否为最后一个
            if (i == iLen - 1) {
                TextView divider = (TextView) advise.findViewById(R.id.tvDividerReply);
                divider.setVisibility(View.GONE);
            }
            llParent.addView(advise);
        }
    }

    /**
     *  监听输入
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int len = s.length();
            // remain goes negative past the limit, e.g. 145 characters gives -5; the box itself is
            // not capped here, onClick blocks the send instead.
            int remain = 140 - len;
            tvRemain.setText("您还可以输入" + remain + "个字");

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        // Only acts when the focused view is an EditText; otherwise nothing happens.
        View view = getCurrentFocus();
        if (view != null && view instanceof EditText) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
