/*
 * Downloads one APK over HTTP to external storage on a background thread, and reports progress and
 * the outcome through a status-bar notification. A caller sets the name, URL, folder, file name,
 * icon, notification id and optional target activity, then calls Start. Start checks that external
 * storage is mounted, builds the notification, starts a worker thread running downloadRunnable and
 * records the instance in a static task list. The worker streams the file with downloadFile,
 * updating the progress bar, then posts a complete or fail message to downloadHandler. The handler
 * drops the task from the list and, on success, turns the notification into an install shortcut
 * and opens the installer at once.
 */
package com.nd.android.todo.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nd.android.todo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

/**
 * 下载APK通用模块
 */
public class DownloadModule {
	/**
	 * Values of Message.what sent from the worker thread to downloadHandler.
	 */
	protected static final int DOWNLOAD_COMPLETE = 0;
	protected static final int DOWNLOAD_FAIL = 1;
	/**
	 * Shared by all instances and created lazily by addDownTask. Entries are removed by the
	 * handler on both outcomes, so getDownTaskCount counts downloads started but not yet finished
	 * or failed. Vector synchronizes add and remove.
	 */
	private static Vector<DownloadModule> mDownTasks = null;
	
	/** 应用 */
	private Context mContext;	
	
	/** 软件名称 */
	private String softName = null;
	
	/** 下载的URL */
	private String softUrl;
	
	/** 下载到SD卡下面的目录 */
	private String downloadDirPath = null;
	
	/** 下载后的文件名称 */
	private String downloadFileName;
	
	/** 软件图标 */
	private int downloadIco = 0;
	
	/** 软件ID*/
	private int notificationId = 0;
	
	/** 点击通知时要打开的类 */
	private Class<?> className;
	
	private File downloadDir = null;
	private File downloadFile = null;
	/**
	 * Set in Start and then used by InitNotificationView, the progress updates and the handler, so
	 * Start must run before any of them.
	 */
	private NotificationManager notificationManager = null;
	private Notification notification =  null;	
	private Intent downloadIntent = null;
	private PendingIntent downloadPendingIntent = null;
	
	/**
	 * 构造
	 * @param context
	 */
	public DownloadModule(Context context){
		mContext=context;	
	}
	
	/**
	 * 设置软件名称
	 * @param softName
	 */
	public void setSoftName(String softName) {
		this.softName = softName;
	}
	
	/**
	 * 设置软件下载的URL
	 * @param softUrl
	 */
	public void setSoftUrl(String softUrl) {
		this.softUrl = softUrl;
	}
	
	/** 设置要下载到SD卡下面的目录
	 * @param downloadDirPath
	 */
	public void setDownloadDirPath(String downloadDirPath) {
		this.downloadDirPath = downloadDirPath;
	}
	
