/*
 * Polls the chat service for heart-beat status on a background thread and passes each result to a
 * delegate. The three-argument getInstance replaces the shared instance and clears the old one's
 * run flag, so the old loop exits once its current wait ends. Each pass of doInBackground reads
 * the typing flags from the delegate, calls submitHeartBeat and reports the result, which is null
 * on any failure. While runHeartBeat is set, the loop then waits the chat data's interval before
 * the next beat. Other threads write the volatile run and pause flags through the setters, and the
 * loop reads them.
 */
package com.belnerix.morneau.task;

import android.os.AsyncTask;

import com.belnerix.morneau.HeartBeatDelegate;
import com.belnerix.morneau.data.ChatData;
import com.belnerix.morneau.data.HeartBeatResult;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class HeartBeatTask extends AsyncTask<Void, Void, Void> implements Serializable {
	/**
	 * Shared instance; each call to the three-argument getInstance overwrites it, and the
	 * no-argument getInstance returns it, or null before the first call.
	 */
	private static HeartBeatTask instance;
	private ChatData chatData;
	private volatile boolean runHeartBeat = false;
	private volatile boolean pauseHeartBeat = false;
	private HeartBeatDelegate heartBeatDelegate;

	private HeartBeatTask(ChatData chatData, HeartBeatDelegate delegate) {
		this.chatData = chatData;
		this.heartBeatDelegate = delegate;
	}

	private HeartBeatTask(ChatData chatData, HeartBeatDelegate delegate, boolean continueHeartBeat) {
		this.chatData = chatData;
		this.heartBeatDelegate = delegate;
		this.runHeartBeat = continueHeartBeat;
	}

	public static synchronized HeartBeatTask getInstance(ChatData chatData, HeartBeatDelegate delegate,
			boolean continueHeartBeat) {
		if (instance != null) {
			instance.setRunHeartBeat(false); // so it stops
		}
		instance = new HeartBeatTask(chatData, delegate, continueHeartBeat);
		return instance;
	}

	public static synchronized HeartBeatTask getInstance() {
		return instance;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Counts waits that ended in an exception; at ten, both loops stop even if runHeartBeat is
		// still set.
		int failedAttempts = 0;

		do {
			boolean userTyping = false;
			boolean agentTyping = false;
			if (heartBeatDelegate != null) {
				userTyping = heartBeatDelegate.isUserTyping();
				agentTyping = heartBeatDelegate.isAgentTyping();
			}
			HeartBeatResult response = null;
			try {
				response = submitHeartBeat(userTyping, agentTyping);
			} catch (Exception e) {
				// a failed heart beat is reported as a null result
			}

			// The delegate is called after every beat, so a null response is how it learns of a
			// failed or rejected heart beat.
			if (heartBeatDelegate != null){
				heartBeatDelegate.heartBeatRun(response);
			}
			
			// if we should continue running heart beats, keep waiting
			if (runHeartBeat) {
				do {
					try {
						synchronized (this) {
							// The interval is in seconds, so an interval of 15 waits 15000 ms.
							// While pauseHeartBeat stays set the wait repeats and no beat is sent.
							wait(chatData.getHeartBeatInterval() * 1000);
						}
					} catch (Exception e) {
						failedAttempts++;
					}
				} while (pauseHeartBeat && runHeartBeat && failedAttempts < 10);
			}
		} while (runHeartBeat && failedAttempts < 10);

		return null;
	}

	public HeartBeatResult submitHeartBeat(boolean userTyping, boolean agentTyping) throws Exception {
		String url = "https://chat-gateway.example/ChatService/SurveyHeartBeat";
		// The typing flags become path segments, for example .../SurveyHeartBeat/true/false.
		url = url + "/" + userTyping + "/" + agentTyping;

		// execute https request and get the result data
		ResponseData responseData = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), url);
		String response = responseData.getData();

		if (StringUtil.isNullorEmpty(response)) {
			return null;
		} else {
			JSONObject data = new JSONObject(response);
			// Only ResultCode 1 yields a result and any other code returns null. A missing key
			// throws JSONException to the caller, and doInBackground also reports that as null.
			if (data.getInt("ResultCode") == 1) {
				HeartBeatResult result = new HeartBeatResult();
				result.setChatAccepted(data.getBoolean("ChatAccepted"));
				result.setAgentTyping(data.getBoolean("AgentTyping"));
				result.setMessagePending(data.getBoolean("MessagePending"));
				result.setQueuePosition(data.getInt("QueuePosition"));
				return result;
			}

		}
		return null;
	}

	public boolean isRunHeartBeat() {
		return runHeartBeat;
	}

	public void setRunHeartBeat(boolean runHeartBeat) {
		this.runHeartBeat = runHeartBeat;
	}

	public boolean isPauseHeartBeat() {
		return pauseHeartBeat;
	}

	public void setPauseHeartBeat(boolean pauseHeartBeat) {
		this.pauseHeartBeat = pauseHeartBeat;
	}

	public HeartBeatDelegate getHeartBeatDelegate() {
		return heartBeatDelegate;
	}

	public void setHeartBeatDelegate(HeartBeatDelegate heartBeatDelegate) {
		this.heartBeatDelegate = heartBeatDelegate;
	}
}
