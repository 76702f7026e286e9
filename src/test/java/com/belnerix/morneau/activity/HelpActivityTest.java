/*
 * Drives the Help tab of the host activity under Robolectric. The test opens the host through
 * ArticleSteps, taps the Help tab and waits for the list adapter, then checks the rows and the bar
 * title. It then picks one row and follows the started ArticleViewerActivity to check its title
 * and page content.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.activity.ArticleSteps.page;
import static com.belnerix.morneau.activity.ArticleSteps.pick;
import static com.belnerix.morneau.activity.ArticleSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belnerix.morneau.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/** Help lists About and the help sections that the start-up stored; a row opens its page. */
	@Test
	public void aHelpRowOpensItsPage() {
		MyEAPTestActivity home = ArticleSteps.home();
		click(home, R.id.my_eap_test_tab_help);
		ListView list = (ListView) home.findViewById(R.id.imageView1Hs);
		// The adapter may not be attached right after the tab click, so rows(list) is read only
		// once waitFor sees it.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// The expected string ends every row with a newline, so each section header appears
		// followed by its entries, e.g. "Privacy" then "How your information is kept".
		assertEquals("About\nUsing the app\nGetting started\nWhat the app offers\nCalling a counsellor\nNumbers and hours\n"
				+ "Privacy\nHow your information is kept\n", rows(list));
		assertEquals("Help", home.getActionBar().getTitle());

		pick(list, "Calling a counsellor");
		ArticleViewerActivity viewer = follow(home, ArticleViewerActivity.class);
		assertEquals("Calling a counsellor", viewer.getActionBar().getTitle());
		// The page text is also the failure message, so a failing run shows what the viewer
		// actually rendered.
		assertTrue(page(viewer), page(viewer).contains("<p>Counsellors answer 24 hours a day, 7 days a week.</p>"));
	}
}
