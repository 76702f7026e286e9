package com.belnerix.morneau.data;

/**
 * One e-counselling message of the mailbox. MailBoxParser gives "" for a missing field, never
 * null, since the inbox trims each one.
 */
public class Message {

    private String date;
    private String from;
    private String subject;
    private String body;

    public Message(String date, String from, String subject, String body) {
        this.date = date;
        this.from = from;
        this.subject = subject;
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public String getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
