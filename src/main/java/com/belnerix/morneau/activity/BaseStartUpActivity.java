/*
 * Handles the result of the start-up version check and decides which screen comes next.
 * versionValidated stores the returned Updates in a field, then either blocks on a major-update
 * dialog that sends the user to the home screen, or continues through checkArticleVersions after
 * an optional minor-update dialog. checkArticleVersions starts FetchArticlesTask, with this
 * activity as its delegate, when banner or help content changed, and otherwise routes at once;
 * articlesUpdated routes once it is handed a result. Routing opens CountryActivity while
 * generalData has no country and MyEAPTestActivity otherwise, passing generalData and a
 * validateVersion flag. Subclasses must set generalData before these callbacks run, and may set
 * pd, which is dismissed before leaving.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.belnerix.morneau.AppStartUpAsyncDelegate;
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.Updates;
import com.belnerix.morneau.task.FetchArticlesTask;
import com.belnerix.morneau.util.StringUtil;

public class BaseStartUpActivity extends Activity implements AppStartUpAsyncDelegate {

	//general data
	protected GeneralData generalData;
	/**
	 * Set only by a successful versionValidated; checkArticleVersions reads it, so it must be
	 * filled before that method runs.
	 */
	protected Updates updates;
	/**
	 * Stays null unless a subclass shows a progress dialog; dismissPd tolerates that.
	 */
	protected ProgressDialog pd = null;


	/**
	 * Does nothing while pd is null, so every exit path can call it whether or not a progress
	 * dialog was ever shown.
	 */
	public void dismissPd() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public void versionValidated(ResultData resultData) {
		TextView messageView = (TextView)(findViewById(R.id.screen_splash_msg));

		// The comparison ignores case, so "successful" and "SUCCESSFUL" both pass; a null or any
		// other result string falls to the error dialog below.
		if (ResultData.SUCCESSFUL.equalsIgnoreCase(resultData.getResult())) {
			// On success the payload is assumed to be an Updates object; any other type fails the
			// cast.
			updates = (Updates) resultData.getData();
			// Major is tested first, so when both flags are set only the major dialog appears and
			// the article check never runs.
			if (updates.isMajorUpdate()) {
				AlertDialog dialog = new AlertDialog.Builder(BaseStartUpActivity.this).create();
				dialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dismissPd();
						// send the user to the home screen
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Only the home screen is brought forward; this activity is not finished
						// here.
						startActivity(homeIntent);
					}
				});
				dialog.setMessage(getResources().getString(R.string.major_applicaiton_update));
				dialog.show();
			} else if (updates.isMinorUpdate()) {
				AlertDialog dialog = new AlertDialog.Builder(BaseStartUpActivity.this).create();
				dialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkArticleVersions();
					}
				});
				dialog.setMessage(getResources().getString(R.string.minor_application_update));
				dialog.show();
			} else {
				checkArticleVersions();
			}
		} else {
		
			// A failed check still lets the user in after acknowledging: the routing matches
			// checkArticleVersions, but updates is left untouched and no article fetch happens.
			AlertDialog dialog = new AlertDialog.Builder(BaseStartUpActivity.this).create();
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dismissPd();
					if (StringUtil.isNullorEmpty(generalData.getCountry()) ) {
						Intent intent = new Intent(BaseStartUpActivity.this, CountryActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// NO_HISTORY keeps the country screen off the back stack once the user
						// moves on from it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("data", generalData);
						intent.putExtra("validateVersion", true);
						BaseStartUpActivity.this.startActivity(intent);
					}
					else {
						Intent intent = new Intent(BaseStartUpActivity.this, MyEAPTestActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("data", generalData);
						intent.putExtra("validateVersion", true);
						BaseStartUpActivity.this.startActivity(intent);		
					}
				}
			});
			dialog.setMessage(getResources().getString(R.string.version_validation_error));
			dialog.show();
		}
	}

	public void checkArticleVersions() {
		// Either flag alone triggers the fetch; pd stays visible during it and is dismissed in
		// articlesUpdated.
		if (updates.isBannerUpdate() || updates.isHelpUpdate()) {
			new FetchArticlesTask(this, this).execute(updates);
		} else {
			dismissPd();
			// no country chosen yet: ask for one first
			if (StringUtil.isNullorEmpty(generalData.getCountry()) ) {
				Intent intent = new Intent(BaseStartUpActivity.this, CountryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("data", generalData);
				intent.putExtra("validateVersion", true);
				BaseStartUpActivity.this.startActivity(intent);
			}
			else {
				Intent intent = new Intent(BaseStartUpActivity.this, MyEAPTestActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("data", generalData);
				intent.putExtra("validateVersion", true);
				BaseStartUpActivity.this.startActivity(intent);		
			}

		}
	}

	@Override
	public void articlesUpdated(ResultData resultData) {
		// The progress dialog is closed before routing, whatever the fetch result was.
		dismissPd();

		GeneralData data = (GeneralData) resultData.getData();
		// The fetched row carries the new content versions; the next screen saves what it is handed.
		// When the stored row could not be read there is none, and the field is kept.
		if (data != null) {
			generalData = data;
		}

		// no country chosen yet: ask for one first
		if (StringUtil.isNullorEmpty(generalData.getCountry()) ) {
			Intent intent = new Intent(BaseStartUpActivity.this, CountryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("data", generalData);
			intent.putExtra("validateVersion", true);
			BaseStartUpActivity.this.startActivity(intent);
		}
		else {
			Intent intent = new Intent(BaseStartUpActivity.this, MyEAPTestActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("data", generalData);
			intent.putExtra("validateVersion", true);
			BaseStartUpActivity.this.startActivity(intent);		
		}
	}

	@Override
	public void generalDataFetched(GeneralData data) {
		
	}
}
