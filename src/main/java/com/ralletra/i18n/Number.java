package com.ralletra.i18n;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Handles locale numbers.
 */

public
class Number extends Location {

  public static final Object LOCK_NUMBER = new Object();
  
  /**
   * Number formats.
   */
  
  public static final int NUMBER      = 0;
  public static final int CURRENCY    = 1;
  public static final int PERCENT     = 2;
  public static final int SCIENTIFIC  = 3;
  public static final int INTEGER     = 4;

  public static final int DEFAULT = NUMBER;
  
  private static        int  gsFormat  = DEFAULT;
  /**
   * Copied from the default when the instance is created. Later default changes do not reach
   * existing instances.
   */
  private               int  gFormat   = gsFormat;
  
	/**
	 * Formats as -1 until a number is set.
	 */
	private               Object  gNumber  = new Integer(-1);  
	public                Digit   Digit  = new Digit(40,1,3,0,true);
  
  /**
   * Construktor.
   */
  
  public
  Number() {
    super();
  }
  
  /**
   * Construktor.
   * @param loc locale
   */
  
  public
  Number(Locale loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param loc location other
   */
  
  public
  Number(Location loc) {
    super(loc.getLocale());
  }
  
  /**
   * Construktor.
   * @param loc location string
   */
  
  public
  Number(String loc) {
    super(loc);
  }
  
  /**
   * Construktor.
   * @param lang Language.
   * @param coun Country.
   */
  
  public
  Number(String lang, String coun) {
    super(lang,coun);
  }
  
  /**
   * Construktor.
   * @param lang Language.
   * @param coun Country.
   * @param vari Country variat.
   */
  
  public
  Number(String lang, String coun, String vari) {
    super(lang,coun,vari);
  }
  
  /**
   * Set a number format.
   * @param type Format type
   */
  
  public
  void setFormat(int type) {
    gFormat = checkFormat(type);
  }
  
  /**
   * Get the number format.
   * @return Number format
   */
  
  public
  int getFormat() {
    return(gFormat);
  }
  
  /**
   * Set number format.
   * @param type Set the system number format
   */
  
  public final static
  void setDefaultFormat(int type) {
    synchronized (LOCK_NUMBER) {
      // Stored without a range check. checkFormat falls back to this value unchecked, so an
      // out-of-range default reaches the switch default branch in get.
      gsFormat = type;
    }
  }
  
  /**
   * Get number format.
   * @return Default number format.
   */
  
  public final static
  int getDefaultFormat() {
    synchronized (LOCK_NUMBER) {
      return(gsFormat);
    }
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
   * Get a number.
   * @param num number
   * @param loc Locale
   * @param _Digit digit format
   * @param type format to use.
   * @return String number
   */
  
  public final static
  String get(Object num, Locale loc, Digit _Digit, int type) {
		NumberFormat nf = null;
		
		// For example, a type of 7 becomes the current default format.
		type = checkFormat(type);
		
		switch(type) {
			// Each style is created under LOCK_LOCATION so it is not built while Location changes
			// the default locale.
			case NUMBER     : synchronized (LOCK_LOCATION) { nf = NumberFormat.getNumberInstance(loc);   }
												break;
			case CURRENCY   : synchronized (LOCK_LOCATION) { nf = NumberFormat.getCurrencyInstance(loc); }
												break;
			case PERCENT    : synchronized (LOCK_LOCATION) { nf = NumberFormat.getPercentInstance(loc);  }
												break;
      case INTEGER    : synchronized (LOCK_LOCATION) { nf = NumberFormat.getIntegerInstance(loc);  }
                        break;
			// SCIENTIFIC, like any unknown value, gets the general formatter from
			// NumberFormat.getInstance.
			case SCIENTIFIC :
			default         : synchronized (LOCK_LOCATION) { nf = NumberFormat.getInstance(loc); }
		} 
    
    // A given Digit replaces all five settings of the chosen style, including the fraction digits
    // of INTEGER and PERCENT. Static overloads without a Digit keep the style's defaults.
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
   * Get a number.
   * @param num number
   * @param loc Locale
   * @param type format to use
   * @return String number
   */
  
  public static
  String get(Object num, Locale loc, int type) {
    return(get(num, loc, null, type));
  }
  
  /**
   * Get a number.
   * @param num number
   * @param loc Location object
   * @param type format to use
   * @return String number
   */
  
  public static
  String get(Object num, Location loc, int type) {
    return(get(num, loc.getLocale(), null, type));
  }
  
  /**
   * Get a number.
   * @param num number
   * @param loc Location object
   * @return String number
   */
  
  public static
  String get(Object num, Location loc) {
    return(get(num, loc.getLocale(), null, getDefaultFormat()));
  }

  /**
   * Get a number in the default format.
   * @param num Number to format.
   * @return String number
   */

  public static
  String get(Object num) {
    // Uses the program default locale from Location, not the JVM default.
    return(get(num, getDefaultLocale(), getDefaultFormat()));
  }

  /**
   * Get a number.
   * @return number
   */
  
  public
  String get() {
    return(get(gNumber,getLocale(),Digit,gFormat));
  }
  
  /**
   * Get number as string.
   * @return number string
   */
  
  public
  String toString() {
    return(get(gNumber,getLocale(),Digit,gFormat));
  }
  
  /**
   * Check the format.
   * @param type Format to check.
   * @return Format to use.
   */
  
  private static
  int checkFormat(int type) {
    // Valid codes are NUMBER through INTEGER, that is 0 to 4.
    if ((type < NUMBER) || (type > INTEGER)) {
      synchronized (LOCK_NUMBER) {
        type = gsFormat;
      }
    }
    
    return(type);
  }
}
