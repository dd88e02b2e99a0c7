/*
 * Tests locale handling and locale-aware formatting. Location parses locale text and keeps the
 * program's default locale apart from the JVM's. Number, Currency, Date and Time format values in
 * a given or the default locale. Fresh runs in a separate process through ProgramsTest.run, so
 * locale state from other tests cannot reach it.
 */
package com.ralletra.i18n;

import static org.junit.Assert.*;

import com.ralletra.ProgramsTest;
import com.ralletra.exception.ParameterException;

import java.util.Locale;

import org.junit.Test;

public class I18nTest {

  /** A fresh program that formats before any Location object exists. */
  public static class Fresh {
    public static void main(String[] args) {
      // Formatted before any locale is set, so it uses the new process's starting default,
      // "1,234.5".
      System.out.print(Number.get(Double.valueOf(1234.5)) + "|");
      Location.setDefaultLocale("de_DE");
      // Creating a Location for "it" must not replace the default just set: the later output is
      // German.
      new Location("it");
      System.out.println(Number.get(Double.valueOf(1234.5)) + "|" + Date.get(new java.util.Date(0))
          + "|" + new com.ralletra.datetime.Date(14, 7, 2005).toString(com.ralletra.datetime.Date.AUTO)
          + "|" + new com.ralletra.datetime.Time(15, 30, 34, 5).toString(com.ralletra.datetime.Time.AUTO));
    }
  }

  @Test
  public void aFreshProgramHasItsDefaultLocale() throws Exception {
    String[] r = ProgramsTest.run(Fresh.class.getName());
    // r[0] is checked against "0" and r[1] holds the output; r[2] serves as the failure message.
    assertEquals(r[2], "0", r[0]);
    assertEquals("1,234.5|1.234,5|01.01.70|14.07.05|15:30\n", r[1]);
  }

  @Test
  public void parsesLocationsAndKeepsProgramAndSystemDefaultsApart() {
    // Both defaults are saved and restored in finally, so other tests see the original values.
    Locale system = Locale.getDefault();
    Locale program = Location.getDefaultLocale();
    try {
      assertEquals(new Locale("de", "DE", "EURO"), Location.getLocale("de_DE_EURO"));
      // Surrounding blanks and a hyphen separator are accepted.
      assertEquals(new Locale("en", "US"), Location.getLocale(" en-US "));
      assertEquals(new Locale("fr"), Location.getLocale("fr"));
      try {
        // Four parts are too many for a location.
        Location.getLocale("a_b_c_d");
        fail();
      } catch (ParameterException e) {
        assertTrue(e.getMessage().contains("not a valid location"));
      }
      Location l = new Location("fr_FR");
      l.setDefaultLocale();
      assertEquals(Locale.FRANCE, Location.getDefaultLocale());
      assertEquals(Locale.FRANCE, new Location().getLocale());
      // Changing the system locale must leave the program default at France.
      Location.setSystemLocale(Locale.JAPAN);
      assertEquals(Locale.JAPAN, Location.getSystemLocale());
      assertEquals(Locale.FRANCE, Location.getDefaultLocale());
    } finally {
      Locale.setDefault(system);
      Location.setDefaultLocale(program);
    }
  }

  @Test
  public void formatsNumbersCurrenciesDatesAndTimes() {
    Locale de = Locale.GERMANY;
    assertEquals("1.234,568", Number.get(Double.valueOf(1234.5678), de, Number.NUMBER));
    assertEquals("1.235", Number.get(Double.valueOf(1234.5678), de, Number.INTEGER));
    // Percent multiplies by 100, and German puts a no-break space before "%".
    assertEquals("50\u00a0%", Number.get(Double.valueOf(0.5), de, Number.PERCENT));
    // These Digit settings give two fraction digits with grouping; the next call's give no
    // grouping.
    assertEquals("1,234.57", Number.get(Double.valueOf(1234.5678), Locale.US, new Digit(40, 1, 2, 2, true), Number.NUMBER));
    assertEquals("1234,5", Number.get(Double.valueOf(1234.5), de, new Digit(40, 1, 3, 0, false), Number.NUMBER));
    Number n = new Number(Locale.US);
    n.setNumber(1234567);
    assertEquals("1,234,567", n.get());
    // Replacing the public Digit field changes toString's result to "1234567.0".
    n.Digit = new Digit(40, 1, 1, 1, false);
    assertEquals("1234567.0", n.toString());

    assertEquals("$1,234.50", Currency.get(Double.valueOf(1234.5), Locale.US));
    Currency c = new Currency("de_DE");
    c.setNumber(2.5);
    assertEquals("2,5\u00a0\u20ac", c.get());

    java.util.Date epoch = new java.util.Date(0);
    java.util.TimeZone zone = java.util.TimeZone.getDefault();
    // UTC puts the epoch at midnight on 1 January 1970; the previous zone is restored in finally.
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
    try {
      assertEquals("01.01.70", Date.get(epoch, de));
      assertEquals("1. Januar 1970", Date.get(epoch, de, Date.LONG));
      assertEquals("00:00", Time.get(epoch, de));
      // Some locale data puts a narrow no-break space before AM; replacing it lets either form
      // match.
      assertEquals("12:00:00 AM", Time.get(epoch, Locale.US, Time.MEDIUM).replace('\u202f', ' '));
      Time t = new Time(Locale.US);
      t.setTime(new com.ralletra.datetime.Time(13, 5, 0));
      assertEquals("1:05 PM", t.get().replace('\u202f', ' '));
    } finally {
      java.util.TimeZone.setDefault(zone);
    }
  }
}
