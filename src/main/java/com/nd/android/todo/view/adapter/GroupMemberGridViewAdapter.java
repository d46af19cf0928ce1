/*
 * Shows group members in a grid, plus an "add member" tile and optional delete icons per member.
 * The caller fills mLstMember through setLstMember or the add methods, sets delete mode, and
 * refreshes the grid. getView draws the add tile for any entry whose uid equals PSUDO_UID, and a
 * member cell otherwise. Tapping a delete icon starts RemoveMemberTask. It removes the member from
 * the shared list and refreshes on the UI thread, calls the platform in the background, and then
 * shows a toast only if the platform returns a nonzero code.
 */
package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.entity.project.MemberInfo;

import java.util.ArrayList;

public class GroupMemberGridViewAdapter extends BaseAdapter
{
	/**
	 * The two view types let add-tile cells and member cells be recycled separately;
	 * getViewTypeCount must keep returning 2 to match them.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_PSUDO = 1;
	
	/**
	 * An entry with this uid is drawn as the add-member tile rather than as a real member.
	 */
	public static final long PSUDO_UID = -1;
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<MemberInfo> mLstMember;
	private boolean mIsDeleteMode;
	private long gid;
	
	public GroupMemberGridViewAdapter(Context context, long gid){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.gid = gid;
	}

	@Override
	public int getCount()
	{
		// A null list means no data has been set yet, so the grid shows no cells.
		return mLstMember == null ? 0 : mLstMember.size();
	}
	
	@Override
	public int getItemViewType(int position)
	{
	   // getItem reads mLstMember directly; this is reached only for positions below getCount,
	   // which is 0 while the list is null.
	   MemberInfo info = getItem(position);
       return (info.uid == PSUDO_UID) ? TYPE_PSUDO : TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public MemberInfo getItem(int position)
	{
		return mLstMember.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are not used to tell members apart; every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{  
	   if (convertView == null)
	   {
		   // The holder is attached only when a view is first inflated, so a recycled view reuses
		   // the child views already found.
		   convertView = mInflater.inflate(R.layout.group_member_item, null);
		   convertView.setTag(createViewHolder(convertView));
	   }
	   
	   final MemberInfo info = getItem(position);
	   final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
       
	   if (info.uid == PSUDO_UID)
	   {
		    // The add tile hides the delete icon even in delete mode, so the tile itself can never
		    // be deleted.
		    viewHolder.imgAvatar.setImageResource(R.drawable.add_group_menber_icon);
		    viewHolder.txtName.setText(mContext.getResources().getString(R.string.add_group_member_tip));
		    viewHolder.imgDeleteIcon.setVisibility(View.GONE);
	   }
	   else
	   {  
		    // A null or empty nick falls back to the no-name string resource.
		    String name = TextUtils.isEmpty(info.nick) ? mContext.getString(R.string.no_name) : info.nick;
	   		viewHolder.txtName.setText(name);
		    if (mIsDeleteMode)
		    {
		    	viewHolder.imgDeleteIcon.setVisibility(View.VISIBLE);
		    	// A new listener is set on each bind, so a recycled cell deletes the member it
		    	// currently shows rather than an earlier one.
		    	viewHolder.imgDeleteIcon.setOnClickListener(new View.OnClickListener()
		    	{
					@Override
					public void onClick(View v)
					{
						deleteMember(info);
					}
				});
		    }
		    else
		    {
		    	viewHolder.imgDeleteIcon.setVisibility(View.GONE);
		    }
		    
	   }
	   
 	   return convertView;
	}
	
	private class ViewHolder
	{
		ImageView imgAvatar;
		TextView txtName;
		ImageView imgDeleteIcon;
	}

	private ViewHolder createViewHolder(View convertView)
	{
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imgAvatar = (ImageView)convertView.findViewById(R.id.avatar);
		viewHolder.txtName = (TextView)convertView.findViewById(R.id.name);
		viewHolder.imgDeleteIcon = (ImageView)convertView.findViewById(R.id.delete_icon);
		return viewHolder;
	}
	
	public void setLstMember(ArrayList<MemberInfo> lstMember)
	{
		this.mLstMember = lstMember;
	}
	
	public void addMember(MemberInfo info)
	{
		if (mLstMember == null)
			mLstMember = new ArrayList<MemberInfo>();
		
	    mLstMember.add(info);
	}
	
	public void addMemberList(ArrayList<MemberInfo> lstMember)
	{
		if (mLstMember == null)
			mLstMember = new ArrayList<MemberInfo>();
		
	    mLstMember.addAll(lstMember);
	}
	
	public void addMemberList(int index, ArrayList<MemberInfo> lstMember)
	{
		if (mLstMember == null)
			mLstMember = new ArrayList<MemberInfo>();
		
	    mLstMember.addAll(index, lstMember);
	}
	
	private void deleteMember(MemberInfo info)
	{
	   // The task changes the list in onPreExecute, which runs on the calling thread before the
	   // background work starts.
	   new RemoveMemberTask(info).execute();
	}
	
	/**
	 * Removes only the first member with a matching uid; the break stops the loop right after the
	 * removal. It does not refresh the grid, so the caller must call notifyDataSetChanged.
	 */
	public void deleteMember(long uid)
	{
	    for (MemberInfo info : mLstMember)
	    {
	    	if (info.uid == uid)
	    	{
	    		mLstMember.remove(info);
	    		break;
	    	}
	    }
	}
	
	/**
	 * Takes effect on the next getView, so the caller must refresh the grid for the icons to
	 * change.
	 */
	public void setDeleteMode(boolean isDeleteMode)
	{
		this.mIsDeleteMode = isDeleteMode;
	}
	
	public boolean getDeleteMode()
	{
		return mIsDeleteMode;
	}
	
	public class RemoveMemberTask extends AsyncTask<Void, Void, String>
	{
		private MemberInfo removeInfo;
		
		private RemoveMemberTask(MemberInfo removeInfo)
		{
			this.removeInfo = removeInfo;
		}
		
		@Override
		protected void onPreExecute()
		{
			// The member is removed before the server call, so the grid updates at once.
			mLstMember.remove(removeInfo);
			//删除完，先更新一下数据,  不论删除成功还是失败，这个还是要更新的，因为无法重新取得数据
			notifyDataSetChanged();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params)
		{
		    // The platform call takes a list of uids; this one holds only the member being
		    // removed.
		    ArrayList<Long> userList = new ArrayList<Long>(1);
		    userList.add(removeInfo.uid);
		    //删除
		    StringBuilder erroMsg = new StringBuilder();
			// The global user's oap_id and unitid are parsed to longs here; a non-numeric value
			// throws during the background work.
			int retCode = NdOapManagePlatform.getInstance().RemoveProjectMembers(mContext, Long.parseLong(GlobalVar.userinfo.oap_id),
					gid, Long.valueOf(GlobalVar.userinfo.unitid), userList, erroMsg);
			// A nonzero code means failure, and the platform's error text is returned; returning
			// null signals success to onPostExecute.
			if (retCode != 0)
				return erroMsg.toString();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// Only a failure shows a toast, made of the delete-error string followed by the
			// platform's message.
			if (result != null)
		    {
				  Toast.makeText(mContext, new StringBuilder(mContext.getString(R.string.delete_member_err)).append(result).toString(), Toast.LENGTH_LONG).show();
		    } 
			super.onPostExecute(result);
		}
		
	}
	
}
