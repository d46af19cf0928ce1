/*
 * A compound view that records audio through AudioUtil. A button tap starts recording and a
 * once-per-second tick shows the time elapsed since the start, while amplitude callbacks from
 * AudioUtil drive the VolumeView. stopRecord ends the recording, stops the tick and passes the
 * path buffer's contents to the OnStopListener as well as returning them. The button only starts
 * recording; stopping is left to whoever calls stopRecord.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.AudioUtil;
import com.nd.android.todo.common.PubFunction;

import java.io.IOException;
import java.util.Calendar;

public class AudioRecordBar extends LinearLayout implements AudioUtil.RecordAmplitudeListener,
        View.OnClickListener {

    private Button videobtn;

    private TextView videonumber;
    private VolumeView volume;

    private static final int MESSAGE_UPDATE_TIME = 1;

    protected int mSeekBarStatus;

    /**
     * True whenever no recording is running; a tap starts recording only in this state, so
     * repeated taps do not restart it.
     */
    private boolean isRecordPause = true;

    private Handler handler;

    private AudioUtil audioUtil;

    /**
     * Handed to AudioUtil.startRecord; stopRecord reports whatever it holds at that point.
     */
    final private StringBuilder path = new StringBuilder();

    public boolean isRecording = false;
    /**
     * Wall-clock start time in milliseconds, the base for the elapsed-time label.
     */
    private long milltime;
    
    private OnStopListener onStopListener;

    public AudioRecordBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.record, this, true);

        videobtn = (Button) layout.findViewById(R.id.videobtn);
        videobtn.setOnClickListener(this);

        videonumber = (TextView) layout.findViewById(R.id.videonumber);
        volume = (VolumeView) findViewById(R.id.volume);

        audioUtil = AudioUtil.getInstance(context);
        // This view becomes AudioUtil's amplitude listener, so onMessage receives the volume
        // levels while recording.
        audioUtil.setRecordAmplitudeListener(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_UPDATE_TIME) {
                    // Elapsed time is the current clock minus the start; 65 s after starting this
                    // is 65000 ms, which PubFunction.getDuration turns into the label text.
                    long mil = Calendar.getInstance().getTimeInMillis() - milltime;

                    String str = PubFunction.getDuration(mil);
                    videonumber.setText(str);
                    postUpdateTime();
                }
            }
        };
    }

    public AudioRecordBar(Context context) {
        this(context, null);
    }

    protected void postUpdateTime() {
        handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_TIME, 1000);
    }

    public void onMessage(int amplitude) {
        volume.setVolume(amplitude);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.videobtn) {
            if (isRecordPause) {
                startRecord();
            }
        }
    }

    public void startRecord() {
        try {
            audioUtil.startRecord(path);
            // The recording state is set, the start time taken, and the ticker started, only if
            // startRecord did not throw.
            isRecording = true;
            videobtn.setBackgroundResource(R.drawable.recording_small);
            milltime = Calendar.getInstance().getTimeInMillis();
            // The first tick is sent immediately so the label starts at zero, and each tick then
            // schedules the next one a second later.
            handler.sendEmptyMessage(MESSAGE_UPDATE_TIME);
            isRecordPause = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both state flags and removes the pending tick so the label stops advancing.
     * AudioUtil.stopRecord is called even when no recording was started.
     */
    public String stopRecord() {
        isRecording = false;
        isRecordPause = true;
        audioUtil.stopRecord();
        handler.removeMessages(MESSAGE_UPDATE_TIME);
        if (onStopListener != null) {
            onStopListener.onStop(path.toString());
        }
        // The listener and the caller receive the same path string.
        return path.toString();
    }

    public boolean isRecording() {
        return isRecording;
    }
    
    public void setStopListener(OnStopListener l) {
        onStopListener = l;
    }

    public static interface OnStopListener {

        void onStop(String p);
    }

}
