/*
 * Tests the sign-in screen against the stub's canned accounts. Each test starts signed out, fills
 * the username and password fields and submits through signIn, then reads either the alert text
 * with answerAlert or the next started activity. The first test walks empty, wrong, locked,
 * disabled and not-yet-accepted accounts, and the second checks the two link targets. The last
 * test changes an expired password and shows that only the new one signs in afterwards.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.nextStarted;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.activity.AccountSteps.answerAlert;
import static com.belnerix.morneau.activity.AccountSteps.signedOut;
import static com.belnerix.morneau.activity.AccountSteps.start;
import static com.belnerix.morneau.activity.AccountSteps.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnerix.morneau.data.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		// The final isLoggedIn assertions are only meaningful if no session is left over from an
		// earlier test.
		signedOut();
	}

	/**
	 * Types both fields and taps submit; callers reuse one LoginActivity for several attempts and
	 * read each outcome before the next.
	 */
	static void signIn(LoginActivity login, String user, String password) {
		type(login, R.id.login_username, user);
		type(login, R.id.login_password, password);
		click(login, R.id.login_submit_btn);
	}

	@Test
	public void eachRefusalShowsItsMessage() {
		LoginActivity login = start(LoginActivity.class);
		// Only this attempt has an empty field; the other four use a non-empty password so each
		// reaches its own account-state message.
		signIn(login, "demo", "");
		assertEquals(string(R.string.login_empty_fields), answerAlert());
		signIn(login, "demo", "wrong");
		assertEquals(string(R.string.login_invalid_credentials), answerAlert());
		signIn(login, "locked.user", "secret123");
		assertEquals(string(R.string.login_locked), answerAlert());
		signIn(login, "disabled.user", "secret123");
		assertEquals(string(R.string.login_disabled), answerAlert());
		signIn(login, "new.user", "secret123");
		assertEquals(string(R.string.login_read_disclaimer), answerAlert());
		// None of the five refusals may leave a session behind.
		assertFalse(SessionStore.getInstance().isLoggedIn());
	}

	@Test
	public void linksToForgotPasswordAndRegistration() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_forgot_password);
		// Each nextStarted call takes the next started intent, so the second check sees the
		// registration target and not the forgot-password one.
		assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		click(login, R.id.login_register);
		assertEquals(WHLOrgSearchActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void changeRequiredPasswordThenSignInWithTheNewOne() {
		LoginActivity login = start(LoginActivity.class);
		signIn(login, "expired.user", "secret123");
		// An expired password does not reach Home; the login screen starts ChangePasswordActivity,
		// which follow builds into a live activity.
		ChangePasswordActivity change = follow(login, ChangePasswordActivity.class);

		type(change, R.id.change_password_old, "secret123");
		type(change, R.id.change_password_new, "renewed456");
		// The confirmation differs from the new password by one digit, which gives the mismatch
		// message.
		type(change, R.id.change_password_confirm, "renewed457");
		click(change, R.id.change_password_btn);
		assertEquals(string(R.string.change_password_mismatch), answerAlert());
		// Only the old password and the confirmation are retyped; the new field still holds
		// renewed456, so this attempt fails on the wrong old password alone.
		type(change, R.id.change_password_old, "guess");
		type(change, R.id.change_password_confirm, "renewed456");
		click(change, R.id.change_password_btn);
		assertEquals(string(R.string.change_password_failed), answerAlert());
		type(change, R.id.change_password_old, "secret123");
		type(change, R.id.change_password_new, "renewed456");
		type(change, R.id.change_password_confirm, "renewed456");
		click(change, R.id.change_password_btn);
		assertEquals(string(R.string.change_password_success), answerAlert());
		// Success finishes the change screen; the same LoginActivity is then used to sign in again
		// below.
		assertTrue(change.isFinishing());

		// After the change, the stub refuses the old password and accepts only the new one.
		signIn(login, "expired.user", "secret123");
		assertEquals(string(R.string.login_invalid_credentials), answerAlert());
		signIn(login, "expired.user", "renewed456");
		assertEquals(MyEAPTestActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(SessionStore.getInstance().isLoggedIn());
	}
}
