/*
 * Checks for a newer app version off the UI thread and, if there is one, asks the user whether to
 * download it and hands the download to IncrementalUpdatesService. checkVersion first tests
 * connectivity, and when offline it shows a toast instead of starting the check. CheckVersionTask
 * passes the installed version code to the subclass's hasNewVersion in the background, then shows
 * either the download dialog or a latest-version tip.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nd.rj.common.incrementalupdates.IncrementalUpdatesService;
import com.nd.rj.common.incrementalupdates.UpdateStatus;
import com.nd.rj.common.incrementalupdates.Utils;

public abstract class BaseUpgrade implements UpgradeInterface
{	
	
	/**
	 * Read only when the user taps the download button, so the subclass's values at that moment
	 * are the ones passed to the service.
	 */
	protected String mDownloadUrl;
	protected String mNewApkMd5;
	
	public void checkVersion( Context ctx, int appID,String pid, String appname)
	{
		if (Utils.isOnline(ctx))
		{
			new CheckVersionTask(ctx,appID,pid,appname).execute();
		}
		else
		{
			showTip(ctx,UpdateStatus.OFF_LINE);
		}
	}
	
	private class CheckVersionTask extends AsyncTask<Void, Void, Boolean>
	{
		private Context mCtx;
		private int mAppId;
		private String mProduct;
		
		private String mAppName;
		CheckVersionTask(Context ctx,int appId, String product,String appname)
		{
			mCtx = ctx;
			mAppId = appId;
			mProduct = product;
			mAppName = appname;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			int curVer = Utils.getVersionCode(mCtx);
			// Runs on the AsyncTask worker thread, so hasNewVersion may block on network I/O
			// without freezing the UI.
			return hasNewVersion(mAppId, mProduct, curVer);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Never null, because doInBackground boxes the primitive boolean returned by
			// hasNewVersion.
			if (result)
			{
				// The cancel button has a null listener, so tapping it only dismisses the dialog.
				new AlertDialog.Builder(mCtx).setTitle("检测到新版本")
						.setMessage("是否下载更新包？")
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Intent intent = new Intent(mCtx,IncrementalUpdatesService.class);
								intent.putExtra("app_id", mAppId);
								intent.putExtra("app_name", mAppName);
								intent.putExtra("download_url", mDownloadUrl);
								intent.putExtra("new_apk_md5", mNewApkMd5);
								mCtx.startService(intent);
							}
						}).setNegativeButton("取消", null)
						.show();
			}
			else
			{
				showTip(mCtx,UpdateStatus.LATEST_VERSION);
			}
		}
	}
	
	private void showTip(Context ctx, UpdateStatus status)
	{
		// The toast text is the enum constant's toString().
		Toast.makeText(ctx, status.toString(), Toast.LENGTH_LONG).show();
	}
}
