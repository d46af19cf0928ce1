/*
 * Shows a reminder row with up to two optional entries, each a spinner of choices from
 * R.array.remind. Tapping remindiv reveals the first entry, or the second if the first is already
 * visible. Each remove icon hides its own entry again. setType restores the entries from saved
 * positions, and getType reads back the positions of the visible entries, so visibility alone
 * marks which reminders are active.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.android.todo.R;

public class RemindUI extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemSelectedListener
{
	private TextView remindtv;
	private RelativeLayout remindrl, rl1, rl2;
	private ImageView remindiv, removeiv2, removeiv1;
	private Spinner remindsp1, remindsp2;
	private Context ctx;

	public RemindUI(Context context)
	{
		this(context, null);
	}

	public RemindUI(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.remind_ui, this, true);
		remindtv = (TextView) view.findViewById(R.id.remindtv);
		remindrl = (RelativeLayout) view.findViewById(R.id.remindrl);
		remindiv = (ImageView) view.findViewById(R.id.remindiv);
		remindsp1 = (Spinner) view.findViewById(R.id.remindsp1);
		rl1 = (RelativeLayout) view.findViewById(R.id.firstremind);
		rl2 = (RelativeLayout) view.findViewById(R.id.secondremind);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				context, R.array.remind, android.R.layout.simple_spinner_item);
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		remindsp1.setAdapter(adapter1);
		remindsp1.setOnItemSelectedListener(this);
		remindrl.setOnClickListener(this);
		// Both entries start hidden until setType or a tap on remindiv shows them.
		rl1.setVisibility(View.GONE);
		remindsp2 = (Spinner) view.findViewById(R.id.remindsp2);
		// Both spinners share one adapter, so they list the same choices.
		remindsp2.setAdapter(adapter1);
		rl2.setVisibility(View.GONE);
		remindsp2.setOnItemSelectedListener(this);
		removeiv2 = (ImageView) view.findViewById(R.id.removeiv2);
		removeiv1 = (ImageView) view.findViewById(R.id.removeiv1);
		remindiv.setOnClickListener(this);
		removeiv1.setOnClickListener(this);
		removeiv2.setOnClickListener(this);
	}

	/**
	 * Only the label is styled; setTextSize reads textsize as scaled pixels, and textpadding
	 * replaces only the left padding.
	 */
	public void set_style(int textcolor, int textsize, int textpadding)
	{
		remindtv.setTextColor(textcolor);
		remindtv.setTextSize(textsize);
		remindtv.setPadding(textpadding, remindtv.getPaddingTop(), remindtv
				.getPaddingRight(), remindtv.getPaddingBottom());
	}

	public void setType(int[] type)
	{
		// A length of 0 hides both entries and a length of 1 shows only the first. With 2 or more,
		// the first two values set the spinners and the rest are ignored; e.g. {3} shows one entry
		// at position 3.
		if (type.length == 0)
		{
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
		} else if (type.length == 1)
		{
			rl1.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.GONE);
			remindsp1.setSelection(type[0]);
		} else
		{
			rl1.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.VISIBLE);
			remindsp1.setSelection(type[0]);
			remindsp2.setSelection(type[1]);
		}
	}

	public void onClick(View v)
	{
		if (v.getId() == R.id.remindiv)
		{
			// Once both entries are visible, further taps change nothing.
			if (rl1.getVisibility() == View.GONE)
			{
				rl1.setVisibility(View.VISIBLE);
			} else
			{
				rl2.setVisibility(View.VISIBLE);
			}
		}
		// Removing the first entry leaves the second as it is, so the second can end up visible
		// alone.
		if (v.getId() == R.id.removeiv1)
		{
			rl1.setVisibility(View.GONE);
		}
		if (v.getId() == R.id.removeiv2)
		{
			rl2.setVisibility(View.GONE);
		}
	}

	/**
	 * Selections are not handled here; getType reads the positions when asked.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{

	}

	public void onNothingSelected(AdapterView<?> parent)
	{

	}
	/**
	 * 返回提醒列表类型
	 */
	public String getType()
	{
		// Joins the selected positions as digits, so positions 2 and 5 give "25". This checks the
		// visibility of rows rl1 and rl2. The result is an empty string
		// when neither row is visible.
		String type = "";
		if (rl1.getVisibility() == View.VISIBLE
				&& rl2.getVisibility() == View.VISIBLE)
		{
			type = Integer.toString(remindsp1.getSelectedItemPosition())
					+ Integer.toString(remindsp2.getSelectedItemPosition());
		} else if (rl1.getVisibility() == View.VISIBLE
				&& rl2.getVisibility() == View.GONE)
		{
			type = Integer.toString(remindsp1.getSelectedItemPosition());
		} else if (rl1.getVisibility() == View.GONE
				&& rl2.getVisibility() == View.VISIBLE)
		{
			type = Integer.toString(remindsp2.getSelectedItemPosition());
		}

		return type;
	}
}
