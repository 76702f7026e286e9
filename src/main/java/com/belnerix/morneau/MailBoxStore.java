package com.belnerix.morneau;

import com.belnerix.morneau.data.MailBox;

/**
 * Singleton holding the mailbox of the signed-in e-counselling user, shared by the inbox, the
 * message viewer and the composer.
 */
public class MailBoxStore {

    private static MailBoxStore instance = new MailBoxStore();

    private MailBox mailBox;

    public static MailBoxStore getInstance() {
        return instance;
    }

    public MailBox getMailBox() {
        return mailBox;
    }

    public void setMailBox(MailBox mailBox) {
        this.mailBox = mailBox;
    }
}
