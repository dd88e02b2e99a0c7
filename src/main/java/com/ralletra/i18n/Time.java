package com.ralletra.i18n;

import com.ralletra.datetime.DateTime;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Handles locale time.
 */

public
class Time extends Location {

  public static final Object LOCK_TIME = new Object();
  
  /**
   * Time formats.
   */
  
  public static final int FULL    = DateFormat.FULL;
  public static final int LONG    = DateFormat.LONG;
  public static final int MEDIUM  = DateFormat.MEDIUM;
  public static final int SHORT   = DateFormat.SHORT;
  public static final int DEFAULT = SHORT;
  
  private static int         gsFormat  = DEFAULT;
  /**
   * Copied from the default when the instance is created. Later default changes do not reach
   * existing instances.
   */
  private        int         gFormat   = gsFormat;
  
	/**
	 * Defaults to the moment the instance was created.
	 */
	private        java.util.Date     gTime    = new java.util.Date();
  
  /**
   * Construktor.
   */
  
  public
  Time() {
    super();
  }
  
  /**
   * Construktor.
   * @param loc locale
   */
  
  public
  Time(Locale loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param loc location other
   */
  
  public
  Time(Location loc) {
    super(loc.getLocale());
  }
  
  /**
   * Construktor.
   * @param loc location string
   */
  
  public
  Time(String loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param lang Language.
   * @param coun Country.
   */
  
  public
  Time(String lang, String coun) {
    super(lang,coun);
  }
  
  /**
   * Construktor.
   * @param lang Language.
   * @param coun Country.
   * @param vari Country variat.
   */
  
  public
  Time(String lang, String coun, String vari) {
    super(lang,coun,vari);
  }
  
  /**
   * Set a time format.
   * @param type Format type
   */
  
  public
  void setFormat(int type) {
    // An out-of-range type is replaced by the current default format.
    gFormat = checkFormat(type);
  }
  
  /**
   * Get the time format.
   * @return Time format
   */
  
  public
  int getFormat() {
    return(gFormat);
  }
  
  /**
   * Set time format.
   * @param type Set the system time format
   */
  
  public static
  void setDefaultFormat(int type) {
    synchronized (LOCK_TIME) {
      // Stored without a range check. checkFormat falls back to this value unchecked, so it must
      // itself lie between FULL and SHORT, or DateFormat rejects it.
      gsFormat = type;
    }
  }
  
  /**
   * Get time format.
   * @return Default time format.
   */
  
  public static
  int getDefaultFormat() {
    synchronized (LOCK_TIME) {
      return(gsFormat);
    }
  }
  
  /**
   * Set a time.
   * @param tim Date to set.
   */
  
  public
  void setTime(java.util.Date tim) {
    gTime = tim;
  }
  
  /**
   * Set a time.
   * @param tim time string to set.
   */
  
  public
  void setTime(String tim) {
    gTime = DateTime.stringToTime(tim);
  }
  
  /**
   * Set a time.
   * @param tim time to set.
   */
  
  public
  void setTime(com.ralletra.datetime.Time tim) {
    gTime = encodeToTime(tim);
  }
  
  /**
   * Get a time.
   * @return time
   */
  
  public
  java.util.Date getTime() {
    return(gTime);
  }
  
  /**
   * Get a time.
   * @param tim  time.
   * @param loc Locale
   * @param type Format type
   * @return String time
   */
  
  public static
  String get(java.util.Date tim, Locale loc, int type) {
		// For example, a type of 9 lies outside FULL..SHORT and becomes the default format.
		type = checkFormat(type);
		DateFormat df = null;

		// Holds LOCK_LOCATION so the formatter is not built while Location changes the default
		// locale.
		synchronized (LOCK_LOCATION) {
			df = DateFormat.getTimeInstance(type, loc);
		}

		// A time instance prints only the time of day of the given Date.
		return(df.format(tim));
  }
  
  /**
   * Get a time.
   * @param tim Time
   * @param loc Locale
   * @return String time
   */
  
  public static
  String get(java.util.Date tim, Locale loc) {
    return(get(tim, loc, getDefaultFormat()));
  }
  
  /**
   * Get a time.
   * @param tim Time
   * @param loc Location object
   * @param type Format type
   * @return String time
   */
  
  public static
  String get(java.util.Date tim, Location loc, int type) {
    return(get(tim, loc.getLocale(), type));
  }
  
  /**
   * Get a time.
   * @param tim Time
   * @param loc Location object
   * @return String time
   */
  
  public static
  String get(java.util.Date tim, Location loc) {
    return(get(tim, loc.getLocale(), getDefaultFormat()));
  }
  
  /**
   * Get time format.
   * @param tim Time to format.
   * @return String time
   */
  
  public static
  String get(java.util.Date tim) {
    // Uses the program default locale from Location, not the JVM default.
    return(get(tim, getDefaultLocale(), getDefaultFormat()));
  }
  
  /**
   * Get a time.
   * @param tim time string
   * @param loc Locale
   * @param type Format type
   * @return String time
   */
  
  public static
  String get(String tim, Locale loc, int type) {
    return(get(DateTime.stringToTime(tim), loc, type));
  }
  
  /**
   * Get time format.
   * @param tim time string
   * @param loc Location object
   * @param type Format type
   * @return String time
   */
  
  public static
  String get(String tim, Location loc, int type) {
    return(get(DateTime.stringToTime(tim), loc.getLocale(), type));
  }
  
  /**
   * Get time format.
   * @param tim  Time to convert
   * @param loc  Locale
   * @param type Format type
   * @return String time
   */
  
  public static
  String get(com.ralletra.datetime.Time tim, Locale loc, int type) {
    return(get(encodeToTime(tim), loc, type));
  }
  
  /**
   * Get time format.
   * @param tim  Time to convert
   * @param loc  Location
   * @param type Format type
   * @return String time
   */
  
  public static
  String get(com.ralletra.datetime.Time tim, Location loc, int type) {
    return(get(encodeToTime(tim), loc.getLocale(), type));
  }
  
  /**
   * Get a time.
   * @return time
   */
  
  public
  String get() {
    return(get(gTime,getLocale(),gFormat));
  }
  
  /**
   * Get time as string.
   * @return time string
   */
  
  public
  String toString() {
    return(get(gTime,getLocale(),gFormat));
  }
  
  /**
   * Encode a foreign time.
   * @param dt Time to encode.
   * @return  date 
   */
  
  private static
  java.util.Date encodeToTime(com.ralletra.datetime.Time dt) {
  	// Converts by going through the string form of the other time class and parsing it back.
  	return(DateTime.stringToTime(dt.toString(com.ralletra.datetime.Time.ENCODE)));
  }
  
  /**
   * Check the format.
   * @param type Format to check.
   * @return Format to use.
   */
  
  private static
  int checkFormat(int type) {
    // Accepts only FULL through SHORT, the four DateFormat styles.
    if ((type < FULL) || (type > SHORT)) {
      synchronized (LOCK_TIME) {
        type = gsFormat;
      }
    }
    
    return(type);
  }
}
