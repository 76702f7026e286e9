/*
 * Runs a live chat session on one screen. onCreate registers the activity as delegate of the
 * shared HeartBeatTask; each heartBeatRun updates the agent-typing row and, when a message is
 * pending, retrieveMessage does a blocking GET, parses the JSON and posts new rows to the UI
 * thread. Sending goes through SendChatMessageTask, which reports to sendMessageComplete, and
 * ending goes through EndChatTask, which reports to endChatCompleted. That leads to a survey
 * prompt that either opens PostSurveyActivity or stops the heartbeat and returns to the main
 * screen. Shared state covers the placeholder "..." row for agent typing, chatEnded as reported by
 * the server, userEndedChat for the closing wording, and agentName.
 */
package com.belnerix.morneau.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.belnerix.morneau.ChatArrayAdapter;
import com.belnerix.morneau.HeartBeatDelegate;
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.ChatData;
import com.belnerix.morneau.data.ChatMessage;
import com.belnerix.morneau.data.HeartBeatResult;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SendMessageResponse;
import com.belnerix.morneau.data.ServerMessage;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.task.EndChatTask;
import com.belnerix.morneau.task.HeartBeatTask;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.SendChatMessageTask;
import com.belnerix.morneau.util.ScreenUtil;
import com.belnerix.morneau.util.StringUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ChatActivity extends Activity implements HeartBeatDelegate {

	private ChatArrayAdapter adapter;
	/**
	 * Updated from each accepted poll response, sent back to the server in the poll URL, and
	 * checked by heartBeatRun to start EndChatTask.
	 */
	private boolean chatEnded = false;
	/**
	 * Set before EndChatTask starts so endChatCompleted chooses the user-ended wording instead of
	 * the operator-ended one.
	 */
	private boolean userEndedChat = false;

	private EditText messageInput;

	private boolean agentTypingFlag = false;
	/**
	 * The "..." row shown while the agent types; its getIndex locates it in the adapter, and -1
	 * marks it as no longer listed.
	 */
	private ChatMessage agentTypingMsg = null;

	private ChatData chatData;
	/**
	 * Last non-empty sender that did not match the user's name; stays empty if the agent never
	 * sent a message.
	 */
	private String agentName = "";

	private HeartBeatTask hb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_chat);

		// Used to tell the user's own messages from the agent's and forwarded to the survey
		// screen.
		chatData = (ChatData) getIntent().getSerializableExtra("chatData");

		// shared heart beat instance
		hb = HeartBeatTask.getInstance();
		// Replaces whatever delegate the shared instance had, so only the most recently created
		// chat screen receives heartbeats.
		hb.setHeartBeatDelegate(this);

		ListView messageList = (ListView) findViewById(R.id.chat_messagesList);
		messageList.setDivider(null);
		// Always-scroll keeps the newest row visible as messages and the typing row are appended.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new ChatArrayAdapter(getApplicationContext(), R.layout.rowlayout_chat);

		messageList.setAdapter(adapter);
		messageInput = (EditText) findViewById(R.id.chat_message_input);
		messageInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter acts, so one press sends once; returning true
				// consumes it so no newline enters the field.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (messageInput.getText().toString().length() > 0) {
						new SendChatMessageTask(ChatActivity.this).execute();
					} else {
						ScreenUtil.displayAlert(ChatActivity.this, getResources().getString( 
								R.string.chat_survey_empty_msg));
					}
					return true;
				}
				return false;
			}
		});


		// Keeps the keyboard hidden on entry; focus goes to the list right after.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		messageList.requestFocus();

		new LoggingTask().execute(new String[]{"ChatSessionStart", "FirstChat", LoggingTask.LOGGING_URL});
	}

	@Override
	protected void onDestroy() {
		// The shared heartbeat outlives this screen; unless a later screen has taken it over, it
		// stops calling this one.
		if (hb.getHeartBeatDelegate() == this) {
			hb.setHeartBeatDelegate(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		switch(keyCode){
		// Back is consumed here, so the activity is not finished by default; the user must confirm
		// ending the chat instead.
		case KeyEvent.KEYCODE_BACK:
			backButton();
			return true;
		}    
		return super.onKeyDown(keyCode, e);
	}

	public AlertDialog backButton() {
		AlertDialog dialog = new AlertDialog.Builder(ChatActivity.this).create();
		dialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				// The flag must be set before the task starts, because endChatCompleted reads it
				// when the task reports back.
				userEndedChat = true;
				new EndChatTask(ChatActivity.this).execute();
			}
		});
		dialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setMessage(getResources().getString(R.string.chat_back_warning));
		dialog.show();
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chat_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		switch (item.getItemId()) {
		case R.id.menu_chat_send:
			if (messageInput.getText().toString().length() > 0) {
				new SendChatMessageTask(this).execute();
			} else {
				ScreenUtil.displayAlert(this, getResources().getString( R.string.chat_survey_empty_msg));
			}
			return true;
		case R.id.menu_chat_logout:
			// The menu goes straight to the survey prompt; logoutConfirmationDialog, when used,
			// adds one more yes step before it.
			postChatSurveyDialog();
			return true;			
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void logoutConfirmationDialog() {
		AlertDialog dialog = new AlertDialog.Builder(ChatActivity.this).create();
		dialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				postChatSurveyDialog();
			}
		});
		dialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setMessage(getResources().getString(R.string.screen_chat_sure_logout));
		dialog.show();
	}

	public void postChatSurveyDialog() {
		AlertDialog dialog = new AlertDialog.Builder(ChatActivity.this).create();
		dialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				userEndedChat = true;
				new EndChatTask(ChatActivity.this).execute();
			}
		});
		dialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setMessage(getResources().getString(R.string.chat_survey_user_ended_chat));
		dialog.show();
	}

	@Override
	public boolean isUserTyping() {
		// Any non-empty text counts as typing; before onCreate wires the field, the answer is
		// false.
		if (messageInput != null) {
			return (messageInput.getText().length() > 0);
		} else {
			return false;
		}
	}

	@Override
	public boolean isAgentTyping() {
		return agentTypingFlag;
	}

	/**
	 * Synchronized and a no-op when the state is unchanged, so two heartbeats both reporting true
	 * add one "..." row, not two.
	 */
	public synchronized void toogleAgentTyping(boolean flag) {
		if (flag == agentTypingFlag) {
			return;
		}

		this.agentTypingFlag = flag;

		if (flag) {
			agentTypingMsg = new ChatMessage(false, "...", null, null);
			adapter.add(agentTypingMsg);
		} else {
			// An index of -1 means the row has already been taken out, so nothing is removed
			// twice; otherwise it leaves through both adapter.remove and the adapter's removeItem.
			if (agentTypingMsg.getIndex() != -1) {
				ChatMessage msg = adapter.getItem(agentTypingMsg.getIndex());
				adapter.remove(msg);
				adapter.removeItem(agentTypingMsg.getIndex());
				msg.setIndex(-1);
			}
		}
	}

	/**
	 * Drops the typing row unconditionally before real messages are appended and clears the flag,
	 * so a later toogleAgentTyping(true) re-adds it at the end; the return value tells whether a
	 * row was removed.
	 */
	public boolean removeAgentTyping() {
		boolean messageRemoved = false;
		if (agentTypingFlag) {
			messageRemoved = true;
			agentTypingFlag = false;
			ChatMessage msg = adapter.getItem(agentTypingMsg.getIndex());
			adapter.remove(msg);
			adapter.removeItem(agentTypingMsg.getIndex());

			msg.setIndex(-1);
		}
		return messageRemoved;
	}

	@Override
	public void heartBeatRun(final HeartBeatResult hbData) {
		// The Thread object serves only as a Runnable: its run body executes on the UI thread and
		// no thread is started.
		runOnUiThread(new Thread() {
			public void run() {
				toogleAgentTyping(hbData.isAgentTyping());
			}
		});

		// chatEnded is read after retrieveMessage because that call may have just set it from the
		// server response.
		if (hbData.isMessagePending()) {
			retrieveMessage();
			if (chatEnded) {
				runOnUiThread(new Thread() {
					public void run() {
						new EndChatTask(ChatActivity.this).execute();
					}
				});
			}
		}
	}

	public void retrieveMessage() {
		// Any network or JSON exception is swallowed, leaving chatEnded and the list as they were.
		try {
			// The three states travel as path segments; for example, with text in the input, the
			// agent not typing and the chat open, they read true/false/false.
			String url = "https://api.helpdesk.example/ChatService/GetPendingMessge/" + isUserTyping() + "/" + isAgentTyping() + "/" + chatEnded;
			String data = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), url).getData();
			if (StringUtil.isNullorEmpty(data)) {
				return;
			}
			JSONObject object = new JSONObject(data);

			int rCode = object.getInt("ResultCode");
			// Only ResultCode 1 is processed; any other code leaves chatEnded unchanged and shows
			// nothing.
			if(rCode == 1){
				chatEnded = object.getBoolean("ChatEnded");
				final boolean agentTyping = object.getBoolean("AgentTyping");
				final List<ServerMessage> list = parseMessages(object);
				// An empty list skips the UI post, so the agent-typing value in this response is
				// applied only through heartBeatRun's own toggle.
				if (list.size() > 0) {
					runOnUiThread(new Thread() {
						public void run() {
							updateUiWithMessages(list, agentTyping);
						}
					});
				}
			}
		} catch (Exception e) {

		}
	}

	private void updateUiWithMessages(List<ServerMessage> list, boolean agentTyping) {
		// Twelve-hour clock with an AM/PM marker, so a timestamp at 14:05 shows as 02:05 PM.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		// if we have messages, remove agent typing
		if (list.size() > 0) {
			// Removing the typing row first and toggling it back at the end keeps "..." below the
			// new messages instead of among them.
			removeAgentTyping();
		}
		for (int i=0; i<list.size(); i++) {
			ServerMessage temp = list.get(i);
			String time ="";
			if (temp.getTimestamp() != null) {
				time = sdf.format(temp.getTimestamp());
			}
			boolean itsMe = false;
			// A case-insensitive match with the user's sender name marks the message as the user's
			// own.
			if (temp.getSender() != null && temp.getSender().equalsIgnoreCase(chatData.getSenderName())) {
				itsMe = true;
			} else {
				// message from the agent, remember its name
				if (temp.getSender() != null && !"".equalsIgnoreCase(temp.getSender())) {
					agentName = temp.getSender();
				}
			}
			adapter.add(new ChatMessage(itsMe, temp.getMessage(), time, temp.getSender()));
		}
		toogleAgentTyping(agentTyping);
	}

	private void displayCompletePostChatSurvey(String message, final String endSurveyJSON) {
		new LoggingTask().execute(new String[]{"ChatSessionEnd", "FirstChat", LoggingTask.LOGGING_URL});

		AlertDialog dialog = new AlertDialog.Builder(ChatActivity.this).create();
		dialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				// go to the post survey
				Intent intent = new Intent(ChatActivity.this, PostSurveyActivity.class);
				intent.putExtra("chatData", chatData);
				intent.putExtra("endSurvey", endSurveyJSON);
				ChatActivity.this.startActivity(intent);
			}
		});
		dialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			// do the acknowledged action, beware, this is run on UI thread
			public void onClick(DialogInterface dialog, int which) {
				// Stopping the shared heartbeat before leaving ends polling for this chat.
				hb.setRunHeartBeat(false);
				Intent intent = new Intent(ChatActivity.this, MyEAPTestActivity.class);
				intent.putExtra("tab", 2);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ChatActivity.this.startActivity(intent);
			}
		});
		dialog.setMessage(message);

		dialog.show();
	}

	/**
	 * A missing Messages array throws to the caller; inside the loop each entry is parsed on its
	 * own, and a malformed one is skipped without affecting the rest.
	 */
	public List<ServerMessage> parseMessages(JSONObject object) throws Exception {
		JSONArray arr = object.getJSONArray("Messages");
		List<ServerMessage> list = new ArrayList<ServerMessage>();
		for(int i=0; i<arr.length(); i++) {
			try {
				JSONObject messageObj = (JSONObject) arr.get(i);
				ServerMessage message = new ServerMessage();
				message.setMessage(messageObj.getString("Message"));
				message.setOperatorId(messageObj.getInt("OperatorId"));
				message.setSender(messageObj.getString("Sender"));

				// timestamp comes as "/Date(millis)/"
				String date = messageObj.getString("Timestamp").replaceAll("^/Date\\(", "");
				// Traced: "/Date(12345)/" loses its prefix to give "12345)/", then is cut at ')'
				// to "12345"; anything else before ')' fails Long.parseLong and drops that entry.
				date = date.substring(0, date.indexOf(')'));
				// java.sql.Date keeps the full millisecond value, so the time of day remains
				// available to the formatter.
				Date dDate = new Date(Long.parseLong(date));
				message.setTimestamp(dDate);
				list.add(message);
			} catch (Exception e) {

			}
		}

		return list;
	}

	/**
	 * On success, returned messages are shown and a server-side end starts EndChatTask; any other
	 * result only shows a connection alert.
	 */
	public void sendMessageComplete(SendMessageResponse response)  {
		if (response.getResult().equalsIgnoreCase(SendMessageResponse.SUCCESSFUL)) {
			if (response.getMessage().size() > 0) {
				updateUiWithMessages(response.getMessage(), response.isAgentTyping());
			}
			if (response.isChatEnded()) {
				new EndChatTask(this).execute();
			}
		} else {
			ScreenUtil.displayAlert(ChatActivity.this, getResources().getString(R.string.chat_survey_connecting_error_detail));
		}
	}

	public EditText getMessageInput() {
		return messageInput;
	}

	public void setMessageInput(EditText messageInput) {
		this.messageInput = messageInput;
	}

	/**
	 * On success the task's data is the survey JSON string that is handed to PostSurveyActivity.
	 */
	public void endChatCompleted(ResultData resultData) {
		if (resultData.getResult().equalsIgnoreCase(ResultData.SUCCESSFUL)) {
			if (userEndedChat) {
				// displays dialog asking user to take survey and sends them to it if clicked
				displayCompletePostChatSurvey(getResources().getString(R.string.chat_survey_user_ended_chat_survey),(String) resultData.getData());
			} else {
				// If no agent message ever arrived, agentName is empty and the text begins with a
				// single space.
				displayCompletePostChatSurvey(agentName + " " + getResources().getString(
						R.string.chat_survey_operator_ended_chat), (String) resultData.getData());
			}
		} else {
			// ending the chat failed, return to the main screen
			hb.setRunHeartBeat(false);
			Intent intent = new Intent(ChatActivity.this, MyEAPTestActivity.class);
			intent.putExtra("tab", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ChatActivity.this.startActivity(intent);
		}
	}
}
