/*
 * Starts the web viewer with no extras and checks the URL its WebView last loaded and that
 * JavaScript is enabled.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebViewerActivityTest {

	/** The web viewer loads its page with JavaScript on. */
	@Test
	public void loadsItsPage() {
		WebView web = (WebView) Robolectric.buildActivity(WebViewerActivity.class).setup().get().findViewById(R.id.webView);
		// Read from Robolectric's shadow, which records loadUrl calls rather than fetching the
		// page.
		assertEquals("http://mobile.example", Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}
}
