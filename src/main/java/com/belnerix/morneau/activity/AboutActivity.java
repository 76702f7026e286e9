/*
 * Shows the About screen with a version label of "V5.0", plus " - TEST" on debuggable builds,
 * where tapping the logo also opens a dialog listing service endpoints. Each creation logs the
 * view through LoggingTask. The refresh menu item shows a progress dialog, logs the reset and
 * starts ResetDataTask. resetComplete then closes that dialog and returns to SplashActivity.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belnerix.morneau.ResetAsyncDelegate;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.ResetDataTask;

public class AboutActivity extends BaseActivity implements ResetAsyncDelegate {

    ProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so any use of them there sees these values.
        this.enableBackButton = true;
        this.title = getResources().getString(R.string.about_us);
        this.setTitle(this.title);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_about);

        ApplicationInfo appInfo = getApplicationInfo();
        // Taken from the installed app's flags, so a debug build shows "V5.0 - TEST".
        boolean debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        StringBuilder sb = new StringBuilder();
        sb.append("V").append("5.0");
        if (debuggable) {
            sb.append(" - TEST");
        }
        TextView tvVersion = (TextView) findViewById(R.id.dialog_about_version);
        tvVersion.setText(sb.toString());
        if (debuggable) {
            // The debug dialog is wired up only in debuggable builds.
            findViewById(R.id.dialog_about_logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                    AlertDialog alert = builder.create();
                    alert.setTitle("Debug - Info");
                    StringBuilder sb = new StringBuilder();
                    sb.append("DirectConnect = ").append("http://push.example/dc/dc.php").append("\n");
                    sb.append("OA = ").append("https://onlineaccess.example/").append("\n");
                    sb.append("FC = ").append("https://mobilegateway.example/ChatService/").append("\n");
                    sb.append("VersionFile = ").append("https://s3.amazonaws.com/example-bucket/ms/version2.html").append("\n");
                    sb.append("FinanceUrl = ").append("https://financialservices.example/mobile/login.php?user_lang=").append("\n");

                    alert.setMessage(sb.toString());
                    alert.setCancelable(true);
                    alert.show();
                }
            });
        }
        LoggingTask loggingTask = new LoggingTask();
        // Runs on every onCreate, so a recreated screen, for example after rotation, logs the view
        // again.
        loggingTask.execute(new String[] { "Home", "About", LoggingTask.LOGGING_URL });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action bar's home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_refresh:
                // Kept in a field because resetComplete dismisses this same dialog.
                pd = new ProgressDialog(this);
                pd.setMessage(getResources().getString(R.string.reset_data));
                pd.show();
                LoggingTask loggingTask = new LoggingTask();
                loggingTask.execute(new String[] { "ResetData", "About", LoggingTask.LOGGING_URL });
                ResetDataTask task = new ResetDataTask(this, this);
                task.execute();
            // The refresh case has no break and falls through to here, so every item, handled or
            // not, returns true.
            default:
                return true;
        }
    }

    @Override
    public void resetComplete() {
        // pd is only assigned by the refresh action, so this assumes that path ran first.
        pd.dismiss();
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP removes any activities above an existing SplashActivity in the task, and
        // NO_HISTORY keeps the splash out of the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
