package com.belnerix.morneau.activity;

import android.app.Activity;

/**
 * Chat in a web view. This version never opens it (the chat-now button shows "chat disabled"):
 * only the extra naming the chat type and its two values are used, by the callers that would
 * start it.
 */
public class ChatWebViewActivity extends Activity {

	/** Extra: the kind of chat, CLINCAL or SERVICE. */
	public static final String CHAT_TYPE = "chatType";

	public static final String CLINCAL = "clinical";

	public static final String SERVICE = "service";
}
