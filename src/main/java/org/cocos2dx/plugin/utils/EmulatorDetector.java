/*
 * Runs every check in the constructor, so the verdict exists as soon as the object is built. The
 * build-field check comes first, then the optional telephony check, then the optional package
 * check, and the first match ends the checking. The verdict goes into the static isEmulator, which
 * every instance shares and the latest constructor overwrites. The listener is then called on the
 * same thread before the constructor returns; debug only adds a log line.
 */
package org.cocos2dx.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/** Tells an emulator from a device by the values that emulators show; the verdict is kept in isEmulator. */
public class EmulatorDetector {
    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";
    /**
     * Each value is compared exactly with the device's line number.
     */
    private static final String[] PHONE_NUMBERS = {"15555215554", "15555215556", "15555215558", "15555215560"};
    private static final String[] PACKAGES = {
            "com.genymotion.superuser", "com.bluestacks.appmart", "com.bignox.app.store.hd", "com.microvirt.launcher"};

    public static boolean isEmulator = false;

    public EmulatorDetector(Context context, boolean debug, boolean checkTelephony, boolean checkPackages,
                            OnEmulatorDetectorListener listener) {
        // Short-circuit evaluation: when a Build field already matches, the telephony and package
        // checks never run.
        isEmulator = checkBuild()
                || (checkTelephony && checkTelephony(context))
                || (checkPackages && checkPackages(context));
        if (debug) {
            Log.d(TAG, "isEmulator: " + isEmulator);
        }
        if (listener != null) {
            listener.onResult(isEmulator);
        }
    }

    private static boolean checkBuild() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.BRAND.startsWith("generic")
                || Build.DEVICE.startsWith("generic")
                || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion");
    }

    private static boolean checkTelephony(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the line number needs phone permission. Without it a SecurityException is
            // thrown, which counts as no emulator.
            String number = tm.getLine1Number();
            for (String emulatorNumber : PHONE_NUMBERS) {
                if (emulatorNumber.equals(number)) {
                    return true;
                }
            }
            // An operator named android, in any letter case, counts as an emulator.
            return "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (SecurityException e) {
            return false;
        }
    }

    private static boolean checkPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : PACKAGES) {
            try {
                // Throws NameNotFoundException when the package is absent; the first package found
                // ends the loop with true.
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
