/*
 * Checks the Mobile programs list that Home shows for each country. programs launches Home for a
 * stored country, taps the programs button and returns the list. titles joins the adapter items
 * with semicolons, and open taps a row and returns the intent it started. The Canadian test checks
 * every row's target, including the row that starts nothing and shows a notice, and then the usage
 * hits the stub logged.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnerix.morneau.MorneauProperties;
import com.belnerix.morneau.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Mobile programs: the programs of the user's country, and what each one opens. */
@RunWith(RobolectricTestRunner.class)
public class MobileProgramsActivityTest {

	@Before
	public void reset() {
		HomeSteps.reset();
	}

	private static ListView programs(String country) {
		MyEAPTestActivity home = HomeSteps.launch(country).get();
		home.findViewById(R.id.mobileProgramsButton).performClick();
		ShadowLooper.idleMainLooper();
		// The title check makes sure the tap replaced Home's content with the programs screen
		// before the list is looked up by id.
		assertEquals("Mobile programs", home.getActionBar().getTitle());
		return (ListView) home.findViewById(R.id.list);
	}

	private static String titles(ListAdapter adapter) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Uses each item's string form as its title, so three items give "A;B;C;" with a
			// trailing semicolon.
			titles.append(adapter.getItem(i)).append(';');
		}
		return titles.toString();
	}

	/** Taps the row and returns what it started. */
	private static Intent open(ListView list, int row) {
		list.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
		// The list's context is the hosting activity that starts each target; a null result means
		// the tap started nothing.
		return HomeSteps.started((android.app.Activity) list.getContext());
	}

	@Test
	public void canadaListsItsProgramsAndEachOpensItsTarget() {
		ListView list = programs("CA");
		assertEquals("E-Counselling;Book a service;First Chat;Better Living portal;Legal forms generator;Financial planning;",
				titles(list.getAdapter()));
		assertTrue(TestSupport.text(list).startsWith("E-Counselling\n"
				+ "Write to a counsellor by secure message and read the answers in your mailbox.\nBook a service\n"));

		assertEquals(ECounsellingDisclaimerActivity.class.getName(), open(list, 0).getComponent().getClassName());
		assertEquals(OnlineToolsSplashActivity.class.getName(), open(list, 1).getComponent().getClassName());
		// Row 2 starts no activity and shows a dialog with the chat_disabled message instead; it
		// is dismissed with its positive button before row 3 is tapped.
		assertEquals(null, open(list, 2));
		AlertDialog notice = (AlertDialog) TestSupport.dialog();
		assertEquals(list.getContext().getString(R.string.chat_disabled), Shadows.shadowOf(notice).getMessage().toString());
		HomeSteps.press(notice, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MorneauProperties.BETTER_LIVING, open(list, 3).getDataString());
		assertEquals(MorneauProperties.LEGAL_FORM_GENERATOR, open(list, 4).getDataString());
		Intent financial = open(list, 5);
		assertEquals(Intent.ACTION_VIEW, financial.getAction());
		assertEquals("https://financialservices.example/mobile/login.php?user_lang=en", financial.getDataString());
		HomeSteps.logged("Home", "MobilePrograms");
		HomeSteps.logged("Services", "MobileFinancial");
	}

	@Test
	public void theUnitedStatesAndOtherCountriesHaveTheirOwnLists() {
		assertEquals("Financial planning;Legal forms generator;Better Living portal;", titles(programs("US").getAdapter()));
		// Clears the singletons left by the US launch so the French launch is not mixed with it.
		HomeSteps.reset();
		assertEquals("E-Counselling;Better Living portal;", titles(programs("FR").getAdapter()));
	}
}
