/*
 * Reads the stored GeneralData through a read-only database on a background thread and passes it,
 * possibly null, to delegate.generalDataFetched. If opening or reading throws, it pauses one
 * second and tries once more.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.AppStartUpAsyncDelegate;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.database.DatabaseAdapter;

public class FetchGeneralDataTask extends AsyncTask<Void, Void, GeneralData> {

    private Context context;
    private AppStartUpAsyncDelegate delegate;
    private boolean returnDefault;

    public FetchGeneralDataTask(Context context, AppStartUpAsyncDelegate delegate){
        this.context = context;
        this.delegate = delegate;
    }

    public FetchGeneralDataTask(Context context, AppStartUpAsyncDelegate delegate, boolean returnDefault){
        this.context = context;
        this.delegate = delegate;
        this.returnDefault = returnDefault;
    }

    @Override
    protected GeneralData doInBackground(Void... param) {

        GeneralData generalData = null;
        DatabaseAdapter dbAdapter = null;
        // The number of attempts.
        int stage = 2;
        for (int i=0; i<stage; i++){
            try {
                dbAdapter = new DatabaseAdapter(context);
                dbAdapter.openReadOnly();
                generalData = dbAdapter.fetchGeneralData();
                // Setting i past stage ends the loop after a read that did not throw and skips the
                // pause below. A null from fetchGeneralData still counts as success.
                i = 3;
            } catch (Exception ex){

            } finally {
                // The adapter is closed after every attempt, and any error from close is ignored.
                if (dbAdapter != null){
                    try {
                        dbAdapter.close();
                    } catch (Exception ign){

                    }
                }
            }

            // After attempt 0 fails, i is 0 here, so the task sleeps before i becomes 1 for the
            // retry.
            if (i < stage){
                // the database could not be read yet; pause before trying again
                try {
                    Thread.sleep(1000L);
                } catch (Exception ign){}
            }
        }
        // Null when both attempts threw or when no row was stored.
        return generalData;
    }

    @Override
    protected void onPostExecute(GeneralData data) {
        delegate.generalDataFetched(data);
    }
}
