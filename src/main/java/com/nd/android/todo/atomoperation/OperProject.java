/*
 * Stores projects in tb_project, each scoped by uid and a type tag, with status -2 marking a soft
 * delete, usetype 1 marking a project in use and issyn 0 marking a row not yet synced. Writes
 * build SQL text with quotes doubled by sqlText and go through ExecSQL; reads go through
 * CfgQuerySql and fill either a caller-supplied list or a single Project via LoadFormCursor. Every
 * read method returns 0 whatever it finds; exceptions are printed and swallowed, leaving the list
 * holding whatever rows were added before the failure. The update methods reset issyn to 0 so
 * GetNoIsSynProject later picks those rows up.
 */
package com.nd.android.todo.atomoperation;

import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Project;

import java.util.ArrayList;

public class OperProject {
	//添加项目
	public static int InsertVersion(Project pro) {
		StringBuffer sb = new StringBuffer();
		if(pro.id.equals(""))
		{
			pro.id = PubFun.GetGUID().substring(0, 16);
		}
		// INSERT OR REPLACE overwrites any row sharing the key instead of failing.
		sb.append("INSERT OR REPLACE INTO tb_project( ");
		sb.append(" id ,");
		sb.append(" name ,");
		sb.append(" uid , ");
		sb.append(" use , ");
		sb.append(" status , ");
		sb.append(" issyn , ");
		sb.append(" colortype , ");
		sb.append(" usetype , ");
		sb.append(" type ) ");

		sb.append(" VALUES( ");

		sb.append(" '" + sqlText(pro.id) + "',");
		sb.append(" '" + sqlText(pro.name) + "',");
		sb.append("'" + sqlText(pro.uid) + "',");
		// use, status and issyn are appended as bare numbers; colortype, usetype and type are
		// quoted as text.
		sb.append(pro.use + ",");
		sb.append(pro.status + ",");
		sb.append(pro.issyn + ",");
		sb.append("'" + sqlText(pro.colortype) + "',");
		sb.append("'" + sqlText(pro.usetype) + "',");
		sb.append("'" + sqlText(pro.type)+"'");

		sb.append(" ) ");

		int ireturn = SqliteHelper.ExecSQL(sb.toString());

		return ireturn;
	}

