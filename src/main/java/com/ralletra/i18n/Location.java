package com.ralletra.i18n;

import com.ralletra.exception.ParameterException;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class applie the user and system location capabilities.
 */

public
class Location {

  public static final Object LOCK_LOCATION = new Object();
  
  /**
   * Parsed by getLocale into language "en" and country "US".
   */
  private static final String DEFAULT = "en_US";
  
  /**
   * Standart mode
   */
  
  public static final int NONE = -1;
  
  private Locale gLocale;
  
  /**
   * Program-wide default locale, kept apart from the JVM default that setSystemLocale changes.
   */
  private static Locale gsLocale; 
  private static boolean gInit = false;

  static {
    init();
  }
  
  /**
   * Construktor.
   */
  
  public
  Location() {
    // init must run first so the program default exists before the no-arg setLocale copies it.
    init();
    setLocale();
  }
  
  /**
   * Construktor.
   * @param loc locale
   */
  
  public
  Location(Locale loc) {
    init();
    setLocale(loc);
  }
  
  /**
   * Construktor.
   * @param loc locale string
   */
  
  public
  Location(String loc) {
    init();
    setLocale(loc);
  }
  
  /**
   * Construktor.
   * @param lang        Language Name
   * @param coun        Country Name
   */
  
  public
  Location(String lang, String coun) {
    init();
    setLocale(lang,coun);
  }
  
  /**
   * Construktor.
   * @param lang        Language Name
   * @param coun        Country Name
   * @param vari        Variant Name
   */
  
  public
  Location(String lang, String coun, String vari) {
    init();
    setLocale(lang,coun,vari);
  }
  
  /**
   * All instances prepare for use.
   */

  private static
  synchronized void init() {
    if (gInit)
      return;
    
    synchronized (LOCK_LOCATION) {
      try {
        gsLocale = getLocale(DEFAULT);
        Locale.setDefault(gsLocale);
      } catch(Exception e) {
        gsLocale = Locale.getDefault();
      }

      gInit = true;
    }
  }
  
  /**
   * Reload the content of the locale.
   */

  public static
  synchronized void reload() {
    synchronized (LOCK_LOCATION) {
      // After the flag is cleared, init sets both the program default and the JVM default back to
      // en_US, discarding earlier setDefaultLocale and setSystemLocale calls.
      gInit = false;
    }

    init();
  }
  
  /**
   * Set Locale.
   */

  public
  void setLocale() {
    // Copies the current program default. Later default changes do not update this instance.
    gLocale = getDefaultLocale();
  }

  /**
   * Set Locale.
   * @param loc locale
   */
  
  public
  void setLocale(Locale loc) {
    gLocale = loc;
  }
  
  /**
   * Set Locale.
   * @param loc locale string
   */
  
  public
  void setLocale(String loc) {
    gLocale = getLocale(loc);
  }
  
  /**
   * Set Locale.
   * @param lang        Language Name
   * @param coun        Country Name
   */
  
  public
  void setLocale(String lang, String coun) {
    gLocale = new Locale(lang,coun);
  }
  
  
  /**
   * Set Locale.
   * @param lang        Language Name
   * @param coun        Country Name
   * @param vari        Variant Name
   */
  
  public
  void setLocale(String lang, String coun, String vari) {
    gLocale = new Locale(lang,coun,vari);
  }
  
  /**
   * Get a locale out of a string.
   * @param loc Locale string.
   * @return Locale
   * @exception ParameterException invalid location string
   */
  
  public final static
  Locale getLocale(String loc) {
    // Any of - _ . , ; : / \ or space separates parts, so "en-US", "en US" and "de_DE_EURO" all
    // parse. A null string fails on trim.
    StringTokenizer st = new StringTokenizer(loc.trim(),"-_.,;:/\\ ");
    int max = st.countTokens();
    Locale lo = null;
    
    switch (max) {
      case 1 : lo = new Locale(st.nextToken());
      break;
      
      case 2 : lo = new Locale(st.nextToken(), st.nextToken());
      break;
      
      case 3 : lo = new Locale(st.nextToken(), st.nextToken(), st.nextToken());
      break;
      
      // Zero or more than three parts are rejected. No throws clause is needed because
      // ParameterException must be unchecked.
      default   : throw new ParameterException("Location.parse: String is not a valid location");
    }
    
    return(lo);
  }
  
