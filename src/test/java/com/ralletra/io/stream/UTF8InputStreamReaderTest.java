/*
 * Checks a UTF-8 reader fed from an in-memory byte stream. One test decodes characters of one to
 * four bytes and reads lines ending in CRLF, CR and LF. It then checks end of input and repeated
 * closing. The other test checks that a broken multi-byte sequence and bad array bounds each raise
 * their own exception.
 */
package com.ralletra.io.stream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UTF8InputStreamReaderTest {

  @Test
  public void decodesEveryFormAndReadsLines() throws Exception {
    String text = "a\u00e9\u20ac\ud83d\ude00\r\nline2\rx\n\nend";
    UTF8InputStreamReader r = new UTF8InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), 4);
    assertTrue(r.ready());
    assertEquals('a', r.read());
    // The line holds a two-, a three- and a four-byte character, the last one decoded as a
    // surrogate pair. The CRLF that ends it counts as one terminator, so the next line is not
    // empty.
    assertEquals("\u00e9\u20ac\ud83d\ude00", r.readLine());
    assertEquals("line2", r.readLine());
    assertEquals("x", r.readLine());
    // The second LF right after "x" must yield an empty line rather than being skipped.
    assertEquals("", r.readLine());
    char[] buf = new char[10];
    assertEquals(3, r.read(buf, 0, 10));
    assertEquals("end", new String(buf, 0, 3));
    // After the last three chars, a bulk read reports -1, and readLine reports null.
    assertEquals(-1, r.read(buf, 0, 10));
    assertNull(r.readLine());
    r.close();
    // Closing twice must not throw; only use after close does.
    r.close();
    try {
      r.readLine();
      fail();
    } catch (IOException e) {
      assertEquals("Stream closed", e.getMessage());
    }
  }

  @Test
  public void refusesBrokenSequences() throws Exception {
    // 0xe2 starts a three-byte sequence, but 0x41 is not a continuation byte, so decoding the
    // first char must fail.
    UTF8InputStreamReader r = new UTF8InputStreamReader(new ByteArrayInputStream(new byte[] { (byte) 0xe2, 0x41, 0x41 }));
    try {
      r.read();
      fail();
    } catch (IOException e) {
      // expected
    }
    try {
      // Offset 1 plus length 2 runs past an array of length 2. That must raise
      // IndexOutOfBoundsException, not an IOException.
      r.read(new char[2], 1, 2);
      fail();
    } catch (IndexOutOfBoundsException e) {
      // expected
    }
  }
}
