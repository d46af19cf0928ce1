/*
 * A compound view that plays one audio file with a play/pause button, a progress bar and a time
 * label. A local path reaches it through setUriByStr or the play overloads. Otherwise setIsUrl
 * starts a background download while loadingHandler blinks a loading image every 200 ms; on
 * success the download thread stores the file path in mUri and posts a message that builds and
 * asynchronously prepares a new MediaPlayer. During playback, handler reposts itself every 200 ms
 * to copy the current position into the bar and label. The click handler, seek callbacks and
 * player listeners all share mPlayer, isPrepared and isPause, and download or playback errors are
 * reported through AudioPlayListener.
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.common.HttpCom;
import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;

import java.io.File;
import java.io.IOException;

public class AudioPlayerBarForView extends LinearLayout implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, View.OnTouchListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * File URI of the audio to play; innerPlay and the loaded-message handler both read it, so it
     * must be set before either runs.
     */
    private Uri mUri;
    /**
     * Null whenever no native player is held; every replacement goes through releasePlayer first
     * so at most one player is alive.
     */
    private MediaPlayer mPlayer;
    /**
     * True once onPrepared has fired, or straight after MediaPlayer.create, which returns an
     * already prepared player; onClick ignores taps while a player exists but this is still false.
     */
    private boolean isPrepared = false;
    /**
     * 1 while the user drags a seek bar and 0 otherwise; the progress ticker skips updating the
     * bar and label while it is 1 so it does not fight the drag.
     */
    protected int mSeekBarStatus = 0;
    /**
     * Code 1 is handled by handler; codes 2 to 4 are handled by loadingHandler.
     */
    private static final int MESSAGE_UPDATE_PROGRESS = 1;
    private static final int MESSAGE_UPDATE_LOADING = 2;
    private static final int MESSAGE_UPDATE_LOADED = 3;
    private static final int MESSAGE_UPDATE_ERROR = 4;
    private ProgressBar audioBar;
    private AudioPlayListener mListener;
    private Button videobtn;// ControlButton
    private TextView videonumber;
    /**
     * Last progress reported by onProgressChanged, applied as a seek only when the drag ends.
     */
    private int nextSeekTo;
    private Handler handler;
    private Handler loadingHandler;
    /**
     * True when the next button click should start or resume playback rather than pause; starts
     * true so the first click plays.
     */
    private boolean isPause = true;
    private String url;
    /**
     * Selects which of the two loading drawables is shown next; flipped on each blink.
     */
    private boolean loadingControl = true;
    private ImageView loadingView;
    private Context ctx;
    private Button stopbtn;// nouse

    public AudioPlayerBarForView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.playforview, this, true);
        loadingView = (ImageView) layout.findViewById(R.id.loadingImage);
        videobtn = (Button) layout.findViewById(R.id.videobtn);
        videobtn.setOnClickListener(this);
        videonumber = (TextView) layout.findViewById(R.id.videonumber);
        audioBar = (ProgressBar) layout.findViewById(R.id.audio_progressbar);
        // Both handlers are created on the constructing thread without a Looper argument, so
        // messages posted from the download thread are handled there and may touch the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_UPDATE_PROGRESS) {
                    if (mPlayer == null) {
                        return;
                    }
                    if (mSeekBarStatus == 0) {
                        int position = mPlayer.getCurrentPosition();
                        audioBar.setProgress(position);
                        String str = PubFunction.getDuration(mPlayer.getCurrentPosition());
                        if (position == mPlayer.getDuration() + 1) {
                            isPause = true;
                        }
                        videonumber.setText(str);
                    }

                    // The tick only reposts while playing, so the loop ends by itself after a
                    // pause or completion.
                    if (mPlayer.isPlaying()) {
                        postUpdateSeekBar();
                    }
                }
            }
        };
        loadingHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Each blink swaps the drawable and schedules the next one 200 ms later, so the
                // image keeps flashing until LOADED or ERROR removes the pending message.
                if (msg.what == MESSAGE_UPDATE_LOADING) {
                    if (loadingControl) {
                        loadingView.setBackgroundResource(R.drawable.videostart2);

                    } else {
                        loadingView.setBackgroundResource(R.drawable.videostart1);
                    }
                    loadingControl = !loadingControl;
                    postUpdateLoading();
                } else if (msg.what == MESSAGE_UPDATE_LOADED) {
                    // Removed again here because a blink handled after the download thread's
                    // removeMessages may already have queued another one.
                    removeMessages(MESSAGE_UPDATE_LOADING);

                    audioBar.setVisibility(VISIBLE);
                    loadingView.setVisibility(GONE);

                    // The new player is built in a local first, so a failing setDataSource or
                    // prepareAsync leaves the current mPlayer untouched.
                    MediaPlayer tmpPlayer = new MediaPlayer();
                    boolean prepared = false;
                    try {
                        tmpPlayer.setDataSource(AudioPlayerBarForView.this.mUri.getPath());
                        // prepareAsync returns at once; duration and readiness only become
                        // available in the onPrepared callback set below.
                        tmpPlayer.prepareAsync();
                        prepared = true;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // On failure the temporary player is released and the listener receives
                    // mPlayer, which is the previous player or null.
                    if (!prepared) {
                        tmpPlayer.release();
                        tmpPlayer = null;
                    }
                    if (tmpPlayer != null) {
                        releasePlayer();
                        mPlayer = tmpPlayer;
                        // Stays false until onPrepared fires, so button taps in between are
                        // ignored rather than starting an unprepared player.
                        isPrepared = false;

                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mPlayer.setOnErrorListener(AudioPlayerBarForView.this);
                        mPlayer.setOnCompletionListener(AudioPlayerBarForView.this);
                        mPlayer.setOnSeekCompleteListener(AudioPlayerBarForView.this);

                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                isPrepared = true;
                                // The bar's max is the duration in milliseconds, matching the
                                // positions the ticker later writes with setProgress.
                                audioBar.setMax(mPlayer.getDuration());
                                videonumber.setText(PubFunction.getDuration(mPlayer.getDuration()));
                            }
                        });
                    } else if (mListener != null) {
                        mListener.onInternetError(mPlayer);
                    }
                } else if (msg.what == MESSAGE_UPDATE_ERROR) {
                    removeMessages(MESSAGE_UPDATE_LOADING);
                    loadingView.setVisibility(GONE);
                    if (mListener != null) {
                        mListener.onInternetError(mPlayer);
                    }
                }
            }
        };
    }

    public AudioPlayerBarForView(Context context) {
        this(context, null);
    }

    /**
     * Schedules one progress tick 200 ms ahead; the tick reschedules itself while the player is
     * playing.
     */
    protected void postUpdateSeekBar() {
        handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 200);
    }

    /**
     * Hides the progress bar behind the blinking loading image, then downloads url to the local
     * path tpath on a new thread; playback can start only after the LOADED message has built the
     * player.
     */
    public void setIsUrl(String url, String tpath) {
        this.url = url;
        loadingView.setVisibility(VISIBLE);
        audioBar.setVisibility(GONE);
        postUpdateLoading();

        downLoadThread downthread = new downLoadThread(url, tpath);
        downthread.start();
    }

    class downLoadThread extends Thread {
        private String url;
        private String filePath;

        downLoadThread(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        public void run() {
            super.run();
            // A return code of 0 is treated as success; any other value sends the ERROR message.
            int code = HttpCom.downloadFile(url, filePath);
            if (code == 0) {
                loadingHandler.removeMessages(MESSAGE_UPDATE_LOADING);
                // The URI is stored on this thread before LOADED is sent, so the handler finds
                // mUri already set when it builds the player.
                setUri(filePath);
                loadingHandler.sendEmptyMessage(MESSAGE_UPDATE_LOADED);
            } else {
                loadingHandler.sendEmptyMessage(MESSAGE_UPDATE_ERROR);
            }
        }
    }

    protected void postUpdateLoading() {
        loadingHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LOADING, 200);
    }

    /**
     * Creates a player from mUri only when none exists; MediaPlayer.create prepares synchronously,
     * which is why isPrepared is set at once. If a player already exists it is simply started, so
     * a new mUri is not picked up until the old player has been released.
     */
    private void innerPlay() throws IllegalArgumentException, IllegalStateException, IOException {
        if (mPlayer == null) {
            Context context = this.getContext();
            mPlayer = MediaPlayer.create(context, mUri);
            isPrepared = true;
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnSeekCompleteListener(this);
        }

        mPlayer.start();
        videobtn.setBackgroundResource(R.drawable.pause_view);
        // Starting the tick here is what drives the progress bar from this point on.
        postUpdateSeekBar();
    }

    /**
     * Only records the URI; no player is created until innerPlay runs or the LOADED message
     * arrives.
     */
    public void setUri(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        mUri = uri;
    }

    /**
     * Replaces any current player with a new one that prepares asynchronously from path. Returns
     * true once prepareAsync has been accepted; on any exception the player is released and false
     * is returned, leaving mPlayer null.
     */
    public boolean setUriByStr(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        mUri = uri;

        releasePlayer();
        mPlayer = new MediaPlayer();
        isPrepared = false;
        try {
            mPlayer.setDataSource(AudioPlayerBarForView.this.mUri.getPath());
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

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                audioBar.setMax(mPlayer.getDuration());
                videonumber.setText(PubFunction.getDuration(mPlayer.getDuration()));
            }
        });
        return true;
    }

    /**
     * Releases and clears the current player, if any. Always returns false.
     */
    private boolean releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // The constant false doubles as the failure result in setUriByStr's catch blocks.
        return false;
    }

    /**
     * If a player already exists, innerPlay restarts it without loading the new URI.
     */
    public void play(Uri uri) throws IllegalArgumentException, IllegalStateException, IOException {
        mUri = uri;
        innerPlay();
    }

    public void play(File file) throws IllegalArgumentException, IllegalStateException,
            IOException {
        Uri uri = Uri.fromFile(file);
        mUri = uri;
        innerPlay();
    }

    /**
     * Delegates to play(File), which wraps the path with Uri.fromFile.
     */
    public void play(String path) throws IllegalStateException, IOException {
        File file = new File(path);
        play(file);
    }

    /**
     * Notification that the progress level has changed. Clients can use the fromUser parameter to
     * distinguish user-initiated changes from those that occurred programmatically.
     * 
     * @param seekBar The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range 0..max where max was
     *            set by setMax(int). (The default value for max is 100.)
     * @param fromUser True if the progress change was initiated by the user.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label follows the drag, and a progress of 0 leaves it unchanged; the player
        // seeks once, when tracking stops.
        nextSeekTo = progress;
        if (progress != 0) {
            videonumber.setText(PubFunction.getDuration(progress));
        }
    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this to
     * disable advancing the seekbar.
     * 
     * @param seekBar The SeekBar in which the touch gesture began
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekBarStatus = 1;
    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this to re
     * -enable advancing the seekbar.
     * 
     * @param seekBar The SeekBar in which the touch gesture began
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        // With no player, releasing the drag starts playback from mUri first and then seeks, so a
        // drag can begin playback. With a paused player the label shows the pause text and the
        // seek happens without resuming.
        if (mPlayer == null) {
            try {
                innerPlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isPause = false;
        } else if (!mPlayer.isPlaying()) {
            videonumber.setText(R.string.pause);
        }
        if (mPlayer != null) {
            mPlayer.seekTo(nextSeekTo);
        }
        // Clearing the status lets the ticker resume writing the bar and label.
        mSeekBarStatus = 0;
    }

    /**
     * Called when a view has been clicked.
     * 
     * @param v The view that was clicked.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.videobtn) {
            // isPause true means start or resume. An existing but unprepared player makes the tap
            // a no-op; no player at all goes through innerPlay, which creates one from mUri.
            if (isPause) {
                if (mPlayer != null && !isPrepared) {
                    return;
                }
                videobtn.setBackgroundResource(R.drawable.pause_view);
                if (mPlayer != null) {
                    resume();
                } else {
                    try {
                        innerPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If starting fails, stop resets the bar and button and the view stays
                        // paused.
                        stop();
                        isPause = true;
                        return;
                    }
                }

                isPause = false;
            } else {
                videobtn.setBackgroundResource(R.drawable.play_view);
                // pause only acts when the player is playing, but isPause is set true either way
                // so the next tap tries to play.
                pause();
                isPause = true;
            }
        }

    }

    /**
     * Touch listener interface. Allows you to specify a callback to be invoked when a view is
     * touched.
     * 
     * @param v The view the touch has been dispached to.
     * @param event The MotionEvent obejct containing full information about the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Called to indicate the completion of a seek operation.
     * 
     * @param mp the MediaPlayer that issued the seek operation
     */
    public void onSeekComplete(MediaPlayer mp) {
        isPause = true;
        if (mListener == null) {
            return;
        }
    }

    /**
     * Called when the end of a media source has been reached during playback.
     * 
     * @param mp the MediaPlayer that reached the end of the file
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releasing the player on completion means the next play tap recreates it from mUri via
        // innerPlay.
        stop();
        audioBar.setProgress(0);
    }

    /**
     * 播放时出错回调
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // reset puts the player back in the idle state; returning false makes MediaPlayer also
        // call onCompletion, which then releases it through stop.
        if (mPlayer != null) {
            mPlayer.reset();
        }

        if (mListener != null) {
            mListener.onInternetError(mp);
        }
        return false;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Removing pending ticks stops the bar from being updated while paused.
        if (mPlayer != null && mPlayer.isPlaying()) {
            isPause = true;
            mPlayer.pause();
            handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
            videonumber.setText(R.string.pause);
            videobtn.setBackgroundResource(R.drawable.play_view);
        }
    }

    /**
     * 重新开始播放
     * 
     * @throws IllegalStateException
     */
    public void resume() {
        // onClick only calls this with a non-null player, so the exception is reached only by
        // other callers.
        if (mPlayer == null) {
            throw new IllegalStateException("You have not start any audio now.");
        }

        mPlayer.start();
        videobtn.setBackgroundResource(R.drawable.pause_view);
        postUpdateSeekBar();
    }

    public void stop() {
        if (videonumber != null && mPlayer != null) {
            // The label shows the total duration, read just before the player is released.
            videonumber.setText(PubFunction.getDuration(mPlayer.getDuration()));
        }
        if (mPlayer != null) {
            mPlayer.release();
        }

        mPlayer = null;
        audioBar.setProgress(0);
        isPause = true;
        videobtn.setBackgroundResource(R.drawable.play_view);
    }

    /**
     * 设置播放过程中的监听回调
     * 
     * @param listener
     */
    public void setAudioPlayListener(AudioPlayListener listener) {
        mListener = listener;
    }

    /**
     * onInternetError receives the current player, which may be null; the shown code ignores its
     * boolean result.
     */
    public static interface AudioPlayListener {

        boolean onInternetError(MediaPlayer mp);
    }

}
