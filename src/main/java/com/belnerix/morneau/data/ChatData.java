/*
 * Carries the settings for one chat session: site, queue and account ids, a heartbeat interval, an
 * offline flag, a sender name and a queue type. Implementing Serializable with only primitive and
 * String fields lets the whole object go through Java serialization.
 */
package com.belnerix.morneau.data;

import java.io.Serializable;

public class ChatData implements Serializable {
    /**
     * Unset fields keep Java defaults: the ints read 0, offline reads false and the strings read
     * null.
     */
    private int siteId;
    private int queueId;
    private int accountId;
    private int heartBeatInterval;
    private boolean offline;
    private String senderName;
    private String queueType;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getQueueId() {
        return queueId;
    }

    public void setQueueId(int queueId) {
        this.queueId = queueId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setHeartBeatInterval(int heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getQueueType() {
        return queueType;
    }

    public void setQueueType(String queueType) {
        this.queueType = queueType;
    }
}
