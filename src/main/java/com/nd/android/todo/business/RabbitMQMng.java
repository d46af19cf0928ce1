/*
 * Keeps one RabbitMQ consumer per process and turns incoming messages into status-bar
 * notifications. init starts a timer that checks the network each minute and, under the object
 * lock, connects, opens a channel and starts a daemon QueueThread, cancelling the timer once that
 * thread runs. The thread binds a per-device, per-user queue to the exchange and loops on
 * deliveries; any failure waits in delay and calls init again to rebuild the timer. destroy, also
 * under the lock, stops the thread, closes channel and connection, and sets isToStop so a pending
 * timer run does nothing.
 */
package com.nd.android.todo.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.communication.TodoCom;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.Main;
import com.nd.android.todo.view.TaskView;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownListener;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RabbitMQMng {
	private static final String TAG = "RabbitMQMng";
	/**
	 * Period of the restart timer; the first attempt runs one second after init.
	 */
	private int CONNECT_TIME_MS = 60*1000;
	/**
	 * Counts consecutive failure waits; each received message resets it to 0.
	 */
	private int mDelayCount = 0;
	private Channel mChannelReceive;    // 接收Channel
	private Connection mConnection;
	private Timer mRestartTimer;
	private RestartTask mRestartTask;
	private QueueThread mQueueThread;   // 接收Rabbit消息线程
	/**
	 * While set, messages are still consumed and acknowledged, but they are neither shown nor do
	 * they start a sync.
	 */
	private boolean mbPause = false;
	
	/**
	 * Set by destroy so a timer run already queued returns without reconnecting; cleared when init
	 * starts a new timer.
	 */
	private boolean isToStop = false;
	private String mRoutingKey = null;
	
	private String EXCHANGE_NAME = "TODO"; //交换机名称
    /**
     * Default broker host, used only when the stored preference has no host.
     */
    private String HOST = "203.0.113.10";
    /**
     * Requested heartbeat interval, in seconds as the client library takes it.
     */
    private int HEARTBEATING = 120;
    
    private Context mContext;
    
    private static RabbitMQMng _instance;
    /**
     * Keeps the application context so the long-lived singleton holds no activity; a null context
     * leaves mContext null.
     */
    private RabbitMQMng(Context context)
    {
    	if (context!=null){
    		mContext = context.getApplicationContext();
    	}
    }
    
    /**
     * Creates the single instance on the first call; the context passed then is the one kept, and
     * later contexts are ignored.
     */
    public static RabbitMQMng getInstance(Context context)
    {
    	if(_instance==null)
    	{
    		_instance = new RabbitMQMng(context);
    	}
    	return _instance;
    }
    
    /**
     * Schedules a timer only when none exists. A successful start cancels and nulls mRestartTimer
     * but leaves mRestartTask, so a later call after a failure sees the null timer and schedules a
     * fresh one.
     */
    public void init(boolean isError)
    {
    	if(mRestartTask==null || mRestartTimer==null)
    	{
    		Log.i(TAG, "init mq with start timer task");
    		mRestartTimer = new Timer();
        	mRestartTask = new  RestartTask();
        	mRestartTimer.schedule (mRestartTask, 1000, CONNECT_TIME_MS);
        	isToStop = false;
    	}
    	else
    	{
    		Log.i(TAG, "init mq cancel as the task has already started");
    	}
    }
    
    // 接收线程监听关闭的回调
    ShutdownListener mShutdownListener;
    
    /**
     * Both methods only toggle mbPause; the connection and consumer keep running.
     */
    public void pasuseMQ()
    {
    	mbPause = true;
    }
    public void continueMQ()
    {
    	mbPause = false;
    }
    /**
     * The stop flag is set and the channel closed first, so a thread blocked waiting for a
     * delivery is woken by the channel shutdown before join waits for it; only then are the timer
     * and connection released.
     */
    public synchronized void destroy()
    {
    	// 关闭队列
		if(mQueueThread!=null)
		{
			mQueueThread.stopThread();
			// 关闭接收 channel
	        try {
				if(mChannelReceive!=null)
				{
					if(mChannelReceive.isOpen())
					{
						Log.i(TAG, "channel receive is :" + (mChannelReceive.isOpen()?"open":"closed") );
						mChannelReceive.close();
					}
				}
			} catch (Exception e1) { if(e1!=null){ e1.printStackTrace();} }
	        
			// 等待线程停止
			try {
				Log.i(TAG, "before join, the thread state is alive:" + mQueueThread.isAlive());
				// join runs while this object's lock is held, so a timer run waits until destroy
				// finishes.
				mQueueThread.join();
				Log.i(TAG, "after join");
			} catch (InterruptedException e) { e.printStackTrace(); }
		}
		try{
			if(mRestartTask!=null)
			{
				mRestartTask.cancel();
				mRestartTask = null;
			}
			if(mRestartTimer!=null)
			{
				mRestartTimer.cancel();
				mRestartTimer = null;
			}
	        if(mConnection!=null){
				if(mConnection.isOpen())
				{
					mConnection.close();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Clearing the references makes a later init and timer run build a new connection, channel
		// and thread.
		mChannelReceive = null;
		mConnection = null;
		mQueueThread = null ;
		isToStop = true;
    }
    
    /**
     * Runs on the timer thread; with no network it only logs and waits for the next period.
     */
    private class RestartTask extends TimerTask{
    	@Override
    	public void run() {
    		if(!isNetworkAvaliable( mContext))
    		{
    			Log.w(TAG, "network is invalid");
    		}
    		else{
    			synchronized (RabbitMQMng.this)
    			{
    				// Checked under the lock so a run queued before destroy cannot reconnect
    				// afterwards.
    				if (isToStop) return;
	    	    	// A live consumer means an earlier run already succeeded, so the timer is only
	    	    	// stopped.
	    	    	if(mQueueThread !=null && mQueueThread.isAlive() )
	    	    	{
	    	    		if(mRestartTimer!=null)
    	    			{
    	    				mRestartTimer.cancel();
    	    				mRestartTimer = null;
    	    				Log.i(TAG, "timer task cancel");
    	    			}
	    	    	}
	    	    	else
	    	    	{
	    	    		// If connecting or opening a channel fails the timer stays, so the attempt
	    	    		// repeats after the next period.
	    	    		if(connect())
	    	    		{
	    	    			if(createChannel())
	    	    			{
	    	    				mQueueThread =  new QueueThread();
	    	    				mQueueThread.setDaemon(true);
	    	    				mQueueThread.start();
	    	    				
	    	    				if(mRestartTimer!=null)
	    	    				{
	    	    					mRestartTimer.cancel();
	    	    					mRestartTimer = null;
	    	    					Log.i(TAG, "timer task cancel");
	    	    				}
	    	    			}
	    	    		}
	    	    	}
    			}
    		}
    	}
    }
    
    /**
     * Returns true at once if the connection is still open; otherwise builds a new one from the
     * stored host preference or the default host. Any exception is printed and gives false.
     */
    private boolean connect()	//连接服务器
    {
    	boolean retCode = false;
    	if(!isNetworkAvaliable( mContext))
    	{
    		Log.w(TAG,"network not available, won't connectAndBind");
    	}
    	else if(mConnection!=null && mConnection.isOpen()){
			Log.w(TAG,"connection is open, won't connectAndBind");
			return true;
		}
    	else
    	{
    		ConnectionFactory factory = new ConnectionFactory();
            factory.setRequestedHeartbeat(HEARTBEATING);	//设置心跳上报频率
            String host = SaPreference.getString(mContext, "com.nd.android.todo.business.RabbitMQMng.HOST");
            factory.setHost(host != null ? host : HOST);
            try {
            	if (mConnection != null && mConnection.isOpen())
            	{
            		retCode = true;
            		Log.i(TAG, "connection already build!!!"+"");
            	}
            	else
            	{
	            	mConnection = factory.newConnection(); // 建立TCP 连接
	            	Log.i(TAG, "connect success!!!"+"");
	            	retCode = true;
            	}
            }catch (Exception e) { 
            	e.printStackTrace(); 
            }
    	}
        return retCode;
    }
    
    
    /**
     * Reuses an open receive channel and creates one only when it is missing or closed; returns
     * false when the connection is not open or creation fails.
     */
    private boolean createChannel()
    {
    	boolean retcode = false;
    	if(mConnection!=null && mConnection.isOpen()){
    		try {
    			if(mChannelReceive == null || !mChannelReceive.isOpen())
    			{
    				mChannelReceive = mConnection.createChannel();   //创建一个channel
    				if(mChannelReceive == null)
    				{
    					Log.w(TAG, "create channel receive failure");
    					return retcode;
    				}
    				Log.i(TAG,"create channel receive success");
    			}
    			retcode = true;	// 通道已建立
	    	} catch (IOException e) {
	    		Log.e(TAG,"IOException error:" + (e==null ? "error unknow" :e.toString())); 
	    	}
    	}
    	else
    	{
    		Log.e(TAG, "the connection is closed when creating channel");
    	}
    	return retcode;
    }
    
    
	/**
	 * Consumer loop; it ends when stopped, when the connection or channel is closed at start, or
	 * after any exception, which hands control back to the timer through delay and init.
	 */
	private class QueueThread extends Thread{
    	
    	private boolean mIsStop = false;
    	public QueueThread()
    	{
    		// The retry delay count carries over between consumer threads; a received message resets it.
    	}
    	
    	int notification_id = 1917555;
    	
		@Override
		public void run() {
			{
				if(mConnection==null || !mConnection.isOpen() 
						|| mChannelReceive == null || !mChannelReceive.isOpen())
				{
					Log.w(TAG, "QueueThread return as connection or channel is not open");
					return;
				}
				try{
					
					// Loads the stored user with id 0 when none is in memory; if the id is still
					// empty the thread ends without consuming or rescheduling.
					if (GlobalVar.userinfo==null||GlobalVar.userinfo.user_id.equals("")) {
						UserInfo info=OperUserInfo.GetUserInfo(0L,mContext);
						GlobalVar.userinfo=info;
					}
					if (!GlobalVar.userinfo.user_id.equals("")){

						// The queue name joins device id, exchange name and user id, so each
						// device of a user gets its own queue, bound with the user id as routing
						// key.
						String QUEUE_NAME = getDeviceId(mContext) + EXCHANGE_NAME + GlobalVar.userinfo.user_id;
						String RoutingKey = GlobalVar.userinfo.user_id;
						
						Log.i(TAG, "the queue name:" + QUEUE_NAME);
						
						mRoutingKey = RoutingKey;
						
				        // Non-durable, non-exclusive, non-auto-delete queue; with autoAck a
				        // message counts as delivered once received, even if handling below fails.
				        mChannelReceive.queueDeclare(QUEUE_NAME, false, false, false, null);
				        Log.i(TAG, "declare queue:" + QUEUE_NAME);
				        mChannelReceive.queueBind(QUEUE_NAME, EXCHANGE_NAME, RoutingKey);
				        boolean autoAck = true;
				        QueueingConsumer consumer = new QueueingConsumer(mChannelReceive);
				        mChannelReceive.basicConsume(QUEUE_NAME, autoAck, consumer);
				        
				        while (!mIsStop) {
				        	Log.i(TAG, "wait for next message");
				        	// Blocks until a message arrives; a channel shutdown surfaces here as
				        	// ShutdownSignalException.
				        	QueueingConsumer.Delivery delivery = consumer.nextDelivery();
				        	// Any successful receive resets the failure backoff in delay.
				        	mDelayCount = 0;
				        	String message = new String(delivery.getBody());
				        	Log.i(TAG, "get new message: "+ message);
				        	if(!mbPause )
				        	{
				        		try {
				        		JSONObject obj = new JSONObject(message);
				        		String msgid = (String)obj.get("msgid");
				        		TodoCom.GetMq(msgid);
				        		// With the remind-time setting on, start and end (HH:mm) are
				        		// placed on today's date and notices show only outside that
				        		// window. Example: start 08:00, end 22:00 shows at 23:00 but not
				        		// 12:00; start 22:00, end 08:00 shows only after 08:00 and before
				        		// 22:00; equal start and end never show.
				        		if(SaPreference.getBoolean(mContext, "com.nd.android.todo.view.Setting.RemindTime")){
				        			String time_start = SaPreference.getString(mContext, "com.nd.android.todo.view.Setting.RemindStartTime");
				  					String time_end = SaPreference.getString(mContext, "com.nd.android.todo.view.Setting.RemindEndTime");
				  					String str_time_s = DateTimeFun.getDateTime("yyyy-MM-dd")+" "+time_start;
				  					String str_time_e = DateTimeFun.getDateTime("yyyy-MM-dd")+" "+time_end;
				  					java.util.Date time_s = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", str_time_s);
				  					java.util.Date time_e = DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", str_time_e);
				  					if(time_s.getTime()<time_e.getTime()){
				  						java.util.Date now = new java.util.Date();
				  						if((now.getTime()<time_s.getTime())||(now.getTime()>time_e.getTime())){
				  							dispatchMsg(message);
				  						}
				  					}else{
				  						java.util.Date now = new java.util.Date();
				  						if((now.getTime()<time_s.getTime())&&(now.getTime()>time_e.getTime())){
				  							dispatchMsg(message);
				  						}
				  					}
				        		}else{
				        			dispatchMsg(message);
				        		}
				        		} catch (JSONException e) {
				        			Log.w(TAG, "message skipped: " + e.getMessage());
				        		}
						        // Every unpaused message, including one that fails to parse, also
						        // starts the sync thread if it is not already running.
						        if(!TodoSynThread.getIntance(mContext, false).isStart()){
						        	TodoSynThread.getIntance(mContext, false).start();
						        }
				        	}
						}
					}
			        
				}catch (IOException e) {
					Log.i(TAG, "receive thread throw error, IOException:" + (e==null? "" : e.getMessage())+"");
					Log.i(TAG, "error:" + (e==null? "" : e.getLocalizedMessage())+"");
					// Each failure waits in delay and then calls init, which schedules a new timer
					// because the previous one was cancelled after the successful start.
					delay();
					init(true);
				} catch (InterruptedException e) {
					Log.i(TAG, "receive thread throw error, InterruptedException:"+ (e==null? "" : e.getMessage()) +"");
					delay();
					init(true);
				}catch(ShutdownSignalException e)
				{
					Log.i(TAG, "receive thread throw error, ShutdownSignalException:" + (e==null? "" : e.getMessage())+"");
					Log.i(TAG, " ShutdownSignalException: isHardError=" + e.isHardError());
					Log.i(TAG, " ShutdownSignalException: isInitiatedByApplication=" + e.isInitiatedByApplication());
					
					delay();
					init(true);
				} catch (Exception e) {
					Log.i(TAG, "receive thread throw error, Exception:" + (e==null? "" : e.getMessage())+"");
					Log.i(TAG, "error:" + (e==null? "" : e.getLocalizedMessage())+"");
					delay();
					init(true);
				}
			}
		}
		
		/**
		 * Only sets the flag; a thread blocked waiting for a delivery sees it after the next
		 * message or a channel shutdown.
		 */
		public void stopThread()
		{
			mIsStop = true;
		}
		public boolean isStop()
		{
			return mIsStop;
		}
		
		/**
		 * Malformed notice content is printed and dropped.
		 */
		private void dispatchMsg(String message)
		{
			try {
				showNotice( message);
			} catch (JSONException e) {e.printStackTrace();}
		}
		
		// 显示通知
		private void showNotice(String word) throws JSONException{
			// A missing key throws JSONException; a value of another type throws
			// ClassCastException, which reaches the general handler in run and triggers a
			// reconnect.
			JSONObject js = new JSONObject(word);
			int type = (Integer)js.get("type");
			String id = (String)js.get("id");
			String content_text = (String)js.get("descript");
			String content_titel = (String)mContext.getResources().getText(R.string.notice_new_sch);
			
			Intent notificationIntent = new Intent(mContext, Main.class);
			// Type 1 is a task: a known task opens TaskView with it, an unknown one opens Main
			// with mainType set to 1; any other type opens Main flagged to refresh the schedule.
			if (type ==1) {
				Task tk = new Task();
				tk.sid= id;
				tk =OperTask.getInstance().selectTaskBySid(tk);
				if(tk==null)
				{
					GlobalVar.mainType = 1;
				}
				else{
					notificationIntent = new Intent(mContext, TaskView.class);
					notificationIntent.putExtra("task", tk);
				}
				
				content_titel = (String)mContext.getResources().getText(R.string.notice_new_title);
				GlobalVar.isTaskFleshByMQ = true;
				// A task id held in tmpTaskId suppresses one notice for that task and is then
				// cleared; the refresh flag is still set.
				if(GlobalVar.tmpTaskId!=null && id.equals(GlobalVar.tmpTaskId)){
					GlobalVar.tmpTaskId = null;
					return;
				}
			}else {
				GlobalVar.isSchFlesh = true;
				notificationIntent.putExtra("isTask", 1);
			}
			
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 and the fixed notification_id mean each new notice replaces the one
			// before; its intent takes the new notice's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			final Notification notification = new Notification(R.drawable.clock, content_text,System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND;// 声音
			notification.defaults |= Notification.DEFAULT_VIBRATE;// 震动

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.setLatestEventInfo(mContext,content_titel, content_text, contentIntent);
			
			mNM.notify(notification_id, notification);
		}
    }
    
    /**
     * Sleeps in 1 s steps and stops early once the thread is stopped: up to 4 s while the count is
     * at most 20, incrementing it, then up to 60 s. Example: after 21 short waits the count is 21,
     * so each further wait is 60 s until a message resets it.
     */
    private void delay()
    {
    	try {
			if(mDelayCount>20){
				int i=0;
				while(!mQueueThread.isStop() && i<30*2)
				{
					Thread.sleep(1000);
					i++;
				}
			}else{
				mDelayCount++;
				int i=0;
				while(!mQueueThread.isStop() && i<2*2)
				{
					Thread.sleep(1000);
					i++;
				}
			}
		} catch (InterruptedException e) { e.printStackTrace(); }
    }
    
    /**
     * True when any network reports CONNECTED; when the service is missing it shows a toast and
     * returns false.
     */
    private boolean isNetworkAvaliable(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Toast.makeText(mContext, "getSystemService rend null",
					Toast.LENGTH_SHORT).show();
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

    /**
     * Returns the telephony device id, or the empty string if the lookup throws.
     */
    public String getDeviceId(Context acontext){
                String deviceid = "";
                try {
                                TelephonyManager tm = (TelephonyManager)acontext.getSystemService(Context.TELEPHONY_SERVICE);
                                deviceid = tm.getDeviceId();
                } catch (Exception e) {
                        e.printStackTrace();
                        Log.v(TAG, "get deviceid fail!");
                }
                return deviceid;
    }
    /**
     * Ids cancelled by the two methods below; notices from this class use notification_id, so
     * these cancel nothing it posts.
     */
    private final static int NOTIFY_ID_CUSTOMER = 101119;  //客户代办通知ID
	private final static int NOTIFY_ID_CONTRACT = 101120;  //任务代办通知ID
    /***
     * 取消客户代办通知
     */
    public void cancelCustomerNotify(){
    	// Does nothing if no context was kept at creation.
    	if(mContext!=null){
    		NotificationManager m_nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
       	 	m_nm.cancel(NOTIFY_ID_CUSTOMER);
    	}
       }
   
   /***
    * 取消报单代办
    */
   public void cancelContractNotify(){
	   if(mContext!=null){
		   NotificationManager m_nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
      	 	m_nm.cancel(NOTIFY_ID_CONTRACT);
	   }
      }
}
