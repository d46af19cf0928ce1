/*
 * Keeps one static SQLite connection to the app database file named by mCfgDat and routes every
 * query, statement and schema step through it. SetContext must run before anything else, because
 * each helper opens the file lazily through mContext the first time cfgdb is null. OpenCfgDB
 * builds the schema: CreateCfgDB, CreateOAPDB and CreateUAPDB issue CREATE TABLE IF NOT EXISTS
 * statements, then ChangeDB adds any columns that columnExists reports missing. A fresh file also
 * gets one starter task. The exec helpers report 0 for success and R.string.exec_sql_error for
 * failure; the query helpers return a cursor or null.
 */
package com.nd.android.todo.dbreposit;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Task;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Sqlite操作类
 * 
 */
public class SqliteHelper {
	/**
	 * Bare file name, resolved by the Context into the app's private databases directory;
	 * OpenCfgDB checks that same path to decide whether this is a first run.
	 */
	public static final String mCfgDat = "todo.db";
	/**
	 * Shared by every static helper. It stays null until the first helper that opens it is called,
	 * and close() sets it back to null so the next helper call opens a new connection.
	 */
	public static SQLiteDatabase cfgdb = null;
	/**
	 * Must be set before any helper that opens the database, since those helpers dereference it
	 * without a null check; only getDb tolerates a null context.
	 */
	public static Context mContext;

	private static String TAG = "dbreposit";
	/**
	 * 设置环境Context
	 * 
	 * @param acontext
	 */
	public static void SetContext(Context acontext) {
		// Keeps the reference statically for the life of the process, so pass a Context that
		// outlives the caller.
		mContext = acontext;
	}
	/**
	 * 建立数据目录
	 */
	private static void CreateDataBaseDir() {
		// Opening and then deleting a throwaway database makes the platform create the private
		// databases directory while leaving no file behind in it.
		SQLiteDatabase db = mContext.openOrCreateDatabase("test.db", Context.MODE_PRIVATE, null);
		db.close();
		mContext.deleteDatabase("test.db");
	}
	
