/*
 * Shows the stored user's company, name and email, together with a checkbox for the local user
 * cache. The cache-disabled flag is read from the database once, when the screen opens. A
 * logged-in session locks the box checked. Otherwise each toggle is logged and saves the new flag,
 * and unchecking also deletes the cache.
 */
package com.belnerix.morneau.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnerix.morneau.R;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.UserCache;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.LoggingTask;

/**
 * Details user settings/info
 *
 */
public class ProfileDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getResources().getString(R.string.my_info);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_profile_detail);

		DatabaseAdapter db = new DatabaseAdapter(this);
		boolean disabled = true;

		try {
			db.open();
			// The try/finally closes the database even if reading fails. An exception from
			// fetchGeneralData still propagates out of onCreate.
			disabled = db.fetchGeneralData().isCacheDisabled();
		} finally {
			try {
				db.close();
			} catch (Exception e) {
				// Ignore exception in close
			}
		}

		CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);

		if (SessionStore.getInstance().isLoggedIn()) {
			//is logged in
			checkBox.setChecked(true);
			checkBox.setEnabled(false);
		} else {
			//not logged in
			checkBox.setChecked(!disabled);
			// The listener is attached after setChecked, so setting the initial state does not
			// count as a toggle.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (!isChecked) {
						// Delete cache
						UserCache.delete(ProfileDetailActivity.this);

						new LoggingTask().execute("CacheOff", "Profile", LoggingTask.LOGGING_URL);
					} else {
						new LoggingTask().execute("CacheOn", "Profile", LoggingTask.LOGGING_URL);
					}

					DatabaseAdapter db = new DatabaseAdapter(ProfileDetailActivity.this);
					try {
						db.open();
						GeneralData data = db.fetchGeneralData();
						// The stored flag is the inverse of the box: checked means the cache is
						// enabled and is saved as cacheDisabled false.
						data.setCacheDisabled(!isChecked);
						db.updateInsertGeneral(data);
					} catch (Exception e) {
						// Unable to store option
					} finally {
						try {
							db.close();
						} catch (Exception e) {
							// Ignore exception in close
						}
					}
				}
			});
		}

		View userInfo = findViewById(R.id.user_info_section);
		userInfo.setVisibility(View.VISIBLE);

		// Display cache data
		UserCache user = UserCache.getInstance(this);

		((TextView) findViewById(R.id.organization)).setText(user.getCompany());
		((TextView) findViewById(R.id.first_name)).setText(user.getFirstName());
		((TextView) findViewById(R.id.last_name)).setText(user.getLastName());
		((TextView) findViewById(R.id.email)).setText(user.getEmail());
	}
}
