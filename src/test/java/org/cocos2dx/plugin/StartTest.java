/*
 * Seeds accounts, a phone number, a tracker referrer and a saved AAID before start(), then checks
 * what start() sets up from them. The mail account, phone number and referrer are read back.
 * Values written to the plugin's preference file and the tracker's app info are checked next. The
 * emulator and x86 flags must stay false on this emulated device.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startSetsThePluginUp() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("player-one", "type"));
        // Of the two accounts, the one shaped like an e-mail address is returned.
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@mail.example", "type"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("0900000001");
        app.getSharedPreferences("gsn_tracker_sdk", 0).edit().putString("gsn_tracker_sdk_referrer", "utm_source=ad").commit();
        SharedPreferences prefs = app.getSharedPreferences(PlatformWrapper.PREF_FILE_NAME, 0);
        prefs.edit().putString("aaid_key", "saved-aaid").commit();

        start();

        assertEquals("player@mail.example", plugin.getMailAccount());
        assertEquals("0900000001", plugin.getPhoneNumber());
        assertEquals("utm_source=ad", plugin.getInstallReferrer());
        // start() writes 50 here, and the same 50 reappears in the tracker's partner name below.
        assertEquals(50, prefs.getInt("fvcd", 0));
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), plugin.getExternalDataPath());
        assertEquals(0, prefs.getInt("type_folder_assets_id", -1));
        // An add succeeds straight after start(), so the notification store is ready; JSON without
        // contentTitle is accepted.
        assertTrue(plugin.addNotifyGetId("{\"contentText\":\"t\",\"time\":1}") > 0);
        assertTrue(logs("GSNTracker").contains("setAppInfo [sample_app, sample_partner_50]"));
        assertEquals("saved-aaid", plugin.getAAID());
        assertFalse(plugin.isEmulator());
        assertFalse(plugin.isX86Device());
    }
}
