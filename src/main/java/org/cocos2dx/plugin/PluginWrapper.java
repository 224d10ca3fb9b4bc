/*
 * Static host that connects one activity to its plugins. AppActivity.onCreate calls init, which
 * stores the activity, builds a main-looper Handler and empties the listener list. initPlugin then
 * builds a plugin by reflection, passing it the stored activity. Plugins register with
 * addListener, and the activity's callbacks reach every listener in registration order. init must
 * run before initPlugin and runOnMainThread, because until then the context and the handler are
 * null.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** The plugin host: keeps the activity, loads the plugins that the scripts name and hands them its callbacks. */
public class PluginWrapper {
    private static final String TAG = "PluginWrapper";

    public static String gameTrackerName = "";
    public static String userId = "";
    public static String accountName = "";
    public static String gameId = "";

    /**
     * The activity from the last init, handed to each plugin's constructor.
     */
    private static Context sContext = null;
    private static Handler sMainThreadHandler = null;
    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void init(Activity activity) {
        sContext = activity;
        sMainThreadHandler = new Handler(Looper.getMainLooper());
        // A new activity's init drops the listeners of the previous one, so plugins must register
        // again.
        sListeners.clear();
    }

    /**
     * Needs a public constructor that takes one Context. A missing class, a missing constructor or
     * a constructor that throws is logged, and the method returns null.
     */
    public static Object initPlugin(String className) {
        try {
            Class<?> c = Class.forName(className);
            return c.getConstructor(Context.class).newInstance(sContext);
        } catch (Exception e) {
            Log.e(TAG, "initPlugin " + className, e);
            return null;
        }
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always queues the runnable, even when called on the main thread, so it runs on a later
        // turn of the looper.
        sMainThreadHandler.post(runnable);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener is called because |= does not short-circuit; results false, true, false
        // give true.
        boolean handled = false;
        for (PluginListener listener : sListeners) {
            handled |= listener.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public static void onResume() {
        for (PluginListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (PluginListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginListener listener : sListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
