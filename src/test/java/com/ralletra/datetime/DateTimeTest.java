/*
 * Tests Date, Time and DateTime. They parse text in several field orders and format it back, apply
 * calendar rules, and do field arithmetic with carries. A Date field of 0 means that part is
 * unknown: formatting drops it or writes it as zeros, depending on the format.
 */
package com.ralletra.datetime;

import static org.junit.Assert.*;

import com.ralletra.exception.ParameterException;

import java.util.Calendar;

import org.junit.Test;

public class DateTimeTest {

  @Test
  public void parsesAndFormatsDatesInEveryOrder() {
    // Eight digits are read as year, month, day; toString with no argument gives the same form
    // back.
    Date d = new Date("20050714");
    assertEquals(2005, d.getYear());
    assertEquals(7, d.getMonth());
    assertEquals(14, d.getDay());
    assertEquals("14.07.2005", d.toString(Date.DMY));
    assertEquals("2005.07.14", d.toString(Date.YMD));
    assertEquals("2005.14.07", d.toString(Date.YDM));
    assertEquals("20050714", d.toString());
    // Fields need not be zero-padded: "1/2/2006" in DMY order is day 1, month 2, encoded as
    // 20060201.
    assertTrue(d.set("1/2/2006", Date.DMY));
    assertEquals("20060201", d.toString(Date.ENCODE));
    assertTrue(d.set("2006-03-04", Date.YMD));
    // In YDM order, 2006-04-03 reads as day 4, month 3, giving 20060304.
    assertTrue(d.set("2006-04-03", Date.YDM));
    assertEquals("20060304", d.toString());
    assertFalse(d.set("1.2", Date.DMY));
    assertFalse(d.set("2006.xx.01", Date.YMD));
    // Seven digits are too few for ENCODE, and AUTO is refused for parsing.
    assertFalse(d.set("2006011", Date.ENCODE));
    assertFalse(d.set("20060101", Date.AUTO));
    // The arguments are day, month, year. With month 0, DMY output drops day and month and leaves
    // "2005", while ENCODE keeps all eight digits.
    Date partial = new Date(15, 0, 2005);
    assertEquals("2005", partial.toString(Date.DMY));
    assertEquals("20050015", partial.toString(Date.ENCODE));
    // A year of 0 gives empty text in YMD order.
    assertEquals("", new Date(1, 1, 0).toString(Date.YMD));
    assertFalse(partial.isValid());
  }

  @Test
  public void calendarRulesAndArithmetic() {
    assertTrue(Date.isLeapYear(2000));
    assertFalse(Date.isLeapYear(1900));
    // 1500 is expected to count as a leap year, unlike 1900.
    assertTrue(Date.isLeapYear(1500));
    // 1 March is day 61 in 2004 (31 + 29 + 1) and day 60 in 2005.
    assertEquals(61, Date.dayOfYear(2004, 3, 1));
    assertEquals(60, Date.dayOfYear(2005, 3, 1));
    assertEquals(29, Date.getMonthLength(2004, 2));
    assertEquals(28, Date.getMonthLength(2005, 2));
    // A month outside 1 to 12 answers -1.
    assertEquals(-1, Date.getMonthLength(2005, 13));
    assertFalse(Date.isValid(2005, 2, 29));
    assertTrue(Date.isValid(2004, 2, 29));

    Date d = new Date(31, 1, 2005);
    // 31 January 2005 plus one month must clamp to 28 February. One day later is 1 March 2005, and
    // one year later 1 March 2006, the expected 20060301.
    d.addMonth(1);
    d.addDay(1);
    d.addYear(1);
    assertEquals("20060301", d.toString());
    d.setDay(15);
    d.setMonth(6);
    d.setYear(2007);
    assertEquals("20070615", d.toString());
    // Calendar counts months from 0, so June is 5 there, while getMonth gives 6.
    assertEquals(Calendar.JUNE, d.getCalendar().get(Calendar.MONTH));
  }

