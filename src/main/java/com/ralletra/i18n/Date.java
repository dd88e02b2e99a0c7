package com.ralletra.i18n;

import com.ralletra.datetime.DateTime;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Handles locale date.
 */

public
class Date extends Location {

  public static final Object LOCK_DATE = new Object();
  
  /**
   * Date formats.
   */
  
  public static final int FULL    = DateFormat.FULL;
  public static final int LONG    = DateFormat.LONG;
  public static final int MEDIUM  = DateFormat.MEDIUM;
  public static final int SHORT   = DateFormat.SHORT;
  public static final int DEFAULT = SHORT;
  
  private static int         gsFormat = DEFAULT;
  /**
   * Copied from the default when the instance is created. Later default changes do not reach
   * existing instances.
   */
  private        int         gFormat  = gsFormat;
  
	/**
	 * Defaults to the moment the instance was created.
	 */
	private        java.util.Date    gDate    = new java.util.Date();
  
  /**
   * Construktor.
   */
  
  public
  Date() {
    super();
  }
  
  /**
   * Construktor.
   * @param loc locale
   */
  
  public
  Date(Locale loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param loc location other
   */
  
  public
  Date(Location loc) {
    super(loc.getLocale());
  }
  
  /**
   * Construktor.
   * @param loc location string
   */
  
  public
  Date(String loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param lang Language.
   * @param coun Country.
   */
  
  public
  Date(String lang, String coun) {
    super(lang,coun);
  }
  
  /**
   * Construktor.
   * @param lang Language.
   * @param coun Country.
   * @param vari Country variat.
   */
  
  public
  Date(String lang, String coun, String vari) {
    super(lang,coun,vari);
  }
  
  /**
   * Set a date format.
   * @param type Format type
   */
  
  public
  void setFormat(int type) {
    // An out-of-range type is replaced by the current default format.
    gFormat = checkFormat(type);
  }
  
  /**
   * Get the date format.
   * @return Date format
   */
  
  public
  int getFormat() {
    return(gFormat);
  }
  
  /**
   * Set date format.
   * @param type Set the system date format
   */
  
  public static
  void setDefaultFormat(int type) {
    synchronized (LOCK_DATE) {
      // Stored without a range check. checkFormat falls back to this value unchecked, so it must
      // itself lie between FULL and SHORT, or DateFormat rejects it.
      gsFormat = type;
    }
  }
  
  /**
   * Get date format.
   * @return Default content date format.
   */
  
  public static
  int getDefaultFormat() {
    synchronized (LOCK_DATE) {
      return(gsFormat);
    }
  }
  
  /**
   * Set a date.
   * @param dat date
   */
  
  public
  void setDate(java.util.Date dat) {
    gDate = dat;
  }
  
  /**
   * Set a date.
   * @param dat date string
   */
  
  public
  void setDate(String dat) {
    gDate = DateTime.stringToDate(dat);
  }
  
  /**
   * Set a date.
   * @param dat date
   */
  
  public
  void setDate(com.ralletra.datetime.Date dat) {
    gDate = encodeToDate(dat);
  }
  
  /**
   * Get a date.
   * @return date 
   */

  public
  java.util.Date getDate() {
    return(gDate);
  }
  
  /**
   * Get a date.
   * @param dat date
   * @param loc Locale
   * @param type Format type
   * @return String date
   */
  
  public final static
  String get(java.util.Date dat, Locale loc, int type) {
		// For example, a type of 9 lies outside FULL..SHORT and becomes the default format.
		type = checkFormat(type);
		DateFormat df = null;

		// Holds LOCK_LOCATION so the formatter is not built while Location changes the default
		// locale.
		synchronized (LOCK_LOCATION) {
			df = DateFormat.getDateInstance(type, loc);
		}

		return(df.format(dat));
  }
  
  /**
   * Get a date.
   * @param dat date
   * @param loc Locale
   * @return String date
   */
  
  public final static
  String get(java.util.Date dat, Locale loc) {
    // Overloads without a type use the default format, read under LOCK_DATE.
    return(get(dat, loc, getDefaultFormat()));
  }
  
  /**
   * Get a date.
   * @param dat date
   * @param loc Location object
   * @param type Format type
   * @return String date
   */
  
  public final static
  String get(java.util.Date dat, Location loc, int type) {
    return(get(dat, loc.getLocale(), type));
  }
  
  /**
   * Get a date.
   * @param dat date
   * @param loc Location object
   * @return String date
   */
  
  public final static
  String get(java.util.Date dat, Location loc) {
    return(get(dat, loc.getLocale(), getDefaultFormat()));
  }
  
  /**
   * Get date format.
   * @param dat Date to format.
   * @return Default content date format.
   */
  
  public final static
  String get(java.util.Date dat) {
    // Uses the program default locale from Location, not the JVM default.
    return(get(dat, getDefaultLocale(), getDefaultFormat()));
  }
  
  /**
   * Get a date.
   * @param dat date string
   * @param loc Locale
   * @param type Format type
   * @return String date
   */
  
  public final static
  String get(String dat, Locale loc, int type) {
    return(get(DateTime.stringToDate(dat), loc, type));
  }
  
  /**
   * Get date format.
   * @param dat  Date to convert
   * @param loc  Local information.
   * @param type Format type
   * @return Default content date format.
   */
  
  public final static
  String get(String dat, Location loc, int type) {
    return(get(DateTime.stringToDate(dat), loc.getLocale(), type));
  }
  
  /**
   * Get date format.
   * @param dat Date to format.
   * @param loc Local information.
   * @param type date format.
   * @return Default content date format.
   */
  
  public final static
  String get(com.ralletra.datetime.Date dat, Locale loc, int type) {
    return(get(encodeToDate(dat), loc, type));
  }
  
  /**
   * Get date format.
   * @param dat  Date to convert
   * @param loc  Local information.
   * @param type Format type
   * @return Default content date format.
   */
  
  public final static
  String get(com.ralletra.datetime.Date dat, Location loc, int type) {
    return(get(encodeToDate(dat), loc.getLocale(), type));
  }
  
  /**
   * Get a date.
   * @return date
   */
  
  public
  String get() {
    return(get(gDate,getLocale(),gFormat));
  }
  
  /**
   * Get date as string.
   * @return date string
   */
  
  public
  String toString() {
    return(get(gDate,getLocale(),gFormat));
  }
  
  /**
   * Encode a foreign date.
   * @param dt Date to encode.
   * @return  date 
   */
  
  private final static
  java.util.Date encodeToDate(com.ralletra.datetime.Date dt) {
  	// Converts by going through the string form of the other date class and parsing it back.
  	return(DateTime.stringToDate(dt.toString(com.ralletra.datetime.Date.ENCODE)));
  }
  
  /**
   * Check the format.
   * @param type Format to check.
   * @return Format to use.
   */
  
  private final static
  int checkFormat(int type) {
    // Accepts only FULL through SHORT, the four DateFormat styles.
    if ((type < FULL) || (type > SHORT)) {
      synchronized (LOCK_DATE) {
        type = gsFormat;
      }
    }
    
    return(type);
  }
}
