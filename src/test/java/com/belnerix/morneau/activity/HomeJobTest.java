/*
 * Exercises the Home flow of a returning Canadian user. HomeSteps.launch stores the user and
 * brings up Home, and the test checks the banner pager and its indicator. It then opens the
 * call-number chooser and finds France in GlobalNumbersActivity, handing that activity's result
 * back to Home by hand. Finally it checks that the call button keeps France after a Home tab tap
 * and that the button dials it.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.morneau.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The Home job: from the launcher to Home, its banners and call number, a global number chosen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	@Before
	public void reset() {
		// Runs before each test so a stored token, version data or country from an earlier test
		// cannot change which number Home shows.
		HomeSteps.reset();
	}

	@Test
	public void homeShowsTheBannersAndTheCallNumberAndKeepsAGlobalNumber() {
		MyEAPTestActivity home = HomeSteps.launch("CA").get();
		ViewPager banners = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(3, banners.getAdapter().getCount());
		// The indicator holds one child per banner page, so both counts are 3.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
		assertNotNull(((ImageView) banners.getChildAt(0).findViewById(R.id.banner_image)).getDrawable());
		assertEquals("Call 1-800-555-0123 (North America)", TestSupport.text(home, R.id.callButton));

		// Row 2 of the chooser starts GlobalNumbersActivity for a result; Robolectric does not run
		// started activities, so the request is captured and the activity built from its intent.
		HomeSteps.choose(home, 2);
		ShadowActivity.IntentForResult request = Shadows.shadowOf(home).getNextStartedActivityForResult();
		GlobalNumbersActivity global = Robolectric.buildActivity(GlobalNumbersActivity.class, request.intent).setup().get();
		assertTrue(TestSupport.text(global).startsWith("A\nArgentina\n0800 000 0101\nAustralia"));
		ListView countries = (ListView) global.findViewById(R.id.globalList_listView);
		int france = 0;
		// Scans the list for the first item whose country is France; its position is then clicked
		// as both position and id.
		while (!"France".equals(((GlobalNumbersActivity.ModelItem) countries.getItemAtPosition(france)).getCountry())) {
			france++;
		}
		countries.performItemClick(null, france, france);
		// Picking a row finishes the chooser, and receiveResult then hands its result code and
		// intent to Home as onActivityResult would.
		assertTrue(global.isFinishing());
		Shadows.shadowOf(home).receiveResult(request.intent, Shadows.shadowOf(global).getResultCode(),
				Shadows.shadowOf(global).getResultIntent());
		assertEquals("Call 0800 000 112 (France)", TestSupport.text(home, R.id.callButton));

		// Kept: a new Home shows it too, and the call button dials it.
		home.findViewById(R.id.my_eap_test_tab_home).performClick();
		// Idling the main looper lets the tab switch complete before the call button is read
		// again.
		ShadowLooper.idleMainLooper();
		assertEquals("Call 0800 000 112 (France)", TestSupport.text(home, R.id.callButton));
		home.findViewById(R.id.callButton).performClick();
		Intent dial = HomeSteps.started(home);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0800 000 112", dial.getDataString());
		HomeSteps.logged("phone", "HomeCall");
	}
}
