// Stand-in for Firebase Crashlytics (not served): logs what each call is given; nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    public static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    /**
     * Only writes "log " and the message to the Android log; Crashlytics keeps it for crash
     * reports.
     */
    public void log(String message) { Log.i(TAG, "log " + message); }
    public void setCustomKey(String key, String value) { Log.i(TAG, "setCustomKey " + key + "=" + value); }
    public void setCustomKey(String key, boolean value) { Log.i(TAG, "setCustomKey " + key + "=" + value); }
    public void setCustomKey(String key, double value) { Log.i(TAG, "setCustomKey " + key + "=" + value); }
    public void setCustomKey(String key, int value) { Log.i(TAG, "setCustomKey " + key + "=" + value); }
    public void setUserId(String id) { Log.i(TAG, "setUserId " + id); }
}
