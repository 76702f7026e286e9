/*
 * Sends one chat message for ChatActivity and applies the reply. onPreExecute disables the input
 * and captures its text on the UI thread. doInBackground posts the trimmed text as JSON and builds
 * a SendMessageResponse from the reply. onPostExecute re-enables the input, and then either clears
 * it and calls sendMessageComplete, or shows an error alert.
 */
package com.belnerix.morneau.task;

import android.os.AsyncTask;
import android.widget.EditText;

import com.belnerix.morneau.activity.ChatActivity;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SendMessageResponse;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.ScreenUtil;
import com.belnerix.morneau.util.StringUtil;

import org.json.JSONObject;

public class SendChatMessageTask extends AsyncTask<Void, Void, SendMessageResponse> {

    private String msg;
    private ChatActivity activity;

    public SendChatMessageTask(ChatActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        EditText input = activity.getMessageInput();
        // Disabling the input before reading it keeps further typing out of this send; the
        // captured text is what gets posted.
        input.setEnabled(false);
        msg = input.getText().toString();
    }

    protected SendMessageResponse doInBackground(Void... v) {
        SendMessageResponse result = new SendMessageResponse();
        try {
            msg=msg.trim();

            JSONObject payload = new JSONObject();
            payload.put("Message",msg);
            // The payload always reports AgentTyping as false, whatever the activity's state.
            payload.put("AgentTyping",false);

            ResponseData response = HTTPServices.executeHttpPostJSON(StandardHttpContext.getCookie(), "https://chat.service.example/ChatService/SendMessage",payload);
            if (StringUtil.isNullorEmpty(response.getData())) {
                result.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return result;
            }
            String json = response.getData();
            JSONObject data = new JSONObject(json);
            // getInt and getBoolean throw if a key is missing, which the catch below turns into
            // ERROR. Any ResultCode other than 1 becomes ERROR_PARSING_RESPONSE.
            int resultVal = data.getInt("ResultCode");

            if (resultVal != 1) {
                //TODO log response code
                result.setResult(ResultData.ERROR_PARSING_RESPONSE);
                return result;
            }
            result.setChatEnded(data.getBoolean("ChatEnded"));
            result.setAgentTyping(data.getBoolean("AgentTyping"));
            // parseMessages is called on the background thread, so the activity method must not
            // touch views.
            result.setMessage(activity.parseMessages(data));
            result.setResult(SendMessageResponse.SUCCESSFUL);
        } catch (Exception e) {
            result.setResult(SendMessageResponse.ERROR);
        }
        return result;
    }


    protected void onPostExecute(SendMessageResponse result) {
        // Every path in doInBackground sets a result. Any result other than SUCCESSFUL, whether a
        // parse error or ERROR, leads to the same alert.
        if (result.getResult().equalsIgnoreCase(SendMessageResponse.SUCCESSFUL)) {
            EditText input = activity.getMessageInput();
            input.setEnabled(true);
            // The text is cleared only on success, so a failed message stays in the box to be sent
            // again.
            input.setText("");
            activity.sendMessageComplete(result);
        } else {
            activity.getMessageInput().setEnabled(true);
            ScreenUtil.displayAlert(activity, activity.getString(R.string.chat_msg_submitting_error));
        }
    }
}
