package com.belnerix.morneau.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Lazily created singleton that holds one shared Google Analytics tracker.
 */
public class TrackerStore {

	private static TrackerStore instance = null;
	
	private Tracker tracker; //Google Analytics object
	
	private TrackerStore() {
		tracker = null;
	}
	
	public static synchronized TrackerStore getInstance() {
			
		//Check if instance has been initialized
		if( instance == null ) {
			
			//If not then we must initialize
			instance = new TrackerStore();
		}
		
		return instance;
	}
	
	/**
	 * Only the first call builds the tracker; later calls do nothing, even with another context.
	 * Exception reporting is turned on only in debuggable builds.
	 */
	public synchronized void initTracker(Context context) { //Initialize the Google Analytics tracker
		
		if( tracker == null ) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context); // Google Analytics object
	
			tracker = analytics.newTracker("UA-00000000-0"); // Assign the Google Analytics tracker object
			tracker.setAppVersion("5.0");

			//If application is in debug mode (i.e. not in production)
			if( (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 )
	            tracker.enableExceptionReporting(true); //Enable Google Analytics exception reporting
		}
	}
	
	public synchronized Tracker getTracker() {
		return tracker;
	}
}
