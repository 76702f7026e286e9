/*
 * Saves GeneralData to the database behind a progress dialog and then calls the delegate's
 * taskComplete. The save is attempted at most twice, with a new adapter opened and closed on each
 * attempt.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.database.DatabaseAdapter;

public class SaveGeneralDataBackgroundTask extends AsyncTask<Void, Void, Void> {

    private GeneralData data;
    private Context context;
    private GenericWithDataAsyncDelegate delegate;
    private ProgressDialog dialog;
    public SaveGeneralDataBackgroundTask(Context context, GeneralData data,GenericWithDataAsyncDelegate delegate){
        this.data = data;
        this.context = context;
        dialog = new ProgressDialog(context);
        // The dialog text is set in the constructor, so the task must be created with a Context
        // whose resources are available.
        dialog.setMessage(context.getResources().getString(R.string.general_msg_connecting_to_server));
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... strings) {
        int count = 0;
        // Try the save up to twice, pausing between attempts
        while(count < 2) {
            DatabaseAdapter databaseAdapter = null;
            try {
                databaseAdapter = new DatabaseAdapter(context);
                databaseAdapter.open();
                databaseAdapter.updateInsertGeneral(data);
                // Setting count to 3 ends the loop after a success. For example, a failure, then a
                // success, gives count 1, then 3. Two failures give count 2, and the one-second
                // sleep also runs after the second failure.
                count = 3;
            } catch (Exception e) {
                count++;
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    //Fall thru
                }
            } finally {
                // The adapter is null only when its constructor threw, so every adapter that was
                // created is closed, whatever the outcome.
                if (databaseAdapter != null) {
                    databaseAdapter.close();
                }
            }
        }
        return null;
    }

    protected void onPostExecute(Void unused) {
        dialog.dismiss();
        // null is passed whether or not the save succeeded, so the delegate cannot tell a failed
        // save from a completed one.
        delegate.taskComplete(null);
    }
}
