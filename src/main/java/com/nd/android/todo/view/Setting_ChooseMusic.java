/*
 * Lists audio files from the device's external media store and lets the user pick one as the
 * reminder ring. LoadProgress runs getVideo, which reads the media store into tmprings and marks
 * the ring whose path matches the saved preference; doSuccess posts 279 so mHandler copies
 * tmprings into rings, the list the adapter shows. Tapping a row, or a control wired through
 * onClickListener, deselects GlobalVar.lastring, marks the new ring, broadcasts refresh intents,
 * stores the path in DataController and preferences, and previews it on the shared
 * GlobalVar.mMediaPlayer. MyBroadcastReceiver refreshes the static adapter on each broadcast it
 * receives.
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

public class Setting_ChooseMusic extends BaseActivity {

    private String TAG = "TODO";
    private ArrayList<Ring> rings = new ArrayList<Ring>();// 铃声列表
    /**
     * Filled during loading, then copied into rings by the handler, so the adapter's list changes
     * in a single step.
     */
    private ArrayList<Ring> tmprings = new ArrayList<Ring>();// 加载中的铃声列表
    private ListView voiceView;
    /**
     * Static so the static MyBroadcastReceiver can reach it; it holds the adapter of the most
     * recently created screen.
     */
    private static RingChooseAdapter ringChooseAdapter;

    @Override
    protected void init() {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_voice_list);
        SetAllowExitApplication(false);


        // 铃声列表
        voiceView = (ListView)findViewById(R.id.voiceView);
        voiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {// list上单击
                // The previous ring, if any, is cleared, then lastring is updated and the name
                // is saved.
                if (GlobalVar.lastring != null) {
                    GlobalVar.lastring
                            .setChoosed(false);
                }
                // The adapter stores each row's Ring in the view tag, which is how the tap is
                // mapped to a ring.
                GlobalVar.lastring = (Ring) view.getTag();
                // 保存当前铃声
                SaPreference.setString(ctx,
                        "com.nd.android.todo.view.Setting.RemindRingName", GlobalVar.lastring.getTitle());
                ((Ring) view.getTag()).setChoosed(true);
                // 刷新界面
                Intent intent = new Intent("com.todo.setting_ring");
                // Always broadcasts the ring refresh; the music broadcast follows only when
                // external storage is mounted.
                sendBroadcast(intent);
                // 判断当前是否存在sd卡
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    Intent i = new Intent("com.todo.setting_music");
                    sendBroadcast(i);
                }
                // 获得url
                String url = ((Ring) view.getTag()).getUrl();

                // 设置当前的铃声
                DataController.getInstance().setRingtoneUri(ctx, Uri.parse(url));
                // 保存当前配置
                SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.RemindRing",  url);
                // 预览铃声
                GlobalVar.mMediaPlayer.reset();
                try {
                    // An empty path skips the preview and leaves the player silent; errors are
                    // only printed, and the choice is already saved by then.
                    if (!url.equals("")) {
                        GlobalVar.mMediaPlayer
                                .setDataSource(((Ring) view.getTag()).getUrl());

                        GlobalVar.mMediaPlayer.prepare();
                        GlobalVar.mMediaPlayer.start();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        });

        // The listener passed here lets controls inside each row select a ring through
        // onClickListener.
        ringChooseAdapter = new RingChooseAdapter(this, rings, onClickListener);// ADAPTER
        voiceView.setAdapter(ringChooseAdapter);
        // Loading starts after the adapter is attached, so rows appear as soon as the handler adds
        // them.
        new LoadProgress(this, R.string.ring_loading).Execute();


    }

    /**
     * Same steps as the row tap, but the name is saved after the path rather than before it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {// 点击事件
            // The previous ring, if any, is cleared.
            if (GlobalVar.lastring != null) {
                GlobalVar.lastring.setChoosed(false);
            }
            // 选中当前的铃声
            ((Ring) v.getTag()).setChoosed(true);
            GlobalVar.lastring = (Ring) v.getTag();
            // 刷新界面
            Intent intent = new Intent("com.todo.setting_ring");
            sendBroadcast(intent);
            // 判断当前是否存在sd卡
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                Intent i = new Intent("com.todo.setting_music");
                sendBroadcast(i);
            }
            // 获得url
            String url = ((Ring) v.getTag()).getUrl();

            // 设置当前的铃声
            DataController.getInstance().setRingtoneUri(ctx, Uri.parse(url));

            // 保存当前配置
            SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.RemindRing", url);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.RemindRingName",
                    GlobalVar.lastring.getTitle());
            // 预览铃声
            GlobalVar.mMediaPlayer.reset();
            try {
                if (!url.equals("")) {
                    GlobalVar.mMediaPlayer
                            .setDataSource(((Ring) v.getTag()).getUrl());

                    GlobalVar.mMediaPlayer.prepare();
                    GlobalVar.mMediaPlayer.start();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * 监听返回键（停止铃声播放）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back resets the player to stop any preview, then finishes; the key is still passed on to
        // the superclass.
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
            GlobalVar.mMediaPlayer.reset();
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Appends the loaded rings to the shown list; each load posts this code once.
                case 279:// 铃声加载完毕

                    rings.addAll(tmprings);
                    ringChooseAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    private void getVideo() {

        ContentResolver contentResolver = ctx.getContentResolver();
        String[] projection = {
                MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns._ID
        };
        // Reads title, file path and id of external audio, sorted by the title_key column.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, "title_key");
        // Moves to the first row and then steps count times; with zero rows the loop does not run.
        cursor.moveToFirst();
        int fileNum = cursor.getCount();

        for (int counter = 0; counter < fileNum; counter++) {
            Ring ring = new Ring();
            ring.setTitle(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
            ring.setUrl(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
            ring.id = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns._ID));
            // The saved ring path is read for every row; a matching row becomes lastring, and if
            // several match, the last one wins.
            String url =
                    SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.RemindRing");

            if (url.equals(ring.getUrl())) {
                ring.setChoosed(true);
                GlobalVar.lastring = ring;
            }
            tmprings.add(ring);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public static class MyBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (ringChooseAdapter != null)
                ringChooseAdapter.notifyDataSetChanged();
        }
    }

    private class LoadProgress extends doWithProgress {

        private StringBuffer errMsg = new StringBuffer();

        public LoadProgress(Activity active, int resId) {
            super(active, resId);
        }

        @Override
        public int doProcedure() {
            // Always returns 0, so loading always ends in doSuccess.
            int ireturn = 0;
            getVideo();
            return ireturn;
        }

        @Override
        public void doSuccess() {

            // Posts 279 before the superclass's success handling, so the rings are added through
            // the handler.
            mHandler.sendEmptyMessage(279);

            super.doSuccess();
        }

        @Override
        public void doFail(int ireturn) {

        }

    };

}
