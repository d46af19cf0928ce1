/*
 * Builds a help screen of question-and-answer rows from two string arrays, and lets the user show
 * or hide each answer by tapping its row. init inflates one row per question, renders the answer
 * as HTML, starts every answer expanded and hides the divider under the last row. Expanding a row
 * near the bottom of the scroll view scrolls the view down so the answer comes into sight.
 */
package com.nd.android.todo.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;

/**
 * 功能 显示使用帮助类
 *
 */
public class Setting_Verstion extends BaseActivity
{

    private LinearLayout llHelp;
    /**
     * mTotalHeight caches the scroll view height; it is read at the first expansion, because the
     * view has no height before layout. mLen is the question count.
     */
    private int mTotalHeight = 0, mLen;
    private ScrollView svHelp;

    private View.OnClickListener clickItem = new View.OnClickListener()
    {
        public void onClick(View v){
            TextView tvAnswer = (TextView) v.findViewById(R.id.tvAnswer);
            if (tvAnswer.getVisibility() == View.VISIBLE)
                tvAnswer.setVisibility(View.GONE);
            else
            {
                tvAnswer.setVisibility(View.VISIBLE);
                if (mTotalHeight == 0)
                    mTotalHeight = svHelp.getHeight();
                int nowHeight = v.getTop() + v.getHeight();
                // A row whose bottom comes within 20 px of that height gets a 200 px scroll: a top
                // of 700 plus a height of 90 gives 790, and 790 plus 20 is 810, which meets a
                // height of 800. The scroll is posted so it runs after the answer has been laid
                // out.
                if (nowHeight + 20 >= mTotalHeight)
                {
                    svHelp.post(new Runnable()
                    {
                        public void run(){
                            svHelp.scrollBy(0, 200);
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void init(){
        setContentView(R.layout.setting_vertion);
        // 不能退出应用程序
        SetAllowExitApplication(false);
        llHelp = (LinearLayout) findViewById(R.id.llHelp);
        llHelp.setOrientation(LinearLayout.VERTICAL);
        svHelp = (ScrollView) findViewById(R.id.scrollView1);
        String[] mQuestions = getResources().getStringArray(R.array.title);

        // Answers are matched to questions by index, so the content array needs at least as many
        // entries as the title array.
        String[] mAnswers = getResources().getStringArray(R.array.content);

        mLen = mQuestions.length;
        // 指定返回按钮的点击事件
        Button to_back = (Button) findViewById(R.id.to_back);
        FlurryAgent.onEvent("帮助");
        to_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view){
                // 关闭当前Activity
                finish();
            }
        });
        LinearLayout item;
        TextView tvQuestion, tvAnswer;
        for (int i = 0; i < mLen; i++)
        {
            item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.todo_item_vertion, null);
            tvQuestion = (TextView) item.findViewById(R.id.tvQuestion);
            tvAnswer = (TextView) item.findViewById(R.id.tvAnswer);
            tvQuestion.setText(mQuestions[i]);
            tvAnswer.setText(Html.fromHtml(mAnswers[i]));
            tvAnswer.setVisibility(View.VISIBLE);
            item.setOnClickListener(clickItem);
            if (i == mQuestions.length - 1)
                ((TextView) item.findViewById(R.id.tvDivider)).setVisibility(View.GONE);
            llHelp.addView(item);
        }
    }
}
