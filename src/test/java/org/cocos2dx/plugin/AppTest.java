/*
 * Base class for the plugin tests. Before each test it resets the static fields of PlatformWrapper
 * and EmulatorDetector, since values one test sets would otherwise carry into the next test run in
 * the same class loader. A test changes package info, meta-data or preferences first, then calls
 * start(). start() builds AppActivity, which runs PluginWrapper.init, and only then builds the
 * plugin.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.cocos2dx.plugin.utils.EmulatorDetector;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import phil.luckynine.AppActivity;

/** Starts the app as the device and the engine do: AppActivity, then PlatformWrapper through initPlugin. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected PlatformWrapper plugin;

    @Before
    public void clearStaticState() {
        app = RuntimeEnvironment.getApplication();
        // These two are set by reflection, unlike the fields below, which are assigned directly.
        ReflectionHelpers.setStaticField(PlatformWrapper.class, "isGsnTrackerInit", false);
        ReflectionHelpers.setStaticField(PlatformWrapper.class, "isResumeAppAfterClickLinkNotify", false);
        PlatformWrapper.installReferredLink = "";
        PlatformWrapper.typeCameFrom = 0;
        PlatformWrapper.extraDataNotification = "";
        PlatformWrapper.gameIdNotification = "";
        PlatformWrapper.deepLink = "";
        PlatformWrapper.advertisingId = "";
        PlatformWrapper.sourceFB = "";
        EmulatorDetector.isEmulator = false;
    }

    protected PlatformWrapper start() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Lets a test launch with its own intent, for example one holding notification extras or a
     * data URI.
     */
    protected PlatformWrapper start(android.content.Intent launch) {
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        // initPlugin gives null when construction fails, and plugin is then null.
        plugin = (PlatformWrapper) PluginWrapper.initPlugin("org.cocos2dx.plugin.PlatformWrapper");
        // Runs main-looper work posted during construction before any assertion.
        ShadowLooper.idleMainLooper();
        return plugin;
    }

    /** The app's manifest meta-data, to change before start(). */
    protected Bundle metaData() {
        // The package info held by the shadow package manager; later lookups see changes made to
        // it.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * The message texts logged under the tag, oldest first.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
