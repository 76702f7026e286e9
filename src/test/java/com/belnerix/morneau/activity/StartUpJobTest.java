/*
 * Drives start-up end to end under Robolectric: a first run goes splash, disclaimer, country
 * picker and Home, with the content refresh checked in the database along the way, and a second
 * splash then goes straight to Home. A second test stubs the version service's reply and checks
 * which update dialog the disclaimer's Agree leads to. The version stub is shared with other
 * tests, so it is put back at the end.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.Country;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The start-up job: splash, disclaimer, version check, content refresh, country, home. */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobTest {

	@Test
	public void firstRunGoesThroughDisclaimerAndCountryThenStraightOn() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		DisclaimerActivity disclaimer = TestSupport.follow(splash, DisclaimerActivity.class);
		disclaimer.findViewById(R.id.disclaimer_btm_agree).performClick();
		CountryActivity country = TestSupport.follow(disclaimer, CountryActivity.class);

		// By the time the country picker shows, the refresh has filled the database: three banners
		// for the current language, and help sections whose second entry's title and body are
		// checked.
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		String lang = LanguageUtil.getLanguage();
		assertEquals(3, db.fetchBanner(lang).size());
		List<Section> help = db.fetchSections("help", lang);
		assertEquals("Getting started", help.get(1).getTitle());
		assertTrue(db.fetchSectionData(help.get(1).getId()).contains("Call, read articles"));

		// Finds Canada's position in the picker's order; with no CA entry the loop runs past the
		// array's end and throws, failing the test.
		int canada = 0;
		while (!"CA".equals(Country.COUNTRIES[canada].getCode())) {
			canada++;
		}
		ListView list = (ListView) country.findViewById(R.id.country_list);
		// The position and the id are both that index, and no row view is passed.
		list.performItemClick(null, canada, canada);
		Intent home = TestSupport.nextStarted(country);
		assertEquals(MyEAPTestActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("CA", ((GeneralData) home.getSerializableExtra("data")).getCountry());
		// The pick is written to the stored general data as well as passed to Home, along with
		// banner version 1.0 from the refresh.
		GeneralData stored = db.fetchGeneralData();
		assertEquals("CA", stored.getCountry());
		assertEquals(1.0, stored.getBannerVersion(), 0);
		db.close();

		// With the first run's data stored, a second splash starts Home directly.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MyEAPTestActivity.class.getName(), TestSupport.nextStarted(again).getComponent().getClassName());
		// The splash, like the disclaimer and the country picker, stays off the back stack under Home.
		assertTrue((again.getPackageManager().getActivityInfo(again.getComponentName(), 0).flags
				& ActivityInfo.FLAG_NO_HISTORY) != 0);
	}

	@Test
	public void newerVersionShowsTheMinorOrMajorUpdate() throws Exception {
		try {
			assertUpdateDialog("5.5", R.string.minor_application_update);
			assertUpdateDialog("6.0", R.string.major_applicaiton_update);
		} finally {
			// Restores the stubbed version to 5.0 even when an assertion fails, so later tests get
			// that reply.
			TestSupport.stub("POST", "/stub/version", "5.0");
		}
	}

	/**
	 * Stubs the version reply, agrees on a fresh disclaimer and polls until the latest alert
	 * carries the expected message; a dialog with no message yet, or with another, keeps the wait
	 * going.
	 */
	private void assertUpdateDialog(String version, int message) throws Exception {
		TestSupport.stub("POST", "/stub/version", version);
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		disclaimer.findViewById(R.id.disclaimer_btm_agree).performClick();
		String expected = disclaimer.getString(message);
		TestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && Shadows.shadowOf(d).getMessage() != null
					&& expected.equals(Shadows.shadowOf(d).getMessage().toString());
		});
	}
}
