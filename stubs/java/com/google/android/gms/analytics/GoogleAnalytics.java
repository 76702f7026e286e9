// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), compiled with the app; it sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The one analytics instance of the app, which makes trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A new tracker for the given property id.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
