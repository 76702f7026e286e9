package com.belnerix.morneau.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-counselling mailbox read from the member page: its messages, the client and case ids and
 * the page (relative to the e-counselling site) that new messages are posted to. msgSent is set
 * after a send so the inbox refreshes.
 */
public class MailBox {

    private List<Message> messages = new ArrayList<Message>();
    private boolean msgSent;
    private String clientId;
    private String caseId;
    private String newMessageURL;

    public List<Message> getMessages() {
        return messages;
    }

    public boolean isMsgSent() {
        return msgSent;
    }

    public void setMsgSent(boolean msgSent) {
        this.msgSent = msgSent;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getNewMessageURL() {
        return newMessageURL;
    }

    public void setNewMessageURL(String newMessageURL) {
        this.newMessageURL = newMessageURL;
    }
}