  @Test
  public void aDateWithoutMonthOrDayKeepsItsMonthAndYear() {
    // Day 0 keeps month and year, so DMY gives "05.2005" and ENCODE writes the day as 00.
    assertEquals("05.2005", new Date(0, 5, 2005).toString(Date.DMY));
    assertEquals("20050100", new Date(0, 1, 2005).toString(Date.ENCODE));
    Date e = new Date(15, 5, 2005);
    e.setDay(0);
    assertEquals("05.2005", e.toString(Date.DMY));

    Date d = new Date(15, 6, 2005);
    // setMonth(0) clears the month; addMonth must then act as it does on a Date built with month 0
    // and keep the year at 2005.
    d.setMonth(0);
    assertEquals(0, d.getMonth());
    d.addMonth(5);
    Date c = new Date(15, 0, 2005);
    c.addMonth(5);
    assertEquals(c.getCalendar().get(Calendar.YEAR), d.getCalendar().get(Calendar.YEAR));
    assertEquals(2005, d.getCalendar().get(Calendar.YEAR));
  }

  @Test
  public void timesInEveryFormat() {
    // The arguments are hour, minute, second, millisecond; the default toString leaves out the
    // milliseconds.
    Time t = new Time(15, 30, 34, 5);
    assertEquals("153034", t.toString());
    assertEquals("34:30:15", t.toString(Time.SMH));
    assertEquals("15:30:34", t.toString(Time.HMS));
    // Codes 6, 7 and 9 add milliseconds, padded to three digits; 8 is no format and answers null.
    assertEquals("34:30:15:005", t.toString(6));
    assertEquals("15:30:34:005", t.toString(7));
    assertEquals("153034005", t.toString(9));
    assertNull(t.toString(8));
    assertTrue(t.set("07:08:09", Time.HMS));
    assertEquals("070809", t.toString());
    // SMH reverses the field order, so "09:08:07" sets 07:08:09.
    assertTrue(t.set("09:08:07", Time.SMH));
    assertEquals("070809", t.toString());
    assertTrue(t.set("101112"));
    assertEquals(10, t.getHour());
    // "1:2" has too few digits for the one-argument set.
    assertFalse(t.set("1:2"));
    t.addHour(1);
    t.addMinute(1);
    t.addSecond(1);
    t.addMilliSecond(1);
    // Adding 1 to each field of 10:11:12:005 gives 11:12:13:006.
    assertEquals("11:12:13:006", t.toString(7));
    // Adding to a field set to 0 adds the whole amount, and a carry shows in the hour.
    Time z = new Time(0, 0, 0, 0);
    z.addHour(5);
    z.addMinute(30);
    z.addSecond(45);
    z.addMilliSecond(500);
    assertEquals("05:30:45:500", z.toString(7));
    z.setHour(0);
    // With the hour at 0, 00:30:45 plus 40 minutes carries into the hour, giving 01:10:45.
    z.addMinute(40);
    assertEquals(1, z.getHour());
    assertEquals("011045", z.toString());
    assertTrue(Time.isValid(23, 59, 59, 999));
    assertFalse(Time.isValid(24, 0, 0));
  }

  @Test
  public void dateTimeParsesTimestamps() {
    // Fourteen digits are date then time; a seventeenth-digit form adds milliseconds, matching
    // getTimestamp's length.
    DateTime dt = new DateTime("20050714153034");
    assertEquals("20050714153034", dt.toString());
    assertEquals(14, dt.getDate().getDay());
    assertEquals(30, dt.getTime().getMinute());
    assertTrue(dt.isValid());
    assertFalse(DateTime.isValid(2005, 2, 30, 0, 0, 0));
    assertEquals(17, DateTime.getTimestamp().length());
    assertTrue(DateTime.getUNIXTimestamp() > 0);
    assertEquals(new DateTime("20050714153034005").getTime().getMilliSecond(), 5);
    try {
      DateTime.stringToDate("july");
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().contains("date format"));
    }
  }
}
