/*
 * Checks that MailBoxParser.constructMailBox reads the mailbox fields and then each message from
 * the ec__ arrays in a page, keeping escaped characters and defaulting missing message fields.
 */
package com.belnerix.morneau;

import static org.junit.Assert.assertEquals;

import com.belnerix.morneau.data.MailBox;
import com.belnerix.morneau.data.Message;

import org.junit.Test;

public class MailBoxParserTest {

	@Test
	public void readsTheMailboxThenEachMessageInPageOrder() {
		// The unnamed array x and the Array text inside the paragraph are not ec__ arrays, so only
		// three arrays count; the line break and spaces around the mailbox commas must be
		// tolerated.
		MailBox box = MailBoxParser.constructMailBox("<html><script>\n"
				+ "var x = new Array();\n"
				+ "var ec__mailbox = new Array(\"C7\",\n \"42\" , \"message.asp?x=1\");\n"
				+ "var ec__msg0 = new Array(\"2024-03-01\", \"Dana \\\"D\\\" Lee\", \"Hi\", \"a\\\\b\\nc\");\n"
				+ "var ec__msg1 = new Array(\"2024-02-01\", \"Me\");\n"
				+ "</script><p>new Array(1, 2)</p></html>");
		assertEquals("C7", box.getClientId());
		assertEquals("42", box.getCaseId());
		assertEquals("message.asp?x=1", box.getNewMessageURL());
		assertEquals(2, box.getMessages().size());
		Message first = box.getMessages().get(0);
		assertEquals("2024-03-01|Dana \"D\" Lee|Hi|a\\b\nc",
				first.getDate() + "|" + first.getFrom() + "|" + first.getSubject() + "|" + first.getBody());
		Message second = box.getMessages().get(1);
		// ec__msg1 has only a date and a sender, so its subject and body come back as empty
		// strings, which gives the two trailing bars.
		assertEquals("Me||", second.getFrom() + "|" + second.getSubject() + "|" + second.getBody());
	}

	@Test
	public void aMailboxWithoutMessages() {
		MailBox box = MailBoxParser.constructMailBox("var ec__mailbox = new Array(\"C7\", \"42\", \"message.asp\");");
		assertEquals("message.asp", box.getNewMessageURL());
		assertEquals(0, box.getMessages().size());
	}
}
