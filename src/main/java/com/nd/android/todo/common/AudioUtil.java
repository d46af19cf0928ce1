/*
 * Records microphone audio to AMR-NB files through one shared MediaRecorder, and reports the
 * recording level while it runs. startRecord stops any recording already in progress, recreates
 * the recorder if it was released, builds a temp file named by a random UUID, then configures and
 * starts the recorder. During recording a VolumeSampleThread polls the peak amplitude every
 * SAMPLING_INTERVAL ms and posts it through the Handler to the RecordAmplitudeListener. stopRecord
 * clears the isRecording flag, waits for the sampler, stops and releases the recorder, and returns
 * the file path, so each recording needs a fresh recorder. The class also acts as a
 * SensorEventListener that switches the audio mode from the proximity value.
 */
package com.nd.android.todo.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

public class AudioUtil implements SensorEventListener {
	private static final String TAG = "AudioUtil";

	public static final int STOP_REASON_RECORDING = 0;
	public static final int STOP_REASON_OTHER = 1;

	/**
	 * Equals Short.MAX_VALUE, the top of the range MediaRecorder.getMaxAmplitude reports, so
	 * amplitudes passed to the listener lie in 0..32767.
	 */
	public static final int MAX_SAMPLING_VOLUME = 32767;
	/**
	 * The Message.what code the sampler thread posts and the Handler matches.
	 */
	private static final int RECORD_AMPLITUDE = 0;

	/**
	 * Set only when PubFunction.getTempPath returns 0; stopRecord returns whatever value it last
	 * held.
	 */
	private String mFilePath;

	/**
	 * Milliseconds the sampler sleeps between reads, which gives roughly ten amplitude callbacks
	 * per second.
	 */
	private static final int SAMPLING_INTERVAL = 100;

	/**
	 * Acts as the sampler thread's loop condition; clearing it lets that thread's loop end.
	 */
	private boolean isRecording = false;

	private Context mContext;

	/**
	 * Only the Context from the first getInstance call is kept; later contexts are ignored.
	 */
	private static AudioUtil mInstance;

	private RecordAmplitudeListener mRecordAmplitudeListener;
	private VolumeSampleThread mVSThread = null;
	private MediaRecorder mRecorder;

