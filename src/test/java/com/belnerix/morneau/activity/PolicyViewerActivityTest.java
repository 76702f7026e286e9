/*
 * Checks that PolicyViewerActivity shows the title extra in the action bar and, depending on the
 * documentType extra, either puts the "document" value into a text view or loads that named file
 * from the app's assets into a web view.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PolicyViewerActivityTest {

	/**
	 * A null type leaves the documentType extra out entirely, which is how the test covers the
	 * missing case.
	 */
	private static PolicyViewerActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyViewerActivity.class)
				.putExtra("title", "Privacy policy").putExtra("document", "privacy.html");
		if (type != null) {
			intent.putExtra("documentType", type);
		}
		return Robolectric.buildActivity(PolicyViewerActivity.class, intent).setup().get();
	}

	/** "text" (any case) shows the document as text; any other type, or none, loads it from the assets. */
	@Test
	public void theDocumentTypeChoosesTextOrAsset() {
		PolicyViewerActivity text = open("TEXT");
		assertEquals("Privacy policy", text.getActionBar().getTitle());
		// In text mode the "document" extra is shown as it is, so the body reads the file name
		// itself.
		assertEquals("privacy.html", ((TextView) text.findViewById(R.id.article_viewer_body)).getText().toString());
		for (String type : new String[] { "html", null }) {
			WebView web = (WebView) open(type).findViewById(R.id.article_viewer_web);
			// Both "html" and a missing type load the asset URL built from the document name.
			assertEquals("file:///android_asset/privacy.html", Shadows.shadowOf(web).getLastLoadedUrl());
		}
	}
}
