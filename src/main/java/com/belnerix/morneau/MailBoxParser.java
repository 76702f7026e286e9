package com.belnerix.morneau;

import com.belnerix.morneau.data.MailBox;
import com.belnerix.morneau.data.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the e-counselling mailbox out of the member page (the page that the login post and the
 * refresh end on, /ec/member.asp). The page carries the mailbox in JavaScript array literals of
 * strings, for example:
 *
 * <pre>
 * &lt;script type="text/javascript"&gt;
 * var ec__mailbox = new Array("1001", "2002", "message.asp");
 * var ec__msg0 = new Array("2024-03-01 10:15", "Your counsellor", "Welcome", "Hello,\nhow are you?");
 * var ec__msg1 = new Array("2024-02-28 09:00", "Me", "First contact", "I would like to talk.");
 * &lt;/script&gt;
 * </pre>
 *
 * <ul>
 * <li>Every {@code new Array(} in the page is read, in page order. Its arguments are string
 * literals in double quotes, separated by commas (spaces and line breaks allowed), up to the
 * closing {@code )}. An array that does not start with a string literal, such as
 * {@code new Array()}, is skipped. Variable names and the rest of the page are ignored.</li>
 * <li>The first array is the mailbox itself: client id, case id, and the page that new messages
 * are posted to, relative to the e-counselling site's /ec/ (SendMessageTask posts there twice: the
 * first answer holds {@code <input type='hidden' name='ec__msg_subject' value='...'>}, the second
 * must end on that same URL). It is always there, so a mailbox with no messages still holds
 * {@code new Array("}, which LoginTask and RefreshTask look for.</li>
 * <li>Each later array is one message, in the order to be listed: date, from, subject, body, all
 * shown as plain text. A missing item reads as "".</li>
 * <li>Inside a literal, {@code \n} is a line break and a backslash before any other character
 * stands for that character ({@code \"}, {@code \\}). The page is UTF-8.</li>
 * </ul>
 */
public class MailBoxParser {

    private static final String ARRAY_START = "new Array(";

    public static MailBox constructMailBox(String html) {
        MailBox mailBox = new MailBox();
        boolean first = true;
        int start = html.indexOf(ARRAY_START);
        while (start != -1) {
            List<String> items = readStrings(html, start + ARRAY_START.length());
            if (items.size() > 0) {
                if (first) {
                    mailBox.setClientId(item(items, 0));
                    mailBox.setCaseId(item(items, 1));
                    mailBox.setNewMessageURL(item(items, 2));
                    first = false;
                } else {
                    mailBox.getMessages().add(new Message(item(items, 0), item(items, 1),
                            item(items, 2), item(items, 3)));
                }
            }
            start = html.indexOf(ARRAY_START, start + ARRAY_START.length());
        }
        return mailBox;
    }

    private static String item(List<String> items, int index) {
        return index < items.size() ? items.get(index) : "";
    }

    /**
     * Reads the string literals that follow pos, up to the first thing that is neither a literal
     * nor a comma between two of them.
     */
    private static List<String> readStrings(String html, int pos) {
        List<String> items = new ArrayList<String>();
        while (true) {
            pos = skipSpaces(html, pos);
            if (pos >= html.length() || html.charAt(pos) != '"') {
                return items;
            }
            pos++;
            StringBuilder text = new StringBuilder();
            while (pos < html.length() && html.charAt(pos) != '"') {
                char c = html.charAt(pos++);
                if (c == '\\' && pos < html.length()) {
                    c = html.charAt(pos++);
                    if (c == 'n') {
                        c = '\n';
                    }
                }
                text.append(c);
            }
            items.add(text.toString());
            pos = skipSpaces(html, pos + 1);
            if (pos >= html.length() || html.charAt(pos) != ',') {
                return items;
            }
            pos++;
        }
    }

    private static int skipSpaces(String html, int pos) {
        while (pos < html.length() && Character.isWhitespace(html.charAt(pos))) {
            pos++;
        }
        return pos;
    }
}
