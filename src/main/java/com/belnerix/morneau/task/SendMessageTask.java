package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.MessageSendDelegate;
import com.belnerix.morneau.data.MailBox;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;

import java.util.HashMap;

public class SendMessageTask extends AsyncTask<String, Void, ResultData> {

    private final ProgressDialog dialog;
    private Context context;
    private MessageSendDelegate delegate;
    private MailBox mailBox;

    public SendMessageTask(Context context, MessageSendDelegate delegate, MailBox mailBox) {
        this.context = context;
        dialog = new ProgressDialog(context);
        this.delegate = delegate;
        this.mailBox = mailBox;
    }

    protected void onPreExecute() {
        dialog.setMessage("Sending Message....");
        //TODO translation
        dialog.show();
    }

    @Override
    protected ResultData doInBackground(String... strings) {
        String messageBody = strings[0];
        ResultData resultData = new ResultData();
        String subjectValue = "";

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("EC_LANG", "");
        postData.put("op", "MSG_EDIT");
        postData.put("opA", "");
        postData.put("ec__msg_id", "");
        postData.put("ec__view", "");
        postData.put("action", "ec__MEM_USER_MESSAGES");
        postData.put("ec__client_id", mailBox.getClientId());
        postData.put("ec__case_id", mailBox.getCaseId());
        postData.put("ec__msg_memo", "0");
        postData.put("ec__msg_body", "");
        postData.put("ec__msg_idA", "");
        postData.put("ec__msg_edit", "");
        postData.put("ec__msg_subject", "0");
        String urlString = "https://messages.service.example/ec/" + mailBox.getNewMessageURL();

        try {
            ResponseData responseData = HTTPServices.executeHttpPost(StandardHttpContext.getCookie(), urlString, postData);
            if (responseData == null) {
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return resultData;
            }
            String response = responseData.getData();
            int indexOfFirstName = response.indexOf("<input type='hidden' name='ec__msg_subject' value='");
            if (indexOfFirstName == -1) {
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return resultData;
            }
            int indexOfStartValue = indexOfFirstName + 51;
            int indexOfEndValue = response.indexOf('\'', indexOfStartValue);
            subjectValue = response.substring(indexOfStartValue, indexOfEndValue);
        } catch (Exception e) {
            resultData.setResult(ResultData.ERROR_CONNECTING);
            return resultData;
        }

        HashMap<String, String> postData2 = new HashMap<String, String>();
        postData2.put("EC_LANG", "");
        postData2.put("op", "MSG_EDIT");
        postData2.put("opA", "MSG_SEND");
        postData2.put("ec__msg_id", "");
        postData2.put("ec__view", "");
        postData2.put("action", "ec__MEM_USER_MESSAGES");
        postData2.put("ec__client_id", mailBox.getClientId());
        postData2.put("ec__case_id", mailBox.getCaseId());
        postData2.put("ec__msg_memo", "0");
        postData2.put("ec__msg_body", messageBody);
        postData2.put("ec__msg_idA", "");
        postData2.put("ec__msg_edit", "");
        postData2.put("ec__msg_subject", subjectValue);

        String urlString2 = "https://messages.service.example/ec/" + mailBox.getNewMessageURL();
        try {
            ResponseData responseData = HTTPServices.executeHttpPost(StandardHttpContext.getCookie(), urlString2, postData2);

            if (urlString2.equalsIgnoreCase(responseData.getUrl())) {
                resultData.setResult(ResultData.SUCCESSFUL);
            } else {
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
            }
        } catch (Exception e) {
            resultData.setResult(ResultData.ERROR_CONNECTING);
        }
        return resultData;
    }


    protected void onPostExecute(ResultData resultData) {
        dialog.dismiss();
        delegate.messageSent(resultData);
    }
}
