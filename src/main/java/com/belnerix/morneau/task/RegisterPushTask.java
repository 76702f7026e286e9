/*
 * Stores the push-notification preference in the local database's general data row. It tries at
 * most twice, with a one-second wait between attempts.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.database.DatabaseAdapter;

public class RegisterPushTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private boolean register = false;

	public RegisterPushTask(Context context, boolean value) {
		this.context = context;
		this.register = value;
	}

	@Override
	protected Void doInBackground(Void... params) {
		DatabaseAdapter dbHelper = null;
		for (int i = 0; i < 2; i++) {
			try {
				dbHelper = new DatabaseAdapter(this.context);
				dbHelper.open();
				GeneralData generalData = dbHelper.fetchGeneralData();
				if (generalData != null) {
					generalData.setReceivePush(register);
					dbHelper.updateInsertGeneral(generalData);
				}
				// Setting i past the bound ends the loop after a success. A missing row also
				// counts as done, with nothing written.
				i = 3;
			} catch (Exception e) {
				// eat will try again
				try {
					synchronized (this) {
						// One-second pause before the second attempt; an interrupted wait is
						// ignored.
						this.wait(1000);
					}
				} catch (Exception e2) {
					// eat
				}
			} finally {
				// The adapter is closed after each attempt, whether it succeeded or threw.
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return null;
	}
}
