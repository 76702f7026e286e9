package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.GeneralData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a user does on the article, help and favourites screens: Home after the start-up's version
 * check (its article sections from the stub), a row picked, a screen followed, the page read.
 */
final class ArticleSteps {

	private ArticleSteps() {
	}

	/**
	 * Home (tab 0) of the host after its start-up: the version check (the article sections into
	 * the session) and the content refresh (the help sections into the database), which hands
	 * Home back to itself.
	 */
	static MyEAPTestActivity home() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEAPTestActivity.class);
		intent.putExtra("data", new GeneralData());
		intent.putExtra("validateVersion", true);
		ActivityController<MyEAPTestActivity> home = Robolectric.buildActivity(MyEAPTestActivity.class, intent).setup();
		Intent back = TestSupport.nextStarted(home.get());
		home.newIntent(back);
		ShadowLooper.idleMainLooper();
		return home.get();
	}

	/** Picks the row showing the given title in the screen's list (the first list in it). */
	static void pick(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (TestSupport.text(list.getAdapter().getView(i, null, list)).startsWith(title + "\n")) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The rows of a list, one line each (title, then description). */
	static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text.append(TestSupport.text(list.getAdapter().getView(i, null, list)));
		}
		return text.toString();
	}

	/** The page that the viewer's web view shows, once it shows one. */
	static String page(Activity viewer) {
		ShadowWebView web = Shadows.shadowOf((WebView) viewer.findViewById(R.id.webview));
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null);
		return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
	}
}
