// Stand-in for the tracking SDK's listener (the SDK is not served): the event that the SDK calls back.
package com.gsn.tracker;

public interface IGSNListener {
    void onInstallReferrer(String referrer);
}
