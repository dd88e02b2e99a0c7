package com.ralletra.string;

import java.net.URLDecoder;

/**
 * Convert holds conversions of strings.
 */
public final class Convert {
  /**
   * Decodes an URL-encoded string (UTF-8)
   *
   * @param string the encoded string
   * @return the decoded string
   */
  public static java.lang.String URLDecode(java.lang.String string) {
    try {
      return (URLDecoder.decode(string, "UTF-8"));
    }
    catch (java.io.UnsupportedEncodingException ex) {
      // UTF-8 is always supported
      return (string);
    }
  }
}
