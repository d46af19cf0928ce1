/*
 * Loads task lists and count banners from the local task store through OperTask and hands each
 * result to the ILoadDataResponse given to the constructor, tagged with an integer request code.
 * Most public load methods either build a SQL WHERE clause from the GlobalVar.userinfo ids and a
 * numeric code, or start one of the inner Thread subclasses, so the callback runs on a worker
 * thread; loadPeojectConditionNext instead runs on the caller's thread. Task rows pass through
 * toTaskList, or an inline copy of it in the collect thread, which inserts priority Title headers
 * and rewrites create_time and endtime into display strings before delivery. The isAllLoading flag
 * is set by both the collect and the condition threads, and only the collect thread checks it
 * before starting.
 */
package com.nd.android.todo.business;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.BannerItem;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;

import java.util.ArrayList;
import java.util.Date;

public class DataLoader
{
	int	  current = 0;
	/**
	 * Receives every result; each worker calls onLoadDataComplete once per run with its list and
	 * code.
	 */
	ILoadDataResponse responseInterface;	
	private boolean isSimpleLoading =false;
	/**
	 * Marked volatile because worker threads write it; the collect thread does its test-and-set
	 * inside a lock on this DataLoader.
	 */
	private volatile boolean isAllLoading = false;
	
	public boolean isLoading()
	{
		return isSimpleLoading;
	}
	public DataLoader(ILoadDataResponse response)
    {
        responseInterface = response;
    }
	
