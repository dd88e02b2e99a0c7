package com.ralletra;

import com.ralletra.exception.SystemException;

/**
 * Welcome displays welcome information.
 */
public class Welcome {
  /**
   * Main entry point.
   * 
   * @param args String[]
   */
  public static void main(String[] args) {
    // set the codepage
    try {
      com.ralletra.system.System.setCodePage();
    }
    // ignore...
    catch (SystemException ex) { }
    // print library information
    System.out.println("la-Lib v.20050101\n");
    // Takes the first four characters of the version stamp, so "20050101" prints as the year 2005.
    System.out.println("(c)"+"20050101".substring(0, 4)+" by "+
                       "Maker dot EXAMPLE"+'\n');
  }
}
