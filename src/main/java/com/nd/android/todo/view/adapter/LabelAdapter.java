/*
 * Lists Project entries as labels. Each row shows the project name, a color swatch chosen from the
 * project's colortype, and a fixed right-arrow image. setData must be called before the list is
 * drawn, because getCount reads mList without a null check.
 */
package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Project;

import java.util.List;

public class LabelAdapter extends BaseAdapter
{
	private Context mContext;
	private List<Project> mList;

	public LabelAdapter(Context context)
	{
		mContext = context;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			// A new holder is built and stored as the view's tag only at inflation; recycled rows
			// read it back below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_list_item, null);
			holder = new Holder();
			holder.tvLabelTitle = (TextView) convertView.findViewById(R.id.tvLabelTitle);
			holder.tvMRCount = (TextView) convertView.findViewById(R.id.tvMRCount);
			holder.ivLabelColor = convertView.findViewById(R.id.ivLabelColor);
			holder.ivRight = (ImageView)convertView.findViewById(R.id.ivRight);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		Project label = mList.get(position);
		holder.tvLabelTitle.setText(label.name);
		// The helper maps colortype to a drawable resource id, which the swatch then uses as its
		// background.
		int color = PubFunction.setMainTagBackground(mContext, label.colortype);
		holder.ivLabelColor.setBackgroundResource(color);
		holder.ivRight.setImageResource(R.drawable.label_right_bg);
		return convertView;
	}

	private class Holder
	{
		TextView tvLabelTitle;
		TextView tvMRCount;
		View ivLabelColor;
		ImageView ivRight;
	}
}