	/**
	 * Worker that fills a list from OperTask.selectCollectTask for one page, formats it the way
	 * toTaskList does, and reports it under the caller's ireturn code.
	 */
	public class loadCollectForAllNextThread extends Thread
	{
		private TPageInfo page;
		private int ireturn;
		public loadCollectForAllNextThread(int ireturn,TPageInfo page)
		{
			this.page=page;
			this.ireturn = ireturn;
		}
		@Override
		public void run()
		{
			super.run();
			// Holding the outer instance's lock makes the check and the set one step, so a second
			// collect thread started during a run returns here without ever calling the callback.
			synchronized (DataLoader.this)
			{
			if (isAllLoading )
			{
				return;
			}
			isAllLoading = true ;
			}
			ArrayList<Task> al = new ArrayList<Task>();
			ArrayList<Object> taskList = new ArrayList<Object>();
			OperTask.getInstance();
			// Fills al in place; the page argument is also read below for its order prefix.
			OperTask.getInstance().selectCollectTask(al,page);
			try
			{
				// The reference dates are computed once per run, so every task in the batch is
				// labelled against the same today, yesterday and tomorrow. They use the yyyy-MM-dd
				// format so that startsWith can match the date prefix of the stored times.
				String tomorrow = DateTimeFun.getDayForAnDay(new Date(), 1, "yyyy-MM-dd");
				String last = DateTimeFun.getDayForAnDay(new Date(), -1, "yyyy-MM-dd");
				String today = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
				String toyear = DateTimeFun.getFmtDate("yyyy", new Date());
				
				boolean isFirst = false;
				boolean isSecond = false;
				boolean isZero = false;
				boolean isThird = false;
	        	ArrayList<Object> allObj = new ArrayList<Object>();
	        	
				for (Task task : al)
				{
					// Headers are added only when page.order starts with this exact prefix;
					// toTaskList also accepts an "order by priority" prefix. Each of priorities 0
					// to 3 gets one Title, before the first task that has it. Example: priorities
					// 1,1,0,3 yield Title "1", task, task, Title "0", task, Title "3", task. Other
					// priorities get no header.
					if (page.order.startsWith("and priority = "))
	   				{
						if (task.priority == 0 && !isZero)
							{
							Title title = new Title();
							title.name = "0";							
							allObj.add(title);
							isZero = true;
							}
						if (task.priority == 1 && !isFirst)
						{
							Title title = new Title();
							title.name = "1";							
							allObj.add(title);
							isFirst = true;
						}
						if (task.priority == 2 && !isSecond)
						{
							Title title = new Title();
							title.name = "2";							
							allObj.add(title);
							isSecond = true;
						}
						if(task.priority == 3 && !isThird)
						{
							Title title = new Title();
							title.name = "3";							
							allObj.add(title);
							isThird = true;
						}
	   				}
					// Requires endtime to hold the date in characters 0 to 9 and the time from
					// index 11 onward. A shorter value throws here; the catch below then leaves
					// taskList empty, because allObj is copied only after the loop.
					String time = task.endtime.substring(11,task.endtime.length());
					   // An empty create_time becomes the placeholder text further down instead of
					   // being sliced.
					   if(!task.create_time.equals(""))
					   {
						   String time_create = task.create_time.substring(11,task.create_time.length());
						   // The first match wins: today, then yesterday, then tomorrow, each
						   // labelled as a word plus the time part. Otherwise the year is
						   // compared, so a same-year value keeps MM-dd (characters 5 to 9) plus
						   // the time, and any other year keeps only the full date and a trailing
						   // space.
						   if(task.create_time.startsWith(today))
						   {
							   task.delete_state = 0;
							   task.create_time = "今天 " + time_create;
						   }
						   else if(task.create_time.startsWith(last))
						   {   
							   
							   task.create_time = "昨天 " + time_create;
						   }
						   else if(task.create_time.startsWith(tomorrow))
						   {
							   task.create_time = "明天 " + time_create;
						   }
						   else if(toyear.equals(task.create_time.substring(0,4)))
						   {
							   task.create_time = task.create_time.substring(5,10) + " " + time_create;
						   }
						   else
						   {
							   task.create_time = task.create_time.substring(0,10) + " ";
						   }
					   }
					   else
					   {
						   task.create_time = "--/-- --:--";
					   }
					   //时间是否过期
					   if(DateTimeFun.compareDate(task.endtime, DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()), "yyyy-MM-dd"))
					      task.delete_state = 0;
					   else
						   task.delete_state =100;
					   
					   // A task due today is forced to delete_state 0 whatever compareDate
					   // returned just above. The endtime labels follow the same order as the
					   // create_time labels.
					   if(task.endtime.startsWith(today))
					   {
						   task.delete_state = 0;
						   task.endtime = "今天 " + time;
					   }
					   else if(task.endtime.startsWith(last))
					   {
						   task.endtime = "昨天 " + time;
					   }
					   else if(task.endtime.startsWith(tomorrow))
					   {
						   task.endtime = "明天 " + time;
					   }
					   else if(toyear.equals(task.endtime.substring(0,4)))
					   {  
						   task.endtime = task.endtime.substring(5,10) + " " +time;
					   }
					   else
					   {
						   // Unlike create_time, an other-year endtime keeps only the date, with
						   // no trailing space.
						   task.endtime = task.endtime.substring(0,10);
					   }
					allObj.add(task);
				}
				// The copy happens only after every task is formatted, so a failure partway
				// delivers no tasks at all.
				taskList.addAll(allObj);
			}
            catch(Exception e)
            {
                    e.printStackTrace();
            }
			// The callback runs on this worker thread. The finally block clears the flag even if
			// the callback throws, so later collect loads are not blocked.
			try
			{
				responseInterface.onLoadDataComplete(taskList, ireturn);
			}
			finally
			{
				isAllLoading = false ;
			}
		}
	}
	/**
	 * 载入所有
	 * @param ireturn
	 * @param page
	 */
	public void loadCollectForAllNext(int ireturn,TPageInfo page)
	{
		// Returns at once; a call made while an earlier collect run still holds the flag produces
		// no callback.
		new loadCollectForAllNextThread(ireturn,page).start();
	}
	/**
	 * 
	 * 工作计数项目
	 *
	 */
	public class loadCountThreadByProject extends Thread
	{
			private String condition;
			private String proid;
			public loadCountThreadByProject(String condition,String proid)
			{
				this.condition=condition;
				this.proid = proid;
			}
			@Override
			public void run()
			{
				super.run();
				// A null condition becomes empty, so the append further down adds only a space.
				if (condition==null)
				{
					condition="";
				}
				// Counts tasks of project proid whose type is not 2 and whose status is above -1
				// and not 2, and whose uid and executor_uapid both equal the current user id. The
				// values are placed inside single quotes in the SQL text.
				String condition_all=" where  type<>2  and status<>2"
							+" and status>-1"
							+" and  project='"+proid
				      +"'"
			
				+"and uid ='"+GlobalVar.userinfo.user_id+"'  "
						    +"and executor_uapid='"+GlobalVar.userinfo.user_id+"'  "
						    +"and project='"+proid
						    +"' ";

				// The caller's condition is appended after a space, so it has to begin with its
				// own connective such as "and".
				if (condition!= null)
				{
					condition_all+=" "+condition;
				}				
				int my_count=OperTask.getInstance().selectCountTaskByProjectCondition(condition_all);
				
					
				// The banner order in bannerList is the display order; only item2 carries a count,
				// and the others carry titles only.
				BannerItem item1=new BannerItem();
				item1.title="项目";				
				
				BannerItem item2=new BannerItem();
				item2.title="我的任务";
				item2.count=String.valueOf(my_count);
				
			    BannerItem item5=new BannerItem();
				item5.title="我发起";
						    
				BannerItem item6=new BannerItem();
				item6.title="已完成";
				
				BannerItem item7=new BannerItem();
				item7.title="抄送给我";
				
			    BannerItem item8=new BannerItem();
				item8.title="设置";
						   

				ArrayList<Object> bannerList = new ArrayList<Object>();
				bannerList.add(item1);
				bannerList.add(item2);
				bannerList.add(item5);
				bannerList.add(item6);
				bannerList.add(item7);
				bannerList.add(item8);
				// Reported under code 309, the same code loadCountThread uses.
				responseInterface.onLoadDataComplete(bannerList, 309);
				
				}
	}

	public void loadCountByProject(String condition,String proid)
	{
		
		new loadCountThreadByProject(condition,proid).start();
	}
	
	/**
	 * Starts a loadCountThread, which runs four count queries and then delivers an eight-item
	 * banner list.
	 */
	public void loadCount(String condition)
	{
		new loadCountThread(condition).start();
	}

	public class loadCountThread extends Thread
	{
			private String condition;
			public loadCountThread(String condition)
			{
				this.condition=condition;
			}
			@Override
			public void run()
			{
				super.run();
				if (condition==null)
				{
					condition="";
				}
				// all_count: tasks of type other than 2 with status NORMAL or NORMAL_WAIT, where
				// the executor is the user by uap id, is unassigned, or is the user by oap id.
				String condition_all=" where    type<>2 and "
															+" (status="+Const.STATUS.NORMAL+""
															+" or status="+Const.STATUS.NORMAL_WAIT
															+" ) "
						
				      +" and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"
						+ " or executor_uapid is null"
				      +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";			
				// The same caller condition is appended to each of the four queries, so it narrows
				// every count the same way.
				if (condition!= null)
				{
					condition_all+=" "+condition;
				}				
				int all_count=OperTask.getInstance().selectCountTaskByCondition(condition_all,false);
				
				// pass_count: the same owner and status filter, limited to tasks whose endtime
				// date falls before today. julianday on two date() values gives a whole-day
				// difference, so a task due yesterday gives -1.
				condition_all=" where  type<>2 and julianday(date(endtime))-julianday(date('now','localtime')) <0"
				      +" and (status="+Const.STATUS.NORMAL+""
				      +" or status="+Const.STATUS.NORMAL_WAIT
				      +") ";
				      condition_all +=" and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"
						+ " or executor_uapid is null"
						+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";							
				if (condition!= null)
				{
					condition_all+=" "+condition;
				}				
				int pass_count=OperTask.getInstance().selectCountTaskByCondition(condition_all,false);
				
				// receive_count: NORMAL_WAIT tasks assigned to the user whose reporter is someone
				// else. reportor_uapid must be set and differ from the user, and reportor_oapid
				// must differ or be null.
				condition_all=" where   type<>2"+
						" and (executor_uapid='"+GlobalVar.userinfo.user_id+"' or executor_uapid is null"+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') " +
						" and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' and reportor_uapid is not null "+
						"and (reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' or reportor_oapid is null )"+
				        "and ( status="+Const.STATUS.NORMAL_WAIT+") "+
						 " ";
				if (condition!= null)
				{
					condition_all+=" "+condition;
				}				
				int receive_count=OperTask.getInstance().selectCountTaskByCondition(condition_all,false);
				
				// receive_chaosong: type 2 tasks in NORMAL_WAIT reported by someone else. Unlike
				// the other queries, this one has no executor filter.
				condition_all=" where    type=2 "+
				"and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' and reportor_uapid is not null "+
				"and (reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' or reportor_oapid is null )"+
                "and ( status="+Const.STATUS.NORMAL_WAIT+") "+
		        " ";
				if (condition!= null)
				{
					condition_all+=" "+condition;
				}				
				int receive_chaosong=OperTask.getInstance().selectCountTaskByCondition(condition_all,false);
				
				
					
				// Only item1, item3, item4 and itemx get counts. itemx is placed between item6 and
				// item7 in the list.
				BannerItem item1=new BannerItem();
				item1.title="待办";
				item1.count=String.valueOf(all_count);
				
				BannerItem item2=new BannerItem();
				item2.title="无截止";
				
				BannerItem item3=new BannerItem();
				item3.title="已过期";
				item3.count=String.valueOf(pass_count);
					
				
				BannerItem item4=new BannerItem();
				item4.title="我收到";
				item4.count=String.valueOf(receive_count);
						    
				BannerItem item5=new BannerItem();
				item5.title="我发起";
				
				BannerItem item6=new BannerItem();
				item6.title="已完成";
				
				BannerItem itemx=new BannerItem();
				itemx.title="抄送给我";
				itemx.count=String.valueOf(receive_chaosong);
				
			    BannerItem item7=new BannerItem();
				item7.title="项目";
						   

				ArrayList<Object> bannerList = new ArrayList<Object>();
				bannerList.add(item1);
				bannerList.add(item2);
				bannerList.add(item3);
				bannerList.add(item4);
				bannerList.add(item5);
				bannerList.add(item6);
				bannerList.add(itemx);
				bannerList.add(item7);
								
				// Delivered under code 309, so the receiver tells these banners apart from the
				// project banners only by their content.
				responseInterface.onLoadDataComplete(bannerList, 309);
		}
	}
	
	/**
	 * Worker that runs the task query for one page, then formats the rows through toTaskList and
	 * reports them under ireturn. It builds its own clauses when given an empty condition.
	 */
	public class loadCondtionThread extends Thread
	{
		private String condition;
		private int ireturn;
		private int nowMenu;
		private TPageInfo page;
		public loadCondtionThread(int ireturn,String condition,int nowMenu,TPageInfo page,
				boolean isLoadCount)
		{
			this.ireturn=ireturn;
			this.condition = condition;
			this.nowMenu=nowMenu;
			this.page =page;
			
		}
		@Override
		public void run()
		{
			super.run();
			// Set without checking first, so a collect thread started during this run sees the
			// flag and returns early.
			isAllLoading = true ;
			ArrayList<Task> al = new ArrayList<Task>();
			ArrayList<Object> taskList = new ArrayList<Object>();
			// An empty condition is handled only for codes 336 and 281. Any other code leaves al
			// empty, and the callback receives an empty list.
			if (condition.equals(""))
			{
				if (336==ireturn )
				{
						// With bSepEnd set, the tasks that are not yet overdue (due today or
						// later) are queried first, and the overdue tasks are appended after them,
						// so overdue items always come last.
						if (page.bSepEnd)
						{
						condition =" where  "
							+ "type<>2 and"
							+ " julianday(date(endtime)) - julianday(date('now','localtime'))>=0 and " 
							+" (status="+Const.STATUS.NORMAL
							+" or status="+Const.STATUS.NORMAL_WAIT
							+" ) " 
							+"and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"
							+" or executor_uapid is null"
							+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
						
						// The final argument is true only when nowMenu is the R.string.finished
						// resource id.
						OperTask.getInstance().selectTaskByConditionByDaiBan(al,condition,page,(nowMenu==R.string.finished?true:false));
						
						condition =" where  "
							+ "type<>2 and"
							+ " julianday(date(endtime)) - julianday(date('now','localtime'))<0 and " 
							+"(status="+Const.STATUS.NORMAL
							+" or status="+Const.STATUS.NORMAL_WAIT
							+" ) " 
							+"and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"
							+" or executor_uapid is null"
							+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
						
						ArrayList<Task> al4 = new ArrayList<Task>();
						// The overdue query is run with " order by endtime desc", and the caller's
						// order is put back afterwards so that toTaskList and later pages still
						// see the original value.
						String order = page.order;
						page.order=" order by endtime desc";
						OperTask.getInstance().selectTaskByConditionByDaiBan(al4,condition,page,(nowMenu==R.string.finished?true:false));
						page.order = order;
						al.addAll(al4);
						}
						else
						{
							// Without bSepEnd, a single query covers all open tasks of the user in
							// the page's own order.
							condition =" where "							
								+"type<>2 and "
								+ "(status="+Const.STATUS.NORMAL
						        +" or status="+Const.STATUS.NORMAL_WAIT
								+" ) " 
								+"and (executor_uapid='"+GlobalVar.userinfo.user_id+"' or executor_uapid is null" 
								+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
							
							OperTask.getInstance().selectTaskByConditionByDaiBan(al,condition,page,(nowMenu==R.string.finished?true:false));
						}
					
				}
				if (281==ireturn)
				{
					// Checked here because the clauses below dereference userinfo. The clause 1=2
					// matches no rows, so the result is empty.
					if (GlobalVar.userinfo == null)
					{
						condition =" where  "
							+"  1=2   " ;
					}
					else
					{
						// nowMenu 0 selects tasks whose status is neither 2 nor -2; any other
						// value selects status 2. Both branches limit the results to tasks the
						// user reported, or that have no reporter, that are executed by someone
						// else, and they append the overdue tasks after the current ones.
						if (nowMenu==0)
						{
							 condition =" where type<>2 and julianday(date(endtime)) - julianday(date('now','localtime'))>=0 and" 
								+"  status<>2" 
								+" and status<>-2"
							+" and (reportor_uapid='"+GlobalVar.userinfo.user_id+"'"
						+" or reportor_uapid is null ) "+
						"and executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null "
						+"and (executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
						OperTask.getInstance().selectTaskByConditionNoCollection(al,condition,page,(nowMenu==R.string.finished?true:false));	
						
							 condition =" where  type<>2 and julianday(date(endtime)) - julianday(date('now','localtime'))<0 and" 
								+"  status<>2" 
								+" and status<>-2"
							+" and (reportor_uapid='"+GlobalVar.userinfo.user_id+"'"
						+" or reportor_uapid is null ) "+
						"and executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null "
						+"and (executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
							 ArrayList<Task> al4 = new ArrayList<Task>();
						OperTask.getInstance().selectTaskByConditionNoCollection(al4,condition,page,(nowMenu==R.string.finished?true:false));
						al.addAll(al4);			
						}
						else
						{
							condition =" where type<>2 and julianday(date(endtime)) - julianday(date('now','localtime'))>=0 and "
								+" " 
								+"  status=2  " 
								+" and (reportor_uapid='"+GlobalVar.userinfo.user_id+"'"
						+" or reportor_uapid is null ) "+
						"and executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null "
						+"and (executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
						OperTask.getInstance().selectTaskByConditionNoCollection(al,condition,page,(nowMenu==R.string.finished?true:false));	
						
							condition =" where type<>2 and julianday(date(endtime)) - julianday(date('now','localtime'))<0 and "
								+" " 
								+"  status=2  " 
								+" and (reportor_uapid='"+GlobalVar.userinfo.user_id+"'"
						+" or reportor_uapid is null ) "+
						"and executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null "
						+"and (executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
							 ArrayList<Task> al4 = new ArrayList<Task>();
						OperTask.getInstance().selectTaskByConditionNoCollection(al4,condition,page,(nowMenu==R.string.finished?true:false));
						al.addAll(al4);
						}
						
					}
				}
			}
			else
			{
				// A prebuilt condition, typically from loadConditionNext, is used as given.
				OperTask.getInstance().selectTaskByConditionNoCollection(al,condition,page,(nowMenu==R.string.finished?true:false));
			}
			
        	// Formatting and delivery both happen on this worker thread; the flag is cleared only
        	// after the callback returns.
        	toTaskList(taskList, al, page);
			responseInterface.onLoadDataComplete(taskList, ireturn);
			isAllLoading = false ;
		}
	}
	/**
	 * Formats al into taskList: it inserts a Title header before the first task of each priority
	 * from 0 to 3 when the page is ordered by priority, then rewrites create_time, delete_state
	 * and endtime into display form as the collect thread does. Any exception is caught and
	 * printed, and it leaves taskList untouched, because allObj is appended only at the end.
	 */
	private void toTaskList(ArrayList<Object> taskList,ArrayList<Task> al,TPageInfo page)
	{
		   try
		   {
				boolean isFirst = false;
				boolean isSecond = false;
				boolean isZero = false;
				boolean isThird = false;
	        	ArrayList<Object> allObj = new ArrayList<Object>();
				String tomorrow = DateTimeFun.getDayForAnDay(new Date(), 1, "yyyy-MM-dd");
				String last = DateTimeFun.getDayForAnDay(new Date(), -1, "yyyy-MM-dd");
				String today = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
				String toyear = DateTimeFun.getFmtDate("yyyy", new Date());
	        	for(Task task : al)
		        {
	        		// Either order prefix enables the headers; headers track first occurrences, so
	        		// a list that is not sorted by priority gets one header per priority, before
	        		// the first task having it.
	        		if (page.order.startsWith("and priority = ")||page.order.startsWith("order by priority"))
	   				{
						if (task.priority == 0 && !isZero)
							{
							Title title = new Title();
							title.name = "0";							
							allObj.add(title);
							isZero = true;
							}
						if (task.priority == 1 && !isFirst)
						{
							Title title = new Title();
							title.name = "1";							
							allObj.add(title);
							isFirst = true;
						}
						if (task.priority == 2 && !isSecond)
						{
							Title title = new Title();
							title.name = "2";							
							allObj.add(title);
							isSecond = true;
						}
						if(task.priority == 3 && !isThird)
						{
							Title title = new Title();
							title.name = "3";							
							allObj.add(title);
							isThird = true;
						}
	   				}
					 // The same precondition applies: a time part starting at index 11 of endtime
					 // and of a non-empty create_time.
					 String time = task.endtime.substring(11,task.endtime.length());
					   if(!task.create_time.equals(""))
					   {
						   String time_create = task.create_time.substring(11,task.create_time.length());
						   if(task.create_time.startsWith(today))
						   {
							   task.delete_state = 0;
							   task.create_time = "今天 " + time_create;
						   }
						   else if(task.create_time.startsWith(last))
						   {   
							   
							   task.create_time = "昨天 " + time_create;
						   }
						   else if(task.create_time.startsWith(tomorrow))
						   {
							   task.create_time = "明天 " + time_create;
						   }
						   else if(toyear.equals(task.create_time.substring(0,4)))
						   {
							   task.create_time = task.create_time.substring(5,10) + " " + time_create;
						   }
						   else
						   {
							   task.create_time = task.create_time.substring(0,10) + " ";
						   }
					   }
					   else
					   {
						   task.create_time = "--/-- --:--";
					   }
					   //时间是否过期
					   if(DateTimeFun.compareDate(task.endtime, DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()), "yyyy-MM-dd"))
					      task.delete_state = 0;
					   else
						   task.delete_state =100;
					   
					   // A due-today task ends with delete_state 0; otherwise the value comes from
					   // compareDate.
					   if(task.endtime.startsWith(today))
					   {
						   task.delete_state = 0;
						   task.endtime = "今天 " + time;
					   }
					   else if(task.endtime.startsWith(last))
					   {
						   task.endtime = "昨天 " + time;
					   }
					   else if(task.endtime.startsWith(tomorrow))
					   {
						   task.endtime = "明天 " + time;
					   }
					   else if(toyear.equals(task.endtime.substring(0,4)))
					   {  
						   task.endtime = task.endtime.substring(5,10) + " " +time;
					   }
					   else
					   {
						   task.endtime = task.endtime.substring(0,10);
					   }
					allObj.add(task);
		        }
	        	taskList.addAll(allObj);			
			}
			 catch(Exception e)
			{
					e.printStackTrace();
			}
				
				
	}
	/**
	 * Maps a request code, together with nowMenu for some codes, to a WHERE clause and starts a
	 * loadCondtionThread with it. Cases 264, 265, 272 and 273, and the collect and all branches,
	 * read GlobalVar.userinfo without checking it, so they require a logged-in user.
	 */
	public void loadConditionNext(int ireturn, int nowMenu, TPageInfo page,boolean isLoadCount)
	{
		String condition ="";
		switch(ireturn)
		{
			case 264:
				   // 264: the endtime date is today, since now minus end lies in [0,1) whole days.
				   // The status is at least 0 and not 2, and the task is assigned to the user or
				   // unassigned.
				   condition=" where   "
							+"( julianday(date('now','localtime')) - julianday(date(endtime))<1 ) and"  
							+" ( julianday(date('now','localtime')) - julianday(date(endtime))>=0)" 
				             +" and status>=0" 
				             +" and status<>2" 
				             +" and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"  
                             +" or executor_uapid is null"
				             +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
				break;
			case 265:
				   // 265: tasks with status 2 that belong to the user as executor, or that have no
				   // executor.
				   condition=" where    status=2 "
				             +" and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"  
                             +" or executor_uapid is null"
				             +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
				break;
			case 272:
				   // 272: due 1 to 3 days from today, since end minus now lies in (0,3]; the task
				   // is open and not status 2.
				   condition="where   "
							+ "julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and " +
							"julianday(date(endtime)) - julianday(date('now','localtime'))>0 and "+
				       " status>=0 and status<>2"+
			           " and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"  
                       +" or executor_uapid is null"
			           +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
				break;
			case 273:
				   // 273: the endtime date is before today.
				   condition=" where   status>=0 and status<>2 and "
							+" julianday(date(endtime))-julianday(date('now','localtime')) <0"
				             +" and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"  
                             +" or executor_uapid is null"
				             +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
				break;
			case 274:
				// nowMenu is compared against resource ids. If it matches none of the branches,
				// the condition stays empty, and the thread then returns an empty list unless the
				// code is 336 or 281.
				if(nowMenu == R.string.collect||nowMenu == R.string.all)
				   condition=" where    julianday(date('now','localtime')) - julianday(date(endtime))<1 and "
							+"julianday(date('now','localtime')) - julianday(date(endtime))>=0  " 
				             +" and status>=0 " 
				             +" and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"  
                             +" or executor_uapid is null"
				             +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
				else if(nowMenu == R.string.sendself)
				{
					// sendself: tasks the user reported, or that have no reporter, executed by
					// someone else, with status -1 or higher.
					if(GlobalVar.userinfo!=null)
					    condition = " where "+ 
							   "   julianday(date('now','localtime')) - julianday(date(endtime))<1 and " +
							   "julianday(date('now','localtime')) - julianday(date(endtime))>=0 and " +
		        		       
                               "(reportor_uapid='"+GlobalVar.userinfo.user_id+"'" +
                                   " or reportor_uapid is null ) and status>=-1" +
                                   "  and executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null and " +
                                   "(executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
					else
						 condition = " where "+ "   1=2  ";
				}
				else if(nowMenu == R.string.receivedself)
				{
					// receivedself: tasks executed by the user and reported by someone else. Here
					// reportor_oapid must differ, so rows where it is null do not match.
					if(GlobalVar.userinfo!=null)
					    condition = " where "+ 
					    "   julianday(date('now','localtime')) - julianday(date(endtime))<1 and " +
					    " julianday(date('now','localtime')) - julianday(date(endtime))>=0 and " +
                        "status>=-1"+"  and (executor_uapid='"+GlobalVar.userinfo.user_id+
                         "' or executor_uapid is null or executor_oapid='"+GlobalVar.userinfo.oap_id+"') "+
                          " and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' and " +
                          "reportor_uapid is not null and reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' ";
					else
						condition = " where "+ "   1=2   ";
				}				
				break;
			case 275:				
				// 275 uses the same 1-to-3-day window as 272, with the same three menu branches as
				// 274.
				if(nowMenu == R.string.collect||nowMenu == R.string.all)
					   condition="where   "
								+ "julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and " +
								"julianday(date(endtime)) - julianday(date('now','localtime'))>0 and "+
					       "status>=0"+
				           " and (executor_uapid='"+GlobalVar.userinfo.user_id+"'"  
                           +" or executor_uapid is null"
				           +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
				else if(nowMenu == R.string.sendself)
				{
					if(GlobalVar.userinfo!=null)
					    condition = " where   " +
					    "julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and " +
						"julianday(date(endtime)) - julianday(date('now','localtime'))>0 and "+
                           "status>=-1"+"  and " +
                           "(reportor_uapid='"+GlobalVar.userinfo.user_id+"' or reportor_uapid is null ) " +
			       		       "and executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null and " +
                           "(executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
					else
						 condition = " where "+ "   1=2 ";
				}
				else if(nowMenu == R.string.receivedself)
				{
					if(GlobalVar.userinfo!=null)
					    condition = " where   " +  
					    "julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and " +
						"julianday(date(endtime)) - julianday(date('now','localtime'))>0 and "+
                          "status>=-1"+" and " +
                          "(executor_uapid='"+GlobalVar.userinfo.user_id+"' or executor_uapid is null " +
                          "or executor_oapid='"+GlobalVar.userinfo.oap_id+"') "+
                          " and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"'" +
                         " and reportor_uapid is not null and " +
                          "reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' ";
					else
						condition = " where "+ "   1=2 ";
				}				
				
				break;
			case 277:
				// 277: due more than 3 days after today.
				if(nowMenu == R.string.collect||nowMenu == R.string.all)
			           condition=" where  "  
						+ "julianday(date(endtime))"+
						"-  julianday(date('now','localtime')) >3" +
					   		   "  and status>=0" +
	                   " and (executor_uapid='"+GlobalVar.userinfo.user_id+"'" +
	                   " or executor_uapid is null"
                      +" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
				else if(nowMenu == R.string.sendself)
				{
					if(GlobalVar.userinfo!=null)
					    condition = " where  " +  
					    		   "julianday(date(endtime))"+
									"-  julianday(date('now','localtime')) >3  and " +
					    		       "status>=-1"+"" +					    		       
		                           " and (reportor_uapid='"+GlobalVar.userinfo.user_id+"'" +
		                           " or reportor_uapid is null ) "	                           
		                           +"and executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null and " +
		                           "(executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
					else
						condition = " where "+ "   1=2 ";
				}
				else if(nowMenu == R.string.receivedself)
				{
					if(GlobalVar.userinfo!=null)
					    condition = " where  " +  
					    	   "julianday(date(endtime))"+
	   							"-  julianday(date('now','localtime')) >3  and " +
					    		   "status>=-1"+
	                               " and (executor_uapid='"+GlobalVar.userinfo.user_id+"'" +
	                               " or executor_uapid is null or executor_oapid='"+GlobalVar.userinfo.oap_id+"')  " 
	                            +" and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"'" +
	                           " and reportor_uapid is not null and reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' ";
					else
						condition = " where "+ "   1=2 ";
				}				
				break;
			case 278:
				// 278: the endtime date is before today, because now minus end is greater than 0.
				if(nowMenu == R.string.collect||nowMenu == R.string.all)
					   condition=" where  "
							   +"julianday(date('now','localtime'))- julianday(date(endtime))  >0 "+
			    		       " and status>=0 "+
			    		        
		                            " and  (executor_uapid='"+GlobalVar.userinfo.user_id+"'"
                              +" or executor_uapid is null or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
					else if(nowMenu == R.string.sendself)
					{
						if(GlobalVar.userinfo!=null)
						    condition = " where  " +  
						    "julianday(date('now','localtime'))- julianday(date(endtime))  >0 " +
						    		       " and status>=-1" +
				                           " and (reportor_uapid='"+GlobalVar.userinfo.user_id+"'" +
				                           " or reportor_uapid is null ) and " +
				    		       		"executor_uapid<>'"+GlobalVar.userinfo.user_id+"' and executor_uapid is not null and " 
                                       +"(executor_oapid is null or executor_oapid<>'"+GlobalVar.userinfo.oap_id+"') ";
						else
							condition = " where "+ "   1=2 ";
					}
					else if(nowMenu == R.string.receivedself)
					{
						if(GlobalVar.userinfo!=null)
						    condition = " where  " +  
						    	   "julianday(date('now','localtime'))- julianday(date(endtime))  >0 " +
								      " and status>=-1" +
                                  " and (executor_uapid='"+GlobalVar.userinfo.user_id+"'" +
                                  " or executor_uapid is null or executor_oapid='"+GlobalVar.userinfo.oap_id+"') " 
                                 +" and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"'" +
                                " and reportor_uapid is not null and reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' ";
						else
							condition = " where "+ "   1=2 ";
					}				
					break;
			case 288:	
				// Breaking out here still reaches the type suffix below, so the final clause is
				// "1=2 and type<>2".
				if (GlobalVar.userinfo == null)
				{
					condition = " where  "+
					"  1=2   " ;
					break;
				}
				// nowMenu 0 selects status 1 and any other value selects status 0, for tasks
				// assigned to the user and reported by someone else.
				if (nowMenu==0)
				{
					condition =" where  "
						+"  status=1  " 
						+"and (executor_uapid='"+GlobalVar.userinfo.user_id+"' or executor_uapid is null" 
						+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') " 
					+" and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' "+
					"and reportor_uapid is not null and " +
					"(reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' or " +
	        		 " reportor_oapid is null) ";
				}
				else
				{
					condition =" where  "
					+"  status=0  " 
					+"and (executor_uapid='"+GlobalVar.userinfo.user_id+"' or executor_uapid is null" 
					+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') " 
				+" and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' "+
				"and reportor_uapid is not null and " +
				"(reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' or " +
        		 " reportor_oapid is null) ";
				}
				
				break;
			case 311: 
				if (GlobalVar.userinfo == null)
				{
					condition =" where  "
						+"  1=2   " ;
					break;
				}
				else
				{
					// 311: tasks with status -1 assigned to the user and reported by someone else.
					condition = " where  "
					+ "  status=-1 " 
					+" and (executor_uapid='"+GlobalVar.userinfo.user_id+"' or executor_uapid is null" 
					+" or executor_oapid='"+GlobalVar.userinfo.oap_id+"') " 
				+" and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' "+
				"and reportor_uapid is not null and " +
				"(reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' or " +
        		 " reportor_oapid is null) ";
				}
				break;
			case 341: 
				if (GlobalVar.userinfo == null)
				{
					condition =" where  "
						+"  1=2   " ;
					break;
				}
				else
				{
					// 341 has no executor filter; nowMenu 0 takes status 0 or 1, and any other
					// value takes status 2.
					if(nowMenu == 0)
					{
					    condition = " where  "+
					    " ( status=0 or status=1)   and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' "+
					    "and reportor_uapid is not null and (reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' or " +
					    " reportor_oapid is null) ";
					}
					else
					{
						condition = " where  "
						+ "  status=2 " 
					
					+" and reportor_uapid<>'"+GlobalVar.userinfo.user_id+"' "+
					"and reportor_uapid is not null and (reportor_oapid<>'"+GlobalVar.userinfo.oap_id+"' or " +
	        		 " reportor_oapid is null) ";
						
					}
					
					
				}
				break;
			default:
				break;
		}
		// The type filter is appended to every non-empty clause with "and", so each case clause
		// must end in a complete condition. Code 341 is the only one that keeps type 2 rather than
		// excluding it.
		if (!condition.equals(""))
		{
			if (ireturn != 341)
			{
				condition+=" and type<>2 ";
			}
			else
			{
				condition+=" and type=2 ";
			}
			
		}
		// The page object is handed to the thread and may have its order swapped temporarily
		// during the run.
		new loadCondtionThread(ireturn, condition,nowMenu,page, isLoadCount).start();
	 
	}

	/**
	 * Runs on the calling thread and calls the callback before it returns. Each code selects one
	 * OperTask project query for proid, and the rows are formatted with toTaskList. Codes 327,
	 * 326, 338, 328, 329, 336 and 337 are handled; any other code delivers an empty list.
	 */
	public void loadPeojectConditionNext(int ireturn, TPageInfo page,
			String proid)
	{
			ArrayList<Task> al = new ArrayList<Task>();
			ArrayList<Object> taskList = new ArrayList<Object>();
			

			if (327==ireturn)
			{
				OperTask.getInstance().selectTodoTaskByProject(al,proid,page);
				toTaskList(taskList,al,page);
			}
			
			if (326==ireturn)
			{
				OperTask.getInstance().selectMyTaskByProject(al,proid,page);
				toTaskList(taskList,al,page);
			}
			
			if (338==ireturn)
			{
				OperTask.getInstance().selectFinishTaskByProject(al,proid,page);
				toTaskList(taskList,al,page);
			}
			
			if (328==ireturn)
			{
				OperTask.getInstance().selectReportorTaskByProject1(al,proid,page);
				toTaskList(taskList,al,page);
			}
			
			if (329==ireturn)
			{
				OperTask.getInstance().selectReportorTaskByProject2(al,proid,page);
				toTaskList(taskList,al,page);
			}

			
			if(336==ireturn)
			{
				OperTask.getInstance().selectExecutorTaskByProject1(al,proid,page);
				toTaskList(taskList,al,page);
			}
			
			if(337==ireturn)
			{
				OperTask.getInstance().selectExecutorTaskByProject2(al,proid,page);
				toTaskList(taskList,al,page);
			}

		
			// Called once even when no code matched, so the caller always gets a reply under its
			// own ireturn.
			responseInterface.onLoadDataComplete(taskList, ireturn);
			
	}
}
