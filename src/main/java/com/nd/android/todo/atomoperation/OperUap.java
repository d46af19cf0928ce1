/*
 * Keeps a per-account copy of a user directory (tb_uapuser, tb_uapgroup) and a table of recently
 * used users and groups (tb_oap_tmpuser, tb_oap_tmpgroup) in SQLite, building each statement as
 * text and running it through SqliteHelper. Every statement filters or fills the uid column with
 * GlobalVar.userinfo.user_id, so that account must be set before any call. Tree readers wrap each
 * row in a Node, type 1 for groups and 2 for users, and attach it to the given parent; list
 * readers append to the caller's list. Each cursor is closed in a finally block through
 * PubFun.CloseCursor.
 */
package com.nd.android.todo.atomoperation;

import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.OapUseGroup;
import com.nd.android.todo.entity.OapUseUser;
import com.nd.android.todo.entity.OapUser;
import com.nd.android.todo.entity.UapGroup;
import com.nd.android.todo.entity.UapUser;
import com.nd.android.todo.view.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;

public class OperUap {
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal; null stays "null"
	private static String sqlEscape(Object value)
	{
		// Every value placed between quotes in this class goes through here, so a value such as
		// O'Brien becomes O''Brien and cannot end the literal early.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Writes one directory user owned by the current account, returning whatever ExecSQL reports;
	 * every value, including sex and dateline, is stored as quoted text.
	 */
	public static int InsertUser(UapUser user)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO TB_UAPUSER( ");
		sb.append("fid ," );
		sb.append("uid ," );
		sb.append("direction ," );
		sb.append("username , ");
		sb.append("nickname," );
		sb.append("realname," );
		sb.append("comment," );
		sb.append("sex," );
		sb.append("dateline," );		
		sb.append("gid )");
		
		sb.append(" VALUES( ");
		sb.append(" '" + sqlEscape(user.fid) +"',");
		// The uid column holds the owning account, not the listed user; that user's own id is fid,
		// which the lookups below match on.
		sb.append(" '" + sqlEscape(GlobalVar.userinfo.user_id) +"',");
		sb.append(" '" + sqlEscape(user.direction) +"',");
		sb.append("'" + sqlEscape(user.username) +"',");
		sb.append("'" + sqlEscape(user.nickname) +"',");
		sb.append("'" + sqlEscape(user.realname) +"',");
		sb.append("'" + sqlEscape(user.comment) +"',");
		sb.append("'" + sqlEscape(user.sex) +"',");
		sb.append("'" + sqlEscape(user.dateline) +"',");
		sb.append("'" + sqlEscape(user.gid) +"'");
		
		sb.append(" ) ");	
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;	
	}
	
	/**
	 * Stores one directory group for the current account; gid is the key that user rows point to
	 * through their own gid.
	 */
	public static int InsertGroup(UapGroup group)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO tb_uapgroup( ");
		sb.append("gid," );
		sb.append("uid , " );
		sb.append("grouptitle )");
		
		sb.append(" VALUES( ");
		sb.append(" '" + sqlEscape(group.gid) +"',");
		sb.append(" '" + sqlEscape(GlobalVar.userinfo.user_id) +"',");
		sb.append(" '" + sqlEscape(group.grouptitle) +"'");
		
		sb.append(" ) ");	
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;	
	}
	
	
	/**
	 * Removes every group row of the current account only; rows stored for other accounts stay.
	 */
	public static int deleteGroup()
	{
		StringBuffer sb= new StringBuffer();
		sb.append("delete from tb_uapgroup ");
		String condition = " where   uid='"+sqlEscape(GlobalVar.userinfo.user_id) +"'  " ;
		sb.append(condition);
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	
	/**
	 * Same as deleteGroup but for the user rows of the current account.
	 */
	public static int deleteUser()
	{
		StringBuffer sb= new StringBuffer();
		sb.append("delete from tb_uapuser ");
		String condition = " where   uid='"+sqlEscape(GlobalVar.userinfo.user_id) +"'  " ;
		sb.append(condition);
		return SqliteHelper.ExecSQL(sb.toString());
	}
	

	/**
	 * Adds one child node per user whose gid equals the parent node's id and returns 0 whatever is
	 * found. A child starts checked if the parent is checked, or if any entry in users has a uid
	 * equal to the child's fid; for example an entry with uid "15" checks node "15". Checks are
	 * only ever set here, never cleared.
	 */
	public static int selectUserForTree(Node parent,ArrayList<OapUser> users)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_uapuser ");
		
		// The leading 1=1 lets every following condition start with "and".
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"' and gid='"+sqlEscape(parent.getId())+"' " ;
		
		sb.append(condition);
			
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						UapUser user=new UapUser();
						user.LoadFormCursor(cur);
						Node node =new Node();
						node.setId(user.fid);
						node.setValue(user.fid);
						node.setUap_uid(user.fid);
						node.setText(user.nickname);
						if(parent.isChecked())
							node.setChecked(true);
						if(!users.isEmpty())
						{
							for(int i=0;i<users.size();i++)
							{
								if(users.get(i).uid.equals(node.getId()))
								{
									node.setChecked(true);
								}
							}
						}
						
						node.setType(2);
						node.setPid(parent.getId());
						node.setParent(parent);
						parent.add(node);
						
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		
		return ireturn;
	}
	
	
	/**
	 * Collects the users with gid '0', the rows that belong to no group, under the given parent;
	 * unlike selectUserForTree it copies no checked state.
	 */
	public static int selectNoGroupUserForTree(Node parent)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_uapuser ");
		
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"' and gid ='0' " ;
		
		sb.append(condition);
			
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						UapUser user=new UapUser();
						user.LoadFormCursor(cur);
						Node node =new Node();
						node.setId(user.fid);
						node.setValue(user.fid);
						node.setUap_uid(user.fid);
						node.setText(user.nickname);
						node.setType(2);
						// These nodes get the fixed pid "x" instead of the parent's id, so code
						// that looks at pid cannot treat them as children of a real group.
						node.setPid("x");
						node.setParent(parent);
						parent.add(node);	
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}
	
