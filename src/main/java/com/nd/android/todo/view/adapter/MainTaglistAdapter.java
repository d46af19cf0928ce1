package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Project;

/**
 * Tag filter list of the task screens: LabelAdapter's list, with the row's Project as the row tag
 * (the screens' onItemClick reads it).
 */
public class MainTaglistAdapter extends LabelAdapter
{
	public MainTaglistAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Context ctx = parent.getContext();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(ctx).inflate(R.layout.todo_main_tag_item, null);
		}
		Project label = (Project) getItem(position);
		((TextView) convertView.findViewById(R.id.tagname)).setText(label.name);
		convertView.findViewById(R.id.ivLabelColor).setBackgroundResource(
				PubFunction.setMainTagBackground(ctx, label.colortype));
		convertView.setTag(label);
		return convertView;
	}
}
