/*
 * Writes SuggestInfo rows to the SUGGEST_INFO table keyed by QUEST_NO. insert adds a full row,
 * while setAskTime and setAnswer update an existing row found by its question number. It uses the
 * same CfgDBHelper instance as SuggestPro but does not open it; in these files the open happens in
 * SuggestPro's constructor.
 */
package com.nd.rj.birthday.suggest.atomoperation;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.rj.birthday.suggest.dbreposit.CfgDBHelper;
import com.nd.rj.birthday.suggest.entity.SuggestInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.util.UUID;

/**
 * 功 能：意见反馈信息操作类
 */
public class OperSuggestInfo {
	private static OperSuggestInfo _instance = null;
	private IDataBaseRef mDBHelper;

	private OperSuggestInfo() {
		mDBHelper = CfgDBHelper.getInstance();
	}

	public static OperSuggestInfo getInstance() {
		if (_instance == null) {
			_instance = new OperSuggestInfo();
		}
		return _instance;
	}

	/**
	 * 输入：obj: 用户反馈信息对象 cv: 返回内容值对象 输出： 说明：外围赋值到对应的内容值对象
	 */
	private void setContentValues(SuggestInfo obj, ContentValues cv) {
		// QUEST_NO is left out here; insert adds it separately after making sure an id exists.
		cv.put("UAP_UID", obj.getUid());
		cv.put("QUEST", obj.getSuggest());
		cv.put("ASK_TIME", obj.getSuggestDate());
		cv.put("ANSWER", obj.getRespond());
		cv.put("ANSWER_TIME", obj.getRespondDate());
		cv.put("FLAG", obj.getFlag());
	}

	/**
	 * 输入：obj:	     用户反馈信息对象 
	 * 输出：int
	 * 说明：将obj插入到表中
	 */
	
	public int insert(SuggestInfo obj) {
		ContentValues cv = new ContentValues();
		setContentValues(obj, cv);
		// A null or empty id gets a new UUID, which is written back into obj so the caller sees
		// the key used.
		if (TextUtils.isEmpty(obj.getId())) {
			obj.setId(UUID.randomUUID().toString());
		}
		cv.put("QUEST_NO", obj.getId());
		return mDBHelper.InsertTable("SUGGEST_INFO", cv);
	}

	/**
	 * 输入：obj:	     用户反馈信息对象 
	 * 输出：int
	 * 说明：更新obj到表中ASKTIME
	 */
	public int setAskTime(SuggestInfo obj) {
		ContentValues cv = new ContentValues();
		cv.put("ASK_TIME", obj.getSuggestDate());
		// Only ASK_TIME changes and FLAG is untouched, so the question remains pending.
		return mDBHelper.UpdateTable("SUGGEST_INFO", cv, "QUEST_NO=?", new String[] {obj.getId()});
	}

	/**
	 * 输入：obj:	     用户反馈信息对象 
	 * 输出：int
	 * 说明：更新obj到表中应答内容
	 */
	
	public int setAnswer(SuggestInfo obj) {
		ContentValues cv = new ContentValues();
		cv.put("ASK_TIME", obj.getSuggestDate());
		cv.put("ANSWER", obj.getRespond());
		cv.put("ANSWER_TIME", obj.getRespondDate());
		// FLAG is forced to 1 whatever obj holds, marking the question answered so downSuggestList
		// no longer asks for it.
		cv.put("FLAG", 1);
		return mDBHelper.UpdateTable("SUGGEST_INFO", cv, "QUEST_NO=?", new String[] {obj.getId()});
	}	
}
