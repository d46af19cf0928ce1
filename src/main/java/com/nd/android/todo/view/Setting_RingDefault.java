/*
 * Offers four bundled ringtones as radio buttons, plus an entry that opens Setting_ChooseMusic for
 * another track. init checks the button that matches the stored ring path; when nothing is stored,
 * it checks the first button and records that ring in GlobalVar.lastring. Picking a button copies
 * its raw resource into the app's files directory if the file is not there yet, plays it as a
 * preview, then saves the path and title to SaPreference and the ring Uri to DataController.
 * GlobalVar.lastring and GlobalVar.mMediaPlayer are shared state, and pausing or pressing back
 * resets the player and finishes the activity.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.common.FileFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Ring;
import com.nd.birthday.reminder.lib.data.DataController;

import java.io.IOException;
import java.io.InputStream;

public class Setting_RingDefault extends BaseActivity
{
    private RadioGroup rg;

    private RadioButton rb1, rb2, rb3, rb4;
    private RelativeLayout rtl;
    private TextView title_name;
    /**
     * A field rather than a local, so the finally block in the group listener can close the stream
     * opened by whichever branch ran; it is never cleared and keeps its last value between
     * selections.
     */
    InputStream inputStream =null;

    @Override
    protected void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetAllowExitApplication(false);
        setContentView(R.layout.setting_ring_default);
        // 找到相关的组件并实例化
        rg = (RadioGroup) findViewById(R.id.ring_group);
        rb1 = (RadioButton) findViewById(R.id.ring1);
        rb2 = (RadioButton) findViewById(R.id.ring2);
        rb3 = (RadioButton) findViewById(R.id.ring3);
        rb4 = (RadioButton) findViewById(R.id.ring4);
        
        rtl = (RelativeLayout) findViewById(R.id.ring_myself);
        title_name = (TextView) findViewById(R.id.todo_ring_titlename);
        title_name.setText(R.string.setting_remind_ring);
        Button to_back = (Button) findViewById(R.id.todo_ring_back);
        to_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view){
                // 关闭当前Activity
                finish();

            }
        });
        
        // The stored value is a full file path. Only the four bundled paths check a button; any
        // other path, such as a track picked in Setting_ChooseMusic, leaves all four unchecked.
        String url= SaPreference.getString(ctx,"com.nd.android.todo.view.Setting.RemindRing");
        if (url.equals("/data/data/com.nd.android.todo/files/ring1.mp3")){
            rb1.setChecked(true);
        }
        else if (url.equals("/data/data/com.nd.android.todo/files/ring2.mp3")){
            rb2.setChecked(true);
        }
        else if (url.equals("/data/data/com.nd.android.todo/files/ring3.mp3")){
            rb3.setChecked(true);
        }
        else if (url.equals("/data/data/com.nd.android.todo/files/ring4.mp3")){
            rb4.setChecked(true);
        }
        else{
            rb1.setChecked(false);
            rb2.setChecked(false);
            rb3.setChecked(false);
            rb4.setChecked(false);
        }
        // With nothing stored, the first ring is shown as selected and becomes GlobalVar.lastring,
        // but nothing is written to preferences until the user picks a button. Because the group
        // listener is attached later, these setChecked calls neither copy, play nor save anything.
        if (url.equals("")){
            rb1.setChecked(true);
            Ring ring = new Ring();
            ring.setTitle(getText(R.string.default_ring1).toString());
            ring.setUrl("/data/data/com.nd.android.todo/files/ring1.mp3");
            GlobalVar.lastring=ring;
            GlobalVar.lastring.setChoosed(true);
        }

        // Opens the custom music picker; onPause then finishes this screen as the new activity
        // covers it.
        rtl.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
                Intent i = new Intent(Setting_RingDefault.this,
                        Setting_ChooseMusic.class);
                startActivity(i);
            }
        });

        // 为RadioGroup RadioGroup的父类是LinearLayout，
        // RadioButton是RadioGroup的子节点，所以为 RadioGroup 设置 监听事件就是为
        // RadioGroup 下的所有节点设置监听事件

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            // Each branch runs the same steps for its ring number: make sure the mp3 exists in the
            // files directory, fill in the title and path of the Ring, and play it as a preview.
            public void onCheckedChanged(RadioGroup group, int checkedId){

                try{
                    Ring ring = new Ring();
                    if (checkedId == rb1.getId()){
                        // The raw resource is copied only when the file is missing, so later
                        // selections reuse the stored file. The buffer is sized from available()
                        // and read into until the stream reports its end.
                        if(!FileFun.fileExit("ring1.mp3")){
                            inputStream =  getResources().openRawResource(R.raw.ring1);
                            byte[] reader = new byte[inputStream.available()];
                            while (inputStream.read(reader) != -1) {
                            }
                            FileFun.writeFileMusic("ring1.mp3", reader, ctx);
                        }
                        ring.setTitle(getText(R.string.default_ring1).toString());
                        ring.setUrl("/data/data/com.nd.android.todo/files/ring1.mp3");
                        ring.play();
                    }
                    else if (checkedId == rb2.getId()){
                        if(!FileFun.fileExit("ring2.mp3")){
                            inputStream =  getResources().openRawResource(R.raw.ring2);
                            byte[] reader = new byte[inputStream.available()];
                            while (inputStream.read(reader) != -1) {
                            }
                            FileFun.writeFileMusic("ring2.mp3", reader, ctx);
                        }
                        ring.setTitle(getText(R.string.default_ring2).toString());
                        ring.setUrl("/data/data/com.nd.android.todo/files/ring2.mp3");
                        ring.play();
                    }
                    else if (checkedId == rb3.getId()){
                        if(!FileFun.fileExit("ring3.mp3")){
                            inputStream =  getResources().openRawResource(R.raw.ring3);
                            byte[] reader = new byte[inputStream.available()];
                            while (inputStream.read(reader) != -1) {
                            }
                            FileFun.writeFileMusic("ring3.mp3", reader, ctx);
                        }
                        ring.setTitle(getText(R.string.default_ring3).toString());
                        ring.setUrl("/data/data/com.nd.android.todo/files/ring3.mp3");
                        ring.play();
                    }
                    else if (checkedId == rb4.getId()){
                        if(!FileFun.fileExit("ring4.mp3")){
                            inputStream =  getResources().openRawResource(R.raw.ring4);
                            byte[] reader = new byte[inputStream.available()];
                            while (inputStream.read(reader) != -1) {
                            }
                            FileFun.writeFileMusic("ring4.mp3", reader, ctx);
                        }
                        ring.setTitle(getText(R.string.default_ring4).toString());
                        ring.setUrl("/data/data/com.nd.android.todo/files/ring4.mp3");
                        ring.play();
                    }
                    // The url stays empty when checkedId matched none of the four buttons, and
                    // then nothing is saved. Otherwise the previous ring is unmarked before the
                    // new one becomes GlobalVar.lastring, so the old ring no longer reports being
                    // chosen.
                    if (ring.getUrl()!=null && !ring.getUrl().equals("")){
                        if (GlobalVar.lastring!=null)
                            GlobalVar.lastring.setChoosed(false);
                        GlobalVar.lastring=ring;
                        GlobalVar.lastring.setChoosed(true);
                        // The choice is stored in two places: as a Uri for DataController, and as
                        // path plus title in SaPreference, which init reads back the next time
                        // this screen opens.
                        DataController.getInstance().setRingtoneUri(ctx, Uri.parse(ring.getUrl()));
                        SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindRing", ring.getUrl());
                        SaPreference.setString(ctx,"com.nd.android.todo.view.Setting.RemindRingName", ring.getTitle());
                    }
                }
                catch(IOException e){
                    // An IOException anywhere in a branch skips the rest of the listener,
                    // including saving, and is only logged.
                    e.printStackTrace();
                }
                finally
                {
                    // Closes the stream last opened by any branch; because the field is not
                    // cleared, the same stream is closed again on later selections.
                    if (inputStream!=null)
                        try
                        {
                            inputStream.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                }
            }
        });
    }
    /**
     * Stops any preview and closes the screen, so opening Setting_ChooseMusic also finishes this
     * activity.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (GlobalVar.mMediaPlayer!=null)
            GlobalVar.mMediaPlayer.reset();
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode)
        {
            // 返回键：停止铃声并关闭当前Activity
            case KeyEvent.KEYCODE_BACK:
                // Back stops the preview on the shared player before finishing, and the key is
                // still passed to the superclass below.
                GlobalVar.mMediaPlayer.reset();
                finish();
                break;
    
            default:
                break;
        }
    
        return super.onKeyDown(keyCode, event);
    }
}
