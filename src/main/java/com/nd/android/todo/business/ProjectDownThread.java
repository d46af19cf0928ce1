/*
 * Pushes unsynced local project changes to the server, then, when a project id is given, downloads
 * its project list and replaces the stored copy. Status -2 is a deletion whose local row is
 * removed only after the server returns 0; status 1 is an add and 2 an edit, and their results are
 * not checked.
 */
package com.nd.android.todo.business;

import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.communication.TodoCom;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Version;

import java.util.ArrayList;

//处理代办项目的线程
public class ProjectDownThread extends Thread {
	String projectid;
	public ProjectDownThread(String projectid) {
		this.projectid=projectid;
	}

	@Override
	public void run() {
		ArrayList<Project> list_pro = new ArrayList<Project>();
		OperProject.GetNoIsSynProject(list_pro);
		StringBuffer re=new StringBuffer();
		for (Project pro:list_pro) {
			if (pro.status==-2) {
				int code=TodoCom.DeleteProject(pro.id,re);
				if (code==0) {
					OperProject.DeleteProject(pro);
				}
			} else if (pro.status==1) {
				TodoCom.AddProject(pro,re);
			} else if (pro.status==2) {
				TodoCom.EditProject(pro,re);
			}
		}
		if(projectid !=null &&!projectid.equals("")) {
			//先获取最新的版本号
			int code=MainPro.GetProNewVersion(projectid);
			Version ver=new Version();
			// The version stays 0, so the check below passes whenever the fetched newest version
			// is non-negative, and the whole list is requested from version 0.
			ver.version=0L;
			if (code==0) {
				if (GlobalVar.ProjectNewVer>=ver.version) {
					ArrayList<Project> projectlist = new ArrayList<Project>();
					code = MainPro.GetNewPro(projectlist,projectid,ver.version);
					if (code==0) {
						// The stored list is replaced only once the download has succeeded.
						// Argument 0 is used when projectid is the user's own id, and 1 otherwise.
						if (projectid.equals(GlobalVar.userinfo.user_id)) {
							OperProject.DeleteAllProject(0);
						} else {
							OperProject.DeleteAllProject(1);
						}
						for (Project pro:projectlist) {
							OperProject.InsertVersion(pro);
						}
					}
				}
			}
		}
	}
}
