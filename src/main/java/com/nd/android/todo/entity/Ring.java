/*
 * Ring-tone entry with a title, a selection flag and a file path. play() plays that file through
 * the MediaPlayer shared in GlobalVar.mMediaPlayer.
 */
package com.nd.android.todo.entity;

import android.media.MediaPlayer;

import com.nd.android.todo.common.GlobalVar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//铃声实体类
public class Ring {
	private String title;
	private boolean isChoosed;
	private String url;
	public String id;
	
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public boolean isIsChoosed() {
		return isChoosed;
	}
	public void setChoosed(boolean flag) {
		this.isChoosed = flag;
	}
	public void setTitle(String t) {
		this.title = t;
	}
	public void setUrl(String u) {
		this.url = u;
	}
	/**
	 * Creates the shared player on first use and resets it each time, so a new ring stops whatever
	 * was playing before. url must be set first: a null url throws NullPointerException, which is
	 * not caught.
	 */
	public void play(){
		if (GlobalVar.mMediaPlayer == null){
			GlobalVar.mMediaPlayer = new MediaPlayer();
		}
		// reset() returns the player to its idle state. setDataSource can only be called from that
		// state, so this is needed when the player has played a previous tone.
		GlobalVar.mMediaPlayer.reset();
		try {
			// An empty url plays nothing, and the player is left reset and silent.
			if (!url.equals("")){
				File file = new File(url);
				FileInputStream fis = new FileInputStream(file);
				try {
					GlobalVar.mMediaPlayer.setDataSource(fis.getFD());
					GlobalVar.mMediaPlayer.prepare();
					GlobalVar.mMediaPlayer.start();
				} finally {
					// The stream is closed in finally, whether start() succeeded or an exception
					// was thrown. Caught exceptions are printed only.
					fis.close();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