	private long mRecordTimeStamp = 0;
	private Sensor mProximitySensor;
	private SensorManager mSensorManager;
	private AudioManager mAudioManager;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the instance, so
	 * listener callbacks run on that thread and not on the sampler thread.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case RECORD_AMPLITUDE:
				if (mRecordAmplitudeListener != null) {
					mRecordAmplitudeListener.onMessage(msg.arg1);
				}
				break;
			default:
				break;
			}
		};
	};

	private AudioUtil(Context context) {
		mContext = context;
		mRecorder = new MediaRecorder();
	}

	public interface OnStopListener {
		public void onStop(int reason);
	}

	public interface RecordAmplitudeListener {
		public void onMessage(int amplitude);
	}

	public static AudioUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AudioUtil(context);
		}
		return mInstance;
	}

	public void setRecordAmplitudeListener(RecordAmplitudeListener l) {
		this.mRecordAmplitudeListener = l;
	}

	/**
	 * Any caught exception is rethrown after the recorder has been released, so the next call
	 * starts from a new MediaRecorder.
	 */
	public void startRecord(StringBuilder sbPath) throws IllegalStateException,
			IOException, Exception {
		// stopRecording always ends in release(), which sets mRecorder to null, so the null check
		// that follows creates a new recorder.
		if (isRecording) {
			stopRecording();
		}
		if (mRecorder == null)
			mRecorder = new MediaRecorder();
		startRecording(sbPath);
	}

	public String stopRecord() throws IllegalStateException {
		stopRecording();
		long duration = Calendar.getInstance().getTimeInMillis()
				- mRecordTimeStamp;

		return mFilePath;
	}

	public synchronized boolean isRecording() {
		return isRecording;
	}

	/**
	 * Clearing the flag ends any sampler loop. Nulling the field marks the recorder as unusable
	 * until startRecord recreates it.
	 */
	public void release() {
		isRecording = false;
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;

		}
	}

	/**
	 * Returns the code from getTempPath, and the recorder is set up only when that code is 0. The
	 * builder receives "<temp dir><uuid>.amr" whatever the code is, so the caller's StringBuilder
	 * changes even when recording does not start.
	 */
	private int startRecording(StringBuilder sbPath)
			throws IllegalStateException, IOException, Exception {
		int ret = 0;
		if (mRecorder != null) {
			ret = PubFunction.getTempPath(sbPath);

			sbPath.append(UUID.randomUUID()).append(".")
					.append(Const.FILE_EXT.AMR);
			if (ret == 0) {
				mFilePath = sbPath.toString();
				Log.i(TAG, "file path:" + mFilePath);
				try {
					// MediaRecorder requires this order: source, output format, encoder, output
					// file, prepare, start. Calling them in any other order throws
					// IllegalStateException.
					mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
					mRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
					mRecorder
							.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mRecorder.setOutputFile(mFilePath);
					mRecorder.prepare();
					mRecorder.start();

					mRecordTimeStamp = Calendar.getInstance()
							.getTimeInMillis();
					// Set before the sampler starts so that its while loop runs at least once.
					isRecording = true;
					mVSThread = new VolumeSampleThread();
					mVSThread.start();
					Log.i(TAG, "_start record");
				} catch (IOException e) {
					Log.e(TAG, "IOException");
					if (mVSThread != null)
						mVSThread.join();
					release();
					throw e;
				} catch (IllegalStateException e) {
					Log.e(TAG, "start recording IllegalStateException");
					if (mVSThread != null)
						mVSThread.join();
					release();
					throw e;
				} catch (Exception e) {
					if (mVSThread != null)
						mVSThread.join();
					release();
					throw e;
				}
				isRecording = true;
			}
		}
		return ret;
	}

	/**
	 * The flag is cleared before join so the sampler leaves its loop and no getMaxAmplitude call
	 * overlaps stop(). An IllegalStateException from stop is rethrown, while interrupts and other
	 * exceptions are only logged. In every case the finally block releases the recorder.
	 */
	private void stopRecording() throws IllegalStateException {
		if (mRecorder != null) {
			try {
				Log.i(TAG, "_stop record");
				isRecording = false;
				if (mVSThread != null)
					mVSThread.join();
				mRecorder.stop();
			} catch (IllegalStateException e) {
				Log.e(TAG, "stop recording IllegalStateException");
				throw e;
			} catch (InterruptedException e) {
				Log.e(TAG, "stop recording join InterruptedException ");
			} catch (Exception e) {
				Log.e(TAG, "exception:" + e.getMessage());
			} finally {
				release();
			}
		}
	}

	/**
	 * Reads getMaxAmplitude, posts it as arg1 of a RECORD_AMPLITUDE message, then sleeps
	 * SAMPLING_INTERVAL ms. An IllegalStateException from the recorder is logged and the loop
	 * keeps going while isRecording stays true.
	 */
	private class VolumeSampleThread extends Thread {
		public void run() {
			synchronized (this) {
				while (isRecording) {
					try {
						int maxAmplitude = mRecorder.getMaxAmplitude();
						Message msg = handler.obtainMessage();
						msg.what = RECORD_AMPLITUDE;
						msg.arg1 = maxAmplitude;
						handler.sendMessage(msg);
						Thread.sleep(SAMPLING_INTERVAL);
					} catch (InterruptedException e) {
						Log.e(TAG, "InterruptedException");
					} catch (IllegalStateException e) {
						Log.e(TAG, "IllegalStateException");
					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Only the first sensor value is read. For example, 0.0 selects MODE_IN_CALL and 5.0 selects
	 * MODE_NORMAL.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float val = event.values[0];
		if (val < 1.0) {
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
}
