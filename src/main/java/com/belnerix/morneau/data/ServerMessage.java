/*
 * A plain holder for one message from the chat service, filled through its setters. Until they
 * run, the text, sender and timestamp are null and operatorId is 0.
 */
package com.belnerix.morneau.data;

import java.util.Date;

/**
 * One chat message as the chat service returns it: text, operator id, sender name and time.
 */
public class ServerMessage {

    private String message;
    private int operatorId;
    private String sender;
    private Date timestamp;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * The Date reference is stored as given, so changing that object later also changes this
     * message's timestamp.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
