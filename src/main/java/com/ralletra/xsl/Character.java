package com.ralletra.xsl;

public final class Character {

  /**
   * Returns line brake characters
   */
  public static final String lineBreak() {
    // Always "\n", whatever the platform line separator is.
    return lf();
  }

  /**
   * Returns the line brake character
   */
  public static final String lf() {
    return "\n";
  }
  
  /**
   * Returns carriage return
   */
  public static final String cr() {
    return "\r";
  }

  /**
   * Returns carriage return and new line
   */
  public static final String crlf() {
    return "\r\n";
  }

  /**
   * Returns new line and carriage return
   */
  public static final String lfcr() {
    return "\n\r";
  }

  /**
   * Returns space character
   */
  public static final String space() {
    return " ";
  }

  /**
   * Writes the character to string
   * @param unicode Unicode
   * @return Character
   */
  public static final String write(int unicode) {
    // The cast keeps only the low 16 bits, so 0x1F600 yields the single char 0xF600 and no
    // surrogate pair is produced.
    return("" + ((char)unicode) + "");
  }

}
