/*
 * Checks the video viewer three ways: reached from a video article in Health, started for an
 * article the service does not know, and started from Help with a bare URL. What the viewer loaded
 * is read through ArticleSteps.page.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.activity.ArticleSteps.page;
import static com.belnerix.morneau.activity.ArticleSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoViewerActivityTest {

	/** A video article opens the video viewer (an HTML one the article viewer), which plays it. */
	@Test
	public void aVideoArticleOpensTheVideoViewer() {
		MyEAPTestActivity home = ArticleSteps.home();
		click(home, R.id.articlesButton);
		click(home, R.id.articles_and_resources_health);
		HealthActivity health = follow(home, HealthActivity.class);
		// The row is chosen by its title in the Health list.
		pick((ListView) health.findViewById(R.id.imageView1Hs), "Breathing exercise");
		VideoViewerActivity viewer = follow(health, VideoViewerActivity.class);
		// The page is also the failure message, so a miss prints what was loaded.
		assertTrue(page(viewer), page(viewer).contains("<video controls width=\"100%\" src=\"https://video.example/breathing.mp4\">"));
	}

	/** An article that the service doesn't know shows the error; OK closes the viewer. */
	@Test
	public void anUnknownArticleShowsTheError() {
		Article article = new Article();
		article.setId("999");
		article.setTitle("Gone");
		article.setType("HTML");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewerActivity.class);
		VideoViewerActivity viewer = Robolectric.buildActivity(VideoViewerActivity.class,
				intent.putExtra("data", article).putExtra("title", "Gone").putExtra("type", "health")).setup().get();
		// A one-slot array lets the lambda keep the dialog it saw, since locals used in a lambda
		// must be effectively final.
		Dialog[] shown = new Dialog[1];
		// ProgressDialog extends AlertDialog, so it is excluded to wait past a loading dialog for
		// the error alert.
		TestSupport.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog
				&& !(shown[0] instanceof ProgressDialog) && shown[0].isShowing());
		AlertDialog alert = (AlertDialog) shown[0];
		assertEquals(viewer.getString(R.string.article_download_error), Shadows.shadowOf(alert).getMessage().toString());
		// Pressing OK and draining the main looper lets the dismissal finish the viewer.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(viewer.isFinishing());
	}

	/** Help's video rows hand the viewer their URL alone, which it loads. */
	@Test
	public void aHelpVideoLoadsItsUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewerActivity.class);
		VideoViewerActivity viewer = Robolectric.buildActivity(VideoViewerActivity.class,
				intent.putExtra("data", "https://video.example/help.mp4").putExtra("type", "help")).setup().get();
		assertEquals("https://video.example/help.mp4", page(viewer));
	}
}
