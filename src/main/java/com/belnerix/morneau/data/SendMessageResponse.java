/*
 * Adds chat state to ResultData: two flags and a list of server messages. They are set together by
 * the three-argument constructor or one at a time through the setters.
 */
package com.belnerix.morneau.data;

import java.util.List;

/**
 * Response to sending a chat message.  Extends ResultData so there is a common setting of the data returned
 * from the server.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class SendMessageResponse extends ResultData {

    private boolean agentTyping;

    private boolean chatEnded;

    private List<ServerMessage> messages;

    /**
     * Leaves both flags false and the message list null, so getMessage can return null.
     */
    public SendMessageResponse() {

    }

    public SendMessageResponse(boolean agentTyping, boolean chatEnded, List<ServerMessage> messages) {
        this.agentTyping = agentTyping;
        this.chatEnded = chatEnded;
        this.messages = messages;
    }

    public boolean isAgentTyping() {
        return agentTyping;
    }

    public void setAgentTyping(boolean agentTyping) {
        this.agentTyping = agentTyping;
    }

    public boolean isChatEnded() {
        return chatEnded;
    }

    public void setChatEnded(boolean chatEnded) {
        this.chatEnded = chatEnded;
    }

    /**
     * Returns the messages field. Because the accessor pair is named getMessage and setMessage,
     * the bean property is message, not messages.
     */
    public List<ServerMessage> getMessage() {
        return messages;
    }

    public void setMessage(List<ServerMessage> messages) {
        this.messages = messages;
    }
}
