/*
 * Posts a registration form on a background thread while a progress dialog is shown, then passes a
 * ResultData to the delegate. The caller supplies the form fields, and execute supplies the path
 * that is appended to BASE_URL. doInBackground adds the language field and posts with the shared
 * cookie. onPostExecute closes the dialog before calling RegistrationTaskComplete.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.RegistrationAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.HashMap;

public class RegistrationTask extends AsyncTask<String, Void, ResultData> {
    protected static String BASE_URL = "https://member-services.example/ec/";
    private final ProgressDialog dialog;
    private Context context;
    private RegistrationAsyncDelegate delegate;
    private HashMap<String, String> postData;
    public RegistrationTask(Context context, RegistrationAsyncDelegate delegate, HashMap<String, String> postData) {
        this.context = context;
        this.delegate = delegate;
        this.postData = postData;
        dialog = new ProgressDialog(context);
    }

    protected void onPreExecute() {
        dialog.setMessage(context.getResources().getString(R.string.general_msg_connecting_to_server));
        dialog.show();
    }

    @Override
    protected ResultData doInBackground(String... params) {
        String url = "";
        String path = "";
        ResultData result;

        // execute must be given at least one string. This read sits outside the try, so a missing
        // path is not turned into ERROR_CONNECTING.
        path = params[0];
        result = new ResultData();


        // No separator is added here, and BASE_URL already ends with a slash, so a path that
        // starts with one gives a double slash.
        url = BASE_URL + path;
        // This writes into the map the caller passed in, so that map still holds EC_LANG after the
        // task runs.
        postData.put("EC_LANG", LanguageUtil.getLanguageENorFR());

        try {
            ResponseData responseData = HTTPServices.executeHttpPost(StandardHttpContext.getCookie(), url, postData);
            if (StringUtil.isNullorEmpty(responseData.getData()) || StringUtil.isNullorEmpty(responseData.getUrl())) {
                result.setResult(ResultData.ERROR_CONNECTING);
                return result;
            }
            String data = responseData.getData();

            // Success needs a non-empty body and a response URL equal to the requested one,
            // ignoring case; otherwise the body is dropped and a parse error is reported.
            if (responseData.getUrl().equalsIgnoreCase(url)) {
                result.setResult(ResultData.SUCCESSFUL);
                result.setData(data);
            } else {
                result.setResult(ResultData.ERROR_PARSING_RESPONSE);
            }

        } catch (Exception e) {
            result.setResult(ResultData.ERROR_CONNECTING);
        }
        return result;
    }


    protected void onPostExecute(ResultData result) {
        dialog.dismiss();
        delegate.RegistrationTaskComplete(result);
    }
}
