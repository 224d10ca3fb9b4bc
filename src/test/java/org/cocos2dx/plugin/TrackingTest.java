/*
 * Drives the plugin's tracking calls and checks which GSNTracker calls each one makes, and with
 * which values, by reading back the lines the GSNTracker stub logs in the form "method [args]".
 * Each test starts the plugin with AppTest's start() and reads the lines with logs(tag). Tests
 * idle the main looper before asserting, so that work queued on it has run. The looping tests
 * clear static state and the Robolectric log before every start, so lines left from an earlier
 * case cannot pass a later case's check.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class TrackingTest extends AppTest {
    /**
     * Shared step fields: the expected lines show that the plugin passes info before debug and
     * prev_after_info before prev_after_debug, so "d, i" in the JSON comes out as "i, d".
     */
    private static final String STEP = "\"group\":\"g\",\"name\":\"n\",\"debug\":\"d\",\"info\":\"i\","
            + "\"prev_status\":\"s\",\"prev_after_debug\":\"ad\",\"prev_after_info\":\"ai\"";

    /**
     * Only checks that each line is present somewhere, so order and extra lines go untested; the
     * failure message prints the whole logged list.
     */
    private static void assertTracked(String... lines) {
        List<String> logged = logs("GSNTracker");
        for (String line : lines) {
            assertTrue(line + " in " + logged, logged.contains(line));
        }
    }

    @Test
    public void trackingCallsReachTheTracker() throws Exception {
        start();
        plugin.trackLoginGSN("{\"accountId\":\"u1\",\"accountType\":\"zing\",\"openAccount\":\"open1\",\"zingName\":\"zn\"}");
        plugin.logLoadStart();
        plugin.logLoadSuccess(true);
        plugin.logUpdateError("e1");
        plugin.logImageLoadFail("a.png");
        plugin.logLoginFail(new JSONObject("{\"Param1\":\"zn\",\"Param2\":\"user\",\"Param3\":\"err\",\"Param4\":\"site\"}"));
        plugin.setGSNTrackerSource("src");
        plugin.setGSNTrackerPartnerId("p2");
        plugin.logScreenView("{\"screen\":\"lobby\",\"extra\":\"x\"}");
        plugin.logGameStep("{\"stepName\":\"s1\",\"startOrEnd\":\"start\",\"stepStatus\":\"ok\",\"duration\":\"3\",\"extraData\":\"x\"}");
        plugin.logCustom("{\"name\":\"n1\",\"extra\":\"x\"}");
        plugin.logStepGame("{" + STEP + "}");
        plugin.logStepPortalListGame("{" + STEP + ",\"game\":\"g2\"}");
        // Only a game id is passed here and below; the other values in the expected activeGame and
        // installGame lines come from the plugin itself, not from these calls.
        plugin.logPortalPlayGame("g2");
        plugin.portalTrackInstallGame("g3");
        plugin.setPortalGameId("g3");
        plugin.setTimeAliveIntervalGSNTracker(30);
        plugin.setJSVersion("js1");
        plugin.setNativeVersion("n1");
        plugin.onInstallReferrer("gclid=1");
        ShadowLooper.idleMainLooper();

        assertTracked("login [u1, zing, open1, zn]", "logLoadStart []", "logLoadSuccess [true]", "logUpdateError [e1]",
                "logImageLoadFail [a.png]", "logLoginFail [zn, user, err, site]", "install [src]", "setPartnerID [p2]",
                "logScreenView [lobby, x]", "logGameStep [s1, start, ok, 3, x]", "logCustom [n1, x]",
                "addLogStepStart [g, n, i, d, s, ai, ad]", "addLogStepPortalList [g, g2, n, i, d, s, ai, ad]",
                "activeGame [g2, sample_partner_50]", "installGame [sample_partner_id, g3, portal_50]",
                "setTimeAliveInterval [30]", "setJSVersion [js1]", "setNativeVersion [n1]");
        assertEquals("u1", PluginWrapper.userId);
        assertEquals("open1", PluginWrapper.accountName);
        assertEquals("g3", PluginWrapper.gameId);
        assertEquals("gclid=1", plugin.getInstallReferrer());
        assertTrue(app.getSharedPreferences("gg_tracking", 0).getBoolean("sentSourceReferredLink", false));

        // logBackToPortal re-sends setAppInfo with the same app name that is then held in
        // PluginWrapper.gameTrackerName.
        plugin.logBackToPortal();
        ShadowLooper.idleMainLooper();
        assertTracked("setAppInfo [sample_app, sample_partner_50]");
        assertEquals("sample_app", PluginWrapper.gameTrackerName);
    }

    @Test
    public void serverIndexFollowsGSNTrackerServer() {
        // Expected index per GSNTrackerServer value; EU and the empty string both give 1, and the
        // capitalised INDIA still gives 3.
        String[][] cases = {{"test", "0"}, {"amazon", "2"}, {"INDIA", "3"}, {"BRAZIL", "4"}, {"EU", "1"}, {"", "1"}};
        for (String[] c : cases) {
            clearStaticState();
            ShadowLog.clear();
            metaData().putString("GSNTrackerServer", c[0]);
            start();
            assertTracked("changeLocalURL [" + c[1] + "]");
        }
    }

    @Test
    public void initializeFallsBackToTheManifestAndJoinsTheLocate() {
        String[][] cases = {
                {"{\"gsnAppName\":\"\",\"gsnAppVersion\":\"\",\"gsnPartnerId\":\"\",\"locate\":\"vn\"}",
                        "setAppInfo [sample_main_vn, sample_partner_50]", "setPartnerID [sample_partner_id]"},
                {"{\"gsnAppName\":\"given\",\"gsnAppVersion\":\"v9\",\"gsnPartnerId\":\"p9\",\"locate\":\"_th\"}",
                        "setAppInfo [given_th, v9]", "setPartnerID [p9]"},
                {"{\"gsnAppName\":\"given\",\"gsnAppVersion\":\"v9\",\"gsnPartnerId\":\"p9\",\"locate\":\"\"}",
                        "setAppInfo [given, v9]", "setPartnerID [p9]"}};
        // With this entry gone, the empty gsnAppName in the first case must be filled from
        // elsewhere, which gives sample_main.
        metaData().remove("GSNTrackerAppName");
        // The locate is appended as "_vn" when given bare, appended unchanged when it already
        // starts with "_", and adds nothing when empty; empty version and partner fields are also
        // replaced by other values.
        for (String[] c : cases) {
            clearStaticState();
            ShadowLog.clear();
            start();
            plugin.setNativeVersion("2.1");
            // A native version set before initialization logs nothing yet; it is expected only
            // after initializeGSNTracker, so the plugin must hold it until then.
            assertTrue(logs("GSNTracker").isEmpty());
            plugin.initializeGSNTracker(c[0]);
            assertTracked(c[1], c[2], "setNativeVersion [2.1]");
        }
    }

    @Test
    public void jsErrorGoesToTheBulkLogAndByTheOldPathToLogJSError() throws Exception {
        start();
        JSONObject info = new JSONObject().put("Param1", "main.js").put("Param2", "12").put("Param3", "boom").put("Param4", "js3");
        plugin.logJSError(info);
        ShadowLooper.idleMainLooper();
        // Falls back to "addBulkLog [{}]" so that a missing line parses as an empty object and
        // fails on the value checks, not with an exception.
        String bulk = logs("GSNTracker").stream().filter(l -> l.startsWith("addBulkLog ")).findFirst().orElse("addBulkLog [{}]");
        // Strips the "addBulkLog [" prefix and the closing bracket added by Arrays.toString in the
        // stub, leaving the JSON string.
        JSONObject log = new JSONObject(bulk.substring("addBulkLog [".length(), bulk.length() - 1));
        assertEquals("JS_ERROR", log.optString("ActionType"));
        assertEquals("{\"FileName\":\"main.js\",\"LineNo\":\"12\",\"ErrorMessage\":\"boom\",\"JSVersion\":\"js3\"}",
                String.valueOf(log.optJSONObject("ActionData")));
        // By default the error goes only to the bulk log, not to the tracker's logJSError.
        assertFalse(logs("GSNTracker").contains("logJSError [main.js, 12, boom, js3]"));
        // Crashlytics gets the fields in the order file, line, version, message, unlike the
        // tracker order.
        assertTrue(logs("FirebaseCrashlytics").contains("log JSError: main.js, 12, js3, boom"));

        // After this switch the same call must reach GSNTracker.logJSError directly.
        plugin.changeLogJSErrorOld();
        plugin.logJSError(info);
        assertTracked("logJSError [main.js, 12, boom, js3]");
    }
}
