/*
 * Runs the same start-up decision flow as BaseStartUpActivity, for screens built on
 * FragmentActivity. versionValidated stores the Updates, handles major and minor update dialogs,
 * and hands off to checkArticleVersions, which either starts FetchArticlesTask with this activity
 * as delegate or opens MyEAPTestActivity directly. Unlike the plain-activity version, every route
 * here goes to MyEAPTestActivity: there is no country check and no validateVersion flag. The error
 * path opens tab 0 without generalData, while articlesUpdated passes the fetched data instead of
 * the field.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belnerix.morneau.AppStartUpAsyncDelegate;
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.Updates;
import com.belnerix.morneau.task.FetchArticlesTask;

public class BaseStartUpFragmentActivity extends FragmentActivity  implements AppStartUpAsyncDelegate {


	//general data
	protected GeneralData generalData;
	/**
	 * Filled by a successful versionValidated and required by checkArticleVersions.
	 */
	protected Updates updates;
	protected ProgressDialog pd = null;

	/**
	 * Null-tolerant, so callers need not know whether a subclass showed a progress dialog.
	 */
	public void dismissPd() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public void versionValidated(ResultData resultData) {
		TextView messageView = (TextView)(findViewById(R.id.screen_splash_msg));

		// Case-insensitive match; a null result string does not match and leads to the error
		// dialog.
		if (ResultData.SUCCESSFUL.equalsIgnoreCase(resultData.getResult())) {
			updates = (Updates) resultData.getData();
			// Major wins over minor when both are set, and then nothing further is fetched.
			if (updates.isMajorUpdate()) {
				AlertDialog dialog = new AlertDialog.Builder(BaseStartUpFragmentActivity.this).create();
				dialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dismissPd();
						// send the user to the home screen
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
					}
				});
				dialog.setMessage(getResources().getString(R.string.major_applicaiton_update));
				dialog.show();
			} else if (updates.isMinorUpdate()) {
				AlertDialog dialog = new AlertDialog.Builder(BaseStartUpFragmentActivity.this).create();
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
			// After a failed check the user still reaches the main screen, on tab 0, but no
			// generalData extra is attached.
			AlertDialog dialog = new AlertDialog.Builder(BaseStartUpFragmentActivity.this).create();
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dismissPd();
					Intent intent = new Intent(BaseStartUpFragmentActivity.this, MyEAPTestActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tab", 0);
					BaseStartUpFragmentActivity.this.startActivity(intent);
				}
			});
			dialog.setMessage(getResources().getString(R.string.version_validation_error));
			dialog.show();
		}
	}

	
	public void checkArticleVersions() {
		// Either flag starts the fetch; routing then waits for articlesUpdated.
		if (updates.isBannerUpdate() || updates.isHelpUpdate()) {
			new FetchArticlesTask(this, this).execute(updates);
		} else {
			dismissPd();
			// CLEAR_TOP brings an existing MyEAPTestActivity forward and drops screens above it.
			Intent intent = new Intent(BaseStartUpFragmentActivity.this, MyEAPTestActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("data", generalData);
			BaseStartUpFragmentActivity.this.startActivity(intent);
		}
	}

	@Override
	public void articlesUpdated(ResultData resultData) {
		dismissPd();

		// The fetched object is forwarded as is, without falling back to the generalData field.
		GeneralData data = (GeneralData) resultData.getData();

		Intent intent = new Intent(BaseStartUpFragmentActivity.this, MyEAPTestActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("data", data);

		BaseStartUpFragmentActivity.this.startActivity(intent);
	}

	@Override
	public void generalDataFetched(GeneralData data) {
		
	}

}
