/*
 * Tests the forgot-password screen: send types an address, presses the button and returns the
 * alert text. An unknown address fails and leaves the screen open, a known one succeeds and
 * finishes it, and an empty or malformed address gets the invalid-address message.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.activity.AccountSteps.answerAlert;
import static com.belnerix.morneau.activity.AccountSteps.start;
import static com.belnerix.morneau.activity.AccountSteps.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	private static String send(ForgotPasswordActivity screen, String email) {
		type(screen, R.id.email, email);
		click(screen, R.id.forgot_password_btn);
		return answerAlert();
	}

	@Test
	public void knownAndUnknownEmail() {
		ForgotPasswordActivity screen = start(ForgotPasswordActivity.class);
		assertEquals(string(R.string.ForgotPasswordFailed), send(screen, "nobody@example.com"));
		// The screen stays open after a failure so another address can be tried on it.
		assertFalse(screen.isFinishing());
		assertEquals(string(R.string.ForgotPasswordMessage), send(screen, "demo@example.com"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyOrMalformedEmailIsNotSent() {
		ForgotPasswordActivity screen = start(ForgotPasswordActivity.class);
		assertEquals(string(R.string.InvalidEmailAddress), send(screen, ""));
		// An address with nothing after the @ is refused the same way as an empty one.
		assertEquals(string(R.string.InvalidEmailAddress), send(screen, "demo@"));
	}
}
