/*
 * Checks how the plugin finds, queries and launches other installed apps. The package manager
 * shadow is seeded with one launchable app and one app without a launcher activity, and a running
 * process is registered for the launchable app only. Opening an app starts its launcher activity.
 * A missing or non-launchable package starts nothing and is logged under CSTool instead.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

public class OtherAppsTest extends AppTest {
    /**
     * Shared with EmulatorCheckTest. Installs packageName and, when launchActivity is non-null,
     * registers that activity with a MAIN/LAUNCHER filter so the package resolves to a launch
     * intent. Passing null gives a package that is installed but cannot be launched.
     */
    static void install(ShadowPackageManager packages, String packageName, String launchActivity) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        if (launchActivity != null) {
            ComponentName main = new ComponentName(packageName, launchActivity);
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void otherAppsAreFoundAndStarted() throws Exception {
        install(shadowOf(app.getPackageManager()), "com.example.other", "com.example.other.Main");
        install(shadowOf(app.getPackageManager()), "com.example.service", null);
        // This is the only process reported as running, so any other package must read as not
        // running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.other", 1, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        start();

        assertEquals(1, plugin.isInstalledApp("com.example.other"));
        assertEquals(0, plugin.isInstalledApp("app.not.installed"));
        assertEquals(1, plugin.isPackageExisted("com.example.other"));
        assertEquals(0, plugin.isPackageExisted("app.not.installed"));
        assertTrue(plugin.isAppRunning(app, "com.example.other"));
        assertFalse(plugin.isAppRunning(app, "app.not.installed"));

        plugin.openCSApplication("com.example.other");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.other", "com.example.other.Main"), started.getComponent());
        // Both calls fail, one because the package is absent and one because it has no launcher
        // activity. Neither starts an activity, and each adds one CSTool log line, hence the count
        // of 2.
        plugin.openCSApplication("app.not.installed");
        plugin.openCSApplication("com.example.service");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, logs("CSTool").size());
    }
}
