/*
 * Covers the runtime permission flow for phone state: the plugin checks for the permission and
 * requests it from a JSON description. The result callback re-reads SIM numbers and reports the
 * outcome to JavaScript. When Android says a rationale is due, a dialog is shown first. Results
 * are fed in by calling the activity's onRequestPermissionsResult directly, as the system would
 * after a request.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;

public class PermissionTest extends AppTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Dialog title, message, button labels and the permission to request; title and msg are what
     * the rationale dialog shows.
     */
    private static final String REQUEST = "{\"msg\":\"To read the SIM\",\"title\":\"Phone\",\"btnYes\":\"Yes\","
            + "\"btnNo\":\"No\",\"permission\":\"" + PHONE + "\"}";

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(controller.get()).getLastRequestedPermission();
    }

    private void answer(int requestCode, int result) {
        // Simulates the system's answer for a single permission; the request code decides whether
        // the plugin reacts at all.
        controller.get().onRequestPermissionsResult(requestCode, new String[]{PHONE}, new int[]{result});
    }

    @Test
    public void grantedPermissionIsHandedBackAndPhoneInfoReadAgain() {
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setNumber("0901").setMcc("452").setMnc("4").buildSubscriptionInfo());
        start();
        assertTrue(plugin.canRequestPermission(PHONE));
        assertFalse(plugin.canRequestPermission(Manifest.permission.CAMERA));
        assertFalse(plugin.checkPermission(PHONE));
        // Without the permission, the first SIM number reads as empty even though a subscription
        // exists.
        assertEquals("", plugin.getPhone1());

        plugin.requestPermissions(REQUEST);
        assertEquals(PlatformWrapper.RQ_PERMISSION_CODE, lastRequest().requestCode);
        assertArrayEquals(new String[]{PHONE}, lastRequest().requestedPermissions);
        // Granting in the shadow before the callback lets the later checkPermission and the SIM
        // re-read see the permission.
        shadowOf(app).grantPermissions(PHONE);
        answer(lastRequest().requestCode, PackageManager.PERMISSION_GRANTED);

        assertTrue(plugin.checkPermission(PHONE));
        assertEquals("0901", plugin.getPhone1());
        // The grant reaches JavaScript as one evaluated script line, with true as the argument.
        assertEquals(Collections.singletonList("evalString onRequestPermissionResult(true);"),
                logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void deniedPermissionIsHandedBackAsFalseAndOtherRequestsAreLeftAlone() {
        start();
        // A result under another request code produces no bridge call; only RQ_PERMISSION_CODE is
        // handled.
        answer(1, PackageManager.PERMISSION_GRANTED);
        assertTrue(logs("Cocos2dxJavascriptJavaBridge").isEmpty());
        answer(PlatformWrapper.RQ_PERMISSION_CODE, PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.singletonList("evalString onRequestPermissionResult(false);"),
                logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void rationaleDueShowsTheDialogBeforeTheRequest() {
        start();
        // Makes Android report that a rationale is due for phone state, which sends
        // requestPermissions down the dialog path.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        plugin.requestPermissions(REQUEST);
        ShadowLooper.idleMainLooper();
        // No system request has been made yet, because the dialog comes first.
        assertNull(lastRequest());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Phone", shadowOf(dialog).getTitle().toString());
        assertEquals("To read the SIM", shadowOf(dialog).getMessage().toString());

        // The positive button continues to the real request, made with the same code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PlatformWrapper.RQ_PERMISSION_CODE, lastRequest().requestCode);
    }
}