	public static int InsertProjectBySer(Project pro) {
		StringBuffer sb = new StringBuffer();
		// The existence check includes soft-deleted rows, so a project with status -2 is updated
		// in place rather than re-inserted.
		if (GetProjectByIdNoSta(pro.id,pro.uid)) {
			sb.append("UPDATE tb_project SET ");
			sb.append(" name  = '").append(sqlText(pro.name)).append("' ,");
			sb.append(" uid  = '").append(sqlText(pro.uid)).append("' ,");
			sb.append(" use  = ").append(pro.use).append(" ,");
			sb.append(" status  = ").append(pro.status).append(" ,");
			sb.append(" issyn  = ").append(pro.issyn).append(" ,");
			sb.append(" colortype  = '").append(sqlText(pro.colortype)).append("' ,");
			// The update never touches usetype, so a project's in-use flag survives a refresh.
			sb.append(" type  = '").append(sqlText(pro.type)).append("' ");
			sb.append(" where id='" + sqlText(pro.id) + "' ");
		}else {
			// The insert lists no usetype, so that column takes whatever the table gives an
			// unspecified column.
			sb.append("INSERT OR REPLACE INTO tb_project( ");
			sb.append(" id ,");
			sb.append(" name ,");
			sb.append(" uid , ");
			sb.append(" use , ");
			sb.append(" status , ");
			sb.append(" issyn , ");
			sb.append(" colortype , ");
			sb.append(" type ) ");

			sb.append(" VALUES( ");

			sb.append(" '" + sqlText(pro.id) + "',");
			sb.append(" '" + sqlText(pro.name) + "',");
			sb.append("'" + sqlText(pro.uid) + "',");
			sb.append(pro.use + ",");
			sb.append(pro.status + ",");
			sb.append(pro.issyn + ",");
			sb.append("'" + sqlText(pro.colortype) + "',");
			sb.append("'" + sqlText(pro.type) + "'");

			sb.append(" ) ");

		}
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * projectid is matched against the uid column; rows are appended to verList, which is not
	 * cleared, highest use first.
	 */
	public static int GetAllProject(ArrayList<Project> verList, String tagtype,String projectid) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		sb.append(String.format(" WHERE uid='%s' and status!=-2 and type='%s' order by use desc ", sqlText(projectid),sqlText(tagtype)));
		
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		
		if(cur != null)
		{try {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Project version = new Project();
					version.LoadFormCursor(cur);
					verList.add(version);
					cur.moveToNext();
				}
			}} catch (Exception e) {e.printStackTrace();} finally
			{
				PubFun.CloseCursor(cur);
			}
		}
		
		
		return ireturn;
	}
	public static int GetAllProjectUnUse(ArrayList<Project> verList, String tagtype,String projectid) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		// Same as GetAllProject but limited to rows with usetype 0.
		sb.append(String.format(" WHERE uid='%s' and status!=-2 and type='%s' and usetype=0 order by use desc ", sqlText(projectid),sqlText(tagtype)));
		
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		
		if(cur != null)
		{try {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Project version = new Project();
					version.LoadFormCursor(cur);
					verList.add(version);
					cur.moveToNext();
				}
			}} catch (Exception e) {e.printStackTrace();} finally
			{
				PubFun.CloseCursor(cur);
			}
		}
		
		
		return ireturn;
	}

	/**
	 * Includes soft-deleted rows and ignores type.
	 */
	public static int GetAllProjectNoStatus(ArrayList<Project> verList, String uid) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		sb.append(String.format(" WHERE uid='%s'  order by use desc ", sqlText(uid)));

		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());

		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						Project version = new Project();
						version.LoadFormCursor(cur);
						verList.add(version);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				PubFun.CloseCursor(cur);
			}
		}

		return ireturn;
	}

	public static int GetAllProjectByUse(ArrayList<Project> verList,String type, String uid) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		// When no user is signed in (empty user_id), the uid and type arguments are ignored and
		// all non-deleted in-use projects are returned.
		if (!GlobalVar.userinfo.user_id.equals("")) {
			sb.append(String.format(
					" WHERE uid='%s' and status!=-2 and type='%s' and usetype=1 order by use desc ",
					sqlText(uid),sqlText(type)));
		} else {
			sb.append(" WHERE  status!=-2 and usetype=1 order by use desc ");
		}

		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());

		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						Project version = new Project();
						version.LoadFormCursor(cur);
						verList.add(version);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				PubFun.CloseCursor(cur);
			}
		}

		return ireturn;
	}

	public static int GetNoIsSynProject(ArrayList<Project> verList) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		// The format string holds no placeholders, so String.format returns it unchanged.
		sb.append(String.format(" WHERE  issyn=0 "));

		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());

		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						Project version = new Project();
						version.LoadFormCursor(cur);
						verList.add(version);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				PubFun.CloseCursor(cur);
			}
		}

		return ireturn;
	}
	
	/**
	 * True when at least one row matches id and uid, soft-deleted rows included.
	 */
	public static boolean GetProjectByIdNoSta(String id, String uid) {
		boolean haspro = false;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		sb.append(String.format(" WHERE uid='%s' and id='%s'  order by use desc ", sqlText(uid),sqlText(id)));
		
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		
		if(cur != null)
		{try {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					haspro = true;
					cur.moveToNext();
				}
			}} catch (Exception e) {e.printStackTrace();} finally
			{
				PubFun.CloseCursor(cur);
			}
		}
		return haspro;
	}
	
	public static int GetProjectById(Project pro,String uid) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		sb.append(String.format(" WHERE uid='%s' and id='%s' and status!=-2 order by use desc ", sqlText(uid),sqlText(pro.id)));
		
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		
		if(cur != null)
		{try {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					// Loads into the caller's object; if several rows match, the last one read
					// wins, and with no match pro is left as it was.
					pro.LoadFormCursor(cur);
					cur.moveToNext();
				}
			}} catch (Exception e) {e.printStackTrace();} finally
			{
				PubFun.CloseCursor(cur);
			}
		}
		
		return ireturn;
	}

	public static int GetProjectByNoUid(ArrayList<Project> verList) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_project ");
		// Picks rows whose uid is either NULL or empty text.
		sb.append(String.format(" WHERE uid is null or uid='' "));
		
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		
		if(cur != null)
		{try {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Project version = new Project();
					version.LoadFormCursor(cur);
					verList.add(version);
					cur.moveToNext();
				}
			}} catch (Exception e) {e.printStackTrace();} finally
			{
				PubFun.CloseCursor(cur);
			}
		}
		
		return ireturn;
	}
	

	public static int DeleteProject(Project version) {
		StringBuffer sb = new StringBuffer();

		// Soft delete by id alone, across every uid; the row stays in the table with status -2.
		sb.append("update tb_project set status=-2 ");
		sb.append(" WHERE id='" + sqlText(version.id) + "'");

		return SqliteHelper.ExecSQL(sb.toString());
	}

	public static int UpdateProjectIsUse(String id, String uid) {
		StringBuffer sb = new StringBuffer();

		// Marks one project in use and sets status 2 and issyn 0 so the next sync sends the
		// change.
		sb.append("update tb_project set usetype=1 ,status=2,issyn=0 ");
		sb.append(" WHERE id='" + sqlText(id) + "' and uid='" + sqlText(uid) + "'");

		return SqliteHelper.ExecSQL(sb.toString());
	}

	public static int UpdateProjectAllIsNoUse(String uid) {
		StringBuffer sb = new StringBuffer();

		// Clears the in-use flag on every project of this uid, also flagging each for sync.
		sb.append("update tb_project set usetype=0 ,status=2 ,issyn=0");
		sb.append(" WHERE  uid='" + sqlText(uid) + "'");

		return SqliteHelper.ExecSQL(sb.toString());
	}

	public static int DeleteAllProject(int type) {
		StringBuffer sb = new StringBuffer();
		// Hard delete of every row of this type for all users; type is appended as a bare number
		// here.
		sb.append("delete from tb_project  where type="+type);
		return SqliteHelper.ExecSQL(sb.toString());
	}

	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
}
