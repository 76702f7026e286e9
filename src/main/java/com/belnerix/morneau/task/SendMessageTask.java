/*
 * Sends a mailbox message in two posts to the same URL while a progress dialog is shown. The first
 * post, with opA empty and an empty body, fetches the edit form, from which the hidden subject
 * value is cut out. The second post repeats the same fields, but with opA set to MSG_SEND, the
 * real body and that subject. The resulting ResultData goes to messageSent after the dialog
 * closes.
 */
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
        // execute must pass the message body as its first string. This read is outside any try.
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
        // The URL is the messages base joined directly to the mailbox's new-message path.
        String urlString = "https://messages.service.example/ec/" + mailBox.getNewMessageURL();

        try {
            ResponseData responseData = HTTPServices.executeHttpPost(StandardHttpContext.getCookie(), urlString, postData);
            if (responseData == null) {
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return resultData;
            }
            String response = responseData.getData();
            // If getData returns null, the NullPointerException is caught below and reported as
            // ERROR_CONNECTING rather than as a parse error.
            int indexOfFirstName = response.indexOf("<input type='hidden' name='ec__msg_subject' value='");
            if (indexOfFirstName == -1) {
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return resultData;
            }
            // 51 is the length of the marker string, so the start lands just after its opening
            // quote. For example, a marker at index 100 gives 151, and the text up to the next
            // single quote is taken. If no closing quote exists, indexOf returns -1 and substring
            // throws, which becomes ERROR_CONNECTING.
            int indexOfStartValue = indexOfFirstName + 51;
            int indexOfEndValue = response.indexOf('\'', indexOfStartValue);
            subjectValue = response.substring(indexOfStartValue, indexOfEndValue);
        } catch (Exception e) {
            resultData.setResult(ResultData.ERROR_CONNECTING);
            return resultData;
        }

        HashMap<String, String> sendPostData = new HashMap<String, String>();
        sendPostData.put("EC_LANG", "");
        sendPostData.put("op", "MSG_EDIT");
        // Only opA, the body and the subject differ from the first post; the remaining fields
        // repeat it.
        sendPostData.put("opA", "MSG_SEND");
        sendPostData.put("ec__msg_id", "");
        sendPostData.put("ec__view", "");
        sendPostData.put("action", "ec__MEM_USER_MESSAGES");
        sendPostData.put("ec__client_id", mailBox.getClientId());
        sendPostData.put("ec__case_id", mailBox.getCaseId());
        sendPostData.put("ec__msg_memo", "0");
        sendPostData.put("ec__msg_body", messageBody);
        sendPostData.put("ec__msg_idA", "");
        sendPostData.put("ec__msg_edit", "");
        sendPostData.put("ec__msg_subject", subjectValue);

        String sendUrlString = "https://messages.service.example/ec/" + mailBox.getNewMessageURL();
        try {
            ResponseData responseData = HTTPServices.executeHttpPost(StandardHttpContext.getCookie(), sendUrlString, sendPostData);

            // Success means the response reports the same URL that was posted to, ignoring case. A
            // null URL compares false and is reported as a parse error, while a null responseData
            // throws and becomes ERROR_CONNECTING.
            if (sendUrlString.equalsIgnoreCase(responseData.getUrl())) {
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