  /**
   * Get Locale.
   * @return Locale
   */
  
  public
  Locale getLocale() {
    return(gLocale);
  }
  
  /**
   * Set Sytem location.
   * @param loc system location
   */
  
  public final static
  void setSystemLocale(Locale loc) {
    synchronized (LOCK_LOCATION) {
      // Changes only the JVM default. getDefaultLocale is not affected.
      Locale.setDefault(loc);
    }
  }

  /**
   * Set Sytem location.
   * @param loc system location
   */
  
  public final static
  void setSystemLocale(Location loc) {
    synchronized (LOCK_LOCATION) {
      Locale.setDefault(loc.getLocale());
    }
  }

  /**
   * Get Sytem location.
   * @return  system location
   */
  
  public final static
  Locale getSystemLocale() {
    synchronized (LOCK_LOCATION) {
      return(Locale.getDefault());
    }
  }
 
  /**
   * Set Default Location.
   */

  public
  void setDefaultLocale() {
    synchronized (LOCK_LOCATION) {
      // Makes this instance's locale the program default.
      gsLocale = gLocale;
    }
  }
 
  /**
   * Set Default Location.
   * @param loc  location to set
   */

  public final static
  void setDefaultLocale(Locale loc) {
    synchronized (LOCK_LOCATION) {
      gsLocale = loc;
    }
  }
 
  /**
   * Set Default Location.
   * @param loc  location to set
   */

  public final static
  void setDefaultLocale(String loc) {
    synchronized (LOCK_LOCATION) {
      gsLocale = getLocale(loc);
    }
  }
 
  /**
   * Set Default Location.
   * @param lang        Language Name
   * @param coun        Country Name
   */
  
  public static
  void setDefaultLocale(String lang, String coun) {
    synchronized (LOCK_LOCATION) {
      gsLocale = new Locale(lang,coun);
    }
  }
  
  /**
   * Set Default Location.
   * @param lang        Language Name
   * @param coun        Country Name
   * @param vari        Variant Name
   */
  
  public static
  void setDefaultLocale(String lang, String coun, String vari) {
    synchronized (LOCK_LOCATION) {
      gsLocale = new Locale(lang,coun,vari);
    }
  }
  
  /**
   * Get the default program locale.
   * @return the default locale
   */
  
  public static
  Locale getDefaultLocale() {
    synchronized (LOCK_LOCATION) {
      return(gsLocale);
    }
  }
  
  /**
   * Get the location as string.
   * @return the location string
   */
  
  public
  String toString() {
    // Gives "lang", "lang_COUN" or "lang_COUN_vari". When the country is empty, the variant is
    // dropped even if set.
    String lang  = gLocale.getLanguage();
    String coun  = gLocale.getCountry();
    String vari  = gLocale.getVariant();
    StringBuffer ret = new StringBuffer();

    if (lang == null) {
      return(null);
    }

    ret.append(lang);

    if ((coun != null) && (!coun.equals(""))) {
      ret.append("_" + coun);

      if ((vari != null) && (!vari.equals(""))) {
        ret.append("_" + vari);
        return(ret.toString());
      }

      return(ret.toString());
    }

    return(ret.toString());
  }

  /**
   * Get the language information of the location.
   * @return the language information
   */

  public
  String getLanguage() {
    return(gLocale.getLanguage());
  }
  
  /**
   * Get the country information of the location.
   * @return the country information
   */
  
  public
  String getCountry() {
    return(gLocale.getCountry());
  }
  
  /**
   * Get the variat information of the location.
   * @return the variat information
   */
  
  public
  String getVariat() {
    return(gLocale.getVariant());
  }
}
