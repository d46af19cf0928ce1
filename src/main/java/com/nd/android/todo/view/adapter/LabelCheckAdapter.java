/*
 * Lists Project labels, each with a checkbox that is checked when the label's usetype is 1. The
 * caller's OnCheckedChangeListener receives every toggle. The label's id is put on the checkbox
 * tag so the listener can tell which label changed. setData must be called before the list is
 * drawn, since getCount does not check mList for null.
 */
package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Project;

import java.util.List;

public class LabelCheckAdapter extends BaseAdapter
{
	private Context mContext;
	private List<Project> mList;
	private CompoundButton.OnCheckedChangeListener onchecked;

	public LabelCheckAdapter(Context context, CompoundButton.OnCheckedChangeListener changer)
	{
		mContext = context;
		this.onchecked = changer;
	}

	public void setData(List<Project> list)
	{
		mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_list_add_item, null);
		}
		// Nothing is stored on the view's tag, so a fresh holder is built and every child view is
		// looked up again on each bind.
		Holder holder = new Holder();

		holder.tvLabelTitle = (TextView) convertView.findViewById(R.id.tvLabelTitle);
		holder.tvMRCount = (CheckBox) convertView.findViewById(R.id.tvMRCount);
		holder.ivLabelColor = convertView.findViewById(R.id.ivLabelColor);
		holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);

		Project label = mList.get(position);
		holder.tvLabelTitle.setText(label.name);
		// The listener is attached before setChecked below. So whenever a recycled box's state
		// differs from this label's usetype, the caller's listener fires with the tag already set
		// to this label's id.
		holder.tvMRCount.setOnCheckedChangeListener(onchecked);
		holder.tvMRCount.setTag(label.id);
		// Only usetype 1 counts as checked; any other value leaves the box unchecked.
		if (label.usetype == 1)
		{
			holder.tvMRCount.setChecked(true);
		}
		else
		{
			holder.tvMRCount.setChecked(false);
		}
		// The colortype is turned into a drawable resource id for the swatch background, as in
		// LabelAdapter.
		int color = PubFunction.setMainTagBackground(mContext, label.colortype);
		holder.ivLabelColor.setBackgroundResource(color);
		return convertView;
	}

	private class Holder
	{
		TextView tvLabelTitle;
		CheckBox tvMRCount;
		View ivLabelColor;
		ImageView ivRight;
	}
}
