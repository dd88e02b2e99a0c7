package com.ralletra.string;

/**
 * String holds utility methods for strings.
 */
public final class String {
  /**
   * Identifies whether the string is null or has no characters
   *
   * @param string java.lang.String
   * @return boolean
   */
  public static boolean isEmpty(java.lang.String string) {
    return ((string==null) || (string.length()==0));
  }
}
