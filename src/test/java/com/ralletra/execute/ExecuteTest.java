/*
 * Tests three ways of running code. External runs a shell command and collects its output, error
 * text and exit value. Internal calls a method named by class and method text. Reflection finds
 * and invokes a method on an object by name, choosing it by parameter types. Job is the target for
 * the last two.
 */
package com.ralletra.execute;

import static org.junit.Assert.*;

import com.ralletra.exception.ExecutionException;
import com.ralletra.exception.ParameterException;

import java.io.File;

import org.junit.Test;

public class ExecuteTest {

  /** A class for Internal: public, with a no-argument constructor. */
  public static class Job {
    public String run() {
      return "ran";
    }

    public String twice(String s) {
      return s + s;
    }

    public int add(Integer a, Integer b) {
      return a.intValue() + b.intValue();
    }

    public String times(String s, int n) {
      return s.repeat(n);
    }
  }

  @Test
  public void externalRunsACommandWithOutputAndExitValue() throws Exception {
    External e = new External();
    // Repeating a command on one External checks that each run starts with empty output.
    for (int i = 0; i < 20; i++) {
      e.execute("echo hello");
      assertEquals("hello\n", e.getOutputString());
    }
    // Twenty thousand lines make a large output; the ending shows that it was read to the last
    // line.
    e.execute("seq 1 20000");
    assertTrue(e.getOutputString().endsWith("\n19999\n20000\n"));
    assertEquals(0, e.getExitValue());
    assertFalse(e.isError());

    e.execute("ls /no/such/dir");
    assertNotEquals(0, e.getExitValue());
    assertTrue(e.getErrorString().length() > 0);
    assertTrue(e.isError());

    // The third argument sets the working directory; null is accepted as the second.
    e.execute("pwd", null, new File("/tmp"));
    assertEquals("/tmp\n", e.getOutputString());

    // A character whose bytes straddle two reads of the output.
    e.execute("printf %0127d\\303\\251 0");
    assertEquals("0".repeat(127) + "\u00e9", e.getOutputString());
  }

  @Test
  public void externalStopsACommandAtTheTimeout() throws Exception {
    External e = new External();
    e.execute("echo hello");
    assertEquals(0, e.getExitValue());
    // With a one-second timeout, sleep 20 is stopped long before it ends and counts as
    // interrupted, with exit value -1, and as an error.
    e.setTimeout(1);
    long start = System.currentTimeMillis();
    e.execute("sleep 20");
    assertTrue(System.currentTimeMillis() - start < 10000);
    assertTrue(e.isInterrupted());
    assertEquals(-1, e.getExitValue());
    assertTrue(e.isError());
    try {
      // A command that cannot be started throws ExecutionException naming it.
      e.execute("/no/such/command");
      fail();
    } catch (ExecutionException x) {
      assertTrue(x.getMessage().contains("/no/such/command"));
    }
  }

  @Test
  public void internalRunsAClassMethodByName() throws Exception {
    assertEquals("ran", Internal.execute(Job.class.getName() + ".run"));
    // A trailing "()" after the method name is accepted.
    assertEquals("ran", Internal.execute(Job.class.getName() + ".run()"));
    assertEquals("abab", Internal.execute(Job.class.getName() + ".twice",
        new Class[] { String.class }, new Object[] { "ab" }));
    assertNull(Internal.execute(null));
    // A name without a dot, an unknown class and an unknown method each throw.
    String[] bad = { "norun", "no.such.Clazz.run", Job.class.getName() + ".missing" };
    for (String name : bad) {
      try {
        Internal.execute(name);
        fail(name);
      } catch (ExecutionException e) {
        assertTrue(e.getMessage().startsWith("Internal.execute"));
      }
    }
  }

  @Test
  public void reflectionFindsAndInvokesMethods() {
    Job j = new Job();
    assertEquals("run", Reflection.getMethod(j, "run").getName());
    assertNull(Reflection.getMethod(j, "missing"));
    assertNull(Reflection.getMethod(null, "run"));
    assertEquals("ran", Reflection.invoke(j, "run"));
    assertEquals("xx", Reflection.invoke(j, "twice", new Class[] { String.class }, new Object[] { "x" }));
    // A type list that matches no method gives null rather than an exception.
    assertNull(Reflection.invoke(j, "twice", new Class[] { Integer.class }));
    // With no type list, the types come from the values: Integer 2 and 3 match add(Integer,
    // Integer).
    assertEquals(5, Reflection.invoke(j, "add", new Object[] { 2, 3 }));
    try {
      Reflection.invoke(j, "add", new Object[] { "2", 3 });
      fail();
    } catch (ParameterException e) {
      // When nothing matches, the message lists class, method and the argument types found.
      assertEquals(Job.class.getName() + ".add(java.lang.String, java.lang.Integer)", e.getMessage());
    }
    // Integer 2 must match times' int parameter, so boxed values fit primitive parameters.
    assertEquals("abab", Reflection.invoke(j, "times", new Object[] { "ab", 2 }));
    try {
      Reflection.invoke(j, "add", new Object[] { null, 3 });
      fail();
    } catch (ParameterException e) {
      // A null argument shows as "null" in the message.
      assertEquals(Job.class.getName() + ".add(null, java.lang.Integer)", e.getMessage());
    }
  }
}
