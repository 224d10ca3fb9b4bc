// Stand-in for the tracking SDK (not served): each call writes one log line with its name and values; nothing is sent.
package com.gsn.tracker;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class GSNTracker {
    public static final String TAG = "GSNTracker";

    private static void log(String method, Object... values) {
        Log.i(TAG, method + " " + Arrays.toString(values));
    }

    public static void initTracker(Activity activity) { log("initTracker", activity.getClass().getName()); }
    public static void setPartnerID(String partnerId) { log("setPartnerID", partnerId); }
    public static void setAppInfo(String gameName, String version) { log("setAppInfo", gameName, version); }
    public static void changeLocalURL(int index) { log("changeLocalURL", index); }
    public static void sendTracking() { log("sendTracking"); }
    public static void setEnableLog(boolean enable) { log("setEnableLog", enable); }
    public static void setJSVersion(String version) { log("setJSVersion", version); }
    public static void setNativeVersion(String version) { log("setNativeVersion", version); }
    public static void setTimeAliveInterval(int seconds) { log("setTimeAliveInterval", seconds); }
    public static void login(String accountId, String accountType, String openAccount, String zingName) {
        log("login", accountId, accountType, openAccount, zingName);
    }
    public static void logLoadStart() { log("logLoadStart"); }
    public static void logLoadSuccess(boolean isFirstLoading) { log("logLoadSuccess", isFirstLoading); }
    public static void logUpdateError(String error) { log("logUpdateError", error); }
    public static void logJSError(String fileName, String lineNo, String message, String jsVersion) {
        log("logJSError", fileName, lineNo, message, jsVersion);
    }
    public static void logImageLoadFail(String fileName) { log("logImageLoadFail", fileName); }
    public static void logLoginFail(String zingName, String userName, String error, String site) {
        log("logLoginFail", zingName, userName, error, site);
    }
    public static void install(String source) { log("install", source); }
    public static void installSourceFB(String source) { log("installSourceFB", source); }
    public static void installGame(String partner, String gameId, String version) { log("installGame", partner, gameId, version); }
    public static void activeGame(String gameName, String version) { log("activeGame", gameName, version); }
    public static void logScreenView(String screen, String extra) { log("logScreenView", screen, extra); }
    public static void logGameStep(String stepName, String startOrEnd, String status, String duration, String extra) {
        log("logGameStep", stepName, startOrEnd, status, duration, extra);
    }
    public static void logCustom(String type, String extra) { log("logCustom", type, extra); }
    public static void addLogStepStart(String group, String name, String info, String debug,
                                       String prevStatus, String prevAfterInfo, String prevAfterDebug) {
        log("addLogStepStart", group, name, info, debug, prevStatus, prevAfterInfo, prevAfterDebug);
    }
    public static void addLogStepPortalList(String group, String game, String name, String info, String debug,
                                            String prevStatus, String prevAfterInfo, String prevAfterDebug) {
        log("addLogStepPortalList", group, game, name, info, debug, prevStatus, prevAfterInfo, prevAfterDebug);
    }
    public static void addBulkLog(String data) { log("addBulkLog", data); }
}
