/*
 * Static calls that pass the scripts' requests to the Crashlytics singleton. log adds a message to
 * the log sent with the next crash report, the set methods attach typed custom keys, and
 * setUserIdentifier tags reports with a user id. Setting the same key again replaces its value.
 */
package org.cocos2dx.plugin.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Hands the scripts' crash-report calls to Firebase Crashlytics. */
public class Crashlytic {
    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void setString(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setBool(String key, boolean value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setDouble(String key, double value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setInt(String key, int value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setUserIdentifier(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }
}
