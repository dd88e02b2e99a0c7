/*
 * Tests PropExt and VectorUnique. PropExt is a Properties type with typed getters and a key
 * cursor, built from a file, a path, a stream, a Properties of defaults or another PropExt. When a
 * value is missing or cannot be parsed, getters answer -1, true or null. VectorUnique is a vector
 * that refuses an element equal to one it holds, and refuses null.
 */
package com.ralletra.buffer;

import static org.junit.Assert.*;

import com.ralletra.exception.FileException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BufferTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsTypedPropertiesAndIteratesKeys() throws Exception {
    String text = "s=text\nb=off\nf=false\ni=42\nbad=x\nfl=2.5\nd=1e3\nl=9000000000\nby=200\nsh=7\nfile=/tmp/x\n";
    File f = tmp.newFile("p.properties");
    Files.writeString(f.toPath(), text);
    // The three constructors read the same text, so each must give the same values.
    PropExt[] all = { new PropExt(f), new PropExt(f.getPath()), new PropExt(new ByteArrayInputStream(text.getBytes())) };
    for (PropExt p : all) {
      assertEquals("text", p.getString("s"));
      assertEquals(42, p.getInteger("i"));
    }
    PropExt p = all[0];
    assertNull(p.getString(""));
    assertTrue(p.getBoolean("b"));
    assertFalse(p.getBoolean("f"));
    assertTrue(p.getBoolean("missing"));
    // "x" is not a number, so getInteger answers -1.
    assertEquals(-1, p.getInteger("bad"));
    assertEquals(2.5f, p.getFloat("fl"), 0);
    assertEquals(1000.0, p.getDouble("d"), 0);
    assertEquals(9000000000L, p.getLong("l"));
    // 200 lies outside byte's range of -128 to 127, so getByte answers -1, as for unparsable text.
    assertEquals(-1, p.getByte("by"));
    assertEquals(7, p.getShort("sh"));
    assertEquals(new File("/tmp/x"), p.getFile("file"));
    assertNull(p.getFile("missing"));

    Set keys = new HashSet();
    Object k;
    // getNext walks the keys one at a time and answers null after the last; resetPointer starts
    // the walk again.
    while ((k = p.getNext()) != null) {
      keys.add(k);
    }
    assertEquals(p.keySet(), keys);
    assertNull(p.getNext());
    p.resetPointer();
    assertNotNull(p.getNext());
    try {
      new PropExt(new File(tmp.getRoot(), "missing"));
      fail();
    } catch (FileException e) {
      assertTrue(e.getMessage().contains("properties-File"));
    }
  }

  @Test
  public void defaultsAreHandedOn() {
    Properties defaults = new Properties();
    defaults.setProperty("colour", "blue");
    defaults.setProperty("port", "8080");
    defaults.setProperty("timeout", "2.5");
    // Values held only as defaults must still reach getString and the typed getters.
    PropExt p = new PropExt(defaults);
    assertEquals("blue", p.getString("colour"));
    assertEquals(8080, p.getInteger("port"));
    assertEquals(2.5f, p.getFloat("timeout"), 0);
    PropExt q = new PropExt(p);
    assertEquals("blue", q.getString("colour"));
    assertEquals(8080L, q.getLong("port"));
    // Setting a value on the copy must not reach p, which keeps "blue".
    q.setProperty("colour", "red");
    assertEquals("blue", p.getProperty("colour"));
  }

  @Test
  public void vectorUniqueRefusesRepeats() {
    VectorUnique v = new VectorUnique();
    assertTrue(v.add("a"));
    assertFalse(v.add("a"));
    assertFalse(v.add(null));
    v.addElement("b");
    // addElement also skips a repeat, so the size stays at 2.
    v.addElement("b");
    assertEquals(2, v.size());
    // "Aa" and "BB" share a hash code but are not equal.
    assertTrue(v.add("Aa"));
    assertTrue(v.add("BB"));
    v.addElement("C#");
    assertEquals(5, v.size());
  }
}
