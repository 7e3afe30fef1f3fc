package com.baidu.crabsdk;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Stand-in for the Baidu Crab crash-report SDK, which no registry serves: it records nothing and
 * sends nothing, and writes an uploaded exception to the log.
 */
public class CrabSDK {

    private static final String TAG = "CrabSDK";

    public static void uploadException(Throwable e) {
        Log.w(TAG, "uploadException", e);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void doActivityStart(Activity activity) {
    }

    public static void doActivityStop(Activity activity) {
    }

    public static void behaviorRecordEvent(MotionEvent event, Activity activity) {
    }
}
