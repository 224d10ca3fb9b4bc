// Stand-in for the engine's script bridge (the engine is not rebuilt): logs each script it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Only logs the script; the engine's evalString runs it in JavaScript.
     */
    public static void evalString(String script) {
        Log.i(TAG, "evalString " + script);
    }
}
