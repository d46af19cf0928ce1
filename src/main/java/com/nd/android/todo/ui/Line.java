/*
 * A LinearLayout that inflates R.layout.line and attaches it as its own children when created in
 * code.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.nd.android.todo.R;

public class Line extends LinearLayout{
	public Line(Context context) {
		super(context);
		LayoutInflater inflater
		=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.line, this,true);
	}
}
