/*
 * Downloads the binary image for each OnlineToolsListData in turn and stores the bytes on that
 * object. The delegate then gets a result with code RESULT. Callers read the images from the
 * objects they passed in, not from the result.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;

public class DownloadImageTask extends AsyncTask<OnlineToolsListData, Void, ResultData> {
    public static String RESULT = "IMAGE_DOWNLOAD";
    private GenericWithDataAsyncDelegate delegate;
    private ProgressDialog dialog;

    public DownloadImageTask(Context context, GenericWithDataAsyncDelegate delegate){
        this.delegate = delegate;
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.general_msg_connecting_to_server));
    }

    @Override
    protected void onPreExecute(){
        dialog.show();
    }

    @Override
    protected ResultData doInBackground(OnlineToolsListData... params){
        // Each download is caught on its own, so one failure does not stop the rest; a failed
        // item's setImage is never called.
        for (int i=0; i<params.length; i++){
            OnlineToolsListData data = params[i];
            try {
                data.setImage(HTTPServices.executeBinaryHttpGet(data.getImagePath()));
            } catch (Exception e) {

            }
        }
        return new ResultData();
    }

    @Override
    protected void onPostExecute(ResultData data){
        dialog.dismiss();
        // The background result is dropped, and a fresh result with code RESULT is sent whether or
        // not any image arrived.
        ResultData result = new ResultData();
        result.setResult(RESULT);
        delegate.taskComplete(result);
    }
}