	/**
	 * 设置下载后文件名
	 * @param downloadFileName
	 */
	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}
	
	/**
	 * 设置要下载的软件ICO
	 * @param downloadIco
	 */
	public void setDownloadIco(int downloadIco) {
		this.downloadIco = downloadIco;
	}
	
	/**
	 * 设置所下载软件的notify的ID
	 * @param notificationId
	 */
	public void setSoftUid(int notificationId) {
		this.notificationId = notificationId;
	}	
	
	/**
	 * 设用完后要返回的那个屏幕类名
	 * @param className
	 */
	public void setIntentClassName(Class<?> className) {
		this.className = className;
	}
	
	/**
	 * 当前有几个下载线程在下载
	 * @return
	 */
	public static int getDownTaskCount(){
		// Returns 0 before any task has ever been added.
		return mDownTasks!=null?mDownTasks.size():0;
	}
	
	/**
	 * 删除下载线程
	 */
	private static void deleteDownTask(DownloadModule task){
	   if(mDownTasks!=null)
		   mDownTasks.remove(task);
	}
	
	private static void addDownTask(DownloadModule task){
		if(mDownTasks==null)
			mDownTasks=new Vector<DownloadModule>();
		
		mDownTasks.add(task);		
	}
	
	/**
	 * 获取sd存储卡目录
	 * @return
	 */
	public static String getSDPath(){
		//判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Returns an empty string when the card is not mounted; Start treats that as no card.
		return sdCardExist? Environment.getExternalStorageDirectory().toString():"";		
	}
	
	/**
	 * 开始下载
	 */
	public void Start(){		
		String strSdPath=getSDPath();
		if(strSdPath.length()>0){	
			downloadDir=new File(strSdPath, downloadDirPath);
			// The .apk suffix is appended here, so downloadFileName is given without it; for
			// example, name "app" becomes app.apk inside downloadDirPath under the card root.
			downloadFile=new File(downloadDir.getPath(), downloadFileName+".apk");			
			
			if(className==null)
				downloadIntent = new Intent();
			else{
				downloadIntent = new Intent(mContext,className);
				downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
						| Intent.FLAG_ACTIVITY_CLEAR_TOP );
			}
			
			// Request code 1 with FLAG_UPDATE_CURRENT: a later Start updates the extras of a
			// matching existing PendingIntent instead of adding a new one.
			downloadPendingIntent = PendingIntent.getActivity(mContext,1, downloadIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			notificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			notification = new Notification(downloadIco, softName+" 开始下载", System.currentTimeMillis());
			notification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.notification);
			
			InitNotificationView();
			
			// The Runnable obtains its Message when it is constructed here on the calling thread;
			// only run executes on the new thread.
			new Thread(new downloadRunnable()).start();
			
			addDownTask(this);
		}else
			Toast.makeText(mContext, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();	
	}
	
	/**
	 * Resets the custom view to 0% with the progress block visible and sets the click intent. It
	 * then removes any notification with id 1 and posts under notificationId. It is called from
	 * Start and again at the top of downloadFile on the worker thread.
	 */
	void InitNotificationView(){
		notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.download_notification_down_progress, "0%");
		notification.contentView.setTextViewText(R.id.download_notification_soft, softName);
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.VISIBLE);
		notification.contentView.setImageViewResource(R.id.imgV_ico, downloadIco);
		notification.contentIntent = downloadPendingIntent;
		notificationManager.cancel(1);
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * 下载文件并写入指定文件，同时更新通知栏进度
	 * @param downloadUrl
	 * @param saveFile
	 * @return 已下载的字节数
	 * @throws Exception
	 */
	public long downloadFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        InitNotificationView();
        try {
            URL url = new URL(downloadUrl);
            //确定代理类型
            Proxy proxy=GetProxy();
            if(proxy!=null)
                httpConnection = (HttpURLConnection)url.openConnection(proxy);
            else 
            	httpConnection = (HttpURLConnection)url.openConnection();
            
            if (currentSize > 0) {
            	httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // Is -1 when the server sends no length, which disables the progress refreshes below
            // and keeps iProgress at 0.
            int updateTotalSize = httpConnection.getContentLength();
            // A 404 is turned into an exception, which the worker catches and reports as a
            // failure.
            if (httpConnection.getResponseCode() == 404) {
            	throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            
            //指定写到文件
            fos=new FileOutputStream(saveFile,false);
            
            byte[] buffer = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
            	fos.write(buffer, 0, readsize);
            	totalSize += readsize;
                // 每增加10%更新一次通知栏进度
                int iProgress=updateTotalSize>0?(int)(totalSize*100/updateTotalSize):0;
                // The first chunk refreshes and sets downloadCount to 10; after that a refresh
                // needs iProgress of at least downloadCount+10. For example, with 100000 bytes the
                // first 4096-byte chunk shows 4%, and the next refreshes come at 20%, 30% and so
                // on up to 100. downloadCount rises by only 10 per refresh, so after a big jump
                // the following chunks keep refreshing until it catches up.
                if (updateTotalSize > 0 && (downloadCount == 0 || iProgress-10 >= downloadCount)) {
                    downloadCount += 10;
                    notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, iProgress, false);
        			notification.contentView.setTextViewText(R.id.download_notification_down_progress, iProgress+"%");
        			notificationManager.notify(notificationId, notification);
                }
            }
        } finally {
            // Runs on success and on failure. The connection is released before the streams are
            // closed, and an exception from close reaches the caller.
            if (httpConnection != null) {
            	httpConnection.disconnect();
            }
            if (is != null) {
            	is.close();
            }
            if(fos != null){
            	fos.close();
            }
        }
        return totalSize;
    }
	
	/**
	 * One Message is sent once per run. Its what becomes DOWNLOAD_FAIL on any exception, including
	 * one raised while creating the folder or file.
	 */
	class downloadRunnable implements Runnable{		
		/**
		 * downloadHandler is already initialized here, because outer instance field initializers
		 * run in the outer constructor before Start can create this object.
		 */
		Message message=downloadHandler.obtainMessage();
		@Override
        public void run() {  
			message.what = DOWNLOAD_COMPLETE;
            try {		
				   if(!downloadDir.exists())
					  downloadDir.mkdirs();
				   
				   if(!downloadFile.exists())
						downloadFile.createNewFile();
				   
				   // A zero-byte result is reported as a failure even when nothing was thrown.
				   if(downloadFile(softUrl, downloadFile)>0){
					   downloadHandler.sendMessage(message);
				   }else{
					   message.what = DOWNLOAD_FAIL;
					   downloadHandler.sendMessage(message);
				   }
		    } catch (Exception ex) {
                    ex.printStackTrace();                    
                    message.what = DOWNLOAD_FAIL;
                    downloadHandler.sendMessage(message);
            }  
        }  
   }
	
	/**
	 * 获取代理
	 * @return
	 */
	static Proxy GetProxy(){		
		Proxy proxy=null;
		// The android.net.Proxy default host and port describe the system-wide proxy; without a
		// host the method returns null.
		if(android.net.Proxy.getDefaultHost()!=null){
			proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(android.net.Proxy.getDefaultHost(),android.net.Proxy.getDefaultPort())); 
		}
		return proxy;
	}
    
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this
	 * DownloadModule, so handleMessage runs there and not on the download thread.
	 */
	private Handler downloadHandler = new Handler() {
	    @Override  
	    public void handleMessage(Message msg) {  
	    	// Hides the progress block for both outcomes.
	    	notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);
	        switch (msg.what) {  
	        case DOWNLOAD_COMPLETE:	
	        	deleteDownTask(DownloadModule.this);
	    	
	        	//点击安装PendingIntent
	            Uri uri = Uri.fromFile(downloadFile);
	            // ACTION_VIEW on a file Uri with the APK MIME type opens the package installer;
	            // the same intent backs the notification click and the immediate start below.
	            Intent installIntent = new Intent(Intent.ACTION_VIEW);
	            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
	            downloadPendingIntent = PendingIntent.getActivity(DownloadModule.this.mContext, 0, installIntent,0);     
	            
	            notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载完成，点击安装。");
					
	            notification.contentIntent=downloadPendingIntent;
	            notification.tickerText = softName + " 下载完成";
	            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
	            notification.flags |= Notification.FLAG_AUTO_CANCEL;	    		    	    
	    		notificationManager.notify(notificationId, notification);
	            
	            //马上开始安装
	        	DownloadModule.this.mContext.startActivity(installIntent);  
	        	
	            break;  
	        // On failure the click intent from Start is kept and only the text changes; a retry
	        // has to go through Start again.
	        case DOWNLOAD_FAIL:            	
	        	deleteDownTask(DownloadModule.this);
	        	
	        	 //下载失败通知
	    		notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载失败，请重新下载。");
	    		
	    		notificationManager.notify(notificationId, notification);
	        	break;	        	
	        }  
	    }
	};
}
