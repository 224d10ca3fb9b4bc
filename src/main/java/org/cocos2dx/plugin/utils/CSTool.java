/*
 * Looks up the launch intent of another installed package and starts it from the platform's
 * mContext; when the package has no launcher activity, the call is logged and nothing starts.
 */
package org.cocos2dx.plugin.utils;

import android.content.Intent;
import android.util.Log;

import org.cocos2dx.plugin.PlatformWrapper;

/** Starts another installed app from the plugin's activity. */
public class CSTool {
    private static final String TAG = "CSTool";
    private final PlatformWrapper platform;

    public CSTool(PlatformWrapper platform) {
        this.platform = platform;
    }

    public void startApplication(String packageName) {
        Intent intent = platform.mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.i(TAG, "no launch activity for " + packageName);
            return;
        }
        // Starts the other app in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        platform.mContext.startActivity(intent);
    }
}
