/*
 * Holds session state in one shared instance: the auth token, the version data and a flag for the
 * "can login now" prompt. The token and the flag are cached in fields and backed by a private
 * SharedPreferences file, so storage is read only while the field is unset. isLoggedIn checks only
 * the in-memory token, so it reflects a saved token only after getToken or setToken has run in
 * this process.
 */
package com.belnerix.morneau.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belnerix.morneau.util.StringUtil;

public class SessionStore {
    /**
     * Created eagerly; setInstance can replace it, and callers that kept the old reference go on
     * using the old state.
     */
    private static SessionStore instance = new SessionStore();

    private static final String SHARED_PREF_URI = "com.belnerix.morneau";
    private static final String TOKEN_KEY = "com.belnerix.morneau.token";
    private static final String CAN_LOGIN_NOW_KEY = "com.belnerix.morneau.can_login_now";

    private VersionData versionData = new VersionData();
    private String token;
    /**
     * -1 means not yet read from preferences; once read it holds the stored int, and only 1 makes
     * later calls skip storage.
     */
    private int shouldShowCanLoginNow = -1;

    private SessionStore() {

    }

    public static SessionStore getInstance() {
        return instance;
    }

    public VersionData getVersionData() {
        return this.versionData;
    }

    /**
     * A null stored value leaves the field null, so every later call reads the preferences again;
     * with no cached token and a null context it returns null.
     */
    public String getToken(final Context context) {
        if(this.token != null) {
            return this.token;
        }

        if(context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_URI, Context.MODE_PRIVATE);
        this.token = pref.getString(TOKEN_KEY, null);
        return this.token;
    }

    /**
     * Example: on first run the key is absent, so it reads -1, stores 0 and returns true; a later
     * call reads 0 and returns false. The context must be non-null unless the field already holds
     * 1.
     */
    public boolean shouldShowCanLoginNow(final Context context) {
        if (shouldShowCanLoginNow == 1) {
            return true;
        }

        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_URI, Context.MODE_PRIVATE);
        this.shouldShowCanLoginNow = pref.getInt(CAN_LOGIN_NOW_KEY, -1);
        if (this.shouldShowCanLoginNow == -1) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(CAN_LOGIN_NOW_KEY, 0);
            editor.commit();
            return true;
        }
        else if (this.shouldShowCanLoginNow == 1) {
            return true;
        }

        return false;
    }

    public void setToken(String token, final Context context) {
        // The field is set before the context check, so the token works for this process even when
        // it cannot be saved; commit() writes synchronously.
        this.token = token;
        if(context == null) {
            Log.e(this.getClass().getName(), "Cannot save token");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_URI, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(TOKEN_KEY, token);
        editor.commit();
    }

    public void removeToken(final Context context) {
        // Cleared in memory first, so isLoggedIn turns false even when the stored copy cannot be
        // removed.
        this.token = null;
        if(context == null) {
            Log.e(this.getClass().getName(), "Cannot remove token");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_URI, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(TOKEN_KEY);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return !StringUtil.isNullorEmpty(this.token);
    }

    public void setVersionData(VersionData versionData) {
        this.versionData = versionData;
    }

    public static void setInstance(SessionStore instance) {
        SessionStore.instance = instance;
    }

}
