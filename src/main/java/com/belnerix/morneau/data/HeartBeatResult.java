/*
 * Carries one heartbeat reply as four plain values: whether an agent has accepted the chat, the
 * place in the queue, and flags for agent typing and for a waiting message. A new object reads as
 * not accepted, position 0, not typing and nothing pending until its setters are called.
 */
package com.belnerix.morneau.data;

/**
 * Simple POJO class which represents the result from the heartbeat api
 *
 */
public class HeartBeatResult {

    private boolean chatAccepted;
    /**
     * No range is enforced. Because 0 is also the default, an unset position cannot be told apart
     * from a reported 0.
     */
    private int queuePosition;
    private boolean agentTyping;
    private boolean messagePending;

    public boolean isChatAccepted() {
        return chatAccepted;
    }

    public void setChatAccepted(boolean chatAccepted) {
        this.chatAccepted = chatAccepted;
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public boolean isAgentTyping() {
        return agentTyping;
    }

    public void setAgentTyping(boolean agentTyping) {
        this.agentTyping = agentTyping;
    }

    public boolean isMessagePending() {
        return messagePending;
    }

    public void setMessagePending(boolean messagePending) {
        this.messagePending = messagePending;
    }
}
