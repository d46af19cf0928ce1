/*
 * Shows one comment as a list row and offers copy or delete actions for it. The constructor
 * inflates the row layout into this view, then fills in the author, a relative time and the text.
 * The author's name is green when it matches the current user's nickname. A tap on the inner
 * layout notifies the listener's copy(), then opens a choice dialog. The comment's own author,
 * matched by user id, can copy or delete it; anyone else can only copy.
 */
package com.nd.android.todo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Comment;

public class ReplyItem extends LinearLayout implements
		android.view.View.OnClickListener {
	private View view;
	private Comment comment;
	private LinearLayout cmll;
	private ReplyListener rl;
	private Context mcontext;
	private View line;
	private TextView name, time, text;

	public ReplyItem(Context context, Comment cm, ReplyListener ml) {
		super(context);
		this.mcontext = context;
		this.comment = cm;
		this.rl = ml;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root, so view is this ReplyItem itself; that
		// is the view later handed to delete().
		this.view = inflater.inflate(R.layout.task_reply_item, this, true);
		this.view.setTag(comment);
		name = (TextView) view.findViewById(R.id.reply_name);
		time = (TextView) view.findViewById(R.id.reply_time);
		text = (TextView) view.findViewById(R.id.reply_text);
		cmll = (LinearLayout) view.findViewById(R.id.cmll);
		line = view.findViewById(R.id.reply_line);
		cmll.setOnClickListener(this);

		init_data();
	}

	public interface ReplyListener {
		public void delete(View view, String parentid);
		public void copy();
	}

	private void init_data() {
		name.setText(comment.username);
		if (comment.username
				.equals(GlobalVar.userinfo.user_nick_name)) {
			name.setTextColor(getResources().getColor(R.color.schgreen));
		} else {
			name.setTextColor(getResources().getColor(R.color.black_grey));
		}
		time.setText(DateTimeFun.getRecent(comment.actiondate));
		text.setText(comment.descript);
	}

	public void set_line(boolean flags) {
		if (flags == true) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
	}

	public LinearLayout get_linearlayout() {
		return cmll;
	}

	@Override
	public void onClick(View v) {
		// The listener hears copy() on every tap, before any choice is made.
		rl.copy();
		if ((GlobalVar.userinfo != null)
				&& (comment.uid.equals(GlobalVar.userinfo.user_id))) {
			new AlertDialog.Builder(mcontext)
					.setTitle("选择操作")
					.setItems(R.array.reply,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the tapped entry's index in R.array.reply: 0 copies
									// and 1 deletes.
									if (which == 0) {
										copy(comment.descript, mcontext);
										rl.copy();
										dialog.cancel();
									} else if (which == 1) {
										// This runs inside the dialog click handler, so the
										// request to the server runs on the main thread.
										int ireturn = MainPro
												.deleteCommentToServer(comment);
										// A return of 0 counts as success, and only then is the
										// listener asked to remove this row under its parent id.
										if (ireturn == 0 && rl != null) {
											rl.delete(view, comment.parentid);
										}
										dialog.cancel();
									}
								}
							}).show();
		} else {
			new AlertDialog.Builder(mcontext)
					.setTitle("选择操作")
					.setItems(R.array.reply_other,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										copy(comment.descript, mcontext);
										dialog.cancel();
									}
								}
							}).show();
		}
	}

	/**
	 * Trims the text before putting it on the clipboard, using the text-only ClipboardManager.
	 */
	public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
}
