package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Project;

import java.util.List;

/**
 * Tag filter list of the task screens. The row tag is the row's Project (the screens' onItemClick
 * reads it). setData() must be given a list before use.
 */
public class MainTaglistAdapter extends BaseAdapter
{
	private Context mContext;
	private List<Project> mList;

	public MainTaglistAdapter(Context context)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.todo_main_tag_item, null);
		}
		Project label = mList.get(position);
		((TextView) convertView.findViewById(R.id.tagname)).setText(label.name);
		convertView.findViewById(R.id.ivLabelColor).setBackgroundResource(
				PubFunction.setMainTagBackground(mContext, label.colortype));
		convertView.setTag(label);
		return convertView;
	}
}
