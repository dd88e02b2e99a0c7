/*
 * Tests SMTP sending and POP3 receiving against a real mail server. pop3 and smtp build fresh
 * clients from the settings. Each test starts by emptying the mailbox. waitFor polls until mail
 * arrives, since delivery follows after SMTP has accepted it. sendAsIs speaks raw SMTP to deliver
 * a hand-written multipart mail. The tests cover headers, text decoding, multipart parts, deletion
 * and refused input.
 */
package com.ralletra.io.mail;

import static org.junit.Assert.*;

import com.ralletra.exception.ParameterException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/**
 * SMTP and POP3 against Postfix and Dovecot (started by scripts/services.sh). Settings as system
 * properties: mail.server, mail.smtp.port, mail.pop3.port, mail.user, mail.password, mail.to.
 */
public class MailTest {

  static final String SERVER = System.getProperty("mail.server", "127.0.0.1");
  static final int SMTP_PORT = Integer.getInteger("mail.smtp.port", 2525);
  static final int POP3_PORT = Integer.getInteger("mail.pop3.port", 1110);
  static final String USER = System.getProperty("mail.user", "tester");
  static final String PASSWORD = System.getProperty("mail.password", "secret");
  /**
   * The recipient defaults to the test user at localhost.
   */
  static final String TO = System.getProperty("mail.to", USER + "@localhost");

  static POP3 pop3() {
    POP3 p = new POP3();
    p.setServer(SERVER);
    p.setPort(POP3_PORT);
    p.setUser(USER);
    p.setPassword(PASSWORD);
    return p;
  }

  static SMTP smtp() {
    SMTP s = new SMTP();
    s.setServer(SERVER);
    s.setPort(SMTP_PORT);
    s.setFrom("sender@example.org");
    s.setTo(TO);
    return s;
  }

  /** Waits until the mailbox holds count mails (delivery runs apart from SMTP). */
  static void waitFor(int count) throws Exception {
    // Up to 100 checks with 100 ms pauses, about ten seconds in all, each through a new POP3
    // client.
    for (int i = 0; i < 100; i++) {
      if (pop3().getListSize() >= count) {
        return;
      }
      Thread.sleep(100);
    }
    fail("mail not delivered");
  }

  @Before
  public void emptyTheMailbox() throws Exception {
    // Deleting from the highest number down keeps each number valid, as the remaining mails are
    // renumbered 1 to n-1 for the next client.
    for (int n = pop3().getListSize(); n > 0; n--) {
      pop3().delete(n);
    }
  }

  @Test
  public void sendsAndReceivesAMail() throws Exception {
    SMTP s = smtp();
    s.setHeader("X-LaLib", "own header");
    // The umlauts and ß check that non-ASCII text survives sending and receiving.
    s.send("Greetings", "line one\nGr\u00fc\u00dfe aus K\u00f6ln, 1+1=2");
    waitFor(1);

    POP3 p = pop3();
    assertEquals(1, p.getList().length);
    assertTrue(p.getMailSize(1) > 0);
    p.receive(1);
    assertEquals("Greetings", p.getSubject());
    assertEquals("sender@example.org", p.getFromAddress().getAddress());
    // getServer answers the part after "@".
    assertEquals("example.org", p.getFromAddress().getServer());
    assertEquals(TO, p.getToAddress().getAddress());
    assertTrue(p.getFrom().contains("sender@example.org"));
    assertTrue(p.getTo().contains(TO));
    assertEquals("own header", p.getHeader("X-LaLib"));
    // "ContentType" and "Charset" are keys POP3 fills from the mail's Content-Type header.
    assertEquals("text/plain", p.getHeader("ContentType"));
    assertEquals("UTF-8", p.getHeader("Charset"));
    // Line breaks come back as CRLF.
    assertTrue(p.getText(), p.getText().startsWith("line one\r\nGr\u00fc\u00dfe aus K\u00f6ln, 1+1=2"));
    // the text is sent as it is, so it must not be declared quoted-printable
    assertEquals("8bit", p.getHeader("Content-Transfer-Encoding"));
    // A mail that is not multipart has -1 parts.
    assertEquals(-1, p.getContentPartSize());
  }

