/*
 * Lists the Activity callbacks that AppActivity forwards through PluginWrapper; onActivityResult
 * returns whether that listener handled the result.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

import androidx.annotation.NonNull;

/** The Activity callbacks that PluginWrapper hands to each plugin. */
public interface PluginListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    void onResume();
    void onPause();
    void onDestroy();
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
