// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), compiled with the app; it sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the hits sent to it, each with the tracker's id and app version, and logs them; nothing
 * leaves the device. getHits reads them back.
 */
public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;
    private String appVersion;
    private boolean exceptionReporting;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public void enableExceptionReporting(boolean enable) {
        this.exceptionReporting = enable;
    }

    public boolean isExceptionReportingEnabled() {
        return exceptionReporting;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (appVersion != null) {
            hit.put("&av", appVersion);
        }
        synchronized (hits) {
            hits.add(hit);
        }
        Log.i(TAG, "hit " + hit);
    }

    /**
     * A copy of the hits sent so far, oldest first.
     */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }
}
