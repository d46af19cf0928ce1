/*
 * Lists Ring entries, each with a radio button that shows the ring's chosen flag. The caller's
 * click listener receives the clicked radio, whose tag holds its Ring. The adapter never changes a
 * ring's chosen flag itself, so the caller must update the flags and refresh the list.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.entity.Ring;
import com.nd.android.todo.view.SchMain;

import java.util.ArrayList;

public class RingChooseAdapter extends BaseAdapter
{
	Context mActivity;

	ArrayList<Ring> myData;
	View.OnClickListener onclick;
	LayoutInflater inflater = null;

	SchMain.Onchecked onChecked;

	public RingChooseAdapter(Activity activity, ArrayList<Ring> datalist, View.OnClickListener onclick)
	{
		mActivity = activity;
		myData = datalist;
		this.onclick = onclick;
	}

	public int getCount()
	{
		// A null list shows no rows.
		return myData != null ? myData.size() : 0;
	}

	public Object getItem(int position)
	{
		return myData.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2)
	{
		final Ring ring = myData.get(position);
		ViewHolder viewHolder = null;
		if (convertView != null && (convertView.getTag() instanceof ViewHolder))
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		else
		{
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.singleringlayout, null);
			viewHolder = new ViewHolder();

			viewHolder.nameText = (TextView) convertView.findViewById(R.id.title);
			viewHolder.choosedBtn = (RadioButton) convertView.findViewById(R.id.choosedBtn);

			convertView.setTag(viewHolder);
		}
		viewHolder.position = position;

		viewHolder.nameText.setText(ring.getTitle());
		// The radio is checked only when the ring's chosen flag is true.
		viewHolder.choosedBtn.setChecked(ring.isIsChoosed() == true);
		// The Ring on the radio's tag lets the one shared listener tell which ring was clicked.
		viewHolder.choosedBtn.setTag(ring);
		viewHolder.choosedBtn.setOnClickListener(onclick);

		// After binding, the row's own tag holds the Ring instead of the holder.
		convertView.setTag(ring);
		return convertView;
	}

	class ViewHolder
	{
		TextView nameText;
		TextView durationText;

		RadioButton choosedBtn;

		int position;
	}

}