	/**
	 * 执行查询
	 * @param sqlcmd
	 * @return
	 */
	public static Cursor QuerySql(String sqlcmd) {
		// Stays null if opening or querying throws, so callers must check for null before reading
		// rows.
		Cursor creturn = null;
		// Catches any Exception, not only SQLException, so a bad statement or a failed open only
		// prints a stack trace and the method returns null.
		try {
			if (cfgdb == null) {
				cfgdb = mContext.openOrCreateDatabase(mCfgDat,
						Context.MODE_PRIVATE, null);
			}
			// No bind arguments are used, so any values must already be written into sqlcmd. The
			// caller owns the returned cursor and must close it.
			creturn = cfgdb.rawQuery(sqlcmd, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creturn;
	}
	/**
	 * 执行一个SQL语句命令
	 */
	public static int ExecSQL(String sqlcmd) {
		// Starts as the error code so that any SQLException path returns it; only a completed
		// execSQL changes it to 0.
		int ireturn = R.string.exec_sql_error;
		// Only SQLException is caught here, so other runtime failures, such as a null mContext,
		// reach the caller.
		try {
			if (cfgdb == null) {
				cfgdb = mContext.openOrCreateDatabase(mCfgDat,
						Context.MODE_PRIVATE, null);
			}

			// execSQL runs a single statement that returns no rows, so SELECT statements belong in
			// QuerySql or CfgQuerySql instead.
			cfgdb.execSQL(sqlcmd);

			ireturn = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	/**
	 * 执行SQL列表
	 * @param sqlList：SQL列表
	 * @return 
	 * 执行成功：0
	 * 执行失败：R.string.exec_sql_error
	 */
	public static int ExecSQLList(ArrayList<String> sqlList) {
		// Result is all-or-error: 0 only when every statement in the list ran.
		int ireturn = R.string.exec_sql_error;
		int isize = 0;
		try {
			// A null list throws NullPointerException here, and that exception is not caught. An
			// empty list still opens the database and returns 0.
			isize = sqlList.size();
			if (cfgdb == null) {
				cfgdb = mContext.openOrCreateDatabase(mCfgDat,
						Context.MODE_PRIVATE, null);
			}

			// Runs the statements in list order and stops at the first one that throws. Statements
			// that already ran stay applied unless the caller has wrapped the call in
			// beginTransaction and endTransaction. For example, if statement 2 of 3 fails,
			// statement 1 remains, statement 3 never runs, and the method returns the error code.
			for (int i = 0; i < isize; i++) {
				cfgdb.execSQL(sqlList.get(i));
			}
			ireturn = 0;
		} catch (SQLException e) {
			// Logs through PubFun before printing the stack trace; the method still returns the
			// error code and does not rethrow.
			Log.v(TAG, PubFun.getErrorMessage(e));
			e.printStackTrace();
		}
		return ireturn;
	}
	/**
	 * 开始事务
	 */
	public static void beginTransaction()
	{
		// cfgdb is not opened here, so an opening helper or getDb must already have run. The
		// inTransaction check means a second call while a transaction is open adds no nested
		// level, and a single endTransaction closes everything.
		if(!cfgdb.inTransaction())
			cfgdb.beginTransaction();
	}
	/**
	 * 结束事务
	 * 参数：ireturn:是否执行成功
	 */
	public static void endTransaction(int ireturn)
	{
		// Does nothing when no transaction is open, so an extra call is harmless.
		if(cfgdb.inTransaction())
		{
			// Only 0 marks the transaction successful. Any other value, such as
			// R.string.exec_sql_error from ExecSQLList, ends it without that mark, and SQLite
			// rolls back every statement made since beginTransaction.
			if(ireturn == 0)
				cfgdb.setTransactionSuccessful();
			cfgdb.endTransaction();
		}
	}
	/**
	 * 执行一个SQL语句命令
	 */
	public static int CfgExecSQL(String sqlcmd) {
		// Inverse of ExecSQL's default: it starts at 0 and is switched to the error code only
		// inside the catch, so the result is the same but the failure is logged with the SQL text
		// instead of a stack trace.
		int ireturn = 0;
		try {
			if (cfgdb == null) {
				cfgdb = mContext.openOrCreateDatabase(mCfgDat,
						Context.MODE_PRIVATE, null);
			}

			cfgdb.execSQL(sqlcmd);
		} catch (SQLException e) {
			// Schema steps rely on this: a failed CREATE or ALTER is logged with its statement and
			// the caller continues with the next one.
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			ireturn = R.string.exec_sql_error;
		}
		return ireturn;
	}
	/**
	 * 打开配置数据库
	 * 
	 * @return 成功返回0，失败返回R.string.exec_sql_error
	 */
	public static int OpenCfgDB() {
		// The file check must happen before any open, because openOrCreateDatabase would create
		// the file and every later run would look like an existing install.
		File Afile = mContext.getDatabasePath(mCfgDat);
		int ireturn =0;
		if (!Afile.exists()) {// 没有配置数据库时，创建
			// Tables are created before ChangeDB runs, so ChangeDB's column checks see the tables
			// just built. The method returns CreateCfgDB's status; ChangeDB's result is not kept.
			ireturn = CreateCfgDB();
			ChangeDB(ireturn);
			// Seeded only on the first run, after the schema exists, so that InsertTask finds
			// tb_task ready.
			Task mtask = new Task();
			// The end time is computed by DateTimeFun.getDayForAnHour from the current time in
			// "yyyy-MM-dd HH:mm" format and the constant 5000000L.
			mtask.endtime = DateTimeFun.getDayForAnHour(DateTimeFun.getDateTime("yyyy-MM-dd HH:mm"),5000000L);
			mtask.name = "欢迎使用91Todo";//自定义任务
			mtask.type = 1;
			mtask.sync_state = 1;
			mtask.isstar = 1;//默认星标
			
			mtask.edit_state=100;
			mtask.create_time=DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
			OperTask.getInstance().InsertTask(mtask);
		} else {// 已存在时，补建缺少的表并更新字段
			// Existing files go through the same two steps. IF NOT EXISTS leaves existing tables
			// untouched, and ChangeDB brings older tables up to the current columns.
			ireturn = CreateCfgDB();
			ChangeDB(ireturn);

		}
		
		return ireturn;
	}

	/**
	 * Lazy accessor that, unlike the other openers, checks mContext first. It therefore returns
	 * null, instead of throwing, when SetContext has not been called and no connection is open.
	 */
	public static SQLiteDatabase getDb() {
		if (cfgdb == null&&mContext!=null) {
			cfgdb = mContext.openOrCreateDatabase(mCfgDat,
					Context.MODE_PRIVATE, null);
		}
		return cfgdb;
	}
	
	/**
	 * 建立应用数据库
	 */
	private static int CreateCfgDB() {
		// Every CfgExecSQL call below overwrites this value, so the result reflects only the last
		// statement reached, normally CreateUAPDB's tb_uapuser statement. Earlier failures show up
		// only in the log.
		int ireturn = 0;
		try {
			if (cfgdb == null) {
				cfgdb = mContext.openOrCreateDatabase(mCfgDat,
						Context.MODE_PRIVATE, null);
			}
			// A single buffer is reused for each statement and emptied with delete(0, length)
			// after each run, so text from one CREATE does not leak into the next.
			StringBuffer sb = new StringBuffer(); // 动态构造sql语句
			
			// IF NOT EXISTS makes each statement a no-op on an existing table, so columns added to
			// these definitions reach only new installs. Older files get new columns through
			// ChangeDB.
			sb.append("create table IF NOT EXISTS tb_user_info                        ");
			sb.append("(                                            ");
			sb.append("   user_id              varchar(50) not null,");
			sb.append("   oap_id            varchar(50),            ");
			sb.append("   user_name            varchar(300),        ");
			sb.append("   user_nick_name            varchar(300),        ");
			sb.append("   pass_word            varchar(300),        ");
			sb.append("   is_save_account        varchar(10),         ");
			sb.append("   is_auto_login            varchar(10),            ");
			sb.append("   unitid            varchar(50),            ");
			sb.append("   oaporgid            varchar(100),            ");
			sb.append("   last_login_dt        datetime,            ");
			sb.append("   primary key (user_id)                     ");
			sb.append("); ");
			ireturn = CfgExecSQL(sb.toString());
			sb.delete(0, sb.length());
			
			
			sb.append("create table IF NOT EXISTS tb_task ");
			sb.append("(id                   varchar(50)                         not null,");
			sb.append("sid                  varchar(50)                         ,");
			sb.append("   name                 varchar(1024)                ,");
			sb.append(" project              varchar(50)   ,");
			sb.append(" isstar              bigint   ,");
			sb.append(" priority             varchar(10)                     ,");
			// A row inserted without an endtime gets the device's local current date and time,
			// because of the 'localtime' modifier, not UTC.
			sb.append("   endtime              DATETIME       DEFAULT       (datetime('now','localtime'))             ,");
			sb.append("    remind                varchar(500)                       ,");
			sb.append("  estimated            varchar(100)                         ,");
			sb.append(" descript             varchar(1024)                         ,");
			sb.append("   project_name                 varchar(100)                ,");			
			sb.append("   executor_name                 varchar(100)                ,");
			sb.append("   reportor_name                 varchar(100)                ,");
			sb.append(" process              INTEGER                            ,");
			sb.append(" type              INTEGER                            ,");
			sb.append(" executor_oapid             varchar(50)                  ,");
			sb.append(" executor_uapid             varchar(50)                  ,");
			sb.append("reportor_oapid           varchar(50)                       , ");
			sb.append("reportor_uapid           varchar(50)                       , ");
			sb.append("status               INTEGER                            ,");
			sb.append("uid                  varchar(50)                         ,");
			sb.append("action               INTEGER                            ,");
			sb.append("  version             INTEGER                            ,");
			sb.append("    create_time          datetime                       ,");
			sb.append(" modify_time          datetime                       ,");
			sb.append("delete_state         INTEGER                        ,");
			sb.append(" edit_state           INTEGER                        ,");
			sb.append(" conflict_state       INTEGER                        ,");
			sb.append("  is_remind             INTEGER                            ,");
			sb.append("sync_state           INTEGER       ,                 ");
			sb.append("   primary key (id)                     ");
			sb.append(" );");
			ireturn = CfgExecSQL(sb.toString());
			sb.delete(0, sb.length());
			
			
			// tb_schedule has no project_name, project or repeat_month column here. On every
			// install those three are added by ChangeDB.
			sb.append("create table IF NOT EXISTS tb_schedule ");
			sb.append("(id                   varchar(50)                         not null,");
			sb.append("sid                  varchar(50)                         ,");
			sb.append("parent                 varchar(50)                           ,");
			sb.append("   name                 varchar(1024)                ,");
			sb.append("   start              DATETIME                           ,");
			sb.append("   end              DATETIME                           ,");
			sb.append("    remind              varchar(500)                          ,");
			sb.append(" descript             varchar(1024)                         ,");		
			sb.append("status               INTEGER                            ,");
			sb.append("uid                 varchar(50)                         ,");
			sb.append("interval               INTEGER                            ,");
			sb.append("isfullday               boolean                            ,");
			sb.append("repeat_weekday               INTEGER                            ,");
			sb.append("repeat_start                 varchar(50)                         ,");
			sb.append("repeat_end                 varchar(50)                         ,");
			sb.append("repeat_day               INTEGER                            ,");
			sb.append("repeat_week               INTEGER                            ,");
			sb.append("action               INTEGER                            ,");
			sb.append(" executor_oapid             varchar(50)                  ,");
			sb.append(" executor_uapid             varchar(50)                  ,");
			sb.append("reportor_oapid           varchar(50)                       , ");
			sb.append("reportor_uapid           varchar(50)                       , ");
			sb.append("   executor_name                 varchar(100)                ,");
			sb.append("   reportor_name                 varchar(100)                ,");
			sb.append("   version             INTEGER                            ,");
			sb.append("    create_time          datetime                       ,");
			sb.append(" conflict_state       INTEGER                        ,");
			sb.append(" repeat_type       INTEGER                        ,");			
			sb.append("  is_remind             INTEGER                            ,");
			sb.append("sync_state           INTEGER      ,                  ");
			sb.append("   primary key (id)                     ");
			sb.append(" );");
			ireturn =  CfgExecSQL(sb.toString());
			sb.delete(0, sb.length());
			
			//版本表
		    sb.append("create table IF NOT EXISTS tb_version ");
		    sb.append("(versionid                   varchar(50)                         not null,");
		    sb.append("version                   INTEGER                       ,");
		    sb.append("uid                  varchar(50)                          ,");
			sb.append("id                  varchar(50)                          ,");
			sb.append("edition_type                  char(30)                ,       ");
			sb.append("type                   INTEGER                 ,");
			sb.append("dstversion                   INTEGER                       ,");
			sb.append("srcid                  varchar(50)                          ,");
			sb.append("dstid                  varchar(50)                          ,");
		    sb.append("srcversion                 INTEGER                          ,");
		    sb.append("   primary key (versionid)                     ");
		    sb.append(" );");
		    ireturn = CfgExecSQL(sb.toString());
		    sb.delete(0, sb.length());
		    
		    sb.append("create table IF NOT EXISTS tb_project ");
		    sb.append("(id                     varchar(50)                         not null,");
		    sb.append("name                   varchar(50)                         ,");
		    sb.append("uid                  varchar(50)                          ,");
			// usetype is part of the fresh definition, so on a new file ChangeDB finds it present
			// and skips both the ALTER and the preference flag tied to it.
			sb.append("type                   INTEGER             ,    ");
			sb.append("use                   INTEGER             ,    ");
			sb.append("usetype                   INTEGER             ,    ");
			sb.append("   primary key (id)                     ");
			sb.append(" );");
			ireturn = CfgExecSQL(sb.toString());
			sb.delete(0, sb.length());
			
			sb.append("create table IF NOT EXISTS tb_todo_advise_info                       ");
			sb.append("(                                            ");
			sb.append("   UAP_UID              varchar(50) ,");
			sb.append("   QUEST_NO            varchar(50),            ");
			sb.append("   QUEST            varchar(300),        ");
			sb.append("   ASK_TIME            datetime,        ");
			sb.append("   ANSWER            varchar(300),        ");
			sb.append("   ANSWER_TIME        datetime,         ");
			sb.append("   FLAG            INTEGER            ");
			sb.append("); ");
			ireturn = CfgExecSQL(sb.toString());
			sb.delete(0, sb.length());
			
			sb.append("create table IF NOT EXISTS tb_todo_other                       ");
			sb.append("(                                            ");
			sb.append("   id              varchar(50) ,");
			sb.append("   path            varchar(300),            ");
			sb.append("   sid            varchar(50) ,        ");
			sb.append("   taskid            varchar(50) ,        ");
			sb.append("   schid            varchar(50) ,        ");
			sb.append("   flag            INTEGER            ");
			sb.append("); ");
			ireturn = CfgExecSQL(sb.toString());
			sb.delete(0, sb.length());
			
			// The square-bracket identifiers are a quoting style SQLite accepts; the columns are
			// named dDate, sHoliday and iRest, and dDate is the primary key.
			sb.append("Create  table IF NOT EXISTS HolidayInfo([dDate] Date PRIMARY KEY NOT NULL,[sHoliday] nvarchar,[iRest] int );");
			ireturn = CfgExecSQL(sb.toString());
		    sb.delete(0, sb.length());

			// Same column set as tb_schedule plus project_name, project and repeat_month, which
			// appear inline here instead of through ChangeDB.
			sb.append("create table IF NOT EXISTS tb_schremind ");
			sb.append("(id                   varchar(50)                         not null,");
			sb.append("sid                  varchar(50)                         ,");
			sb.append("parent                 varchar(50)                           ,");
			sb.append("   name                 varchar(1024)                ,");
			sb.append("   start              DATETIME                           ,");
			sb.append("   end              DATETIME                           ,");
			sb.append("    remind              varchar(500)                          ,");
			sb.append(" descript             varchar(1024)                         ,");		
			sb.append("status               INTEGER                            ,");
			sb.append("uid                 varchar(50)                         ,");
			sb.append("interval               INTEGER                            ,");
			sb.append("isfullday               boolean                            ,");
			sb.append("repeat_weekday               INTEGER                            ,");
			sb.append("repeat_start                 varchar(50)                         ,");
			sb.append("repeat_end                 varchar(50)                         ,");
			sb.append("repeat_day               INTEGER                            ,");
			sb.append("repeat_week               INTEGER                            ,");
			sb.append("action               INTEGER                            ,");
			sb.append(" executor_oapid             varchar(50)                  ,");
			sb.append(" executor_uapid             varchar(50)                  ,");
			sb.append("reportor_oapid           varchar(50)                       , ");
			sb.append("reportor_uapid           varchar(50)                       , ");
			sb.append("   executor_name                 varchar(100)                ,");
			sb.append("   reportor_name                 varchar(100)                ,");
			sb.append("   version             INTEGER                            ,");
			sb.append("    create_time          datetime                       ,");
			sb.append(" conflict_state       INTEGER                        ,");
			sb.append(" repeat_type       INTEGER                        ,");			
			sb.append("  is_remind             INTEGER                            ,");
			sb.append("  project_name             varchar(100)                            ,");	
			sb.append("  project             varchar(50)                            ,");	
			sb.append("  repeat_month             INTEGER                           ,");
			sb.append("sync_state           INTEGER      ,                  ");
			sb.append("   primary key (id)                     ");
			sb.append(" );");
			ireturn =  CfgExecSQL(sb.toString());
			// The two sub-builders run in sequence and each replaces ireturn, so CreateCfgDB ends
			// up returning CreateUAPDB's status.
			ireturn =  CreateOAPDB(ireturn);
			ireturn =  CreateUAPDB(ireturn);
		} catch (Exception e) {
		}

		// The surrounding catch swallows any other Exception, so an unexpected failure partway
		// through returns the status of the last statement that completed.
		return ireturn;
	}
	/**
	 * 建立OAP数据库
	 * @param ireturn
	 * @return 最后一条建表语句的执行结果
	 */
	private static int CreateOAPDB(int ireturn)
	{
		//部门表
		StringBuffer sb  = new StringBuffer(500);
		
		// The incoming ireturn is overwritten by this first statement, so the parameter has no
		// effect on the result.
		sb.append("create table IF NOT EXISTS tb_oapdept ");
	    sb.append("(id                   char(100)                        not null,");
		sb.append("deptid                   char(30)                        not null,");
		sb.append("oaporgid                  varchar(100)                          ,");
		sb.append("deptname                  varchar(100)                          ,");
		sb.append("unitid                 char(30)                         ,");
		sb.append("   shortname                 varchar(100)                ,");
		sb.append("   parent_id              char(30)                           ,");	
		sb.append("gid                 char(30)                         ,");
		sb.append("subcount                INTEGER                       ,");
		sb.append("usercount                INTEGER                       ,");
		sb.append("   updatetime              INTEGER              ,             ");
		sb.append("   primary key (id)                     ");
		sb.append(" );");
		// Each result replaces the last. The method returns the status of the tb_use_user
		// statement, and earlier failures appear only in the log.
		ireturn = CfgExecSQL(sb.toString());
		sb.delete(0, sb.length());
		
		//用户表
		sb.append("create table IF NOT EXISTS tb_oapuser ");
	    // tb_oapuser must exist before ChangeDB runs, because ChangeDB adds parentmateid,
	    // parentmatename, spell1 and spell2 to it.
	    sb.append("(id                   char(100)                        not null,");
	    sb.append("uid                   varchar(50)                        not null,");
	    sb.append("uap_uid                   varchar(50)                          ,");
	    sb.append("oaporgid                  varchar(100)                          ,");
	    sb.append("username                  varchar(100)                          ,");
	    sb.append("nickname                varchar(255)                         ,");
	    sb.append("   workid                 varchar(50)                ,");
	    sb.append("   type              INTEGER                           ,");
	    sb.append("duty                  varchar(50)                      ,");
	    sb.append("telephone                char(20)                         ,");
	    sb.append("   mobilephone                char(20)              ,");
	    sb.append("   email              char(100)                           ,");
	    sb.append("signature                  varchar(500)                          ,");
	    sb.append("unitid                varchar(50)                         ,");
	    sb.append("   unitname                 varchar(100)                ,");
	    sb.append("   depts              varchar(500)                           ,");
	    sb.append("   updatetime              INTEGER            ,              ");
	    sb.append("   primary key (id)                     ");
	    sb.append(" );");
	    ireturn = CfgExecSQL(sb.toString());
	    sb.delete(0, sb.length());
	    
	    //单位表
	    sb.append("create table IF NOT EXISTS tb_oapunit ");
	    sb.append("(id                   char(100)                        not null,");
	    sb.append("unitid                   varchar(50)                        not null,");
	    sb.append("oaporgid                  varchar(100)                          ,");
	    sb.append("unitcode                  char(30)                          ,");
	    sb.append("parentid                  varchar(50)                          ,");
	    sb.append("name                 varchar(100)                       ,");
	    sb.append("   shortname                 varchar(100)                ,");
	    sb.append("   master              char(50)                            ,");
	    sb.append("   contact              char(50)                            ,");
	    sb.append("   telephone              char(20)                            ,");
	    sb.append("   addr              char(50)                            ,");
	    sb.append("   postcode              char(50)                            ,");
	    sb.append("   unittype                 INTEGER                        ,");
	    sb.append("   fax              char(20)                            ,");
	    sb.append("   site              char(255)                            ,");
	    sb.append("   updatetime              INTEGER                     ,      ");
	    sb.append("   primary key (id)                     ");
	    sb.append(" );");
	    ireturn = CfgExecSQL(sb.toString());
	    sb.delete(0, sb.length());
	    
	    //绑定用户表
		sb.append("create table IF NOT EXISTS tb_binduser ");
	    sb.append("(uid                     varchar(50)                         not null,");
	    sb.append("oap_id                   varchar(50)                         ,");
	    sb.append("unitname                  varchar(50)                         , ");
	    sb.append("username                  varchar(50)                         , ");
	    sb.append("duty                  varchar(50)                         , ");
	    sb.append("unitid                  varchar(50)                          ");
	    sb.append(" );");
	    ireturn = CfgExecSQL(sb.toString());
	    sb.delete(0, sb.length());
	    //用户临时表 oap
	    sb.append("create table IF NOT EXISTS tb_oap_tmpuser ");
	    sb.append("(oapid                   char(100)                        ,");
	    sb.append("uap_uid                   varchar(50)                          ,");
	    sb.append("uid                   varchar(50)                          ,");
	    sb.append("parentid                   varchar(50)                          ,");
	    sb.append("oaporgid                  varchar(100)                        ,");
	    sb.append("username                  varchar(100)                          ,");
	    sb.append("type                 INTEGER                         , ");
	    sb.append("use                 INTEGER                          ");
		sb.append(" );");
		ireturn = CfgExecSQL(sb.toString());
		sb.delete(0, sb.length());
		//群组临时表 oap
		sb.append("create table IF NOT EXISTS tb_oap_tmpgroup ");
	    sb.append("(groupid                   char(100)                        ,");
	    sb.append("oaporgid                  varchar(100)                          ,");
	    sb.append("uid                   varchar(50)                          ,");
	    sb.append("groupname                  varchar(100)                          ,");
	    sb.append("type                 INTEGER                         , ");
	    sb.append("use                 INTEGER                          ");
		sb.append(" );");
		ireturn = CfgExecSQL(sb.toString());
		sb.delete(0, sb.length());
		
		//图片表
		sb.append("create table IF NOT EXISTS tb_oap_image                  ");
		sb.append("(                                            ");
		sb.append("   uid              varchar(50) ,");
		sb.append("   path            varchar(300),            ");
		sb.append("   updatetime           INTEGER     ,    ");
		sb.append("   primary key (uid)                     ");
		sb.append("); ");
		ireturn = CfgExecSQL(sb.toString());
		sb.delete(0, sb.length());
		
		//常用联系人
		sb.append("create table IF NOT EXISTS tb_use_user                       ");
		sb.append("(                                            ");
		sb.append("   id              varchar(50) ,");
		sb.append("   oapid            varchar(50),            ");
		sb.append("   uid            varchar(50),            ");
		sb.append("   uapid            varchar(50),            ");
		sb.append("   name            varchar(300),        ");
		sb.append("   contactinfo            varchar(300),        ");
		// The leading tab is whitespace inside the statement and does not change the column name.
		sb.append("\t  reportor_oapid           varchar(50)                       , ");
		sb.append("   reportor_name                 varchar(100)                ,");
		sb.append("   spell2            varchar(100),            ");
		sb.append("   spell1            varchar(100),            ");
		sb.append("   orgname            varchar(300),            ");
		sb.append("   weight        INTEGER,            ");
		sb.append("   version        INTEGER    ,        ");
		sb.append("   primary key (id)                     ");
		sb.append("); ");
		// Status of the last CREATE in this method, which becomes CreateCfgDB's interim result
		// before CreateUAPDB replaces it.
		ireturn = CfgExecSQL(sb.toString());
	    return ireturn;
	}
	/**
	 * 建立uap数据库
	 * @param ireturn
	 * @return 最后一条建表语句的执行结果
	 */
	private static int CreateUAPDB(int ireturn)
	{
		// Two buffers are used instead of clearing one between statements, so neither needs a
		// delete call.
		StringBuffer sb1  = new StringBuffer(500);
		StringBuffer sb  = new StringBuffer(500);
		
		sb.append("create table IF NOT EXISTS tb_uapgroup ");
	    sb.append("(gid                   char(100)                        not null,");
	    sb.append("uid                   varchar(50)                       not null,");
	    sb.append("grouptitle                  varchar(100)                          ,");
	    sb.append("   primary key (gid)                     ");
	    sb.append(" );");
	    // This statement's status is not assigned to ireturn, so a failure to create tb_uapgroup
	    // appears only in the log.
	    CfgExecSQL(sb.toString());
	    
	    sb1.append("create table IF NOT EXISTS tb_uapuser ");
	    sb1.append("(fid                   char(100)                        not null,");
	    sb1.append("uid                   varchar(50)                        not null,");
	    sb1.append("direction                   varchar(50)                          ,");
	    sb1.append("realname                  varchar(100)                          ,");
	    sb1.append("username                  varchar(100)                          ,");
	    sb1.append("nickname                varchar(255)                         ,");
	    sb1.append("   comment                 varchar(50)                ,");
	    sb1.append("   gid                 char(100)                ,");
	    sb1.append("   sex                 char(4)                      ,");
	    sb1.append("dateline                  varchar(50)                     , ");
	    sb1.append("   primary key (fid)                     ");
	    sb1.append(" );");
	    // Only this statement decides the returned status, and it replaces the value passed in.
	    ireturn = CfgExecSQL(sb1.toString());
	    return ireturn;
	}
	/**
	 * 配置文件中读取数据
	 * 
	 * @param sqlcmd
	 *            字符串，查询语句
	 * @return Cursor
	 */

	public static Cursor CfgQuerySql(String sqlcmd) {
		// Stays null when the query fails, so callers must check it before use.
		Cursor creturn = null;
		try {

			// Same lazy open as the other helpers, and it needs mContext to be set.
			if (cfgdb == null) {
				cfgdb = mContext.openOrCreateDatabase(mCfgDat,
						Context.MODE_PRIVATE, null);
			}
			creturn = cfgdb.rawQuery(sqlcmd, null);
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
		}
		return creturn;
	}
	
	/**
	 * 字段有变化，修改内容
	 * 
	 * @return 最后一条执行的修改语句的结果，成功为0，失败为R.string.exec_sql_error
	 */
	private static int ChangeDB( int ireturn) {
		// The parameter is the status carried in from CreateCfgDB. It is returned unchanged when
		// every column already exists, because ireturn changes only when an ALTER actually runs.
		StringBuffer sb = new StringBuffer(500);

		// Each check is independent and idempotent: a column that is already present is skipped.
		// Running this on every open is therefore safe, and each ALTER runs at most once per file.
		// For example, an older file without tb_task.tags gets the ALTER once, and the next open
		// finds the column and skips it.
		if (!columnExists("tb_schedule", "project_name")) {
			sb.append(" alter table tb_schedule add project_name varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		// The buffer is cleared before every check, so a skipped check never leaves text behind
		// that the next ALTER would append to.
		sb.delete(0, sb.length());
		if (!columnExists("tb_task", "parentid")) {
			sb.append(" alter table tb_task add parentid varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_task", "copyname")) {
			sb.append(" alter table tb_task add copyname varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_schedule", "project")) {
			sb.append(" alter table tb_schedule add project varchar(50) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		// If tb_oapuser itself failed to be created, columnExists returns false and the ALTER
		// fails. That failure is only logged, and the remaining checks still run.
		if (!columnExists("tb_oapuser", "parentmateid")) {
			sb.append(" alter table tb_oapuser add parentmateid varchar(50) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_oapuser", "parentmatename")) {
			sb.append(" alter table tb_oapuser add parentmatename varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		// On a fresh file this branch never runs, because CreateCfgDB already defines
		// tb_project.usetype.
		if (!columnExists("tb_project", "usetype")) {
			sb.append(" alter table tb_project add usetype INTEGER ");
			ireturn = CfgExecSQL(sb.toString());
			// This flag is set only when the usetype column is added in this call, which happens
			// on a file created before the column existed; the inline comment ties it to a data
			// sync.
			SaPreference.setBoolean(mContext, "com.nd.android.todo.view.Setting.UPDATEDATA", true);//需要同步数据
		}
		sb.delete(0, sb.length());
		if (!columnExists("tb_project", "colortype")) {
			sb.append(" alter table tb_project add colortype varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_user_info", "blowfish")) {
			sb.append(" alter table tb_user_info add blowfish varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_schedule", "repeat_month")) {
			sb.append(" alter table tb_schedule add repeat_month INTEGER ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_task", "tags")) {
			sb.append(" alter table tb_task add tags varchar(1024) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		sb.delete(0, sb.length());
		if (!columnExists("tb_user_info", "ticket")) {
			sb.append(" alter table tb_user_info add ticket varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_task", "contactinfo")) {
			sb.append(" alter table tb_task add contactinfo varchar(300) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_task", "hasother")) {
			sb.append(" alter table tb_task add hasother INTEGER ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_task", "voice")) {
			sb.append(" alter table tb_task add voice varchar(100) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_project", "status")) {
			sb.append(" alter table tb_project add status  INTEGER ");
			ireturn = CfgExecSQL(sb.toString());
		}
		sb.delete(0, sb.length());
		if (!columnExists("tb_project", "issyn")) {
			sb.append(" alter table tb_project add issyn  INTEGER ");
			ireturn = CfgExecSQL(sb.toString());
		}
		
		sb.delete(0, sb.length());
		if (!columnExists("tb_oapuser", "spell1")) {
			sb.append(" alter table tb_oapuser add spell1  varchar(50) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		sb.delete(0, sb.length());
		if (!columnExists("tb_oapuser", "spell2")) {
			sb.append(" alter table tb_oapuser add spell2  varchar(50) ");
			ireturn = CfgExecSQL(sb.toString());
		}
		// Status of the last ALTER that ran, or the incoming value when none ran; OpenCfgDB does
		// not use this result.
		return ireturn;
	}

	/**
	 * 判断表中的列是否存在
	 * 
	 * @param strTbl
	 * @param strCol
	 * @return
	 */
	public static boolean columnExists(String strTbl, String strCol) {
		boolean isExists = false;
		// The WHERE 1=2 clause returns no rows, but the cursor still carries the table's column
		// names, which is all getColumnIndex needs. strTbl is spliced into the SQL directly, so it
		// must be a plain table name.
		String sqlcmd = "select * from " + strTbl + " where 1=2";
		// A missing table makes QuerySql catch the error and return null, so this method reports
		// false for a column of a table that does not exist.
		Cursor cur =QuerySql(sqlcmd);
		if (cur != null) {
			try {
				// getColumnIndex returns -1 when the name is absent, which leaves isExists false.
				int indexID = cur.getColumnIndex(strCol);
				if (indexID >= 0) {
					isExists = true;
				}
			} finally {
				// The finally block closes the cursor even if getColumnIndex throws.
				PubFun.CloseCursor(cur);
			}
		} else {
			PubFun.CloseCursor(cur);
		}
		return isExists;
	}

	public static void close()
	{
		// cfgdb is reset to null after this. The lazy-open checks elsewhere test only for
		// null.
		if(cfgdb!=null){
			// Closes the shared connection used by every helper, so any transaction that is still
			// open is ended along with it.
			cfgdb.close();
			cfgdb = null;
		}
	}
	/**
	 * 遍历对象的公有字段，始终返回空字符串
	 * @param obj
	 * @return
	 */
	public static String save( Object obj){
		// obj must be non-null, since getClass is called on it directly.
		String str = "";
		// getFields lists only public fields, including public fields inherited from superclasses;
		// private and protected fields are not visited.
		Field[] fields =obj.getClass().getFields();
		for(int i=0,ilen= fields.length;i<ilen;i++){
			fields[i].getType();
			fields[i].getName();
		}
		
		return str;
	}
}
