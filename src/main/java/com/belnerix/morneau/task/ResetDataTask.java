/*
 * Wipes the stored user data on a background thread and then notifies the delegate on the UI
 * thread. It first clears the MyEAPGeneralUserData preferences, then resets the database.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.belnerix.morneau.ResetAsyncDelegate;
import com.belnerix.morneau.database.DatabaseAdapter;

public class ResetDataTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    private ResetAsyncDelegate delegate;

    public ResetDataTask(Context context,ResetAsyncDelegate delegate){
        this.context = context;
        this.delegate = delegate;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        SharedPreferences preferences = context.getSharedPreferences("MyEAPGeneralUserData", Context.MODE_PRIVATE);
        // commit writes synchronously, which is acceptable here because this runs off the UI
        // thread.
        preferences.edit().clear().commit();
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        // Only resetData is guarded, since open runs before the try. A reset failure is logged and
        // swallowed, so resetComplete is still called.
        try {
            databaseAdapter.resetData();
        } catch (Exception e) {
            Log.d("@32","fsadas");
        }finally{
            databaseAdapter.close();
        }
        return null;
    }

    protected void onPostExecute(Void voids) {
        delegate.resetComplete();
    }
}
