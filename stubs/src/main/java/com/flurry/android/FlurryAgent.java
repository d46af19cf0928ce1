// Stands for the Flurry analytics SDK: a plain stand-in that keeps the session and events in the log, no network.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session " + context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId) {
		Log.d(TAG, "event " + eventId);
	}
}
