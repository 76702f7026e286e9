/*
 * Startup screen that sets up the tracker and loads the stored general data in the background.
 * Once generalDataFetched is called back, it either sends the user to the disclaimer or moves on
 * to the version check.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.task.FetchGeneralDataTask;
import com.belnerix.morneau.task.ValidateVersionTask;
import com.belnerix.morneau.util.TrackerStore;

public class SplashActivity extends BaseStartUpActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screen_splash);
		TrackerStore.getInstance().initTracker(this);
		
		FetchGeneralDataTask task = new FetchGeneralDataTask(this, this);
		task.execute();
	}

	@Override
	public void generalDataFetched(GeneralData data) {
		this.generalData = data;
		// Missing data is treated like a disclaimer that was never viewed; NO_HISTORY keeps the
		// disclaimer out of the back stack once the user leaves it.
		if (this.generalData==null || !this.generalData.isDisclaimerViewed()) {
			Intent intent = new Intent(this, DisclaimerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		} else {
			TextView tv = (TextView)findViewById(R.id.screen_splash_msg);
			tv.setText(getResources().getString(R.string.screen_splash_version));
			// The version check gets the same data that was just stored in the inherited
			// generalData field.
			ValidateVersionTask task = new ValidateVersionTask(this, this, generalData);
			task.execute();
		}
	
	}

}
