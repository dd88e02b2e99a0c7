/*
 * Tests the array helpers in this package. Array loads a text file as trimmed, non-blank lines,
 * saves lines back, and checks whether every char of an array is a digit, a letter, or either.
 * Sort orders object and primitive arrays both ways, and Clone copies arrays. File checks work in
 * a temporary folder that each test gets anew.
 */
package com.ralletra.array;

import static org.junit.Assert.*;

import com.ralletra.exception.FileException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArrayTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void loadsTrimmedLinesAndSavesThemBack() throws Exception {
    File f = tmp.newFile("lines.txt");
    // The text has padded words, an empty line and a blank-only line; load is expected to trim the
    // words and drop the other two, leaving two entries.
    Files.writeString(f.toPath(), "  one \n\n   \ntwo\n");
    String[] lines = Array.load(f);
    assertArrayEquals(new String[] { "one", "two" }, lines);
    File g = new File(tmp.getRoot(), "saved.txt");
    Array.save(g, lines);
    assertEquals("one\ntwo\n", Files.readString(g.toPath()));
    // Saving an empty array must leave the file's earlier content in place, as the next assertion
    // checks.
    Array.save(g, new String[0]);
    assertEquals("one\ntwo\n", Files.readString(g.toPath()));
    try {
      Array.load(new File(tmp.getRoot(), "missing"));
      fail();
    } catch (FileException e) {
      // A missing file surfaces as FileException, and its message begins with the method's name.
      assertTrue(e.getMessage().startsWith("Array.load"));
    }
  }

  @Test
  public void classifiesCharacters() {
    assertTrue(Array.isDigit("0123".toCharArray()));
    assertFalse(Array.isDigit("01a".toCharArray()));
    // An empty array counts as not all digits, and null as not all letters.
    assertFalse(Array.isDigit(new char[0]));
    assertTrue(Array.isLetter("abZ".toCharArray()));
    assertFalse(Array.isLetter(null));
    assertTrue(Array.isLetterOrDigit("a1".toCharArray()));
    assertFalse(Array.isLetterOrDigit("a 1".toCharArray()));
  }

  @Test
  public void sortsEveryTypeAndClones() throws Exception {
    Integer[] objects = { 3, 1, 2 };
    assertArrayEquals(new Object[] { 1, 2, 3 }, Sort.ascending(objects));
    assertArrayEquals(new Object[] { 3, 2, 1 }, Sort.descending(objects));
    // The sorts return new arrays, so the source keeps its order 3, 1, 2.
    assertArrayEquals(new Integer[] { 3, 1, 2 }, objects);
    assertNull(Sort.ascending((Object[]) null));
    File[] files = { new File("/b"), new File("/a") };
    assertEquals("/a", Sort.ascending(files)[0].getPath());
    // Files sort by path, so "/a" comes first; descending on that sorted result puts "/b" first.
    assertEquals("/b", Sort.descending(Sort.ascending(files))[0].getPath());
    assertArrayEquals(new long[] { 1, 5 }, Sort.ascending(new long[] { 5, 1 }));
    assertArrayEquals(new long[] { 5, 1 }, Sort.descending(new long[] { 1, 5 }));
    assertArrayEquals(new int[] { -1, 0, 9 }, Sort.ascending(new int[] { 9, -1, 0 }));
    assertArrayEquals(new int[] { 9, 0, -1 }, Sort.descending(new int[] { 9, -1, 0 }));
    assertArrayEquals(new short[] { 1, 2 }, Sort.ascending(new short[] { 2, 1 }));
    assertArrayEquals(new short[] { 2, 1 }, Sort.descending(new short[] { 1, 2 }));
    assertArrayEquals("abc".toCharArray(), Sort.ascending("cab".toCharArray()));
    assertArrayEquals("cba".toCharArray(), Sort.descending("acb".toCharArray()));
    assertArrayEquals(new byte[] { 1, 2 }, Sort.ascending(new byte[] { 2, 1 }));
    assertArrayEquals(new byte[] { 2, 1 }, Sort.descending(new byte[] { 1, 2 }));
    // A delta of 0 demands exact equality of the floating-point values.
    assertArrayEquals(new double[] { 0.5, 1.5 }, Sort.ascending(new double[] { 1.5, 0.5 }), 0);
    assertArrayEquals(new double[] { 1.5, 0.5 }, Sort.descending(new double[] { 0.5, 1.5 }), 0);
    assertArrayEquals(new float[] { 0.5f, 1.5f }, Sort.ascending(new float[] { 1.5f, 0.5f }), 0);
    assertArrayEquals(new float[] { 1.5f, 0.5f }, Sort.descending(new float[] { 0.5f, 1.5f }), 0);
    int[] ints = { 1, 2 };
    Sort.swap(ints, 0, 1);
    assertArrayEquals(new int[] { 2, 1 }, ints);

    int[] clone = Clone.clone(ints);
    clone[0] = 7;
    // Writing 7 into the clone leaves the original's first element at 2, so the clone is a
    // separate array.
    assertEquals(2, ints[0]);
    assertNull(Clone.clone((int[]) null));
    assertNull(Clone.clone((Object[]) null));
    assertTrue(Arrays.equals(new boolean[] { true }, Clone.clone(new boolean[] { true })));
    assertArrayEquals(new String[] { "x" }, Clone.clone(new String[] { "x" }));
  }
}
