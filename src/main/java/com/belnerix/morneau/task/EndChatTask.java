/*
 * Sends the end-chat request on a background thread, shows a dialog meanwhile, and hands the
 * outcome to ChatActivity.endChatCompleted.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.belnerix.morneau.activity.ChatActivity;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.StringUtil;

import org.json.JSONObject;

public class EndChatTask extends AsyncTask<Void, Void, ResultData> {

    ChatActivity activity;
    private ProgressDialog dialog;

    public EndChatTask(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created here, in onPreExecute on the UI thread, rather than in the
        // constructor.
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getResources().getString(R.string.chat_survey_ending));
        dialog.show();
    }

    @Override
    protected ResultData doInBackground(Void... params) {
        ResultData resultData = new ResultData();
        try{

            ResponseData responseData = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), "https://gateway.example/ChatService/EndChat");
            if (StringUtil.isNullorEmpty(responseData.getData())){
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return resultData;
            }

            String response = responseData.getData();
            // Parsing only checks that the reply is a JSON object; text that is not JSON throws
            // and the result becomes ERROR. The raw string, not the parsed object, becomes the
            // data.
            JSONObject responseObj = new JSONObject(response);
            resultData.setData(response);
            resultData.setResult(ResultData.SUCCESSFUL);
        }catch (Exception ex){
            resultData.setResult(ResultData.ERROR);
        }

        return resultData;
    }

    @Override
    protected void onPostExecute(ResultData resultData) {
        dialog.dismiss();
        activity.endChatCompleted(resultData);
    }
}