	/**
	 * Appends all of the account's users to userlist without clearing it first, so calling twice
	 * with the same list yields each user twice.
	 */
	public static int selectUser(ArrayList<UapUser> userlist) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_uapuser ");
		String condition = " where    1=1 and uid='" + sqlEscape(GlobalVar.userinfo.user_id) + "' ";
		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
						UapUser user = new UapUser();
						user.LoadFormCursor(cur);
						userlist.add(user);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	
	/**
	 * Always returns a new OapUser; when no row matches its fields keep their defaults. The
	 * directory nickname goes into username and gid into unitid, and if several rows share the fid
	 * the last one read wins.
	 */
	public static OapUser selectUserById(String id) {
		OapUser user = new OapUser();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_uapuser ");
		String condition = " where    1=1 and uid='" + sqlEscape(GlobalVar.userinfo.user_id) + "' and fid='" + sqlEscape(id) + "'  ";
		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
						UapUser uap = new UapUser();
						uap.LoadFormCursor(cur);
						user.uap_uid = uap.fid;
						user.username = uap.nickname;
						user.unitid = uap.gid;
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return user;
	}
	
	/**
	 * Adds a type 1 node for each of the account's groups in whatever order SQLite returns them;
	 * no pid is set on these nodes.
	 */
	public static int selectGroupForTree(Node parent)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_uapgroup ");
		
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"'   " ;
		
