/*
 * Navigates from Home's Articles button into each category list and into one article, comparing
 * the lists with the article sections in the stub's version information. Each category screen is
 * reached by clicking its button on Home and following the activity that Home starts.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticlesAndResourcesActivityTest {

	/** Home → Articles → Health → an article: the viewer shows the body the stub holds for it. */
	@Test
	public void anArticleOpenedFromItsListShowsItsBody() {
		MyEAPTestActivity home = ArticleSteps.home();
		click(home, R.id.articlesButton);
		click(home, R.id.articles_and_resources_health);
		HealthActivity health = follow(home, HealthActivity.class);
		assertEquals("Health", health.getActionBar().getTitle());
		pick((ListView) health.findViewById(R.id.imageView1Hs), "Sleeping well");
		ArticleViewerActivity viewer = follow(health, ArticleViewerActivity.class);
		// The category screen passes its type to the viewer, here health, the section the article
		// came from.
		assertEquals("health", viewer.getIntent().getStringExtra("type"));
		// page is also passed as the failure message, so a failed check prints what the viewer
		// actually showed.
		assertTrue(page(viewer), page(viewer).contains("Most adults need seven to nine hours of sleep."));
	}

	/**
	 * Each list shows its own section of the version information (Finance its FINANCE one, not
	 * the career articles), with their descriptions.
	 */
	@Test
	public void eachListShowsItsOwnSectionsArticles() {
		MyEAPTestActivity home = ArticleSteps.home();
		click(home, R.id.articlesButton);
		// rows gives each row's title and then its description, so each pair of lines is one
		// article in list order; Finance listing only budget and debt articles shows that each
		// screen reads its own section.
		assertEquals("Sleeping well\nHabits for better sleep\nManaging stress\nSmall steps that help\n"
				+ "Breathing exercise\nA two-minute video\n", list(home, R.id.articles_and_resources_health, HealthActivity.class));
		assertEquals("Talking with teenagers\nKeeping the conversation open\nCaring for a parent\nSupport for caregivers\n",
				list(home, R.id.articles_and_resources_life, LifeActivity.class));
		assertEquals("Returning to work\nAfter a leave\nWorking from home\nBoundaries and routines\n",
				list(home, R.id.articles_and_resources_work, WorkActivity.class));
		assertEquals("Building a budget\nA plan for each month\nPaying down debt\nWhere to start\n",
				list(home, R.id.articles_and_resources_finance, FinanceActivity.class));
	}

	/**
	 * Clicks one category button on Home, follows the screen it starts and returns its rows; the
	 * same Home serves all four lists because each click starts a new activity.
	 */
	private static String list(MyEAPTestActivity home, int button, Class<? extends BaseActivity> screen) {
		click(home, button);
		return rows((ListView) follow(home, screen).findViewById(R.id.imageView1Hs));
	}
}
