/*
 * Lists projects, each with a delete icon; the project whose id equals the id given at
 * construction is drawn in blue. The delete icon asks for confirmation and then records a deleted
 * version of the project locally. If a user is logged in it also deletes the project on the
 * server, then deletes the local row and removes the project from the list. A project whose id is
 * "-1" gets no delete icon.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.communication.TodoCom;
import com.nd.android.todo.entity.Project;

import java.util.ArrayList;

public class ProAdapter extends BaseAdapter  {

	Context mActivity;
	
	ArrayList<Project> myData;
	/**
	 * Id of the project to highlight, compared with equals against each project's id.
	 */
	String id = "";
	
	LayoutInflater inflater = null;
	public ProAdapter(Activity activity,ArrayList<Project> datalist,String id){
		
		mActivity =activity;
		myData=datalist;
		this.id = id;
		
	}
	public int getCount() {
		return myData != null ? myData.size() : 0;
	}

	public Object getItem(int position) {
		return myData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		final Project pro = myData.get(position);
		ViewHolder viewHolder = null;

		// A view is reused only when its tag is a ViewHolder; otherwise a new row is inflated and
		// its child views are looked up.
		if(convertView != null && (convertView.getTag() instanceof ViewHolder)){
            viewHolder=(ViewHolder) convertView.getTag();
        } else{
			inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.item_pro, null);
			viewHolder = new ViewHolder();

			viewHolder.nameText = (TextView)convertView.findViewById(R.id.mProject);
			viewHolder.clearImage = (ImageView)convertView.findViewById(R.id.clear_pro);
		}
		viewHolder.position =position;
		// Only the matching project's name is set to blue.
		if(id.equals(pro.id)){
			viewHolder.nameText.setTextColor(Color.BLUE);
		}
		viewHolder.nameText.setText(pro.name);
		// The "-1" id marks an entry that cannot be deleted, so its icon is hidden.
		if(pro.id.equals("-1")) viewHolder.clearImage.setVisibility(View.GONE);
		
		// The project is stored on the icon's tag, so the dialog handler reads the project for
		// this row at click time.
		viewHolder.clearImage.setTag(pro);
		viewHolder.clearImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("确定删除此项目?")
				       .setCancelable(false)
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   Project pro = (Project)view.getTag();
				        	   pro.issyn = 0;
				        	   // -2 marks the project as deleted
				        	   pro.status = -2;
				        	   // A nonzero return from the version insert ends the handler
				        	   // silently, with no server call, local delete or list change.
				        	   int ireturn = OperProject.InsertVersion(pro);
				        	   if(ireturn == 0){
					        	   StringBuffer receive = new StringBuffer();
					        	   // When a user is logged in, the server must accept the delete (0,
					        	   // as TagEdit and TagChoose check) before the local row is deleted.
					        	   // Otherwise the delete is local only.
					        	   if(GlobalVar.userinfo != null && !GlobalVar.userinfo.user_id.equals("")){		        		   
					        		   // A server failure shows a toast and returns before the
					        		   // local delete and the list removal.
					        		   if(TodoCom.DeleteProject(pro.id,receive) != 0){
						        		   PubFun.ShowToast(mActivity,"删除项目至服务端出错");
						        		   return ;
					        		   }
					        		   OperProject.DeleteProject(pro);
					        	   }
					        	   else{
					        		   OperProject.DeleteProject(pro);
					        	   }
					        	   PubFun.ShowToast(mActivity,R.string.delete_pro_succes);
					        	   // The project is removed from myData, the list the caller
					        	   // passed in, and the list is then redrawn.
					        	   myData.remove(pro);
					        	   notifyDataSetChanged();
				        	   }
				           }
				       })
				       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                // Cancel closes the dialog with no change to the project.
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		return convertView;
	}
	class ViewHolder{
		
		TextView nameText; 	

		ImageView clearImage;

		int position;
	}

}
