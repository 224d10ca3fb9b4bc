/*
 * Checks PlatformWrapper's version, install and source getters against the app's manifest and
 * package info. Each test first changes package info, meta-data or preferences, then calls start()
 * so the plugin is built with them.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

public class AppSourceTest extends AppTest {
    @Test
    public void versionsAndSource() {
        // Set before start() so the plugin sees this install time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = 1700049600000L; // 15 Nov 2023, noon UTC
        start();

        assertEquals(50, plugin.getVersionCode());
        assertEquals("50", plugin.getAppVersion());
        assertEquals(50, plugin.getFirstVersionCode());
        assertEquals("15-11-2023", plugin.getFirstInstallDate());
        // Whole seconds: 1700049600000 ms / 1000 = 1700049600.
        assertEquals(1700049600, plugin.getFirstInstallTime());
        assertEquals("1.0.0", plugin.getGameVersion());
        assertEquals("1.0.1", plugin.getPluginVersion());
        assertEquals(1, plugin.getStoreType());
        assertEquals("direct", plugin.getDownloadSource());
        assertEquals("sample_partner_id", plugin.getThirdPartySource());
        assertEquals("SEA", plugin.getMetaDataValue("GSNTrackerServer"));
        assertEquals(1, plugin.getMetaDataIntValue("storeType"));
        assertEquals("", plugin.getInstallReferrer());
        // Six fields joined with semicolons. The next test shows that the second follows
        // isExternalSource, the third names the push source and the fourth is the first version
        // code; here the third is empty.
        assertEquals("sample_partner_id;false;;50;50;phil.luckynine", plugin.getSourceInfo());
    }

    @Test
    public void sourceInfoKeepsTheFirstValuesAndNamesThePushSource() {
        SharedPreferences prefs = app.getSharedPreferences(PlatformWrapper.PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A stored fvcd of 42 is reported as the first version code, while the current one stays
        // 50.
        prefs.edit().putInt("fvcd", 42).commit();
        metaData().putString("isExternalSource", "TRUE");
        // With sentSourceReferredLink set in gg_tracking, the third field reads GG.
        app.getSharedPreferences("gg_tracking", 0).edit().putBoolean("sentSourceReferredLink", true).commit();
        start();
        assertEquals("sample_partner_id;true;GG;42;50;phil.luckynine", plugin.getSourceInfo());

        // Changed after start(): the second field is still expected to be true. With sentSourceFB
        // also set, the third field reads FB even though the gg_tracking flag is still set.
        metaData().putString("isExternalSource", "false");
        app.getSharedPreferences("fb_tracking", 0).edit().putBoolean("sentSourceFB", true).commit();
        assertEquals("sample_partner_id;true;FB;42;50;phil.luckynine", plugin.getSourceInfo());
    }

    @Test
    public void unknownMetaDataKeyGivesNothing() {
        start();
        assertEquals("", plugin.getMetaDataValue("noSuchKey"));
        assertEquals(0, plugin.getMetaDataIntValue("noSuchKey"));
    }
}
