/*
 * Shows saved login accounts in a list, one row per UserInfo with its user name and a delete
 * button, and lets the user remove an account after confirming. getView tags each row's button
 * with its current position. The shared onDel listener reads that tag and asks for confirmation,
 * then deletes the account through LoginPro, drops it from mList via removeItem, and fires the
 * IOnOper and NdMiscCallbackListener callbacks. Every method reads mList, so setData and addItem
 * change what the list shows.
 */
package com.nd.rj.birthday.login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.rj.birthday.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
	/**
	 * Called only after a confirmed delete has removed the row from the list.
	 */
	public interface IOnOper {
		void onDelete();
	}
	private IOnOper mOper = null;// 删除项后的回调
	private Context mContext;
	private ArrayList<UserInfo> mList;
	/**
	 * One listener serves every row and finds its row only through the Integer tag that getView
	 * sets on the button, so that tag must be refreshed whenever a view is reused.
	 */
	private View.OnClickListener onDel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Integer idx = (Integer) v.getTag();

			UserInfo u = mList.get(idx);
			AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
			// Touching outside does not close the dialog, so it ends through a button or the Back
			// key handled below.
			dlg.setCancelable(false);
			dlg.setTitle(R.string.nd_confirm_del);
			dlg.setMessage("您确定从列表删除该帐号:\n" + u.getUserName());
			dlg.setPositiveButton(R.string.nd_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 删除数据库和列表
					LoginPro.getInstance(mContext).deleteUser(u.getUapUid());
					// The row is removed only after the store delete, and removeItem redraws the
					// list before the callbacks run.
					removeItem(idx);
					if (mOper != null) {
						mOper.onDelete();
					}
					NdMiscCallbackListener.onDeleteUser(u);
				}
			});
			dlg.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bReturn = true;
					// Returning true consumes the key: Search is swallowed, Back closes the
					// dialog, and every other key is passed on.
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						break;
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						break;
					default:
						bReturn = false;
						break;
					}
					return bReturn;
				}
			});
			dlg.show();
		}
	};

	public UserAdapter(Context context, IOnOper oper) {
		mOper = oper;
		mList = new ArrayList<UserInfo>();
		this.mContext = context;
	}

	public int getCount() {
		return mList.size();
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show up here; this method does not
	 * request a redraw.
	 */
	public void setData(ArrayList<UserInfo> list) {
		mList = list;
	}

	public void addItem(UserInfo userInfo) {
		mList.add(userInfo);
	}

	public void removeItem(final int idx) {
		mList.remove(idx);
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Every row reports id 0; rows are told apart by position only.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo userInfo = mList.get(position);
		Holder holder;
		if (convertView == null) {
			// Child lookups happen only when a new view is inflated; recycled views reuse the
			// Holder stored in their tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bd_nd_user_item, null);
			holder = new Holder();
			holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
			holder.btnDel = (ImageButton) convertView.findViewById(R.id.btnDel);
			// The listener is attached once per inflated view; only the position tag changes on
			// reuse.
			holder.btnDel.setOnClickListener(onDel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 记录删除按钮对应的位置
		holder.btnDel.setTag(Integer.valueOf(position));
		// 设置按钮无焦点
		holder.btnDel.setFocusable(false);
		holder.tvUsername.setText(userInfo.getUserName());

		return convertView;
	}

	// 列表项视图缓存
	private class Holder {
		TextView tvUsername;
		ImageButton btnDel;
	}
}