  /** Sends a whole mail as most mail programs write it, by a plain SMTP talk. */
  static void sendAsIs(String mail) throws Exception {
    Socket s = new Socket(SERVER, SMTP_PORT);
    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
    // Each command needs a reply starting with 2 or 3, such as 354 after DATA; the mail ends with
    // a line holding only ".".
    String[] talk = { "HELO localhost", "MAIL FROM:<sender@example.org>", "RCPT TO:<" + TO + ">", "DATA", mail + "\r\n." };
    // The server's greeting is read before the first command.
    in.readLine();
    for (String line : talk) {
      s.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
      assertTrue(line, in.readLine().matches("[23].*"));
    }
    s.close();
  }

  @Test
  public void receivesMultipartMailsAndAPlainOneAfter() throws Exception {
    // no charset in the mail's Content-Type; one in its text part's
    sendAsIs("Subject: With file\r\nContent-Type: multipart/mixed; boundary=\"XYZ\"\r\n\r\n"
        + "--XYZ\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nThe text part, K\u00f6ln\r\n--XYZ\r\n"
        + "Content-Type: text/plain; name=\"a.txt\"\r\nContent-Disposition: attachment; filename=\"a.txt\"\r\n\r\n"
        + "file content\r\n--XYZ--");
    waitFor(1);
    // An empty subject must come back as "".
    smtp().send("", "just text");
    waitFor(2);

    POP3 p = pop3();
    p.receive(1);
    assertEquals("XYZ", p.getHeader("Boundary"));
    // Parts are numbered from 1, so part 3 of two gives null.
    assertEquals(2, p.getContentPartSize());
    assertFalse(p.getContentPart(1).isFile());
    assertEquals("The text part, K\u00f6ln", p.getContentPart(1).getContent());
    assertTrue(p.getContentPart(2).isFile());
    assertEquals("file content", p.getContentPart(2).getContent());
    assertNull(p.getContentPart(3));
    // For a multipart mail, getText gives the text part with a trailing newline.
    assertEquals("The text part, K\u00f6ln\n", p.getText());

    p.receive(2);
    assertEquals("", p.getSubject());
    assertTrue(p.getText(), p.getText().startsWith("just text"));
    // Receiving a plain mail clears the parts left from the multipart one.
    assertNull(p.getContentPart());
  }

  @Test
  public void deletesAndDeletesOnReceive() throws Exception {
    smtp().send("one", "1");
    waitFor(1);
    smtp().send("two", "2");
    waitFor(2);
    POP3 p = pop3();
    // The deletion is already visible to another, new client.
    p.delete(1);
    assertEquals(1, p.getListSize());
    assertEquals(1, pop3().getListSize());
    POP3 q = pop3();
    // receive(1) fetches "two" because "one" is gone, and deleteOnReceive then empties the
    // mailbox.
    q.deleteOnReceive(true);
    q.receive(1);
    assertEquals("two", q.getSubject());
    assertEquals(0, pop3().getListSize());
  }

  @Test
  public void refusesMissingPartsAndWrongInput() throws Exception {
    SMTP incomplete = smtp();
    incomplete.setFrom(null);
    // a closed port: only a check before connecting can answer ParameterException
    incomplete.setPort(1);
    try {
      incomplete.send("subject", "text");
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("not set"));
    }
    POP3 noUser = pop3();
    noUser.setUser(null);
    try {
      noUser.getList();
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("not set"));
    }

    POP3 wrong = pop3();
    // A wrong password gives IOException whose message names the method and must not contain the
    // password.
    wrong.setPassword("wrong-secret");
    try {
      wrong.getListSize();
      fail();
    } catch (IOException e) {
      assertTrue(e.getMessage().startsWith("POP3.getList"));
      assertFalse(e.getMessage(), e.getMessage().contains("wrong-secret"));
    }
    smtp().send("only", "one");
    waitFor(1);
    try {
      pop3().receive(99);
      fail();
    } catch (IOException e) {
      // Asking for mail 99 when one is held fails, and the message names the number.
      assertTrue(e.getMessage().contains("See message count (99)"));
    }
    POP3 a = new POP3();
    // setAddress takes user and server from "user@server", replacing setUser and setServer.
    a.setAddress(new Address(USER + "@" + SERVER));
    a.setPort(POP3_PORT);
    a.setPassword(PASSWORD);
    assertEquals(1, a.getListSize());
  }
}
