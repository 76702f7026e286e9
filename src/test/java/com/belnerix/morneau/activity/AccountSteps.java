package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.database.DatabaseAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What a user does on the account screens: type, press, read and answer the alert that shows,
 * pick a row; and the start-up's stored general data that the profile screens read.
 */
final class AccountSteps {

	private AccountSteps() {
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for an alert (not a progress dialog) to show and returns it. */
	static AlertDialog alert() {
		Dialog[] d = new Dialog[1];
		waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog
				&& !(d[0] instanceof ProgressDialog) && d[0].isShowing());
		return (AlertDialog) d[0];
	}

	/** The message of the alert that shows; OK closes it. */
	static String answerAlert() {
		AlertDialog alert = alert();
		String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
		press(alert, AlertDialog.BUTTON_POSITIVE);
		return message;
	}

	static void press(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks a row of a list as a tap would. */
	static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Signs out locally, as after a logout; the stored general data row the start-up leaves. */
	static GeneralData signedOut() {
		Context context = RuntimeEnvironment.getApplication();
		SessionStore.getInstance().removeToken(context);
		GeneralData data = new GeneralData();
		data.setCountry("CA");
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.open();
		db.updateInsertGeneral(data);
		db.close();
		return data;
	}
}
