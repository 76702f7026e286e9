/*
 * Saves GeneralData to the database on a background thread, with no dialog and no callback. It
 * makes up to two attempts with a new adapter each time, the same loop as the dialog-based
 * variant.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.database.DatabaseAdapter;

public class SaveGeneralDataTask extends AsyncTask<Void, Void, Void> {

    private GeneralData data;
    private Context context;

    public SaveGeneralDataTask(Context context, GeneralData data){
        this.data = data;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... v) {
        int count = 0;
        // Try the save up to twice, pausing between attempts
        while(count < 2) {
            DatabaseAdapter databaseAdapter = null;
            try {
                databaseAdapter = new DatabaseAdapter(context);
                databaseAdapter.open();
                databaseAdapter.updateInsertGeneral(data);
                // count jumps past the limit of 2 to end the loop on success. Each failure adds
                // one and sleeps for a second, including after the final failure.
                count = 3;
            } catch (Exception e) {
                count++;
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    //Fall thru
                }
            } finally {
                if (databaseAdapter != null) {
                    databaseAdapter.close();
                }
            }
        }
        // Failures are never reported back, so a caller cannot learn whether the data reached the
        // database.
        return null;
    }
}
