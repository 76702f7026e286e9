package com.belnerix.morneau.services.http;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The HTTP context shared by every request of the app: the cookies of the current session.
 */
public class StandardHttpContext {

	private static CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public static CookieManager getCookie() {
		return cookies;
	}

	public static CookieManager getHttpContext() {
		return cookies;
	}

	/**
	 * Drops the cookies of the previous session, before a new login.
	 */
	public static void resetContext() {
		cookies.getCookieStore().removeAll();
	}
}
