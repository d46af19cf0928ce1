/*
 * Sends user feedback to the server, keeps a local copy in the SUGGEST_INFO table, and pulls
 * answers back into it. addNewSuggest posts a question under a fresh UUID and, on success, stores
 * it with FLAG 0. downSuggestList later sends all of a user's FLAG 0 question numbers to the
 * server and writes the returned answers or ask times through OperSuggestInfo. getSuggestList can
 * run that download first, then reads the user's rows for display. The single instance opens the
 * shared CfgDBHelper in its constructor, and OperSuggestInfo writes through the same helper.
 */
package com.nd.rj.birthday.suggest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.nd.rj.birthday.R;
import com.nd.rj.birthday.suggest.atomoperation.OperSuggestInfo;
import com.nd.rj.birthday.suggest.communication.suggestCom;
import com.nd.rj.birthday.suggest.dbreposit.CfgDBHelper;
import com.nd.rj.birthday.suggest.entity.SuggestInfo;
import com.nd.android.todo.common.PubFunction;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 功    能：意见反馈库的业务功能实现类
 */
public class SuggestPro
{
    private static SuggestPro _instance = null;
    private IDataBaseRef mDBHelper;
    private SuggestPro(Context ctx)
    {
        mDBHelper = CfgDBHelper.getInstance();
        mDBHelper.open(ctx.getApplicationContext(), "");        
    }
    
    /**
     * The first caller's context decides how the database is opened; later calls ignore their
     * argument.
     */
    public static SuggestPro getInstance(Context ctx)
    {
        if (_instance==null)
        {
            _instance = new SuggestPro(ctx);
        }
        return _instance;
    }
	/**
	 * 输入：context:		上下文环境
	 *       uid:			当前登录用户的Uid
	 *       prodid:		选择对应的产品ID号
	 *       prodname:		产品名称,便于服务器在反馈消息进行分类
	 *       question:		用户的意见或建议
	 * 输出：
	 * 说明：反馈意见建议，成功后保存到本地
	 *
	 * @return	0: 成功
	 */
	public int addNewSuggest(Context context, long uid, String prodid, String prodname, String question)
	{
	    // The device id and app version go along with the question; questno is the key that links
	    // the server entry to the local row.
	    String localid = PubFunction.getDeviceId(context);
	    String questno = UUID.randomUUID().toString();
	    String appver = getAppVersionName(context);
	    StringBuilder receive = new StringBuilder();
	    
	    int ireturn = suggestCom.getInstance(context).addNewSuggest(prodid, prodname, localid, questno, question, appver, receive);
	    // The question is stored locally only if the server accepted it; any nonzero server code
	    // is returned unchanged and nothing is saved.
	    if (ireturn==0)    
	    {
    	    SuggestInfo obj = new SuggestInfo();
    	    obj.setUid(uid);
    	    obj.setId(questno);
    	    obj.setSuggest(question);
    	    obj.setSuggestDate(getCurrTime());
    	    // FLAG 0 marks the question as unanswered, which is what downSuggestList selects on.
    	    obj.setFlag(0);
    	    ireturn = OperSuggestInfo.getInstance().insert(obj);
	    }
	    return ireturn;
	}
		
	/**
	 * 输入：context:		当前窗体上下文
	 *       prodid:		产品ID号
	 *       uid:			当前登录用户的Uid
	 * 输出：
	 * 说明：依据User未回答的提问，获取服务端相应的应答并更新到本地
	 * @return 服务端返回的应答条数，失败返回0
	 */
	public int downSuggestList(Context context, String prodid, long uid)
	{
	    int iCount = 0;
	    // ifnull treats a null FLAG like 0, so rows with no flag are also asked about.
	    Cursor cur = mDBHelper.querySql("select QUEST_NO as questno from SUGGEST_INFO where UAP_UID=? and ifnull(FLAG,0)=0", new String[]{Long.toString(uid)});
	    try
	    {
	        if (cur!=null)
	        {
	            if (cur.getCount()>0)
	            {
	            	JSONObject json;
	            	JSONArray  ajson;
	            	SuggestInfo obj;
	                // The request is an array of objects of the form {"questno": id}, one per
	                // pending question.
	                JSONArray questnos = new JSONArray();
	                while (cur.moveToNext())
	                {
	                    json = new JSONObject();
	                    json.put("questno", cur.getString(0));
	                    questnos.put(json);
	                }
	                if (questnos.length()>0)
	                {
    	                String localid = PubFunction.getDeviceId(context);
    	                StringBuilder receive = new StringBuilder();
    	                
    	                int ireturn = suggestCom.getInstance(context).getAnswer(localid, prodid, questnos, receive);
    	                if (ireturn==0)
    	                {
        	                json = new JSONObject(receive.toString());
        	                ajson = json.getJSONArray("vecanswer");
        	                int ilen = ajson.length();
        	                for (int i=0; i<ilen; ++i)
        	                {
        	                	json = ajson.getJSONObject(i);
        	                	obj = new SuggestInfo();
        	                	obj.setId(json.getString("questno"));
        	                	// Server times are Unix seconds, so multiplying by 1000 gives
        	                	// milliseconds: an ask_time of "60" becomes 60000 ms, one minute
        	                	// after the epoch, and is then formatted in the device's default
        	                	// time zone.
        	                	obj.setSuggestDate(millisToDateTime("yyyy-MM-dd HH:mm:ss", Long.parseLong(json.getString("ask_time"))*1000));
        	                	obj.setFlag(Integer.parseInt(json.getString("flag")));
        	                	
        	                	// Flag 1 means answered, so the answer, answer time and FLAG are
        	                	// stored. Any other flag only refreshes ASK_TIME, so the row stays
        	                	// pending and is asked about again next time.
        	                	if (obj.getFlag()==1) 
        	                	{
        	                		obj.setRespond(json.getString("answer"));
            	                	obj.setRespondDate(millisToDateTime("yyyy-MM-dd HH:mm:ss", Long.parseLong(json.getString("answer_time"))*1000));
        	                		OperSuggestInfo.getInstance().setAnswer(obj);
        	                	} else {
        	                		OperSuggestInfo.getInstance().setAskTime(obj);	
        	                	}
        	                }
        	                // 全部处理完才记录数量
        	                iCount = ilen;
    	                }
	                }
	            }
	        }
	    } catch (Exception e) {
	    	// Any parse or database error lands here. Rows already updated stay updated, but the
	    	// method returns 0 because iCount is set only after the loop.
	    	e.printStackTrace();
        } finally {
            if (cur!=null) cur.close();
        }
	    return iCount;
	}

	
	
