/*
 * Verifies the device, network and SIM queries the plugin exposes. Robolectric shadows are seeded
 * before start() (secure settings, memory info, connectivity, telephony, subscriptions), and each
 * getter is then compared with the seeded value. Memory is seeded in bytes and read back in whole
 * megabytes. The carrier name is looked up from the network operator code, and codes outside the
 * known table are passed through unchanged.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

public class DeviceInfoTest extends AppTest {
    @Test
    public void deviceInfo() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512L << 20 is 512 MiB in bytes, and getAvailableRAM is expected to return 512, so the
        // result is in whole megabytes; the same holds for 2048 below.
        memory.availMem = 512L << 20;
        memory.totalMem = 2048L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is cleared and Wi-Fi marked connected, so the connection status can only come
        // from the Wi-Fi path; the test expects that case to be 2.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start();

        assertEquals(Build.MODEL, plugin.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, plugin.getOSVersion());
        // Build.VERSION.SDK_INT comes from the SDK level Robolectric runs at, so this constant
        // must match it.
        assertEquals(35, plugin.getAndroidApiLevel());
        assertEquals("device-1", plugin.getDeviceID());
        assertEquals(512, plugin.getAvailableRAM());
        assertEquals(2048, plugin.getTotalRAM());
        assertEquals(2, plugin.getConnectionStatus());
        // The exact address is not fixed in this environment, so only a loopback result is ruled
        // out.
        assertFalse(plugin.getIPAddress().startsWith("127."));
        assertEquals(Locale.getDefault().getLanguage(), plugin.getCurrentLanguageCode());
        assertEquals("phil.luckynine", plugin.getPackageName());
    }

    @Test
    public void simAndCarrier() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimOperator("45204");
        telephony.setSimOperatorName("Sim One");
        telephony.setNetworkOperator("45201");
        telephony.setPhoneCount(2);
        // Granted so subscription numbers can be read; without it getPhone1 returns an empty
        // string, as PermissionTest shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setNumber("0901").setMcc("452").setMnc("4").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setNumber("0902").setMcc("452").setMnc("12").buildSubscriptionInfo());
        start();

        assertEquals(TelephonyManager.SIM_STATE_READY, plugin.getSimState());
        assertEquals("45204", plugin.getSimOperator());
        assertEquals("Sim One", plugin.getSimOperatorName());
        assertEquals("45201", plugin.getNetworkOperator());
        // The name follows the network operator "45201", not the SIM operator "45204", so the
        // carrier name is derived from the network operator.
        assertEquals("Mobifone", plugin.getCarrierName());
        assertEquals(2, plugin.getPhoneCount());
        assertEquals("0901", plugin.getPhone1());
        // The per-SIM getter joins MCC and MNC, padding a one-digit MNC: "452" + "4" gives
        // "45204", while "452" + "12" gives "45212".
        assertEquals("45204", plugin.getPhone1MNC());
        assertEquals("0902", plugin.getPhone2());
        assertEquals("45212", plugin.getPhone2MNC());
    }

    @Test
    public void carrierNameMapsTheKnownNetworks() {
        start();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Each pair is an operator code and its expected name; the last code is not in the table
        // and comes back as is.
        String[][] cases = {{"45204", "Viettel"}, {"45201", "Mobifone"}, {"45202", "Vinaphone"}, {"310260", "310260"}};
        for (String[] c : cases) {
            telephony.setNetworkOperator(c[0]);
            assertEquals(c[1], plugin.getCarrierName());
        }
    }
}
