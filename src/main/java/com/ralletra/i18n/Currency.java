package com.ralletra.i18n;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Handles locale currency.
 */

public
class Currency extends Location {
  public static final Object LOCK_CURRENCY = new Object();
  
  /**
   * Formats as -1 until a number is set.
   */
  private Object  gNumber = new Integer(-1);
  /**
   * Each instance has its own Digit. The instance get and toString pass it along, but the static
   * get overloads without a Digit do not.
   */
  public Digit   Digit  = new Digit(40,1,2,0,true);
  
  /**
   * Construktor.
   */
  
  public
  Currency() {
    super();
  }
  
  /**
   * Construktor.
   * @param loc location other
   */
  
  public
  Currency(Locale loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param loc location other
   */
  
  public
  Currency(Location loc) {
    super(loc.getLocale());
  }
  
  /**
   * Construktor.
   * @param loc a location string.
   */
  
  public
  Currency(String loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param lang language
   * @param coun country
   */
  
  public
  Currency(String lang, String coun) {
    super(lang,coun);
  }
  
  /**
   * Construktor.
   * @param lang language
   * @param coun country
   * @param vari variat
   */
  
  public
  Currency(String lang, String coun, String vari) {
    super(lang,coun,vari);
  }
  
  /**
   * Set the vaule fotr a number to format.
   * @param num number object
   */
  
  public
  void setNumber(Object num) {
    gNumber = num;
  }
  
  /**
   * Set the vaule fotr a number to format.
   * @param num number long
   */
  
  public
  void setNumber(long num) {
    gNumber = new Long(num);
  }
  
  /**
   * Set the vaule fotr a number to format.
   * @param num number double
   */
  
  public
  void setNumber(double num) {
    gNumber = new Double(num);
  }
  
  /**
   * Set the vaule fotr a number to format.
   * @param num number float
   */
  
  public
  void setNumber(float num) {
    gNumber = new Float(num);
  }
  
  /**
   * Set the vaule fotr a number to format.
   * @param num number int
   */
  
  public
  void setNumber(int num) {
    gNumber = new Integer(num);
  }

  /**
   * Get the number object.
   * @return Object number Object
   */
  
  public
  Object getNumber() {
    return(gNumber);
  }
  
  /**
   * Get a currency.
   * @param num number
   * @param loc Locale
   * @param _Digit digit format
   * @return String currency
   */
  
  public final static
  String get(Object num, Locale loc, Digit _Digit) {
    NumberFormat nf = null;

    // Uses LOCK_LOCATION rather than LOCK_CURRENCY, so creating the formatter is serialized with
    // Location's changes to the default locale.
    synchronized (LOCK_LOCATION) {
      nf = NumberFormat.getCurrencyInstance(loc);
    }

    // With no Digit, the locale's own currency digit settings stay in effect. Otherwise all five
    // values replace them, and on a min/max conflict the later setter wins.
    if (_Digit != null) {
      nf.setGroupingUsed(_Digit.Group);
      nf.setMaximumIntegerDigits(_Digit.MaximumInteger);
      nf.setMinimumIntegerDigits(_Digit.MinimumInteger);
      nf.setMaximumFractionDigits(_Digit.MaximumFraction);
      nf.setMinimumFractionDigits(_Digit.MinimumFraction);
    }
    
    // NumberFormat.format rejects objects that are not numbers with IllegalArgumentException.
    return(nf.format(num));
  }
  
  /**
   * Get a currency.
   * @param num number
   * @param loc Locale
   * @return String currency
   */
  
  public final static
  String get(Object num, Locale loc) {
    return(get(num,loc,null));
  }

  /**
   * Get a currency.
   * @param num number
   * @param loc Location object
   * @return String currency
   */
  
  public final static
  String get(Object num, Location loc) {
    return(get(num,loc.getLocale(),null));
  }

  /**
   * Get a currency.
   * @param num number
   * @return String currency
   */

  public final static
  String get(Object num) {
    // Uses the program default locale from Location, not the JVM default.
    return(get(num,getDefaultLocale()));
  }

  /**
   * Get a currency.
   * @return currency
   */
  
  public
  String get() {
    return(get(gNumber,getLocale(),Digit));
  }
  
  /**
   * Get currency as string.
   * @return currency string
   */
  
  public
  String toString() {
    return(get(gNumber,getLocale(),Digit));
  }
}
