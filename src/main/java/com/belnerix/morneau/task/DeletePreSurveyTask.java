/*
 * Fetches a queue's chat instance settings and then its pre-chat survey on a background thread,
 * with a progress dialog shown for the whole call, and hands a ResultData to the delegate. The two
 * GETs must run in this order, because the SiteId, QueueId, AccountId and QueueType from the first
 * reply build the second URL. On success the data is a two-entry Hashtable keyed by the public
 * constants. On failure only the result code is set.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ChatData;
import com.belnerix.morneau.data.PreChatSurveyData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.Hashtable;

import org.json.JSONObject;

public class DeletePreSurveyTask extends AsyncTask<Void, Void, ResultData> {

    /**
     * Keys under which a caller reads the ChatData and the PreChatSurveyData from a successful
     * result's Hashtable.
     */
    public static String RESULT_DATA_CHAT_DATA = "chatData";
    public static String RESULT_DATA_SURVEY_DATA = "surveyData";

    GenericWithDataAsyncDelegate delegate;
    ProgressDialog pd;
    private String queueType;

    public DeletePreSurveyTask(GenericWithDataAsyncDelegate delegate, Context activity, String queueType){
        this.delegate = delegate;
        // The dialog is built here with the caller's Context, so the constructor must run where UI
        // objects may be created; it is shown in onPreExecute and dismissed in onPostExecute.
        pd = new ProgressDialog(activity);
        pd.setMessage(activity.getResources().getString(R.string.chat_survey_connecting));
        this.queueType = queueType;
    }

    @Override
    protected void onPreExecute() {
        pd.show();
    }

    @Override
    protected ResultData doInBackground(Void... params) {
        // Starts a separate LoggingTask; its outcome has no effect on this task's result.
        new LoggingTask().execute("init", "FirstChat", LoggingTask.LOGGING_URL);
        String languageCode = LanguageUtil.getLanguageENorFR().toLowerCase();
        ResultData resultData = new ResultData();
        ChatData chatData;
        PreChatSurveyData socAppSurveyData;
        try{
            String dataStr = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), "https://gateway.example/ChatService/GetInstanceData/" + languageCode + "/" + queueType + "/bb").getData();
            // A null or empty reply ends with ERROR_PARSING_RESPONSE before any JSON parsing.
            if (StringUtil.isNullorEmpty(dataStr)){
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return resultData;
            }
            // A missing key or a non-int value makes getInt throw, and the catch below reports
            // that as ERROR_CONNECTING rather than as a parse error.
            JSONObject ob = new JSONObject(dataStr);

            chatData = new ChatData();
            chatData.setSiteId(ob.getInt("SiteId"));
            chatData.setAccountId(ob.getInt("AccountId"));
            chatData.setQueueId(ob.getInt("QueueId"));
            chatData.setHeartBeatInterval(ob.getInt("Interval"));
            chatData.setQueueType(ob.getString("QueueType"));


            String socAppSurvey = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), "https://gateway.example/ChatService/GetSurvey/" + chatData.getSiteId() + "/" + chatData.getQueueId() + "/" + chatData.getAccountId() + "/" + chatData.getQueueType()).getData();
            if (StringUtil.isNullorEmpty(socAppSurvey)){
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return resultData;
            }
            socAppSurveyData = new PreChatSurveyData();
            // The survey reply is kept whole as the survey source; only its Offline flag is read
            // here.
            socAppSurveyData.setPreSurveySource(new String(socAppSurvey));
            JSONObject socAppSurveyObj = new JSONObject(socAppSurvey);

            chatData.setOffline(socAppSurveyObj.getBoolean("Offline"));
        }catch (Exception e) {
            resultData.setResult(ResultData.ERROR_CONNECTING);
            return resultData;
        }

        resultData.setResult(ResultData.SUCCESSFUL);
        // Capacity 2 fits the two entries put below; Hashtable rejects null values, and both
        // values are set on this path.
        Hashtable<String, Object> data = new Hashtable<String, Object>(2);
        data.put(RESULT_DATA_CHAT_DATA, chatData);
        data.put(RESULT_DATA_SURVEY_DATA, socAppSurveyData);

        resultData.setData(data);
        return resultData;
    }

    @Override
    protected void onPostExecute(ResultData result) {
        pd.dismiss();
        delegate.taskComplete(result);
    }
}
