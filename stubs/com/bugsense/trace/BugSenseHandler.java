/*
 * Unlike the real SDK, this ignores apiKey and reports nothing.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for BugSense's crash-reporting SDK: it only logs that a session started. No network.
 */
public class BugSenseHandler {
	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSenseHandler", "session started for " + context.getPackageName());
	}
}
