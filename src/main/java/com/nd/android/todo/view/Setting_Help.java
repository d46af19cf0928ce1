/*
 * Builds a help page of question and answer pairs from two parallel string arrays. It inflates one
 * item per question into a vertical layout inside a scroll view. Tapping an item shows or hides
 * its answer, and opening one near the bottom of the visible area scrolls the view down.
 */
package com.nd.android.todo.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;

public class Setting_Help extends BaseActivity {
	private ScrollView svHelp;
	private LinearLayout llHelp;
	private int mLen;
	/**
	 * Visible height of the scroll view, read on the first expand; 0 means it has not been read
	 * yet.
	 */
	private int mTotalHeight = 0;
		
	private View.OnClickListener clickItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			// v is the tapped item, so the lookup finds that item's own answer.
			TextView tvAnswer = (TextView) v.findViewById(R.id.tvAnswer);
			
			if(tvAnswer.getVisibility() == View.VISIBLE) {
				tvAnswer.setVisibility(View.GONE);
			}else {
				tvAnswer.setVisibility(View.VISIBLE);

				// Example: with a height of 800, an item at top 700, height 90 and scrollY 0 gives
				// 790; 790 + 20 ≥ 800, so the view scrolls.
				if(mTotalHeight == 0) {
					mTotalHeight = svHelp.getHeight();
				}
				
				// Item bottom relative to the visible area of svHelp. If it is within 20 px of the visible height, the
				// view scrolls 200 px. The scroll is posted so it runs after the opened answer is
				// laid out.
				int nowHeight = v.getTop() + v.getHeight() - svHelp.getScrollY();
				
				if((nowHeight+20) >= mTotalHeight ) {
					svHelp.post(new Runnable() {
						
						@Override
						public void run() {
							svHelp.scrollBy(0, 200);
						}
					});
				}
			}
		}
	};

	@Override
	protected void init() {
		setContentView(R.layout.setting_help);
		this.SetAllowExitApplication(false);
		llHelp = (LinearLayout)findViewById(R.id.llHelp);
		llHelp.setOrientation(LinearLayout.VERTICAL);
		
		svHelp = (ScrollView) findViewById(R.id.scrollView1);
		
		String[] mQuestions = getResources().getStringArray(R.array.question);
		// The answers array needs at least as many entries as the questions array, or mAnswers[i]
		// throws.
		String[] mAnswers = getResources().getStringArray(R.array.answer);
		
		mLen = mQuestions.length;

		Button to_back = (Button) this.findViewById(R.id.to_back);
		// Logs a Flurry event each time init runs.
		FlurryAgent.onEvent("帮助");//flurry
		to_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		for(int i=0;i<mLen;i++){
			LinearLayout item = (LinearLayout) LayoutInflater.from(this).
				inflate(R.layout.crm_item_help, null);
			TextView tvQuestion = (TextView) item.findViewById(R.id.tvQuestion);
			TextView tvAnswer = (TextView) item.findViewById(R.id.tvAnswer);
			tvQuestion.setText(mQuestions[i]);
			tvAnswer.setText(mAnswers[i]);
			item.setOnClickListener(clickItem);
			
			// The last item hides its divider.
			if(i == mQuestions.length-1) {
				TextView tvDivider = (TextView) item.findViewById(R.id.tvDivider);
				tvDivider.setVisibility(View.GONE);
			}
			
			
			llHelp.addView(item);
		}
	}

}
