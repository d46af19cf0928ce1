/*
 * A started service that can't be bound. Each start reads the ring URL from preferences into a
 * Ring, plays it, and puts a completion listener on GlobalVar.mMediaPlayer that stops the service.
 */
package com.nd.android.todo.business;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Ring;

/** Plays the reminder ring chosen in the settings (pref RemindRing) once, then stops. */
public class TodoNoticeService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		Ring ring = new Ring();
		ring.setUrl(SaPreference.getString(this, SaPreference.SETREMINDRING));
		ring.play();
		// The listener goes on whatever player GlobalVar holds once play() has returned.
		GlobalVar.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopSelf();
			}
		});
	}
}
