/*
 * Tests the article viewer's share flow by building the viewer and the message dialog it asks for
 * by hand, then feeding the dialog's result back into the viewer. The viewer is built from an HTML
 * Article, and the chooser it ends by starting must carry the typed text and the article's title.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewerActivityTest {

	/**
	 * Share asks for a message (an empty one is refused) and sends it with the article's title
	 * through the share chooser.
	 */
	@Test
	public void shareSendsTheWrittenMessage() {
		Article article = new Article();
		article.setId("301");
		article.setTitle("Returning to work");
		article.setType("HTML");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleViewerActivity.class)
				.putExtra("data", article).putExtra("title", "Returning to work").putExtra("type", "work");
		ArticleViewerActivity viewer = Robolectric.buildActivity(ArticleViewerActivity.class, intent).setup().get();
		// Waiting for the web view's page makes the viewer finish loading before its menu is used.
		ArticleSteps.page(viewer);

		Shadows.shadowOf(viewer).clickMenuItem(R.id.article_menu_share);
		// Share starts TwitterDialogActivity for a result; Robolectric only records that start, so
		// the test builds the dialog itself from the recorded intent.
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(TwitterDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
		TwitterDialogActivity dialog = Robolectric.buildActivity(TwitterDialogActivity.class, asked.intent).setup().get();
		click(dialog, R.id.twitter_dialog_next_btm);
		// Next with an empty message shows the twitter_msg_empty alert, which is dismissed before
		// a message is typed.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialog.getString(R.string.twitter_msg_empty), Shadows.shadowOf(alert).getMessage().toString());
		alert.dismiss();
		((EditText) dialog.findViewById(R.id.twitter_dialog_tweet_msg)).setText("Worth a read");
		click(dialog, R.id.twitter_dialog_next_btm);
		// With a message, Next sets RESULT_OK and finishes the dialog.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());

		// receiveResult hands the dialog's result intent to the viewer as a returning activity
		// would; the viewer then starts a chooser that wraps the send intent in EXTRA_INTENT.
		Shadows.shadowOf(viewer).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultIntent());
		Intent chooser = TestSupport.nextStarted(viewer);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Worth a read", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Returning to work", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
