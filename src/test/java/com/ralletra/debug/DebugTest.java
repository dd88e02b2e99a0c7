/*
 * Tests Timer and Memory, measuring classes that move through a fixed order of states: waiting,
 * running, paused and finished. They refuse calls out of that order with ParameterException. Also
 * tests CheckPoint, which records named points with comments.
 */
package com.ralletra.debug;

import static org.junit.Assert.*;

import com.ralletra.exception.ParameterException;

import org.junit.Test;

public class DebugTest {

  @Test
  public void timerMeasuresWithoutThePause() throws Exception {
    Timer t = new Timer();
    assertEquals("Running...", t.toString());
    t.start();
    t.set();
    Thread.sleep(30);
    // Time between sleep and resume is left out, so the result exceeds the first 30 ms sleep but
    // stays under the 200 ms pause.
    t.sleep();
    Thread.sleep(200);
    t.resume();
    t.set();
    t.stop();
    assertEquals(Timer.FINISH, t.getState());
    assertTrue(t.getTime() >= 30 && t.getTime() < 200);
    assertTrue(t.get(1) >= 30 && t.get(1) < 200);
    // The two set calls made two marks, at indices 0 and 1, so index 2 is out of bounds.
    assertEquals(2, t.get().size());
    assertEquals(t.getTime() + " ms", t.toString());
    try {
      t.get(2);
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("of bounds"));
    }
    try {
      // A finished timer must be reset before it starts again; after reset, stop fails because
      // nothing runs.
      t.start();
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("reset"));
    }
    t.reset();
    try {
      t.stop();
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("must run"));
    }
  }

  @Test
  public void memoryFollowsTheSameStates() {
    Memory m = new Memory();
    try {
      m.set();
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("must run"));
    }
    m.start();
    m.set();
    try {
      // Readings can be fetched only after stop.
      m.get(0);
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("stoped"));
    }
    m.stop();
    assertEquals(m.getMemory() + " Bytes", m.toString());
    m.get(0);
    assertEquals(1, m.get().size());
    m.reset();
    assertEquals(Memory.WAIT, m.getState());
  }

  @Test
  public void checkPointListsNamesAndComments() {
    CheckPoint c = new CheckPoint(this);
    c.add();
    c.add("");
    c.add("load", "the\nfile");
    // Three add calls leave two entries, the first named "unnamed".
    assertEquals(2, c.size());
    assertEquals("unnamed", c.getName(0));
    assertEquals("load", c.getName(1));
    assertTrue(c.getComment(1).contains("file"));
    // The newline in the comment is removed.
    assertFalse(c.getComment(1).contains("\n"));
    assertTrue(c.get().startsWith(CheckPoint.Separator));
  }
}
