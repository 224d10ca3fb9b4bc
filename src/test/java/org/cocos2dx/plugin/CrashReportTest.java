/*
 * Checks that the plugin's crash-report calls end up as recorded Crashlytics calls: plain log
 * lines, typed custom keys parsed from a JSON key/value string, and a user id. It also checks that
 * malformed JSON produces no call at all.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class CrashReportTest extends AppTest {
    @Test
    public void crashReportCallsReachCrashlytics() {
        start();
        plugin.logCrashlytics("a");
        plugin.crashlyticsLog("b");
        plugin.crashlyticsSetString("{\"key\":\"k\",\"value\":\"v\"}");
        plugin.crashlyticsSetBool("{\"key\":\"b\",\"value\":true}");
        plugin.crashlyticsSetDouble("{\"key\":\"d\",\"value\":1.5}");
        plugin.crashlyticsSetInt("{\"key\":\"level\",\"value\":3}");
        plugin.crashlyticsSetUserIdentifier("u1");
        assertEquals(Arrays.asList("log a", "log b", "setCustomKey k=v", "setCustomKey b=true", "setCustomKey d=1.5",
                "setCustomKey level=3", "setUserId u1"), logs("FirebaseCrashlytics"));
    }

    @Test
    public void badJsonIsDropped() {
        start();
        // The JSON is cut off after the key, so parsing fails and nothing reaches the recorded
        // log.
        plugin.crashlyticsSetInt("{\"key\":\"level\",");
        assertTrue(logs("FirebaseCrashlytics").isEmpty());
    }
}
