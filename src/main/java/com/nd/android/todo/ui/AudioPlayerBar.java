/*
 * Compound LinearLayout that plays one audio file, with a play/pause button, a seek bar and a time
 * label. Two Handlers on the constructing thread's looper drive it. `handler` refreshes the bar
 * and label once a second while audio plays. `loadingHandler` blinks a loading image every 500 ms
 * while downLoadThread fetches a file, then builds an asynchronously prepared MediaPlayer or
 * reports failure. Local files can also be played through setUri, setUriByStr or play. Click, seek
 * and MediaPlayer callbacks share mPlayer, isPrepared and isPause. stop and releasePlayer set
 * mPlayer to null, after which innerPlay creates a fresh player from mUri. Download, preparation
 * and playback errors go to the AudioPlayListener when one is set.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.common.HttpCom;
import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;

import java.io.File;
import java.io.IOException;

public class AudioPlayerBar extends LinearLayout implements MediaPlayer.OnErrorListener,
MediaPlayer.OnCompletionListener,MediaPlayer.OnSeekCompleteListener,
View.OnTouchListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener{
    /**
     * Handled by `handler`; the other three codes are handled by `loadingHandler`.
     */
    private static final int MESSAGE_UPDATE_PROGRESS = 1;
    private static final int MESSAGE_UPDATE_LOADING = 2;
    private static final int MESSAGE_UPDATE_LOADED = 3;
    private static final int MESSAGE_UPDATE_ERROR = 4;
    private Handler handler,loadingHandler;
    /**
     * Set to 1 while the user drags the thumb, so progress ticks leave the bar and label alone and
     * do not fight the drag.
     */
    protected int mSeekBarStatus = 0;//seekBar是否正在被拖放
    /**
     * True while audio is not playing; onClick reads it to choose between starting and pausing.
     */
    private boolean isPause = true;//播放和暂停切换控制
    /**
     * Flips on every loading tick to alternate between the two loading images.
     */
    private boolean loadingControl = true;
    private SeekBar audioBar;
    private Button videobtn;
    private TextView videonumber;
    private ImageView loadingView;
    private Context ctx;
    private Uri mUri;
    private MediaPlayer mPlayer;
    /**
     * False from prepareAsync until onPrepared fires. onClick ignores presses on an existing
     * player in that window. innerPlay sets it true at once because MediaPlayer.create returns a
     * player that is already prepared.
     */
    private boolean isPrepared = false;
    /**
     * Last progress reported by the seek bar; it is applied with seekTo when the drag ends.
     */
    private int nextSeekTo;
    private Button stopbtn;
    private AudioPlayListener mListener;
    private String url;
    public interface AudioPlayListener{
        /**
         * 下载失败或播放出错时调用
         * 
         * @param player The player which is used.
         */
        boolean onInternetError(MediaPlayer player);
    }
    public AudioPlayerBar(Context context) {
        this(context, null);
    }
    
    public AudioPlayerBar(Context context, AttributeSet attrs) {
        super (context, attrs);
        this.ctx = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.play, this, true);
        loadingView = (ImageView) view.findViewById(R.id.loadingImage);
        videobtn = (Button) view.findViewById(R.id.videobtn);
        videobtn.setOnClickListener(this);
        videonumber = (TextView)view.findViewById(R.id.videonumber);
        audioBar = (SeekBar) view.findViewById(R.id.audio_seek_bar);
        audioBar.setOnSeekBarChangeListener(this);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {//处理播放进度条的更新
                if(msg.what==MESSAGE_UPDATE_PROGRESS){
                    if(mPlayer!=null){
                        // Skipped while dragging. The label is given the position plus 1000 ms,
                        // and a result of "00:00" is shown as "00:01".
                        if (mSeekBarStatus == 0){
                            int currentPosition = mPlayer.getCurrentPosition();
                            audioBar.setProgress(currentPosition);
                            String time = PubFunction.getDuration(mPlayer.getCurrentPosition()+1000);//秒数转成标准时间，精确
                            if(currentPosition == mPlayer.getDuration()+1){
                                isPause = true;
                            }
                            if(time.equals("00:00")){
                                videonumber.setText("00:01");
                            }else{
                                videonumber.setText(time);
                            }
                        }
                        // The tick reschedules itself only while playing, so the updates stop on
                        // their own after a pause or the end of playback.
                        if(mPlayer.isPlaying()){
                            postUpdateSeekBar();
                        }
                    }
                }
            }
        };
        loadingHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Swaps the image and reposts itself every 500 ms until a LOADED or ERROR message
                // removes the pending blink.
                if(msg.what==MESSAGE_UPDATE_LOADING){
                    if(loadingControl){
                        loadingView.setBackgroundResource(R.drawable.videostart2);
                    }else{
                        loadingView.setBackgroundResource(R.drawable.videostart1);
                    } 
                    loadingControl = !loadingControl;
                    postUpdateLoading();
                }else if(msg.what == MESSAGE_UPDATE_LOADED){
                    // The download has finished: stop blinking, show the bar, and prepare a new
                    // player from the downloaded file's path. Any setup exception releases that
                    // player and leaves it null.
                    removeMessages(MESSAGE_UPDATE_LOADING);
                    audioBar.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(mUri.getPath());
                        player.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        player.release();
                        player = null;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        player.release();
                        player = null;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        player.release();
                        player = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        player.release();
                        player = null;
                    }
                    if(player!=null){
                        // The old player is released only after the new one has set its data
                        // source and started preparing. The seek bar maximum and the duration
                        // label are filled in once onPrepared fires.
                        releasePlayer();
                        mPlayer=player;
                        isPrepared = false;
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mPlayer.setOnErrorListener(AudioPlayerBar.this);
                        mPlayer.setOnCompletionListener(AudioPlayerBar.this);
                        mPlayer.setOnSeekCompleteListener(AudioPlayerBar.this);
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                            @Override
                            public void onPrepared(MediaPlayer mp) {//准备语音文件，取得总时间，然后将时间放到相应的位置
                                isPrepared = true;
                                audioBar.setMax(mPlayer.getDuration());
                                videonumber.setText(PubFunction.getDuration(mPlayer.getDuration()));
                            }
                        });
                    }else if(mListener!=null){
                        // Setup failed here, so the listener receives the current mPlayer, not the
                        // failed player; it may be null.
                        mListener.onInternetError(mPlayer);
                    }
                 }else if(msg.what == MESSAGE_UPDATE_ERROR){
                     // The download failed: stop blinking and hide the image, but leave the seek
                     // bar hidden.
                     removeMessages(MESSAGE_UPDATE_LOADING);
                     loadingView.setVisibility(View.GONE);
                     if(mListener!=null){
                         mListener.onInternetError(mPlayer);
                     }
                 }
            };
        };
    }
    protected void postUpdateSeekBar() {
        // Delay is in milliseconds: one progress tick a second.
        handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 1000);
    }
    /**
     * Shows the loading image and hides the bar, starts blinking, then downloads on a background
     * thread. The result comes back only through loadingHandler messages.
     */
    public void setIsUrl(String url,String filePath){//下载指定URL的文件
        this.url = url;
        this.loadingView.setVisibility(View.VISIBLE);
        audioBar.setVisibility(View.GONE);
        postUpdateLoading();
        downLoadThread d = new downLoadThread(url, filePath);
        d.start();
    }
    protected void postUpdateLoading() {//优化UI效果，用于添加文件的加载效果
        loadingHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LOADING, 500);
    }
    /**
     * Reuses an existing mPlayer, which is how playback resumes after a pause. Otherwise it
     * creates one from mUri with MediaPlayer.create, and a null result is turned into an
     * IOException.
     */
    private void innerPlay() throws IllegalArgumentException, IllegalStateException, IOException {
        if (mPlayer == null){
            Context context = getContext();
            mPlayer = MediaPlayer.create(context, mUri);//获取Uri对应的文件中的媒体信息
            if(mPlayer==null){
                throw new IOException("Cannot create a player for " + mUri);
            }
            isPrepared = true;
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnSeekCompleteListener(this);
        }
        mPlayer.start();
        videobtn.setBackgroundResource(R.drawable.pause);
        postUpdateSeekBar();
    }
    
    /**
     *  在声音文件加载前，需要setUri
     * @param path 文件路径
     */
    public void setUri(String path){
        // Only stores the Uri. An existing mPlayer is not rebuilt, and innerPlay keeps using it
        // until it is released.
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        mUri = uri;
    }
    /**
     * 接口型setUri ,该方法返回MediaPlayer是否prepare完成.
     * @param path
     * @return 
     */
    public boolean setUriByStr(String path) {
        // Returns true once prepareAsync has been accepted, before preparation completes. Returns
        // false if setup threw, in which case the player has been released and mPlayer is null.
        boolean isok = false;//true表示prepare完成，false表示error
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        mUri = uri;
        releasePlayer();
        mPlayer = new MediaPlayer();
        isPrepared = false;
        try {
            mPlayer.setDataSource(mUri.getPath());
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return releasePlayer();
        } catch (SecurityException e) {
            e.printStackTrace();
            return releasePlayer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return releasePlayer();
        } catch (IOException e) {
            e.printStackTrace();
            return releasePlayer();
        }
        if(mPlayer!=null){
            isok = true;
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnErrorListener(AudioPlayerBar.this);
            mPlayer.setOnCompletionListener(AudioPlayerBar.this);
            mPlayer.setOnSeekCompleteListener(AudioPlayerBar.this);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer mp) {//准备语音文件，取得总时间，然后将时间放到相应的位置
                    isPrepared = true;
                    audioBar.setMax(mPlayer.getDuration());
                    videonumber.setText(PubFunction.getDuration(mPlayer.getDuration()));
                }
            });
        }
        return isok;
        
    }

    /**
     * Releases and clears the current player, if any. Always returns false.
     */
    private boolean releasePlayer() {
        if(mPlayer!=null){
            mPlayer.release();
            mPlayer = null;
        }
        return false;
    }
    /**
     * 根据uri播放音乐
     * @param uri
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public void play(Uri uri) throws IllegalArgumentException, IllegalStateException, IOException {
        // innerPlay builds a player from this Uri only when mPlayer is null. Otherwise it restarts
        // the existing player, so stop must come first to switch files.
        mUri = uri;
        innerPlay();
    }
    /**
     * 指定播放音乐文件
     * 
     * @param file The audio file for playing
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public void play(File file) throws IllegalArgumentException, IllegalStateException, IOException {
        Uri uri = Uri.fromFile(file);//Uri表示要操作的数据
        mUri = uri;
        innerPlay();
    }
    /**
     * 指定播放音乐文件
     * 
     * @param path The audio file path for playing
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public void play(String path) throws IllegalStateException, IOException {
        File file = new File(path);
        play(file);
        
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {//拖动进度条
        // Records every change, including the programmatic ones from the progress tick. The label
        // follows the thumb except at 0.
        nextSeekTo = progress;
        if(progress!=0){
            String time = PubFunction.getDuration(progress);
            videonumber.setText(time);
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {//开始UI控制(视频状态)
        mSeekBarStatus = 1;
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // With no player, finishing a drag starts playback from mUri and then seeks. With a paused
        // player, the label shows the pause text and only the seek is applied.
        if(mPlayer==null){//视频处在暂停状态
            try {
                innerPlay();
                isPause = false;
            } catch (Exception e) {
                e.printStackTrace();
                if(mListener!=null){
                    mListener.onInternetError(mPlayer);
                }
            }
        }else if(!mPlayer.isPlaying()){
            videonumber.setText(R.string.pause);
        }
        if(mPlayer!=null){
            mPlayer.seekTo(nextSeekTo);
        }
        mSeekBarStatus = 0;
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.videobtn){
            // isPause true means start or resume. A player still preparing ignores the click so
            // that start is never called on an unprepared player.
            if(isPause){//当前是点击后暂停
                if(mPlayer!=null&&!isPrepared){
                    return;
                }
                videobtn.setBackgroundResource(R.drawable.pause);
                if(mPlayer!=null){//音乐已经开始播放了
                    resume();
                }else{
                    // If creating the player fails, stop resets the bar and button and the state
                    // stays paused.
                    try {
                        innerPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                        stop();
                        isPause = true;
                        return ;
                    }
                }
                isPause = false;
            }else{//当前播放中，点击暂停
                videobtn.setBackgroundResource(R.drawable.play);
                pause();
                isPause = true;
            }
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    @Override
    public void onSeekComplete(MediaPlayer mp) {//当seek操作完成的时候会调用这个方法
        // After a seek, isPause follows whether the player is actually playing.
        isPause = !mp.isPlaying();
        if(mListener==null){
        }
     
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // stop releases the player, so the next play creates a new one from mUri and starts from
        // the beginning.
        stop();
        audioBar.setProgress(0);
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        /**
         * Google给的解释：
         * The method onCompletion() will NOT be called if the playback could not be started or streamed.
         * Developers should check the error code in this function and dismiss the progress bar if its showing.
         */
        if(mPlayer!=null){
            // reset returns the player to its idle state. Returning false makes MediaPlayer go on
            // to call onCompletion, which runs stop and releases the player.
            mPlayer.reset();
        }
        if(mListener!=null){
            mListener.onInternetError(mp);
        }
        return false;
    }
    /**
     * Pause playing the media. After this function had been invoked, <br />
     * if you want to start the media again, call {@link #resume()} or <br />
     * {@link #play(String)} {@link #play(File)}, but you can't do this <br />
     * for ever, {@link #play(String)} {@link #play(File)} will start another <br />
     * media, because you will lose the Uri you had used before.<br />
     */
    public void pause(){
        // Acts only on a playing player, and removes the pending progress tick so the label keeps
        // the pause text.
        if(mPlayer!=null&&mPlayer.isPlaying()){
            isPause = true;
            mPlayer.pause();
            handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
            videonumber.setText(R.string.pause);
            videobtn.setBackgroundResource(R.drawable.play);
        }
    }
    /**
     * Sometimes we may want to quick back to the previous media, but <br />
     * we have paused it ever before, so just call this method, the <br />
     * previous will be start again.<br />
     * @throws IllegalStateException if this function is invoked when <br />
     * the {@link #mPlayer} is null.
     */
    public void resume(){
        // Unlike innerPlay, resume never creates a player, so it needs one that still exists, such
        // as after pause.
        if(mPlayer==null){
            throw new IllegalStateException("You have not start any audio now.");
        }
        mPlayer.start();
        videobtn.setBackgroundResource(R.drawable.pause);
        postUpdateSeekBar();
    }
    /**
     * Stop playing the media. You will lose the media Uri and {@link MediaPlayer},<br />
     * initiates the {@link #mPlayer} as null, so you will need to set another<br />
     * media Uri if you want to play another one.
     */
    public void stop(){
        // The label shows the full duration, read before the player is released.
        if ( videonumber!=null&&mPlayer!=null) {
             videonumber.setText(PubFunction.getDuration(mPlayer.getDuration()));
        }
        if(mPlayer!=null){
            mPlayer.release();
        }
        this.mPlayer = null;
        audioBar.setProgress(0);
        isPause = true;
        videobtn.setBackgroundResource(R.drawable.play);
    }
    /**
     * 设置播放过程中调用，当出现网络error时的监听
     * @param listener
     */
    public void setAudioPlayListener(AudioPlayListener listener){
        mListener = listener;
    }
    /**
     * Runs the blocking download off the UI thread and reports only through loadingHandler
     * messages.
     */
    class downLoadThread extends Thread{
        private String url;
        private String filePath;
        downLoadThread(String url,String filePath){
            this.url = url;
            this.filePath = filePath;
        }
        @Override
        public void run() {
            super.run();
            // Only a return of 0 counts as success; any other value is reported as a download
            // failure.
            int ireturn = HttpCom.downloadFile(url, filePath);
            if(ireturn==0){
                AudioPlayerBar.this.loadingHandler.removeMessages(MESSAGE_UPDATE_LOADING);//删除loading message
                // mUri must be set before LOADED is sent, because the LOADED handler reads
                // mUri.getPath() to build the player.
                setUri(filePath);
                AudioPlayerBar.this.loadingHandler.sendEmptyMessage(MESSAGE_UPDATE_LOADED);//下载完成
            }else{
                AudioPlayerBar.this.loadingHandler.sendEmptyMessage(MESSAGE_UPDATE_ERROR);//下载失败
            }
        }
    }
}
