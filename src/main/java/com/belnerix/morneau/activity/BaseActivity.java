package com.belnerix.morneau.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the plain screens. Subclasses set title and enableBackButton before calling
 * super.onCreate; this puts the title on the action bar and, when asked, shows Up, which finishes
 * the screen. It also holds the one progress dialog the screen shows while it waits.
 */
public class BaseActivity extends Activity {

	/** Action-bar title; null leaves the bar's title as it is. */
	protected String title;

	/** Shows the Up arrow, which finishes this screen. */
	protected boolean enableBackButton;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		if (title != null) {
			actionBar.setTitle(title);
		}
		if (enableBackButton) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the progress dialog; a call while it is already showing does nothing, so a screen
	 * never stacks two.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.general_msg_connecting_to_server));
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses the progress dialog, if one was ever shown.
	 */
	public void removeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Dismisses the progress dialog only while it is on screen; for onDestroy, so the window is
	 * not leaked.
	 */
	public void removeIfShowingProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
