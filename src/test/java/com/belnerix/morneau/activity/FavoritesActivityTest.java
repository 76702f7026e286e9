/*
 * Checks that bookmarks set from the article viewer appear in the Favourites list and that
 * removing them updates it. The bookmark helper opens a list from the Articles screen, opens one
 * article and presses the bookmark menu item; pressing the same item again on an open viewer later
 * removes the bookmark. Favourites fills its list after setup, so each check waits on the adapter
 * or on the list content.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.activity.ArticleSteps.page;
import static com.belnerix.morneau.activity.ArticleSteps.pick;
import static com.belnerix.morneau.activity.ArticleSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.belnerix.morneau.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	/**
	 * Articles bookmarked from their viewers show in Favourites under their headings, in the
	 * order Health, Life; one opens again with its body; removing the bookmarks empties the list.
	 */
	@Test
	public void bookmarkedArticlesShowInFavouritesAndOpen() {
		MyEAPTestActivity home = ArticleSteps.home();
		click(home, R.id.articlesButton);
		// Life is bookmarked before Health, yet the list shows Health first, so grouping follows
		// the headings, not the order of bookmarking.
		ArticleViewerActivity life = bookmark(home, R.id.articles_and_resources_life, LifeActivity.class, "Caring for a parent");
		ArticleViewerActivity health = bookmark(home, R.id.articles_and_resources_health, HealthActivity.class, "Managing stress");

		ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();
		ListView list = (ListView) favorites.get().findViewById(R.id.favoritesList_listView);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Each heading is followed by its entries, each entry as a title line and a summary line.
		assertEquals("Health\nManaging stress\nSmall steps that help\nLife\nCaring for a parent\nSupport for caregivers\n", rows(list));

		pick(list, "Caring for a parent");
		ArticleViewerActivity again = follow(favorites.get(), ArticleViewerActivity.class);
		// The reopened viewer gets the article's type extra, here life, from the Favourites entry.
		assertEquals("life", again.getIntent().getStringExtra("type"));
		assertTrue(page(again), page(again).contains("Caring for an ageing parent is rewarding and tiring."));

		Shadows.shadowOf(again).clickMenuItem(R.id.article_menu_bookmark);
		// Stopping and starting Favourites makes it read the bookmarks again; with none left the
		// list is hidden and the empty message shown.
		favorites.stop().start();
		TestSupport.waitFor(() -> rows(list).equals("Health\nManaging stress\nSmall steps that help\n"));
		Shadows.shadowOf(health).clickMenuItem(R.id.article_menu_bookmark);
		favorites.stop().start();
		TestSupport.waitFor(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, favorites.get().findViewById(R.id.favoritesNoBookmark_Msg).getVisibility());
	}

	/** Opens the list of the Articles button, the article of that title, and bookmarks it. */
	private static ArticleViewerActivity bookmark(MyEAPTestActivity home, int button, Class<? extends BaseActivity> screen, String title) {
		click(home, button);
		BaseActivity list = follow(home, screen);
		pick((ListView) list.findViewById(R.id.imageView1Hs), title);
		ArticleViewerActivity viewer = follow(list, ArticleViewerActivity.class);
		page(viewer);
		Shadows.shadowOf(viewer).clickMenuItem(R.id.article_menu_bookmark);
		return viewer;
	}
}
