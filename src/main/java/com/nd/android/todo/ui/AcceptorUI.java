/*
 * ScrollView that arranges a list of name views into right-aligned rows inside a TableLayout.
 * setAcceptor measures each name's text with a Paint and packs names into the current row. Once
 * the running width reaches the available width, it starts a new row and grows the table and
 * scroll view by one row height. All sizes are raw pixels.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nd.android.todo.R;

import java.util.ArrayList;

public class AcceptorUI extends ScrollView {

	private ScrollView sv;
	private Context ctx;
	private TableLayout acceptorName;
	/**
	 * Row height; the scroll view's height is always a multiple of it.
	 */
	private int height = 65;
	/**
	 * Subtracted from the width passed to setAcceptor to get the width usable for names.
	 */
	private int width_tx = 170;

	private int width_tx2 = 79;		//每个名字占用的最小长度
	private int width_tx3 = 35;		//40-tv的padding长度5，内容背后的长度
	public AcceptorUI(Context context) {
		this(context, null);
	}

	public AcceptorUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.acceptor_ui, this, true);
		sv = (ScrollView) view.findViewById(R.id.accptorScroll);
		acceptorName = (TableLayout) view.findViewById(R.id.acceptorName);
	}

	/**
	 * 把自己模板中的set设置 为空
	 * 然后再设置值
	 * @param views：里面的内容是LinearLayout,return from getView
	 * @param w：layout的宽度
	 */
	public void setAcceptor(ArrayList<View> views, int w) {
		int width = w - width_tx;
		// Wide layouts lose 30 more pixels and get a larger minimum width, padding and row height.
		// These fields are not reset, so later calls keep the larger values.
		if(width >= 550){	
			width = width-30;
			width_tx2 = 89;
			width_tx3 = 45;
			height = 75;
		}
		acceptorName.removeAllViews();
		// An empty list collapses the scroll view to height 0 and hides it.
		if (views.isEmpty()) {
			sv.getLayoutParams().height = 0;
			sv.setVisibility(android.view.View.GONE);
		} else {
			acceptorName.getLayoutParams().height = height;
			sv.setVisibility(android.view.View.VISIBLE);
			sv.getLayoutParams().height = height;
			int line = 0;
			ArrayList<LinearLayout> accLinerList = new ArrayList<LinearLayout>();
			float width_view = 0;

			LinearLayout ln_tmp = new LinearLayout(ctx);
			ln_tmp.setGravity(Gravity.RIGHT);
			ln_tmp.setTag(line);
			acceptorName.addView(ln_tmp);
			accLinerList.add(ln_tmp);
			for (View v : views) {
				TextView tv = (TextView) v.findViewById(R.id.accept_name);
				float size = 0;
				Paint paint = new Paint();
				paint.setTextSize(tv.getTextSize());
				size = paint.measureText(tv.getText().toString());
				// Example: a name measuring 30 px becomes 30 + 35 = 65, which is below 79, so it
				// takes 79.
				int tvsize = (int) size + width_tx3;
				if(tvsize < width_tx2){		//小于这个长度就默认是这个长度
					tvsize = width_tx2;
				}
				width_view = tvsize + width_view;
				// Example with w = 400: the usable width is 230. Three names of 79 run to 79, 158,
				// then 237 ≥ 230, so the third starts row 2 and the height becomes 65 + 65 × 1 =
				// 130.
				if (width_view >= width) {
					acceptorName.getLayoutParams().height = height
							+ (height * accLinerList.size());
					sv.getLayoutParams().height = height
					+ (height * accLinerList.size());
					ln_tmp = new LinearLayout(ctx);
					ln_tmp.setGravity(Gravity.RIGHT);
					ln_tmp.setTag(line);
					line = line + 1;
					ln_tmp.addView(v);
					accLinerList.add(ln_tmp);
					acceptorName.addView(ln_tmp);
					// The new row's running width begins with this name's width alone.
					width_view = tvsize;	//重新把值给回他，而不是参考第一条记录
				} else {
					accLinerList.get(accLinerList.size() - 1).addView(v);
				}
			}
		}

	}

}
