/*
 * Reads and writes advise records in tb_todo_advise_info, keyed by QUEST_NO, through the shared
 * OperBaseClass logic plus two static helpers. The single instance uses CfgDBHelper for the
 * inherited Insert, Update, Get and Delete. InsertAdvise and UpdateAdvise instead build literal
 * SQL and run it through SqliteHelper.ExecSQL. SetSyncOk is overridden to mark a record as
 * synchronised.
 */
package com.nd.android.todo.atomoperation;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.android.common.PubFun;
import com.nd.android.todo.dbreposit.CfgDBHelper;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.NDBaseClass;
import com.nd.android.todo.entity.TodoAdviseInfo;

public class OperAdviseInfo extends OperBaseClass {
	private static IAtomInterface mAtom=null;
	private OperAdviseInfo()
	{
		TABLE_NAME="tb_todo_advise_info";
		KEY_NAME="QUEST_NO";
		mDBHelper=CfgDBHelper.getInstance();
	}
	public static IAtomInterface getInstance()
	{
		if(mAtom==null)
			mAtom=new OperAdviseInfo();
		return mAtom;
	}
	@Override
	protected void setContentValues(NDBaseClass obj, ContentValues cv) {
		TodoAdviseInfo 	aiObj=(TodoAdviseInfo)obj;
		 
		cv.put("UAP_UID", aiObj.UAP_UID);
		if(!TextUtils.isEmpty(aiObj.QUEST))
		    cv.put("QUEST", aiObj.QUEST);
		if(!TextUtils.isEmpty(aiObj.ASK_TIME))
		    cv.put("ASK_TIME",aiObj.ASK_TIME);
		if(!TextUtils.isEmpty(aiObj.ANSWER))
		    cv.put("ANSWER", aiObj.ANSWER);
		if(!TextUtils.isEmpty(aiObj.ANSWER_TIME))
		    cv.put("ANSWER_TIME",aiObj.ANSWER_TIME);
		  
		cv.put("FLAG", aiObj.FLAG);
		       
		
	}

        /**
         * Unlike setContentValues, this writes the three time and answer columns even when they
         * are empty and forces FLAG to 1, matching the row by QUEST_NO.
         */
        public int SetSyncOk(NDBaseClass obj)
        {
            TodoAdviseInfo aiObj = (TodoAdviseInfo)obj;
            ContentValues cv = new ContentValues();
            cv.put("ASK_TIME", aiObj.ASK_TIME);
            cv.put("ANSWER", aiObj.ANSWER);
            cv.put("ANSWER_TIME", aiObj.ANSWER_TIME);
            cv.put("FLAG", 1);
            return mDBHelper.UpdateTable(TABLE_NAME, cv, KEY_NAME + "=?", new String[]{aiObj.QUEST_NO});
        }

		// 转义单引号，使文本可安全放入SQL字符串常量
		private static String sqlText(String value)
		{
			return value == null ? "" : value.replace("'", "''");
		}
		
		 /**
		  * Always assigns a fresh GUID to QUEST_NO, overwriting any value already on the passed
		  * object, so the caller can read the new key afterwards. Each text value passes through
		  * sqlText, so a QUEST of it's becomes 'it''s' in the statement; FLAG is appended unquoted
		  * as a number.
		  */
		 public static int InsertAdvise(TodoAdviseInfo advise)
		    {
		        StringBuffer sb = new StringBuffer();
		        advise.QUEST_NO=PubFun.GetGUID();
		        sb.append("INSERT INTO tb_todo_advise_info( ");
		        sb.append(" UAP_UID ," );
		        sb.append(" QUEST_NO , ");
		        sb.append("QUEST,");
		        sb.append("ASK_TIME,");
		        sb.append("FLAG,");
		        sb.append("ANSWER,");
		        sb.append("ANSWER_TIME )");
		        sb.append(" VALUES( ");
		        
		        sb.append(" '" + sqlText(advise.UAP_UID) + "',");
		        sb.append("'" + sqlText(advise.QUEST_NO) + "',");
		        sb.append("'" + sqlText(advise.QUEST) + "',");
		        sb.append("'" + sqlText(advise.ASK_TIME) + "',");
		        sb.append(advise.FLAG+",");
		        sb.append("'" + sqlText(advise.ANSWER) + "',");
		        sb.append("'" + sqlText(advise.ANSWER_TIME) + "'");
		        sb.append(" ) ");

		        int ireturn = SqliteHelper.ExecSQL(sb.toString());

		        return ireturn;

		    }
		    
			/**
			 * 跟新意见对象
			 * 
			 * @return
			 */
			public static int UpdateAdvise(TodoAdviseInfo advise)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("UPDATE tb_todo_advise_info SET ");
				sb.append(" ASK_TIME     ='").append(sqlText(advise.ASK_TIME)).append("',");
				sb.append(" ANSWER     ='").append(sqlText(advise.ANSWER)).append("',");
				sb.append(" ANSWER_TIME     ='").append(sqlText(advise.ANSWER_TIME)).append("',");
				sb.append(" FLAG     =").append(advise.FLAG+"");
				sb.append(" WHERE QUEST_NO='").append(sqlText(advise.QUEST_NO)).append("' ");

				return SqliteHelper.ExecSQL(sb.toString());
			}
	

}
