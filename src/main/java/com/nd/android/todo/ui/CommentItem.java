/*
 * A view for one discussion comment that shows the author, a relative time and the text, with the
 * current user's name in a different colour. Nested replies go into reply_ll, which the owner
 * fills via get_linearlayout. Only top-level comments react to taps: the reply link asks the
 * CommentListener to reply, and any other tap opens an action dialog. That dialog offers reply and
 * copy, plus delete when the current user wrote the comment; delete calls the server and tells the
 * listener only on success.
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

public class CommentItem extends LinearLayout implements View.OnClickListener {

    /**
     * reply receives the inflated item view and its reply container; delete receives the item view
     * after the server accepted the deletion.
     */
    public interface CommentListener {

        public void copy();

        public void reply(View item, LinearLayout ll);

        public void delete(View item);
    }

    private TextView name;
    private TextView time;
    private TextView text;
    private View view;
    private TextView comment_reply;
    private LinearLayout cmll; // 整个评论界面的布局
    private LinearLayout reply_ll; // 讨论中的交互部分布局
    private Comment comment;
    private CommentListener dl;
    private Context mcontext;

    private View line;

    public CommentItem(Context context, Comment cm, CommentListener mdeleteListener) {
        super(context);
        this.mcontext = context;
        this.comment = cm;
        this.dl = mdeleteListener;

        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.task_comment_item, this, true);
        // The comment entity is tagged on the view, so listeners that receive the view can get it
        // back.
        view.setTag(comment);
        name = (TextView) view.findViewById(R.id.comment_name);
        time = (TextView) view.findViewById(R.id.comment_time);
        text = (TextView) view.findViewById(R.id.comment_text);
        comment_reply = (TextView) view.findViewById(R.id.comment_reply);
        cmll = (LinearLayout) view.findViewById(R.id.cmll);
        reply_ll = (LinearLayout) view.findViewById(R.id.reply_ll);
        line = view.findViewById(R.id.taskview_line);

        // An empty parentid marks a top-level comment; only these get click handling, so reply
        // items are inert. parentid must not be null.
        if (cm.parentid.equals(""))
        {
            this.setBackgroundDrawable(null);
            cmll.setOnClickListener(this);
            comment_reply.setOnClickListener(this);
        }

        init_data();
    }

    private void init_data() {
        // The reply container is shown only when the comment has children.
        if (comment.child == null || comment.child.size() == 0) {
            reply_ll.setVisibility(LinearLayout.GONE);
        } else {
            reply_ll.setVisibility(LinearLayout.VISIBLE);
        }
        name.setText(comment.username);
        // Requires GlobalVar.userinfo to be non-null when the item is built.
        if (comment.username.equals(GlobalVar.userinfo.user_nick_name)) {
            name.setTextColor(getResources().getColor(R.color.schgreen));
        } else {
            name.setTextColor(getResources().getColor(R.color.black_grey));
        }
        time.setText(DateTimeFun.getRecent(comment.actiondate));
        text.setText(comment.descript);
    }

    /**
     * 设置每个item下面的line线，如果为false则不显示
     * 
     * @param flag
     */
    public void set_line(boolean flag) {
        if (flag)
            line.setVisibility(View.VISIBLE);
        else
            line.setVisibility(View.GONE);
    }

    /**
     * 获得reply_ll布局方便添加评论控件
     * 
     * @return
     */
    public LinearLayout get_linearlayout() {
        return reply_ll;
    }

    @Override
    public void onClick(View v) {
        // copy is invoked on the listener before any other handling, for every click that reaches
        // this item.
        if (dl != null)
            dl.copy();
        if (v.getId() == R.id.comment_reply) {
            if (dl != null)
                dl.reply(view, reply_ll);
        } else {
            // Ownership is decided by comparing the comment's uid with the current user id; with
            // no current user the comment is treated as someone else's.
            if ((GlobalVar.userinfo != null && comment.uid
                    .equals(GlobalVar.userinfo.user_id))) // 当前用户操作
            {
                new AlertDialog.Builder(mcontext).setTitle("选择操作")
                        .setItems(R.array.comment, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The which values follow the item order of the comment array
                                // resource: 0 reply, 1 copy, 2 delete.
                                if (which == 0) {
                                    // 回复
                                    dialog.cancel();
                                    if (dl != null)
                                        dl.reply(view, reply_ll);
                                } else if (which == 1) {
                                    // 复制
                                    copy(comment.descript, mcontext);
                                    dialog.cancel();

                                } else if (which == 2) {

                                    // The server call runs directly inside the dialog callback;
                                    // only a result of 0 is treated as success and passed on to
                                    // the listener.
                                    int flag = MainPro.deleteCommentToServer(comment);
                                    if (flag == 0) {
                                        if (dl != null)
                                            dl.delete(view);
                                    }
                                    dialog.cancel();
                                }
                            }
                        }).show();
            } else {
                new AlertDialog.Builder(mcontext).setTitle("选择操作")
                        .setItems(R.array.comment_other, new DialogInterface.OnClickListener() {

                            // Other users' comments offer only reply (0) and copy (1), with no
                            // delete.
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // 回复
                                    if (dl != null)
                                        dl.reply(view, reply_ll);
                                    dialog.cancel();
                                } else if (which == 1) {
                                    // 复制
                                    copy(comment.descript, mcontext);
                                    dialog.cancel();

                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Copies trimmed text with the older android.text.ClipboardManager; content must not be null.
     */
    public void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }
}
