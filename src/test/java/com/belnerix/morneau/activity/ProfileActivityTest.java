/*
 * Tests the Profile tab of the home screen: which entries it lists when signed out and when signed
 * in, which screen each entry starts, and how user info, the cache switch, push notifications and
 * a password change are kept in the local database or sent to the stub server. Every test starts
 * signed out. Each call to profile() builds a new home screen and stores it in host and home, so
 * open(), follow and the menu clicks always act on the most recently built home. Asynchronous
 * results such as sign-in or database writes are awaited with waitFor before they are checked.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.nextStarted;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.TestSupport.waitFor;
import static com.belnerix.morneau.activity.AccountSteps.answerAlert;
import static com.belnerix.morneau.activity.AccountSteps.pick;
import static com.belnerix.morneau.activity.AccountSteps.signedOut;
import static com.belnerix.morneau.activity.AccountSteps.start;
import static com.belnerix.morneau.activity.AccountSteps.string;
import static com.belnerix.morneau.activity.LoginActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.database.DatabaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	/**
	 * Kept so a test can pause and resume the same home screen and see its list refresh.
	 */
	private ActivityController<MyEAPTestActivity> host;
	private MyEAPTestActivity home;

	@Before
	public void setUp() {
		signedOut();
	}

	/** Home, then its Profile tab; returns the profile's list. */
	private ListView profile() {
		host = Robolectric.buildActivity(MyEAPTestActivity.class).setup();
		home = host.get();
		click(home, R.id.my_eap_test_tab_profile);
		return (ListView) home.findViewById(R.id.list);
	}

	/**
	 * Builds a new home each time, picks the entry by position and returns the screen that home
	 * started.
	 */
	private <T extends android.app.Activity> T open(int entry, Class<T> type) {
		pick(profile(), entry);
		return follow(home, type);
	}

	/**
	 * Reads the stored settings through a short-lived adapter; finally closes it even if the fetch
	 * throws.
	 */
	private static GeneralData stored() {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		try {
			return db.fetchGeneralData();
		} finally {
			db.close();
		}
	}

	@Test
	public void signedOutAndSignedInEntries() {
		ListView list = profile();
		// Signed out, the Profile tab has four entries.
		assertEquals(4, list.getAdapter().getCount());
		// Indexed by entry position; the fifth screen is only reachable once signed in.
		Class<?>[] screens = {ProfileDetailActivity.class, FavoritesActivity.class, StartUpUserInfoActivity.class,
				NotificationSettingActivity.class, ChangePasswordActivity.class};
		for (int i = 0; i < 4; i++) {
			pick(list, i);
			Intent intent = nextStarted(home);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only entries 2 and 3 pass a serializable "data" extra.
			assertEquals(i == 2 || i == 3, intent.getSerializableExtra("data") != null);
		}

		signIn(start(LoginActivity.class), "demo", "demo1234");
		waitFor(() -> SessionStore.getInstance().isLoggedIn());
		// Pausing and resuming the same home makes its existing list show the fifth entry, so the
		// list refreshes on resume.
		host.pause().resume();
		assertEquals(5, list.getCount());
		list = profile();
		assertEquals("Change password", list.getAdapter().getItem(4));
		pick(list, 4);
		assertEquals(screens[4].getName(), nextStarted(home).getComponent().getClassName());
		// While signed in, the cache box in My info is checked and cannot be changed.
		CheckBox cache = (CheckBox) open(0, ProfileDetailActivity.class).findViewById(R.id.check_box);
		assertTrue(cache.isChecked());
		assertFalse(cache.isEnabled());
	}

	@Test
	public void userInfoIsSentAndKeptInMyInfoUntilTheCacheIsTurnedOff() throws Exception {
		StartUpUserInfoActivity info = open(2, StartUpUserInfoActivity.class);
		// Opened from Profile, the remind button reads as cancel and the don't-ask-again button is
		// hidden.
		assertEquals(string(R.string.cancel_all), ((Button) info.findViewById(R.id.remindMe)).getText().toString());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.dontAskAgainBtm).getVisibility());
		click(info, R.id.iAgree);
		assertEquals(string(R.string.fill_in_fields), answerAlert());
		// nanoTime makes the address unique per run, so the stub's record can be matched to this
		// run alone.
		String email = "ada" + System.nanoTime() + "@harbour.example";
		type(info, R.id.first_name, "Ada");
		type(info, R.id.last_name, "Lovelace");
		type(info, R.id.emailAddress, "ada.harbour");
		type(info, R.id.company, "Harbour Health Group");
		click(info, R.id.iAgree);
		assertEquals("Please enter a valid email address.", answerAlert());
		type(info, R.id.emailAddress, email);
		click(info, R.id.iAgree);
		// The screen finishes once the info has been sent, and only then is the stub's record
		// read.
		waitFor(info::isFinishing);
		assertTrue(TestSupport.stub("GET", "/stub/account/dc", null).contains(email));

		ProfileDetailActivity myInfo = open(0, ProfileDetailActivity.class);
		assertEquals("Ada", text(myInfo, R.id.first_name));
		assertEquals(email, text(myInfo, R.id.email));
		assertEquals("Harbour Health Group", text(myInfo, R.id.organization));
		CheckBox cache = (CheckBox) myInfo.findViewById(R.id.check_box);
		assertTrue(cache.isChecked());
		cache.performClick();
		// Unchecking the box is written to the database straight away.
		assertTrue(stored().isCacheDisabled());

		myInfo = open(0, ProfileDetailActivity.class);
		assertFalse(((CheckBox) myInfo.findViewById(R.id.check_box)).isChecked());
		// Reopened with the cache off, the box is unchecked and the stored name is no longer
		// shown.
		assertEquals("", text(myInfo, R.id.first_name));
	}

	@Test
	public void notificationSettingIsKept() {
		CheckBox push = (CheckBox) open(3, NotificationSettingActivity.class).findViewById(R.id.notification_push_check);
		// Push notifications start switched off.
		assertFalse(push.isChecked());
		push.performClick();
		// The setting is written asynchronously, so the test waits until the database shows it.
		waitFor(() -> stored().isReceivePush());
		push = (CheckBox) open(3, NotificationSettingActivity.class).findViewById(R.id.notification_push_check);
		assertTrue(push.isChecked());
	}

	@Test
	public void changePasswordFromProfileThenSignInWithTheNewOne() throws Exception {
		String email = "ada" + System.nanoTime() + "@harbour.example";
		// Registers the account on the stub directly, skipping the registration screens.
		TestSupport.stub("POST", "/WHLService/Register", "{\"FirstName\":\"Ada\",\"LastName\":\"Lovelace\",\"Email\":\""
				+ email + "\",\"Password\":\"analytical1\",\"OrganizationName\":\"Harbour Health Group\"}");
		signIn(start(LoginActivity.class), email, "analytical1");
		waitFor(() -> SessionStore.getInstance().isLoggedIn());

		ChangePasswordActivity change = open(4, ChangePasswordActivity.class);
		type(change, R.id.change_password_old, "analytical1");
		type(change, R.id.change_password_new, "difference2");
		type(change, R.id.change_password_confirm, "difference2");
		click(change, R.id.change_password_btn);
		assertEquals(string(R.string.change_password_success), answerAlert());

		Shadows.shadowOf(home).clickMenuItem(R.id.menu_my_eap_test_logout);
		// Signs out through the home menu and waits for the logout screen to finish.
		waitFor(follow(home, LogoutActivity.class)::isFinishing);
		LoginActivity login = start(LoginActivity.class);
		signIn(login, email, "analytical1");
		// The old password is refused after the change.
		assertEquals(string(R.string.login_invalid_credentials), answerAlert());
		signIn(login, email, "difference2");
		waitFor(() -> SessionStore.getInstance().isLoggedIn());
	}
}
