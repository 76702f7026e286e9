/*
 * Reports a screen or URL visit in two ways: as an analytics event, and as a GET to LOGGING_URL
 * with the device model and app language in the query string. The execute arguments are the
 * activity URL, the section and the type, in that order. Every exception is caught inside
 * doInBackground, so a logging failure never reaches the caller.
 */
package com.belnerix.morneau.task;

import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;
import com.belnerix.morneau.util.TrackerStore;

import java.net.URLEncoder;

public class LoggingTask extends AsyncTask<String, Void, Void> {

	public static String LOGGING_URL = "http://s3.amazonaws.com/example-bucket/logger.html";

	public static String TYPE_URL = "Url";

	public static String TYPE_ACTIVITY = "Activity";

	public LoggingTask() {
		super();
	}

	@Override
	protected Void doInBackground(String... params) {
		String activityURL = "";
		String section = "";
		String type = "";
		// should be 3 elements passed in
		try {

			// Any argument count other than three, or an empty type, returns without logging
			// anything.
			if (params.length != 3) {
				return null;
			}

			activityURL = params[0];
			section = params[1];
			type = params[2];
			if (StringUtil.isNullorEmpty(type)) {
				return null;
			}
			// if type doesn't equal Activity, make it just the last portion of
			// the ActivityURL
			if (!type.equalsIgnoreCase(LoggingTask.TYPE_ACTIVITY)) {
				// For types other than Activity, only the last path segment is kept:
				// "a/b/page.html" gives "page.html", "a/b/" gives "", and a string with no '/'
				// (index -1) is kept whole.
				int urlIndex = activityURL.lastIndexOf('/');
				if (urlIndex + 1 == activityURL.length()) {
					activityURL = "";
				} else {
					activityURL = activityURL.substring(urlIndex + 1);
				}
			}

			// start constructing the url
			String url = getDeviceInfo();
			// getDeviceInfo already opens the query with "?Device=", so these fields start with
			// '&'.
			url = url + "&activity=" + URLEncoder.encode(activityURL, "UTF-8");
			url = url + "&section=" + URLEncoder.encode(section, "UTF-8");

			// post the google analytics
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(URLEncoder.encode(section,
					"UTF-8")).setAction(URLEncoder.encode(activityURL, "UTF-8"));

			TrackerStore.getInstance().getTracker().send(builder.build());

			// The final request looks like
			// LOGGING_URL?Device=Android&DeviceName=...&Language=...&activity=...&section=....
			HTTPServices.executeHttpGet(LOGGING_URL + url);

		} catch (Exception e) {
		}
		return null;
	}

	protected void onPostExecute(ResultData result) {
		// do nothing
	}

	private String getDeviceInfo() {

		StringBuffer sb = new StringBuffer();
		sb.append("?Device=Android");

		// append device name
		String deviceName = Build.MODEL.toString();
		sb.append("&DeviceName=");
		if (!StringUtil.isNullorEmpty(deviceName)) {
			try {
				sb.append(URLEncoder.encode(deviceName, "UTF-8"));
			} catch (Exception e) {
			}
		}

		// app language
		String language = LanguageUtil.getLanguage();
		sb.append("&Language=");
		// Unlike the device name, the language is appended as returned, without URL encoding.
		if (!StringUtil.isNullorEmpty(language)) {
			sb.append(language);
		}

		return sb.toString();
	}
}
