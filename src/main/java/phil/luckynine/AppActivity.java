/*
 * The launcher activity. It binds PluginWrapper to itself in onCreate and, after calling super,
 * forwards each lifecycle, result and permission callback to the plugins. It copies what a launch
 * intent carries into PlatformWrapper's static fields: notification extras set typeCameFrom to 1
 * and store the extra data and game id, and a data URI becomes deepLink.
 */
package phil.luckynine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.plugin.PlatformWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.notification.NotifyReceiver;

/** The launcher activity: hosts the plugins and tells them how the app was opened. */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before readLaunchIntent and before any plugin is built, so initPlugin has this
        // activity to pass on.
        PluginWrapper.init(this);
        readLaunchIntent(getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent the activity was created
        // with.
        setIntent(intent);
        readLaunchIntent(intent, true);
    }

    private void readLaunchIntent(Intent intent, boolean broughtBack) {
        if (intent.hasExtra(NotifyReceiver.EXTRA_DATA)) {
            PlatformWrapper.typeCameFrom = 1;
            PlatformWrapper.extraDataNotification = intent.getStringExtra(NotifyReceiver.EXTRA_DATA);
            PlatformWrapper.gameIdNotification = intent.getStringExtra(NotifyReceiver.EXTRA_GAME_ID);
            // Only an activity that was already running calls triggerOpenGame. On a cold start the
            // fields are just set, for the plugin to read.
            if (broughtBack) {
                PlatformWrapper.triggerOpenGame();
            }
        }
        if (intent.getData() != null) {
            PlatformWrapper.deepLink = intent.getDataString();
            // false marks the stored link as new.
            PlatformWrapper.isResetDeepLink = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginWrapper.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
