/*
 * Drives the emulator check through each signal it reacts to: hardware name, a phone number, the
 * network operator name and an installed package. Every change is followed by initEmulatorDetector
 * before isEmulator is read. Each signal is undone before the next one is set, so every true
 * result is caused by a single signal.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

public class EmulatorCheckTest extends AppTest {
    @Test
    public void eachCheckTellsAnEmulator() {
        start();
        assertFalse(plugin.isEmulator());

        ShadowBuild.setHardware("ranchu");
        plugin.initEmulatorDetector();
        assertTrue(plugin.isEmulator());
        // Hardware is set back so the later checks are judged by their own signal alone.
        ShadowBuild.setHardware("robolectric");
        plugin.initEmulatorDetector();
        assertFalse(plugin.isEmulator());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setLine1Number("15555215554");
        plugin.initEmulatorDetector();
        assertTrue(plugin.isEmulator());
        // A plain number replaces the flagged one so that only the operator name can mark the
        // emulator.
        telephony.setLine1Number("0900000001");
        telephony.setNetworkOperatorName("Android");
        plugin.initEmulatorDetector();
        assertTrue(plugin.isEmulator());
        // Operator name reset so the installed package is the only remaining signal.
        telephony.setNetworkOperatorName("Carrier");

        OtherAppsTest.install(shadowOf(app.getPackageManager()), "com.genymotion.superuser", null);
        plugin.initEmulatorDetector();
        assertTrue(plugin.isEmulator());
    }
}