	/**
	 * 输入：context:		当前窗体上下文
	 *       prodid    意见反馈过滤的产品Id值
	 *       uid       当前登录用户的Uid
	 *       bDown     是否先从服务器下载应答
	 * 输出：suggestLst	    用户意见建议信息列表
	 * 说明：获取本机中某个用户的意见反馈列表，因为这个列表涉及到要显示，所以这里要求封装到suggest对象中
	 *
	 * @return	0: 成功
	 */
	public int getSuggestList(Context context, String prodid, long uid, ArrayList<SuggestInfo> suggestLst, boolean bDown)
	{
	    // The caller's list is emptied first, so it comes back empty on an empty table or a null
	    // cursor.
	    suggestLst.clear();
    	// The download's result is ignored; local rows are listed whether or not it succeeded.
    	if (bDown) downSuggestList(context, prodid, uid);
    	
	    int ireturn = 0;
	    // Dates come back without the time of day. Ordering by ASK_TIME text works because the
	    // stored "yyyy-MM-dd HH:mm:ss" form sorts in time order.
	    Cursor cur = mDBHelper.querySql("select UAP_UID, QUEST_NO, QUEST, strftime('%Y-%m-%d', ASK_TIME) as ASK_DATE, ANSWER, strftime('%Y-%m-%d', ANSWER_TIME) as ANSWER_TIME, FLAG  from SUGGEST_INFO where UAP_UID=? order by ASK_TIME desc", new String[]{Long.toString(uid)});
	    try
	    {
	        if (cur!=null)
	        {
	            if (cur.getCount()>0)
	            {
	                cur.moveToFirst();
	                while (!cur.isAfterLast())
	                {
	                    SuggestInfo obj = new SuggestInfo();
	                    obj.LoadFormCursor(cur);
	                    // Unanswered rows get the localized waiting text in place of an answer,
	                    // and an empty answer date.
	                    if (obj.getFlag()!=1)  {
	                    	obj.setRespond(context.getResources().getString(R.string.suggest_waiting));
	                    	obj.setRespondDate("");
	                    }
	                    suggestLst.add(obj);
	                    cur.moveToNext();
	                }
	            }
	        }
	    } finally {
	        if (cur!=null) cur.close();
	    }
	    // ireturn never changes, so the result is 0 whenever the method returns normally.
	    return ireturn;
	}
	

	
	/**
	 * 输入：time:		  指定日期格式
	 *       currTime:    转化的日期时间(毫秒)
	 * 输出：date_time
	 * 说明：依据指定日期格式将日期转化为字符串
	 *
	 * @return  返回转化后的日期时间
	 */
	public String millisToDateTime(String time, long currTime) 
	{
		Date dt = new Date(currTime);
		// A new SimpleDateFormat is built on each call from the caller's pattern, so no formatter
		// is shared between callers.
		SimpleDateFormat sdf = new SimpleDateFormat(time);
		return sdf.format(dt);
	}

	/**
	 * 输入：context:		当前窗体上下文
	 * 输出：
	 * 说明：获取APP版本名
	 *
	 * @return  返回APP版本名
	 */
	public String getAppVersionName(Context context) 	
	{
		String versionName = "";
		// 包管理器
		PackageManager pm = context.getPackageManager();

		// 这个类保存关于包的全局信息
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty versionName yields "", and so does a NameNotFoundException, which
			// only prints its stack trace.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}
	
	/**
	 * 输入：
	 * 输出：
	 * 说明：获取当前时间
	 *
	 * @return  返回当前时间
	 */
	public String getCurrTime()
	{
		// Uses the same "yyyy-MM-dd HH:mm:ss" format as the downloaded times, so local and
		// server-updated ASK_TIME values sort together.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
	}	
}
