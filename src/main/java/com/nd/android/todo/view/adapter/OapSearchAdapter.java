/*
 * Rows are recycled through convertView, and getView rebinds the name, the checked state and the
 * tag each time. The shared listener is detached while the state is set. Selection itself belongs
 * to the caller: the adapter only reads mSelected and never changes it.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.entity.OapUser;

import java.util.ArrayList;

/**
 * Organisation users found by a search, each with a checkbox that is checked when the user is in
 * the selected list. The checkbox tag is the row's OapUser; onCheck gets its changes.
 */
public class OapSearchAdapter extends BaseAdapter
{
	private Activity mActivity;
	private ArrayList<OapUser> mList;
	/**
	 * May be null, and then no row is checked.
	 */
	private ArrayList<OapUser> mSelected;
	private CompoundButton.OnCheckedChangeListener mOnCheck;

	public OapSearchAdapter(Activity activity, ArrayList<OapUser> list, ArrayList<OapUser> selected,
			CompoundButton.OnCheckedChangeListener onCheck)
	{
		mActivity = activity;
		mList = list;
		mSelected = selected;
		mOnCheck = onCheck;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mActivity.getLayoutInflater().inflate(R.layout.singlesearchlayout, null);
		}
		OapUser user = mList.get(position);
		((TextView) convertView.findViewById(R.id.tvContactName)).setText(user.username);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.searchCheck);
		// A focusable checkbox would take focus and stop the ListView row from receiving item
		// clicks.
		cb.setFocusable(false);
		// Detached first so that setChecked on a recycled row does not report a change to
		// mOnCheck; it is attached again after the tag is set.
		cb.setOnCheckedChangeListener(null);
		boolean checked = false;
		if (mSelected != null)
		{
			for (OapUser u : mSelected)
			{
				// Users match by uid string, not by object identity, so an equal copy in mSelected
				// still checks the row; every selected entry needs a non-null uid.
				if (u.uid.equals(user.uid))
				{
					checked = true;
				}
			}
		}
		cb.setChecked(checked);
		cb.setTag(user);
		cb.setOnCheckedChangeListener(mOnCheck);
		return convertView;
	}
}
