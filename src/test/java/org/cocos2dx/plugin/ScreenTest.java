/*
 * Checks the screen controls. The requested-orientation values set by the landscape, portrait,
 * sensor and lock calls are read back, followed by immersive mode, touch filtering and a toast.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends AppTest {
    @Test
    public void orientationAndScreen() {
        start();
        Activity activity = controller.get();
        plugin.changeOrientationLandscape();
        // In ActivityInfo's orientation constants, 0 is landscape and 1 is portrait.
        assertEquals(0, plugin.GetRequestOrientation());
        plugin.changeOrientationPortrait();
        assertEquals(1, activity.getRequestedOrientation());
        plugin.changeOrientationSensor(false);
        // Sensor mode with false requests 6, sensor landscape, while the current configuration
        // still reports portrait.
        assertEquals(6, activity.getRequestedOrientation());
        assertEquals(Configuration.ORIENTATION_PORTRAIT, plugin.getCurrentOrientation());
        plugin.lockOrientation();
        // lockOrientation follows the display rotation: rotation 0 gives 1 (portrait), and after
        // rotation 180 below it gives 9 (reverse portrait).
        assertEquals(1, activity.getRequestedOrientation());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        plugin.lockOrientation();
        assertEquals(9, activity.getRequestedOrientation());

        plugin.hideNavigation();
        plugin.setFilterTouchesWhenObscured(true);
        plugin.showToast("hello");
        // The main looper is drained first so any queued UI work has run before the checks.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // All six flags must be set together; any one missing changes the combined value.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        assertTrue(decor.getRootView().getFilterTouchesWhenObscured());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
