/*
 * Starts the in-app review flow and waits for its two REVIEW log lines, the request and then the
 * outcome, which arrive asynchronously.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class ReviewTest extends AppTest {
    @Test
    public void reviewFlowIsRequestedAndItsOutcomeReported() throws Exception {
        start();
        plugin.openInAppReview();
        // Polls for at most 50 rounds of 100 ms, about five seconds. Each round idles the main
        // looper so callbacks can run, and the loop stops as soon as both lines are logged.
        for (int i = 0; i < 50 && logs("REVIEW").size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Robolectric has no Play Store, so Play's review library answers that the flow can't run
        assertEquals(Arrays.asList("Open Review InApp", "Review Not Success"), logs("REVIEW"));
    }
}