		sb.append(condition);
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						UapGroup group=new UapGroup();
						group.LoadFormCursor(cur);
						Node node =new Node();
						node.setId(group.gid);
						node.setValue(group.gid);
						node.setText(group.grouptitle);
						node.setType(1);
						node.setParent(parent);
						parent.add(node);
						
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}
	
	/**
	 * Looks up the recently used row for user.uap_uid and, when found, loads it into the passed
	 * object, overwriting its fields, and returns 1; otherwise the object is untouched and 0 comes
	 * back, which tells the caller whether a row exists.
	 */
	public static int selectUseUser(OapUseUser user)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_oap_tmpuser ");			
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"' and uap_uid='"+sqlEscape(user.uap_uid)+"' and type=1  " ;
		
		sb.append(condition);
			
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						user.LoadFormCursor(cur);
						ireturn =1;
					}						
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		
		return ireturn;
	}
	
	/**
	 * Group counterpart of selectUseUser: matches on groupid, fills the passed object from the row
	 * and returns 1 only when a row exists.
	 */
	public static int selectUseGroup(OapUseGroup user)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_oap_tmpgroup ");			
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"' and groupid='"+sqlEscape(user.groupid)+"' and type=1  " ;
		
		sb.append(condition);
			
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						user.LoadFormCursor(cur);
						ireturn =1;
					}						
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		
		return ireturn;
	}
	
	
	/**
	 * type is always written as 1, which is what every tb_oap_tmpuser query here filters on; use
	 * is appended without quotes so it is stored as a number and sorts numerically in the "order
	 * by use desc" readers.
	 */
	public static int InsertUseUser(OapUseUser user)
	{
		
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO tb_oap_tmpuser( ");
		sb.append("oapid,");
		sb.append("uap_uid , " );
		sb.append("uid ," );
		sb.append("parentid ," );
		sb.append("username , ");
		sb.append("type ,");
		sb.append("use )");
		
		sb.append(" VALUES( ");
		sb.append(" '" + sqlEscape(user.oapid) +"',");
		sb.append(" '" + sqlEscape(user.uap_uid) +"',");
		sb.append(" '" + sqlEscape(GlobalVar.userinfo.user_id) +"',");
		sb.append(" '" + sqlEscape(user.parentid) +"',");
		sb.append("'" + sqlEscape(user.username) +"',");
		sb.append("1,");
		sb.append(""+user.use);
		
		sb.append(" ) ");	
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;	
	}
	
	/**
	 * Rewrites the row found by uap_uid, writing that same uap_uid back, so the key never changes;
	 * oaporgid is set here though InsertUseUser never writes it, and parentid is left as inserted.
	 */
	public static int UpdateUseUser(OapUseUser user) {

		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_oap_tmpuser SET ");
		sb.append(" oapid  = '").append(sqlEscape(user.oapid)).append("' ,");
		sb.append(" uap_uid     ='").append(sqlEscape(user.uap_uid)).append("',");
		sb.append(" oaporgid       ='").append(sqlEscape(user.oaporgid)).append("',");
		sb.append(" username            ='").append(sqlEscape(user.username)).append("',");
		sb.append(" use           =").append(user.use).append(" ");
		sb.append(" WHERE uap_uid='").append(sqlEscape(user.uap_uid)).append("' and uid='").append(sqlEscape(GlobalVar.userinfo.user_id) ).append("'")
				.append(" and type=1 ");
		return SqliteHelper.ExecSQL(sb.toString());

	}
	
	/**
	 * Does nothing and returns 0 when groupid is "null_null" or groupname is empty; otherwise only
	 * the use column changes. groupid and groupname must be non-null, as equals is called on them.
	 */
	public static int UpdateUseGroup(OapUseGroup user)
	{
		int i= 0;
		if(!user.groupid.equals("null_null")&&!user.groupname.equals(""))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("UPDATE tb_oap_tmpgroup SET ");
			sb.append(" use           =").append(user.use).append(" ");
			sb.append(" WHERE groupid='").append(sqlEscape(user.groupid)).append("' and uid='").append(sqlEscape(GlobalVar.userinfo.user_id) ).append("'")
					.append(" and type=1 ");
			i= SqliteHelper.ExecSQL(sb.toString());
		}
		return i;
	}
	
	/**
	 * Skips the same placeholder values as UpdateUseGroup plus groupid "0", returning 0 in that
	 * case; selectUseGroupForTree excludes those three values again in SQL, so the two lists must
	 * stay in step.
	 */
	public static int InsertUseGroup(OapUseGroup user)
	{
		int i=0;
		if(!user.groupid.equals("null_null")&&!user.groupname.equals("")&&!user.groupid.equals("0"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("INSERT INTO tb_oap_tmpgroup( ");
			sb.append("groupid,");
			sb.append("uid,");
			sb.append("groupname , " );
			sb.append("type , ");
			sb.append("use )");
			
			sb.append(" VALUES( ");
			sb.append(" '" + sqlEscape(user.groupid) +"',");
			sb.append(" '" + sqlEscape(GlobalVar.userinfo.user_id) +"',");
			sb.append("'" + sqlEscape(user.groupname) +"',");
			sb.append("1,");
			sb.append(""+user.use);
			
			sb.append(" ) ");	
			 i = SqliteHelper.ExecSQL(sb.toString());
		}
		return i;

	}
	
	/**
	 * Builds type 1 nodes from the recently used groups, larger use values first, leaving out the
	 * placeholder rows that InsertUseGroup refuses to write.
	 */
	public static int selectUseGroupForTree(Node parent)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_oap_tmpgroup ");
		
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"' and groupid<>'null_null' and groupname<>'' and type=1  and groupid<>'0'  order by use desc " ;
		
		sb.append(condition);
		
	
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						OapUseGroup group=new OapUseGroup();
						group.LoadFormCursor(cur);
						Node node =new Node();
						node.setId(group.groupid);
						node.setValue(group.groupid);
						node.setText(group.groupname);
						node.setType(1);
						node.setParent(parent);
						parent.add(node);
						
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}
	
	/**
	 * Adds recently used users whose parentid equals the parent node's id, larger use values
	 * first; children inherit the parent's checked state but no pid is set.
	 */
	public static int selectUseUserForTree(Node parent)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_oap_tmpuser ");
		
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"' and type=1 and parentid='"+sqlEscape(parent.getId())+"' order by use desc " ;
		
		sb.append(condition);
		
		
	
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						OapUseUser user =new OapUseUser();
						user.LoadFormCursor(cur);
						Node node =new Node();
						node.setId(user.uap_uid);
						node.setValue(user.uap_uid);
						node.setUap_uid(user.uap_uid);
						node.setText(user.username);
						if(parent.isChecked())
							node.setChecked(true);
				
						node.setType(2);
						node.setParent(parent);
						parent.add(node);
						
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}
	
	/**
	 * Same as selectUseUserForTree for rows with parentid '0', the users without a group, and
	 * copies no checked state.
	 */
	public static int selectNoGroupUseUserForTree(Node parent)
	{
    	int ireturn = 0;
        

		StringBuffer sb= new StringBuffer();
		
		sb.append("SELECT * from tb_oap_tmpuser ");
		
		String condition = " where    1=1 and uid='"+sqlEscape(GlobalVar.userinfo.user_id)+"' and type=1 and parentid='0' order by use desc " ;
		
		sb.append(condition);
		
	
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						OapUseUser user=new OapUseUser();
						user.LoadFormCursor(cur);
						Node node =new Node();
						node.setId(user.uap_uid);
						node.setValue(user.uap_uid);
						node.setUap_uid(user.uap_uid);
						node.setText(user.username);
						node.setType(2);
						node.setParent(parent);
						parent.add(node);
	
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}
	
	/**
	 * Runs the query of selectNoGroupUseUserForTree but appends the loaded rows to userList
	 * instead of building nodes; the list is not cleared first.
	 */
	public static int selectNoGroupUseUser(ArrayList<OapUseUser> userList) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_oap_tmpuser ");
		String condition = " where    1=1 and uid='" + sqlEscape(GlobalVar.userinfo.user_id) + "' and type=1 and parentid='0' order by use desc ";
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
						OapUseUser user = new OapUseUser();
						user.LoadFormCursor(cur);
						userList.add(user);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	
	/**
	 * Finds the account's users whose nickname contains key anywhere, so key "an" matches both
	 * "Dan" and "Anna" (SQLite LIKE ignores ASCII case). Quotes in key are escaped, but % and _
	 * still act as wildcards. A hit whose fid equals the uid of any entry in chooosedusers gets
	 * type -1; every other hit keeps the type a new OapUser starts with.
	 */
	public static int selectUserSearch(ArrayList<OapUser> userList, String key, ArrayList<OapUser> chooosedusers) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_uapuser ");
		String condition = " where    1=1 and uid='" + sqlEscape(GlobalVar.userinfo.user_id) + "' " +
				"and ( nickname like '%"+sqlEscape(key)+"%'  ) ";
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
						UapUser uap = new UapUser();
						OapUser user  = new OapUser();
						uap.LoadFormCursor(cur);
						user.uid = uap.fid;
						user.username = uap.nickname;
						user.unitid = uap.gid;
						Iterator<OapUser> iterator = chooosedusers.iterator();
						while (iterator.hasNext()) {
							OapUser choosed = iterator.next();
							if (user.uid.equals(choosed.uid)) {
								user.type = -1;
							}
						}

						userList.add(user);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	
	/**
	 * Returns the title of the account's group with this gid, or "" when no row matches; with
	 * several matches the last title read is returned.
	 */
	public static String selectGroup(String groupid)
	{
    	String ireturn = "";
        
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT grouptitle from tb_uapgroup ");
		
		String condition = " where    1=1 and uid='" + sqlEscape(GlobalVar.userinfo.user_id) + "' and gid='" + sqlEscape(groupid) + "'  ";

		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
					{
						ireturn= cur.getString(cur.getColumnIndex("grouptitle"));

					}						
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}

		
		return ireturn;
	}

}
