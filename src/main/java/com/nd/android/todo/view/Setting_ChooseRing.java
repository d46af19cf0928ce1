/*
 * Lists the audio files in internal storage through MediaStore, lets the user pick one as the
 * reminder ring, saves that choice and plays a preview of it. init binds the adapter to the empty
 * rings list and starts LoadProgress, whose doProcedure calls getVideo to fill tmprings; doSuccess
 * then sends message 279, and mHandler copies tmprings into rings and refreshes the list.
 * Selection state is shared through GlobalVar.lastring, which points at the one Ring marked as
 * chosen. Previews use the shared GlobalVar.mMediaPlayer, which is reset before each new source
 * and when back is pressed.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.common.doWithProgress;
import com.nd.android.todo.entity.Ring;
import com.nd.android.todo.view.adapter.RingChooseAdapter;
import com.nd.birthday.reminder.lib.data.DataController;

import java.io.IOException;
import java.util.ArrayList;

public class Setting_ChooseRing extends BaseActivity {
	/**
	 * Static so that the static MyBroadcastReceiver can reach it; it holds the adapter made by the
	 * most recent init.
	 */
	private static RingChooseAdapter ringChooseAdapter;
	private String TAG="TODO";
	private ListView voiceView ;
	/**
	 * Backing list of the adapter; only mHandler adds to it, copying from tmprings once loading
	 * finishes.
	 */
	private ArrayList<Ring> rings = new ArrayList<Ring>();
	/**
	 * Staging list that getVideo fills before the handler hands the rows to the adapter.
	 */
	private ArrayList<Ring> tmprings = new ArrayList<Ring>();

	@Override
	protected void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_voice_list);
		this.SetAllowExitApplication(false);
		
		voiceView = (ListView)findViewById(R.id.voiceView);
	
		// Row taps run the same steps as onClickListener: move the chosen mark, send broadcasts,
		// save the path and title, then preview the file.
		voiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// Clears the previous choice, if any, so exactly one entry stays marked as chosen.
				if (GlobalVar.lastring != null)
					GlobalVar.lastring.setChoosed(false);
				((Ring)view.getTag()).setChoosed(true);
				GlobalVar.lastring=(Ring) view.getTag();

				Intent intent=new Intent("com.todo.setting_ring");
				sendBroadcast(intent);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					   Intent i=new Intent("com.todo.setting_music");
					   sendBroadcast(i);
				}
				
				// The url is the file path read from the MediaStore DATA column; getVideo compares
				// the saved RemindRing value against each row's url to restore the mark on the
				// next load.
				String url = ((Ring)view.getTag()).getUrl();
				DataController.getInstance().setRingtoneUri(ctx, Uri.parse(url));
				SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindRing", url);
				SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindRingName", GlobalVar.lastring.getTitle());
				Log.i(TAG, SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindRing"));
				
				// The shared player is reset first so it leaves any earlier preview and can accept
				// a new data source. An empty url skips playback and leaves the player reset.
				// Errors are only printed, and the choice is saved regardless.
				GlobalVar.mMediaPlayer.reset();
				try {   
					if(!url.equals(""))
					{
						GlobalVar.mMediaPlayer.setDataSource(((Ring)view.getTag()).getUrl());
						GlobalVar.mMediaPlayer.prepare();
						GlobalVar.mMediaPlayer.start();
					}
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				} 	
			} 
		});
		ringChooseAdapter = new RingChooseAdapter(this,rings,onClickListener);
		voiceView.setAdapter(ringChooseAdapter);

		new LoadProgress(this,R.string.ring_loading).Execute();
	}	
	
	/**
	 * Message 279 comes from LoadProgress.doSuccess. addAll appends, so each load adds its rows
	 * once after the adapter was created empty.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// ring list finished loading
			case 279:
				rings.addAll(tmprings);
				ringChooseAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back resets the shared player to stop a playing preview before finishing; the key is
        // still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	GlobalVar.mMediaPlayer.reset();
        	finish();
        }
        
        return super.onKeyDown(keyCode, event);
        
    } 
	
	/**
	 * Reads TITLE, DATA and _ID for every internal audio row, sorted by TITLE_KEY, into tmprings.
	 * A cursor with no rows gives a count of 0, so the loop is skipped and tmprings stays empty.
	 */
	private void getVideo(){
		ContentResolver contentResolver = ctx.getContentResolver();
		String[] projection = new String[] { android.provider.MediaStore.Audio.Media.TITLE, android.provider.MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID };

		Cursor cursor = contentResolver.query(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,null,null, android.provider.MediaStore.Audio.Media.TITLE_KEY);
		// The cursor starts on the first row and advances once per pass; the pass count comes from
		// getCount, so each row is read once.
		cursor.moveToFirst();
		int fileNum = cursor.getCount();
		for (int counter = 0; counter < fileNum; counter++) {
			Ring ring = new Ring();
			ring.setTitle(cursor.getString(cursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE)));
			ring.setUrl(cursor.getString(cursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA)));
			ring.id=cursor.getString(cursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media._ID));
			// A row whose path equals the saved RemindRing value is marked chosen and becomes
			// lastring. If several rows share that path, each is marked and lastring ends on the
			// last one.
			if (SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindRing").equals(ring.getUrl())) {
				ring.setChoosed(true);
				GlobalVar.lastring=ring;
			}
			tmprings.add(ring);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	private class LoadProgress  extends doWithProgress{
		private StringBuffer errMsg = new StringBuffer();

		public LoadProgress(Activity active, int resId) {
			super(active, resId);
		}

		@Override
		public int doProcedure() {
			// Always returns 0; doFail is left empty.
			int ireturn = 0;
			getVideo();
			return ireturn;
		}

		@Override
		public void doSuccess() {
			// Hands the finished tmprings to the UI through mHandler before the base class
			// completes its own success step.
			mHandler.sendEmptyMessage(279);
			super.doSuccess();
		}

		@Override
		public void doFail(int ireturn) {
		}
	}
	
	/**
	 * Given to the adapter for clicks inside rows; it repeats the row listener's steps except for
	 * the log line.
	 */
	View.OnClickListener onClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (GlobalVar.lastring != null)
				GlobalVar.lastring.setChoosed(false);
			((Ring)view.getTag()).setChoosed(true);
			GlobalVar.lastring=(Ring) view.getTag();
			Intent intent=new Intent("com.todo.setting_ring");
			sendBroadcast(intent);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				   Intent i=new Intent("com.todo.setting_music");
				   sendBroadcast(i);
			}
			
			String url = ((Ring)view.getTag()).getUrl();
			DataController.getInstance().setRingtoneUri(ctx, Uri.parse(url));
			SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindRing", url);
			SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindRingName", GlobalVar.lastring.getTitle());
			GlobalVar.mMediaPlayer.reset();
			try {   
				if(!url.equals(""))
				{
					GlobalVar.mMediaPlayer.setDataSource(((Ring)view.getTag()).getUrl());
					GlobalVar.mMediaPlayer.prepare();
					GlobalVar.mMediaPlayer.start();
				}
			} 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
		}
	};
	
	public static class MyBroadcastReceiver extends BroadcastReceiver { //自定义BroadcastReceiver
		@Override
		public void onReceive(Context context,Intent intent) {
			// Redraws the list from the static adapter, so the chosen marks update; it needs init
			// to have run first.
			ringChooseAdapter.notifyDataSetChanged();
		}
	}
}
