/*
 * Walks from Home's help tab to the About screen and through its reset, then checks the database
 * and the shared preferences to see that stored state was wiped and that start-up runs again as
 * far as the disclaimer.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.activity.ArticleSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.Bookmark;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/**
	 * Help's first row opens About, which shows the version; its reset empties the preferences
	 * and the tables and starts the splash again, which then shows the disclaimer.
	 */
	@Test
	public void resetBringsTheDisclaimerBack() {
		// The disclaimer flag is set and a bookmark stored beforehand, so the nulls read after the
		// reset and the disclaimer screen show that the reset cleared them.
		MyEAPTestActivity home = ArticleSteps.home();
		Context app = RuntimeEnvironment.getApplication();
		DatabaseAdapter db = new DatabaseAdapter(app).open();
		GeneralData agreed = db.fetchGeneralData();
		agreed.setDisclaimerViewed(true);
		db.updateInsertGeneral(agreed);
		db.close();
		app.getSharedPreferences("MyEAPGeneralUserData", Context.MODE_PRIVATE).edit().putString(Bookmark.BOOKMARK_CATEGORY_LIFE, "Caring for a parent").commit();

		click(home, R.id.my_eap_test_tab_help);
		ListView list = (ListView) home.findViewById(R.id.imageView1Hs);
		// The help list is filled after the tab is clicked, so its adapter must exist before a row
		// can be picked.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		pick(list, "About");
		AboutActivity about = follow(home, AboutActivity.class);
		assertEquals("About", about.getActionBar().getTitle());
		assertTrue(((TextView) about.findViewById(R.id.dialog_about_version)).getText().toString().startsWith("V5.0"));

		// The menu_refresh item is the reset; it starts SplashActivity, and the adapter is
		// reopened afterwards to read the emptied tables.
		Shadows.shadowOf(about).clickMenuItem(R.id.menu_refresh);
		SplashActivity splash = follow(about, SplashActivity.class);
		db.open();
		assertNull(db.fetchGeneralData());
		assertNull(db.fetchSections("help", LanguageUtil.getLanguage()));
		db.close();
		assertNull(Bookmark.getBookMarks(app, Bookmark.BOOKMARK_CATEGORY_LIFE));
		TestSupport.follow(splash, DisclaimerActivity.class);
	}
}
